// Stand-in for Minecraft (net.minecraft.world.entity.EquipmentSlot): where an entity holds an item.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND,
    OFFHAND
}
