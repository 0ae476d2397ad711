/*
 * Keeps one placed Tunnel TNT's tunnel settings and its one-slot primer. The settings start as a
 * copy of the current config. They only ever go in or out through copies, so a caller editing a
 * snapshot cannot change the stored one behind setSettingsSnapshot's back. Edits to the settings
 * and to the primer both reach setChanged, so the data is saved, and loadAdditional reads back
 * exactly what saveAdditional writes. Clients receive the same saved fields through the update tag
 * and packet.
 */
package com.ralremex.tunneltnt;

import com.ralremex.tunneltnt.client.TunnelTNTProfiles;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

/**
 * Holds one placed block's tunnel settings and its one-slot primer. Both are saved with the
 * block entity and sent to clients when it updates.
 */
public class TunnelTNTBlockEntity extends BlockEntity implements MenuProvider {
    /**
     * Forwarding setChanged lets a torch put into or taken from the slot mark the block entity
     * changed, so the primer is saved with the block; without it only the container would know.
     */
    private final SimpleContainer primer = new SimpleContainer(1) {
        @Override
        public void setChanged() {
            super.setChanged();
            TunnelTNTBlockEntity.this.setChanged();
        }
    };
    /**
     * Config values at construction; loadAdditional replaces them whenever the block is loaded
     * from a save.
     */
    private TunnelTNTProfiles.Snapshot settings = TunnelTNTBlockSettings.snapshotFromConfig();

    public TunnelTNTBlockEntity(BlockPos pos, BlockState state) {
        super(ModContent.TUNNEL_TNT_BLOCK_ENTITY.get(), pos, state);
    }

    /**
     * Unlike the field initializer, this goes through setSettingsSnapshot, so the block is marked
     * changed and the server syncs its disguise.
     */
    public void initializeFromCurrentConfig(HolderLookup.Provider registries) {
        setSettingsSnapshot(TunnelTNTBlockSettings.snapshotFromConfig(), registries);
    }

    /**
     * A copy; changing it changes nothing until it is handed back through setSettingsSnapshot.
     */
    public TunnelTNTProfiles.Snapshot getSettingsSnapshot() {
        return TunnelTNTBlockSettings.copySnapshot(settings);
    }

    /**
     * Keeps a copy and marks the block entity changed. On the server the disguise state and its
     * display entity are brought in line with the new settings.
     */
    public void setSettingsSnapshot(TunnelTNTProfiles.Snapshot snapshot, HolderLookup.Provider registries) {
        settings = TunnelTNTBlockSettings.copySnapshot(snapshot);
        setChanged();
        // The level is null until the block entity is in a world, and clients skip the sync.
        if (level != null && !level.isClientSide()) {
            TunnelTNTBlock.syncDisguiseState(level, worldPosition, settings);
        }
    }

    public SimpleContainer getPrimer() {
        return primer;
    }

    public boolean hasPrimerTorch() {
        // Only the item type of slot 0 counts, so any count of one or more torches is true, and an
        // empty slot is false.
        return primer.getItem(0).is(Items.REDSTONE_TORCH);
    }

    public void consumePrimerTorch() {
        if (hasPrimerTorch()) {
            // Takes a single torch, so a stack of 3 leaves 2.
            primer.removeItem(0, 1);
        }
    }

    @Override
    public Component getDisplayName() {
        return Component.literal("Tunnel TNT");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        return new TunnelTNTMenu(containerId, playerInventory, this);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        ContainerHelper.saveAllItems(output, primer.getItems());
        output.store("Settings", CompoundTag.CODEC, TunnelTNTBlockSettings.toTag(settings, null));
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Clearing first matters because loadAllItems only fills the slots the save lists, so a
        // save with an empty primer would otherwise leave a stale torch in the slot.
        primer.clearContent();
        ContainerHelper.loadAllItems(input, primer.getItems());
        // Keys missing from older saves keep their config values through fromTag.
        settings = TunnelTNTBlockSettings.fromTag(input.read("Settings", CompoundTag.CODEC).orElse(null));
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Sends the primer and settings that saveAdditional writes, so a client screen sees the
        // same values as the server.
        return saveCustomOnly(registries);
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
