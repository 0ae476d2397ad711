// Stand-in for Minecraft (net.minecraft.world.level.storage.TagValueInput): a ValueInput that reads a
// CompoundTag.
package net.minecraft.world.level.storage;

import java.util.Optional;

import net.minecraft.core.HolderLookup;
import com.mojang.serialization.Codec;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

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
    public int getIntOr(String key, int defaultValue) {
        return input.getInt(key).orElse(defaultValue);
    }

    @Override
    public <T> Optional<T> read(String key, Codec<T> codec) {
        // Decodes without the lookup's registry context, which the game's reader passes to the
        // codec.
        Tag tag = input.get(key);
        return tag == null ? Optional.empty() : codec.decode(tag);
    }

    @Override
    public Iterable<ValueInput> childrenListOrEmpty(String key) {
        ListTag list = input.getList(key).orElseGet(ListTag::new);
        return list.stream().filter(CompoundTag.class::isInstance)
                .map(tag -> (ValueInput) new TagValueInput((CompoundTag) tag, lookup)).toList();
    }
}
