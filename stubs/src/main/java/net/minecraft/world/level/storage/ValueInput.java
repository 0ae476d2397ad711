// Stand-in for Minecraft (net.minecraft.world.level.storage.ValueInput): where a block entity reads
// back the data it saved.
package net.minecraft.world.level.storage;

import java.util.Optional;

public interface ValueInput {
    Optional<String> getString(String key);

    Optional<Integer> getInt(String key);

    int getIntOr(String key, int defaultValue);

    boolean getBooleanOr(String key, boolean defaultValue);

    Optional<ValueInput> child(String key);

    /** The child, or an input holding nothing. */
    ValueInput childOrEmpty(String key);

    Iterable<ValueInput> childrenListOrEmpty(String key);
}
