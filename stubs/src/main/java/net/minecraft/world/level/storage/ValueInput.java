// Stand-in for Minecraft (net.minecraft.world.level.storage.ValueInput): where a block entity reads
// back the data it saved.
package net.minecraft.world.level.storage;

import java.util.Optional;

import com.mojang.serialization.Codec;

public interface ValueInput {
    Optional<String> getString(String key);

    int getIntOr(String key, int defaultValue);

    /** Empty when the key is missing or the codec can't read what it holds. */
    <T> Optional<T> read(String key, Codec<T> codec);

    Iterable<ValueInput> childrenListOrEmpty(String key);
}
