// Stand-in for Minecraft (net.minecraft.world.inventory.ClickType): how a slot was clicked.
package net.minecraft.world.inventory;

public enum ClickType {
    /** A plain click: pick up, put down or swap with the carried stack. */
    PICKUP,
    /** A shift-click. */
    QUICK_MOVE
}
