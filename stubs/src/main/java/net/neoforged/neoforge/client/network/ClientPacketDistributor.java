// Stand-in for NeoForge (net.neoforged.neoforge.client.network.ClientPacketDistributor): sends payloads from
// the client to the server over the player's connection.
package net.neoforged.neoforge.client.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPacketDistributor {
    private ClientPacketDistributor() {}

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Minecraft.getInstance().getConnection().send(new ServerboundCustomPayloadPacket(payload));
        for (CustomPacketPayload other : payloads) Minecraft.getInstance().getConnection().send(new ServerboundCustomPayloadPacket(other));
    }
}
