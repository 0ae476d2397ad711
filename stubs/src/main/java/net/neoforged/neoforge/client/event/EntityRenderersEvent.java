// Stand-in for NeoForge (net.neoforged.neoforge.client.event.EntityRenderersEvent): the mod-bus events that
// register entity and block entity renderers. The stand-in draws no world, so nothing is registered through them.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class EntityRenderersEvent extends Event {
    public static class RegisterRenderers extends EntityRenderersEvent {}
}
