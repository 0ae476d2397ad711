/*
 * Client-to-server packet with no fields that asks the server to undo a tunnel in the sender's
 * level. Its unit codec writes no bytes and always decodes to the same instance. On the server,
 * handle runs on the main thread, calls the undo manager, and maps the result to a coloured
 * action-bar message sent only to that player. Any exception from that work is logged instead of
 * propagated.
 */
package com.ralremex.tunneltnt.network;

import com.ralremex.tunneltnt.TunnelTNTMod;
import com.ralremex.tunneltnt.TunnelTNTUndoManager;

import net.minecraft.ChatFormatting;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record UndoTunnelPayload() implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<UndoTunnelPayload> TYPE =
        new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("tunneltnt", "undo_tunnel"));

    public static final StreamCodec<RegistryFriendlyByteBuf, UndoTunnelPayload> STREAM_CODEC =
        StreamCodec.unit(new UndoTunnelPayload());

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final UndoTunnelPayload payload, final IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer sp)) {
                return;
            }

            // Only the level is passed, so which tunnel counts as latest is decided inside
            // TunnelTNTUndoManager without reference to the player.
            TunnelTNTUndoManager.UndoResult result = TunnelTNTUndoManager.undoLatest(sp.level());
            // The switch expression has no default branch, so it must list every result the undo
            // manager can return.
            Component msg = switch (result) {
                case APPLIED -> Component.literal("Tunnel undo applied").withStyle(ChatFormatting.GREEN);
                case BUSY -> Component.literal("Tunnel undo already in progress...").withStyle(ChatFormatting.YELLOW);
                case NONE -> Component.literal("No tunnel undo available").withStyle(ChatFormatting.YELLOW);
            };
            // The message goes to the action bar above the hotbar, not to chat.
            sp.connection.send(new ClientboundSetActionBarTextPacket(msg));
        }).exceptionally(e -> {
            TunnelTNTMod.LOGGER.error("Failed to handle undo tunnel payload", e);
            return null;
        });
    }
}
