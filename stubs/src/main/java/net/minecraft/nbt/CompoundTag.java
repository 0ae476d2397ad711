// Stand-in for Minecraft (net.minecraft.nbt.CompoundTag): named tags; the getters answer empty when
// the key is missing or holds another type.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import com.mojang.serialization.Codec;

public class CompoundTag implements Tag {
    /** Saves a compound as it is. */
    public static final Codec<CompoundTag> CODEC = new Codec<>() {
        @Override
        public Tag encode(CompoundTag value) {
            return value;
        }

        @Override
        public Optional<CompoundTag> decode(Tag tag) {
            return tag instanceof CompoundTag compound ? Optional.of(compound) : Optional.empty();
        }
    };
    /**
     * Keeps insertion order, so write and toString list keys in the order they were put; the
     * game's compound uses an unordered map.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public Tag put(String key, Tag value) {
        return tags.put(key, value);
    }

    public void putString(String key, String value) {
        tags.put(key, StringTag.valueOf(value));
    }

    public void putInt(String key, int value) {
        tags.put(key, IntTag.valueOf(value));
    }

    public void putBoolean(String key, boolean value) {
        tags.put(key, ByteTag.valueOf(value));
    }

    public Tag get(String key) {
        return tags.get(key);
    }

    public Optional<String> getString(String key) {
        return tags.get(key) instanceof StringTag t ? Optional.of(t.value()) : Optional.empty();
    }

    public Optional<Integer> getInt(String key) {
        return tags.get(key) instanceof IntTag t ? Optional.of(t.value()) : Optional.empty();
    }

    public Optional<Boolean> getBoolean(String key) {
        return tags.get(key) instanceof ByteTag t ? Optional.of(t.value() != 0) : Optional.empty();
    }

    public Optional<ListTag> getList(String key) {
        return tags.get(key) instanceof ListTag t ? Optional.of(t) : Optional.empty();
    }

    public Set<String> keySet() {
        return tags.keySet();
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        for (Map.Entry<String, Tag> entry : tags.entrySet()) {
            output.writeByte(entry.getValue().getId());
            output.writeUTF(entry.getKey());
            entry.getValue().write(output);
        }
        output.writeByte(0);
    }

    /**
     * Reads entries until the end byte 0 with no depth or size limit; the game reads through an
     * accounter that caps both.
     */
    static CompoundTag read(DataInput input) throws IOException {
        CompoundTag tag = new CompoundTag();
        for (byte id = input.readByte(); id != 0; id = input.readByte()) {
            String key = input.readUTF();
            tag.tags.put(key, Tag.read(id, input));
        }
        return tag;
    }

    @Override
    public String toString() {
        return tags.toString();
    }
}
