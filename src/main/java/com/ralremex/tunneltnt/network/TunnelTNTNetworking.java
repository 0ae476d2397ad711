/*
 * Registers the two client-to-server payloads with NeoForge and offers a client-side helper that
 * sends the undo request. Each registration pairs a payload type and codec with its static handle
 * method.
 */
package com.ralremex.tunneltnt.network;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class TunnelTNTNetworking {
    private TunnelTNTNetworking() {}

    public static void sendUndoTunnel() {
        ClientPacketDistributor.sendToServer(new UndoTunnelPayload());
    }

    @SubscribeEvent
    public static void register(final RegisterPayloadHandlersEvent event) {
        // Both payloads are registered under network version "2". NeoForge compares this string
        // between client and server when they connect.
        final PayloadRegistrar registrar = event.registrar("2");
        registrar.playToServer(
            SaveBlockSettingsPayload.TYPE,
            SaveBlockSettingsPayload.STREAM_CODEC,
            (payload, context) -> SaveBlockSettingsPayload.handle(payload, context)
        );
        registrar.playToServer(
            UndoTunnelPayload.TYPE,
            UndoTunnelPayload.STREAM_CODEC,
            (payload, context) -> UndoTunnelPayload.handle(payload, context)
        );
    }
}
