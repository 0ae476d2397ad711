// Stand-in for Minecraft (net.minecraft.world.level.storage.ValueOutput): where a block entity writes
// the data it saves.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

public interface ValueOutput {
    void putString(String key, String value);

    void putInt(String key, int value);

    <T> void store(String key, Codec<T> codec, T value);

    ValueOutputList childrenList(String key);

    interface ValueOutputList {
        ValueOutput addChild();
    }
}
