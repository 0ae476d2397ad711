// Stand-in for Minecraft (net.minecraft.server.network.ServerGamePacketListenerImpl): the server's end
// of a player's connection: sends packets to the player's client and takes custom payloads from it.
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class ServerGamePacketListenerImpl {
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
    public void handleCustomPayload(CustomPacketPayload payload) {
        NetworkRegistry.handleModdedPayload(player, payload);
    }
}
