// Stand-in for Minecraft (net.minecraft.network.protocol.common.ClientCommonPacketListener): the
// client's handler for messages of every phase.
package net.minecraft.network.protocol.common;

import net.minecraft.network.PacketListener;

public interface ClientCommonPacketListener extends PacketListener {
    default void handleCustomPayload(ClientboundCustomPayloadPacket packet) {
    }
}
