// Stand-in for NeoForge (net.neoforged.neoforge.client.event.EntityRenderersEvent): the mod-bus events that
// register entity and block entity renderers. The stand-in draws no world, so nothing is registered through them.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class EntityRenderersEvent extends Event implements IModBusEvent {
    public static class RegisterRenderers extends EntityRenderersEvent {}
}
