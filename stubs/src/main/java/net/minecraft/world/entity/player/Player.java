// Stand-in for Minecraft (net.minecraft.world.entity.player.Player): a player.
package net.minecraft.world.entity.player;

import net.minecraft.core.BlockPos;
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

    /** True when the block's cube lies within the player's reach (4.5 blocks from the eyes) plus distance. */
    public boolean canInteractWithBlock(BlockPos pos, double distance) {
        double dx = Math.max(0.0D, Math.max(pos.getX() - getX(), getX() - pos.getX() - 1));
        double dy = Math.max(0.0D, Math.max(pos.getY() - (getY() + 1.62D), getY() + 1.62D - pos.getY() - 1));
        double dz = Math.max(0.0D, Math.max(pos.getZ() - getZ(), getZ() - pos.getZ() - 1));
        return dx * dx + dy * dy + dz * dz < (4.5D + distance) * (4.5D + distance);
    }
}
