// Stand-in for Minecraft (net.minecraft.world.InteractionResult): how a use of an item or block went.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    CONSUME,
    FAIL,
    PASS,
    /** The item did nothing, so the block may be used as with an empty hand. */
    TRY_WITH_EMPTY_HAND;

    public boolean consumesAction() {
        return this == SUCCESS || this == CONSUME;
    }
}
