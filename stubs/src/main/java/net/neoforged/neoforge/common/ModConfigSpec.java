// Stand-in for NeoForge (net.neoforged.neoforge.common.ModConfigSpec): a config spec built from
// typed values. Each value holds its default until set. The stand-in keeps values in memory only.
package net.neoforged.neoforge.common;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;
import java.util.function.Supplier;

import net.neoforged.fml.config.IConfigSpec;

/**
 * Builds values that only hold a default and whatever set stores, with no file behind them.
 */
public class ModConfigSpec implements IConfigSpec {
    private ModConfigSpec() {
    }

    /** The game writes the loaded config file here; the stand-in has no file, so values stay in memory. */
    public void save() {
    }

    public static class Builder {
        private final Deque<String> path = new ArrayDeque<>();

        /**
         * The comment and translation key are dropped here, while NeoForge attaches them to the
         * next value defined.
         */
        public Builder comment(String comment) {
            return this;
        }

        public Builder translation(String translationKey) {
            return this;
        }

        public Builder push(String name) {
            path.addLast(name);
            return this;
        }

        public Builder pop() {
            if (path.isEmpty()) {
                throw new IllegalArgumentException("Attempted to pop more elements than are on the stack");
            }
            path.removeLast();
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return new BooleanValue(defaultValue);
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            return new ConfigValue<>(defaultValue);
        }

        /**
         * Name, min and max are ignored, so nothing clamps or corrects a value; NeoForge checks
         * loaded values against the range.
         */
        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return new IntValue(defaultValue);
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return new DoubleValue(defaultValue);
        }

        public <T> ConfigValue<T> defineInList(String name, T defaultValue, Collection<? extends T> acceptableValues) {
            return new ConfigValue<>(defaultValue);
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String name, V defaultValue) {
            return new EnumValue<>(defaultValue);
        }

        public ModConfigSpec build() {
            if (!path.isEmpty()) {
                throw new IllegalArgumentException("Missing pop for " + path);
            }
            return new ModConfigSpec();
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final T defaultValue;
        private T value;

        ConfigValue(T defaultValue) {
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        @Override
        public T get() {
            // Returns the default before anything is set, whereas NeoForge throws if the config
            // has not been loaded yet.
            return value;
        }

        public T getDefault() {
            return defaultValue;
        }

        public void set(T value) {
            this.value = value;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) {
            super(defaultValue);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(int defaultValue) {
            super(defaultValue);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(double defaultValue) {
            super(defaultValue);
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        EnumValue(T defaultValue) {
            super(defaultValue);
        }
    }
}
