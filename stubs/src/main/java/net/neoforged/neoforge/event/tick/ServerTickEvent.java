// Stand-in for NeoForge (net.neoforged.neoforge.event.tick.ServerTickEvent): posted each server tick.
package net.neoforged.neoforge.event.tick;

import net.neoforged.bus.api.Event;

public abstract class ServerTickEvent extends Event {
    /** Posted after the tick's work is done. */
    public static class Post extends ServerTickEvent {
    }
}
