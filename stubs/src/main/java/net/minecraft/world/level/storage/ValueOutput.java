// Stand-in for Minecraft (net.minecraft.world.level.storage.ValueOutput): where a block entity writes
// the data it saves.
package net.minecraft.world.level.storage;

public interface ValueOutput {
    void putString(String key, String value);

    void putInt(String key, int value);

    void putBoolean(String key, boolean value);

    ValueOutput child(String key);

    ValueOutputList childrenList(String key);

    interface ValueOutputList {
        ValueOutput addChild();
    }
}
