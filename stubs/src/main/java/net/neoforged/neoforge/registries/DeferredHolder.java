// Stand-in for NeoForge (net.neoforged.neoforge.registries.DeferredHolder): a registry entry that is
// filled in when its registry is registered.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Its value comes only from the bind call DeferredRegister makes, while NeoForge looks the value
 * up in its registry.
 */
public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceKey<R> key;
    private T value;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, Identifier id) {
        return new DeferredHolder<>(ResourceKey.create(registryKey, id));
    }

    public Identifier getId() {
        return key.identifier();
    }

    @Override
    public T get() {
        if (value == null) throw new IllegalStateException("Registry entry not present: " + key.identifier());
        return value;
    }

    void bind(T value) {
        this.value = value;
    }
}
