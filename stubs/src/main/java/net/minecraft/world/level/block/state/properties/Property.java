// Stand-in for Minecraft (net.minecraft.world.level.block.state.properties.Property): a named block
// state property with a fixed set of values. Two properties are equal when their name, type and
// values are, as in the game.
package net.minecraft.world.level.block.state.properties;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> clazz;
    private final List<T> values;

    protected Property(String name, Class<T> clazz, List<T> values) {
        this.name = name;
        this.clazz = clazz;
        this.values = List.copyOf(values);
    }

    public String getName() {
        return name;
    }

    public Class<T> getValueClass() {
        return clazz;
    }

    public List<T> getPossibleValues() {
        return values;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Property<?> p && p.getClass() == getClass() && p.name.equals(name) && p.clazz == clazz
                && new HashSet<>(p.values).equals(new HashSet<>(values));
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, clazz);
    }

    @Override
    public String toString() {
        return name + values;
    }
}
