// Stand-in for Minecraft (net.minecraft.core.HolderLookup): access to the registries of a world.
package net.minecraft.core;

public interface HolderLookup {
    /** The registries a world was loaded with; the stand-in's registries are the built-in ones. */
    interface Provider {
    }
}
