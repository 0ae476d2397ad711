// Stand-in for Minecraft (net.minecraft.world.level.storage.TagValueInput): a ValueInput that reads a
// CompoundTag.
package net.minecraft.world.level.storage;

import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

public class TagValueInput implements ValueInput {
    private final CompoundTag input;
    private final HolderLookup.Provider lookup;

    public TagValueInput(CompoundTag input, HolderLookup.Provider lookup) {
        this.input = input;
        this.lookup = lookup;
    }

    @Override
    public Optional<String> getString(String key) {
        return input.getString(key);
    }

    @Override
    public Optional<Integer> getInt(String key) {
        return input.getInt(key);
    }

    @Override
    public int getIntOr(String key, int defaultValue) {
        return input.getInt(key).orElse(defaultValue);
    }

    @Override
    public boolean getBooleanOr(String key, boolean defaultValue) {
        return input.getBoolean(key).orElse(defaultValue);
    }

    @Override
    public Optional<ValueInput> child(String key) {
        return input.getCompound(key).map(tag -> new TagValueInput(tag, lookup));
    }

    @Override
    public ValueInput childOrEmpty(String key) {
        return child(key).orElseGet(() -> new TagValueInput(new CompoundTag(), lookup));
    }

    @Override
    public Iterable<ValueInput> childrenListOrEmpty(String key) {
        ListTag list = input.getList(key).orElseGet(ListTag::new);
        return list.stream().filter(CompoundTag.class::isInstance)
                .map(tag -> (ValueInput) new TagValueInput((CompoundTag) tag, lookup)).toList();
    }
}
