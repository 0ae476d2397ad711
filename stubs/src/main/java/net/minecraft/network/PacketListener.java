// Stand-in for Minecraft (net.minecraft.network.PacketListener): the side that handles packets
// arriving over a connection.
package net.minecraft.network;

public interface PacketListener {
}
