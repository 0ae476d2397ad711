// Stand-in for Minecraft (net.minecraft.core.Registry): values registered under ids.
package net.minecraft.core;

import net.minecraft.resources.Identifier;

public interface Registry<T> {
    Identifier getKey(T value);

    T getValue(Identifier id);

    void put(Identifier id, T value);

    static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        registry.put(id, value);
        return value;
    }
}
