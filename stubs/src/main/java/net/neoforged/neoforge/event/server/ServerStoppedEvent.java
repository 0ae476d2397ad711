// Stand-in for NeoForge (net.neoforged.neoforge.event.server.ServerStoppedEvent): posted once a
// server has stopped and its worlds are closed.
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.Event;

public class ServerStoppedEvent extends Event {
    public ServerStoppedEvent(MinecraftServer server) {
    }
}
