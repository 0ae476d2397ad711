/*
 * Client-to-server packet that carries a block position and an NBT compound of tunnel settings for
 * a single block entity. The stream codec writes the position, then the tag, and rebuilds the
 * record from them in that order. On the server, handle runs its work on the main thread. It drops
 * the request unless config allows editing, the position is loaded, and the sender is within reach
 * and may interact there. It then converts the tag to a Snapshot, sanitizes it, stores it on the
 * block entity, and flags both the client view and the chunk for refresh and saving.
 */
package com.ralremex.tunneltnt.network;

import com.ralremex.tunneltnt.ServerTunnelTNTConfig;
import com.ralremex.tunneltnt.TunnelTNTBlockEntity;
import com.ralremex.tunneltnt.TunnelTNTBlockSettings;
import com.ralremex.tunneltnt.TunnelTNTMod;
import com.ralremex.tunneltnt.client.TunnelTNTProfiles;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SaveBlockSettingsPayload(BlockPos pos, CompoundTag settingsTag) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<SaveBlockSettingsPayload> TYPE =
        new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("tunneltnt", "save_block_settings"));

    public static final StreamCodec<RegistryFriendlyByteBuf, SaveBlockSettingsPayload> STREAM_CODEC =
        StreamCodec.composite(
            BlockPos.STREAM_CODEC, SaveBlockSettingsPayload::pos,
            ByteBufCodecs.COMPOUND_TAG, SaveBlockSettingsPayload::settingsTag,
            SaveBlockSettingsPayload::new
        );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Handle the payload received from client to save Block Entity settings.
     * Validates:
     * - Block editing is allowed by server config
     * - Position is loaded
     * - The player is within reach of the block and may interact there
     * - Settings are sanitized by ServerTunnelTNTConfig
     */
    public static void handle(final SaveBlockSettingsPayload payload, final IPayloadContext context) {
        context.enqueueWork(() -> {
            // Payloads without a server-side player are ignored.
            if (context.player() instanceof ServerPlayer sp) {
                if (!ServerTunnelTNTConfig.ALLOW_BLOCK_EDIT.get()) {
                    return; // Permission denied by config
                }

                ServerLevel level = sp.level();
                // Checked before any block or chunk lookup, so the steps below only touch loaded
                // positions.
                if (!level.isLoaded(payload.pos())) return;
                // Only a player who could use the block may edit it.
                if (!sp.canInteractWithBlock(payload.pos(), 1.0D) || !level.mayInteract(sp, payload.pos())) return;

                BlockEntity be = level.getBlockEntity(payload.pos());
                // A position holding any other block entity, or none, is silently ignored.
                if (be instanceof TunnelTNTBlockEntity tbe) {
                    // Sanitize settings against server config
                    TunnelTNTProfiles.Snapshot snap = ServerTunnelTNTConfig.sanitizeSnapshot(TunnelTNTBlockSettings.fromTag(payload.settingsTag()));
                    
                    // The tag is never applied raw; only the sanitized snapshot reaches the block
                    // entity.
                    tbe.setSettingsSnapshot(snap, level.registryAccess());
                    // Force update
                    level.sendBlockUpdated(payload.pos(), level.getBlockState(payload.pos()), level.getBlockState(payload.pos()), Block.UPDATE_ALL);
                    // Mark dirty
                    if (level.getChunkAt(payload.pos()) != null) {
                         level.getChunkAt(payload.pos()).markUnsaved();
                    }
                }
            }
        }).exceptionally(e -> {
            // Exceptions from the queued work are logged here instead of reaching the network
            // layer.
            TunnelTNTMod.LOGGER.error("Failed to handle block settings payload", e);
            return null;
        });
    }
}
