// Stand-in for Minecraft (net.minecraft.server.network.ServerGamePacketListenerImpl): the server's end
// of a player's connection: sends packets to the player's client and takes custom payloads from it.
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ServerCommonPacketListener;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class ServerGamePacketListenerImpl implements ServerCommonPacketListener {
    private final Connection connection;
    public final ServerPlayer player;

    public ServerGamePacketListenerImpl(Connection connection, ServerPlayer player) {
        this.connection = connection;
        this.player = player;
    }

    public void send(Packet<?> packet) {
        connection.send(packet);
    }

    /** A mod payload from this player's client. */
    @Override
    public void handleCustomPayload(ServerboundCustomPayloadPacket packet) {
        NetworkRegistry.handleModdedPayload(player, packet.payload());
    }
}
