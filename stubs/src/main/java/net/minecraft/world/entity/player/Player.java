// Stand-in for Minecraft (net.minecraft.world.entity.player.Player): a player.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

public abstract class Player extends LivingEntity {
    protected Player(Level level) {
        super(level);
    }

    private final Abilities abilities = new Abilities();
    private final Inventory inventory = new Inventory(this);
    /** The menu the player has open, or null. */
    public AbstractContainerMenu containerMenu;

    public Abilities getAbilities() {
        return abilities;
    }

    public Inventory getInventory() {
        return inventory;
    }

    /** The selected hotbar stack; the stand-in's off hand holds nothing. */
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelectedItem() : ItemStack.EMPTY;
    }
}
