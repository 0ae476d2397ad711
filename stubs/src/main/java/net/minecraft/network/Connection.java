// Stand-in for Minecraft (net.minecraft.network.Connection): the link to the other side; what is
// sent over it is handled by the listener at the far end.
package net.minecraft.network;

import net.minecraft.network.protocol.Packet;

public class Connection {
    private final PacketListener receiver;

    public Connection(PacketListener receiver) {
        this.receiver = receiver;
    }

    @SuppressWarnings("unchecked")
    public <T extends PacketListener> void send(Packet<T> packet) {
        if (receiver != null) packet.handle((T) receiver);
    }
}
