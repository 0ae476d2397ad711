// Stand-in for NeoForge (net.neoforged.neoforge.client.network.ClientPacketDistributor): sends payloads
// from the client to the server. Placeholder so the mod's networking compiles until the client side
// of the stand-in, which holds the client's connection, brings the real one.
package net.neoforged.neoforge.client.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPacketDistributor {
    private ClientPacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        throw new IllegalStateException("The stand-in has no client connection yet");
    }
}
