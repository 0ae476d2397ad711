// Stand-in for Minecraft (net.minecraft.world.level.redstone.Orientation): which way a redstone update
// travels; the stand-in's neighbour updates carry none.
package net.minecraft.world.level.redstone;

public final class Orientation {
    private Orientation() {
    }
}
