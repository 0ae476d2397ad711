// Stand-in for Minecraft (net.minecraft.network.protocol.common.ServerCommonPacketListener): the
// server's handler for a client's messages of every phase.
package net.minecraft.network.protocol.common;

import net.minecraft.network.PacketListener;

public interface ServerCommonPacketListener extends PacketListener {
    void handleCustomPayload(ServerboundCustomPayloadPacket packet);
}
