// Stand-in for Minecraft (net.minecraft.core.DefaultedRegistry): a registry that answers unknown ids
// and values with its default entry (air for blocks).
package net.minecraft.core;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.Identifier;

public class DefaultedRegistry<T> implements Registry<T> {
    private final Identifier defaultKey;
    private final Map<Identifier, T> byId = new HashMap<>();
    private final Map<T, Identifier> byValue = new IdentityHashMap<>();

    public DefaultedRegistry(Identifier defaultKey) {
        this.defaultKey = defaultKey;
    }

    @Override
    public Identifier getKey(T value) {
        return byValue.getOrDefault(value, defaultKey);
    }

    @Override
    public T getValue(Identifier id) {
        T value = id == null ? null : byId.get(id);
        return value != null ? value : byId.get(defaultKey);
    }

    public Set<Identifier> keySet() {
        return byId.keySet();
    }

    @Override
    public void put(Identifier id, T value) {
        if (byId.putIfAbsent(id, value) != null) {
            throw new IllegalStateException("Duplicate registration " + id);
        }
        // A value already put under another id takes the new key here; the game's registry rejects
        // a duplicate value.
        byValue.put(value, id);
    }
}
