// Stand-in for NeoForge (net.neoforged.neoforge.client.event.ClientTickEvent): posted on NeoForge.EVENT_BUS
// by each client tick (Minecraft.tick).
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientTickEvent extends Event {
    /** Posted after the client tick's own work. */
    public static class Post extends ClientTickEvent {}
}
