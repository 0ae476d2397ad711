// Stand-in for Minecraft (net.minecraft.network.FriendlyByteBuf): a byte buffer with the game's
// read and write helpers; bytes are read back in the order they were written.
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

public class FriendlyByteBuf {
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(written);
    private byte[] readable = new byte[0];
    private int readIndex;

    public FriendlyByteBuf() {
    }

    public FriendlyByteBuf(byte[] data) {
        written.writeBytes(data);
    }

    /** The bytes written and not yet read. */
    public byte[] array() {
        sync();
        return Arrays.copyOfRange(readable, readIndex, readable.length);
    }

    public FriendlyByteBuf writeInt(int value) {
        try {
            out.writeInt(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    public int readInt() {
        try {
            return input().readInt();
        } catch (IOException e) {
            throw new IllegalStateException("Nothing left to read", e);
        } finally {
            readIndex += 4;
        }
    }

    /**
     * Writes three ints, 12 bytes; the game writes the packed asLong value as one 8-byte long.
     */
    public FriendlyByteBuf writeBlockPos(BlockPos pos) {
        return writeInt(pos.getX()).writeInt(pos.getY()).writeInt(pos.getZ());
    }

    public BlockPos readBlockPos() {
        return new BlockPos(readInt(), readInt(), readInt());
    }

    /**
     * Writes the compound's entries with no leading type byte; the game's buffer writes the tag's
     * type id first.
     */
    public FriendlyByteBuf writeNbt(CompoundTag tag) {
        try {
            tag.write(out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    public CompoundTag readNbt() {
        sync();
        ByteArrayInputStream bytes = new ByteArrayInputStream(readable, readIndex, readable.length - readIndex);
        int before = bytes.available();
        try {
            return (CompoundTag) Tag.read(Tag.TAG_COMPOUND, new DataInputStream(bytes));
        } catch (IOException e) {
            throw new IllegalStateException("Bad tag data", e);
        } finally {
            readIndex += before - bytes.available();
        }
    }

    private DataInputStream input() {
        sync();
        return new DataInputStream(new ByteArrayInputStream(readable, readIndex, readable.length - readIndex));
    }

    private void sync() {
        if (written.size() != readable.length) readable = written.toByteArray();
    }
}
