// Stand-in for Minecraft (net.minecraft.world.level.material.FluidState): the fluid in a block.
package net.minecraft.world.level.material;

public final class FluidState {
    public static final FluidState EMPTY = new FluidState();

    private FluidState() {
    }

    public boolean isEmpty() {
        return this == EMPTY;
    }
}
