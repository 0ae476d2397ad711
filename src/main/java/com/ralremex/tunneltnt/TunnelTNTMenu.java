/*
 * Pairs a Tunnel TNT's primer slot with the player's inventory for one open screen. On the server
 * the menu wraps the block entity's own primer and a level access at its position. On the client
 * it builds a one-slot placeholder from the position read from the open buffer. Both go through
 * the private constructor, which adds slot 0 for the primer, slots 1–27 for the main inventory and
 * 28–36 for the hotbar, in that order. quickMoveStack and its index constants rely on this order.
 */
package com.ralremex.tunneltnt;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The primer slot and the player's inventory, laid out for TunnelTNTBlockScreen: the primer
 * inside the frame drawn at 124, 35, the inventory under the label at y 72.
 */
public class TunnelTNTMenu extends AbstractContainerMenu {
    private static final int PRIMER_SLOT = 0;
    private static final int INVENTORY_START = 1;
    /**
     * Exclusive end for moveItemStackTo: 1 + 27 + 9 = 37.
     */
    private static final int INVENTORY_END = 37;

    private final BlockPos blockPos;
    private final ContainerLevelAccess access;

    /**
     * Client side: the server wrote the block position into the open buffer.
     */
    public TunnelTNTMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf extraData) {
        // ContainerLevelAccess.NULL makes stillValid fall back to true on the client; the server
        // alone decides when the menu closes.
        this(containerId, playerInventory, new SimpleContainer(1), extraData.readBlockPos(), ContainerLevelAccess.NULL);
    }

    public TunnelTNTMenu(int containerId, Inventory playerInventory, TunnelTNTBlockEntity blockEntity) {
        this(containerId, playerInventory, blockEntity.getPrimer(), blockEntity.getBlockPos(),
                ContainerLevelAccess.create(blockEntity.getLevel(), blockEntity.getBlockPos()));
    }

    private TunnelTNTMenu(int containerId, Inventory playerInventory, Container primer, BlockPos blockPos, ContainerLevelAccess access) {
        super(ModContent.TUNNEL_TNT_MENU.get(), containerId);
        this.blockPos = blockPos;
        this.access = access;
        // One pixel inside the frame drawn at 124, 35, so the item sits within it.
        addSlot(new Slot(primer, 0, 125, 36) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                // Blocks manual placement of anything but a redstone torch, the only item
                // hasPrimerTorch accepts.
                return stack.is(Items.REDSTONE_TORCH);
            }
        });
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Skips player slots 0–8, the hotbar; for example row 1, column 2 is inventory
                // slot 20, drawn at 44, 102.
                addSlot(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(playerInventory, col, 8 + col * 18, 142));
        }
    }

    public BlockPos getBlockPos() {
        return blockPos;
    }

    /**
     * Shift-click: the primer goes back to the inventory, and a redstone torch from the inventory
     * goes into the primer. Anything else stays where it is.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        if (index == PRIMER_SLOT) {
            // Reverse order fills from slot 36 back, so the hotbar is tried before the main
            // inventory.
            if (!moveItemStackTo(stack, INVENTORY_START, INVENTORY_END, true)) return ItemStack.EMPTY;
        } else if (!stack.is(Items.REDSTONE_TORCH) || !moveItemStackTo(stack, PRIMER_SLOT, PRIMER_SLOT + 1, false)) {
            // Returning EMPTY tells the caller nothing moved; a non-torch never enters the primer.
            return ItemStack.EMPTY;
        }
        // A partly moved stack keeps the rest in its slot, and setChanged still reports that
        // change.
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return original;
    }

    @Override
    public boolean stillValid(Player player) {
        // Closes the menu once the block at the position is no longer Tunnel TNT or the player is
        // out of reach.
        return stillValid(access, player, ModContent.TUNNEL_TNT.get());
    }
}
