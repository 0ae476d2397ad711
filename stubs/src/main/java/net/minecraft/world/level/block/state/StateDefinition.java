// Stand-in for Minecraft (net.minecraft.world.level.block.state.StateDefinition): the properties of
// an owner (a block) and its states, one shared instance per combination of values.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.state.properties.Property;

public final class StateDefinition<O, S> {
    public interface Factory<O, S> {
        S create(O owner, Map<Property<?>, Comparable<?>> values);
    }

    private final O owner;
    private final List<Property<?>> properties;
    private final Factory<O, S> factory;
    private final Map<Map<Property<?>, Comparable<?>>, S> states = new HashMap<>();

    private StateDefinition(O owner, List<Property<?>> properties, Factory<O, S> factory) {
        this.owner = owner;
        this.properties = List.copyOf(properties);
        this.factory = factory;
    }

    public Collection<Property<?>> getProperties() {
        return properties;
    }

    /** The state whose every property holds its first value. */
    public S any() {
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (Property<?> p : properties) {
            values.put(p, p.getPossibleValues().get(0));
        }
        return state(values);
    }

    /** The shared state for these values (one for each property of this definition). */
    S state(Map<Property<?>, Comparable<?>> values) {
        // States are made lazily on first request, while the game builds every combination up
        // front in create.
        return states.computeIfAbsent(values, v -> factory.create(owner, Collections.unmodifiableMap(new LinkedHashMap<>(v))));
    }

    public static final class Builder<O, S> {
        private final O owner;
        private final Map<String, Property<?>> properties = new LinkedHashMap<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        public Builder<O, S> add(Property<?>... props) {
            for (Property<?> p : props) {
                // Only duplicate names are refused; the game also rejects bad names and properties
                // with fewer than two values.
                if (properties.putIfAbsent(p.getName(), p) != null) {
                    throw new IllegalArgumentException("Duplicate property " + p.getName());
                }
            }
            return this;
        }

        public StateDefinition<O, S> create(Factory<O, S> factory) {
            return new StateDefinition<>(owner, List.copyOf(properties.values()), factory);
        }
    }
}
