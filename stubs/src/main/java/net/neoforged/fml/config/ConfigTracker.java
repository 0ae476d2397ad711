// Stand-in for NeoForge (net.neoforged.fml.config.ConfigTracker): every registered config, by type.
package net.neoforged.fml.config;

import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.neoforged.fml.ModContainer;

/**
 * Keeps each registered config only in its type's set; unlike NeoForge, it gives the config no
 * file name and reads no file.
 */
public final class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();

    private final Map<ModConfig.Type, Set<ModConfig>> configSets = new EnumMap<>(ModConfig.Type.class);

    private ConfigTracker() {
        for (ModConfig.Type type : ModConfig.Type.values()) configSets.put(type, new LinkedHashSet<>());
    }

    public ModConfig registerConfig(ModConfig.Type type, IConfigSpec spec, ModContainer container) {
        ModConfig config = new ModConfig(type, spec, container);
        configSets.get(type).add(config);
        return config;
    }

    public Map<ModConfig.Type, Set<ModConfig>> configSets() {
        return configSets;
    }
}
