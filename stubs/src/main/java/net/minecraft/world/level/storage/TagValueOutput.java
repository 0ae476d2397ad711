// Stand-in for Minecraft (net.minecraft.world.level.storage.TagValueOutput): a ValueOutput that writes
// into a CompoundTag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

public class TagValueOutput implements ValueOutput {
    private final CompoundTag output;

    /**
     * Takes the tag directly; the game makes TagValueOutput through factories that take a problem
     * reporter.
     */
    public TagValueOutput(CompoundTag output) {
        this.output = output;
    }

    @Override
    public void putString(String key, String value) {
        output.putString(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        output.putInt(key, value);
    }

    @Override
    public <T> void store(String key, Codec<T> codec, T value) {
        output.put(key, codec.encode(value));
    }

    @Override
    public ValueOutputList childrenList(String key) {
        ListTag list = new ListTag();
        output.put(key, list);
        return () -> {
            CompoundTag child = new CompoundTag();
            list.add(child);
            return new TagValueOutput(child);
        };
    }
}
