// Stand-in for NeoForge (net.neoforged.fml.config.ModConfig): one config a mod registered, with its type.
package net.neoforged.fml.config;

import net.neoforged.fml.ModContainer;

public final class ModConfig {
    public enum Type {
        /** Loaded at start-up on both sides. */
        COMMON,
        /** Client only. */
        CLIENT,
        /** Loaded per world by the server and sent to the clients that join it. */
        SERVER,
        STARTUP
    }

    private final Type type;
    private final IConfigSpec spec;

    public ModConfig(Type type, IConfigSpec spec, ModContainer container) {
        this.type = type;
        this.spec = spec;
    }

    public IConfigSpec getSpec() {
        return spec;
    }
}
