// Stand-in for Minecraft (net.minecraft.nbt.Tag): one value of the game's named binary tag format.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte TAG_BYTE = 1;
    byte TAG_INT = 3;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;

    byte getId();

    void write(DataOutput output) throws IOException;

    static Tag read(byte id, DataInput input) throws IOException {
        return switch (id) {
            case TAG_BYTE -> ByteTag.valueOf(input.readByte());
            case TAG_INT -> IntTag.valueOf(input.readInt());
            case TAG_STRING -> StringTag.valueOf(input.readUTF());
            case TAG_LIST -> ListTag.read(input);
            case TAG_COMPOUND -> CompoundTag.read(input);
            default -> throw new IOException("Unknown tag type " + id);
        };
    }
}
