// Stand-in for NeoForge (net.neoforged.fml.ModLoader): constructs each @Mod class meant for the
// running side with its mod bus and container, as FML does, then posts the loading events on the
// mod buses: registration of every built-in registry, then payload handler registration, and on a client
// (which must exist first) the client registrations: key mappings, menu screens and renderers.
package net.neoforged.fml;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    private static final Map<String, ModContainer> CONTAINERS = new LinkedHashMap<>();

    private ModLoader() {
    }

    public static void load(Dist dist, Class<?>... modClasses) {
        for (Class<?> modClass : modClasses) {
            Mod mod = modClass.getAnnotation(Mod.class);
            if (mod == null) throw new IllegalArgumentException(modClass + " has no @Mod");
            if (!Arrays.asList(mod.dist()).contains(dist)) continue;
            construct(modClass, CONTAINERS.computeIfAbsent(mod.value(), ModContainer::new), dist);
        }
        postEvent(new RegisterEvent(Registries.BLOCK, BuiltInRegistries.BLOCK));
        postEvent(new RegisterEvent(Registries.ITEM, BuiltInRegistries.ITEM));
        postEvent(new RegisterEvent(Registries.BLOCK_ENTITY_TYPE, BuiltInRegistries.BLOCK_ENTITY_TYPE));
        postEvent(new RegisterEvent(Registries.MENU, BuiltInRegistries.MENU));
        postEvent(new RegisterPayloadHandlersEvent());
        if (dist == Dist.CLIENT) {
            postEvent(new RegisterKeyMappingsEvent(Minecraft.getInstance().options));
            postEvent(new RegisterMenuScreensEvent());
            postEvent(new EntityRenderersEvent.RegisterRenderers());
        }
    }

    /** Posts the event on every loaded mod's bus. */
    public static <T extends Event & IModBusEvent> void postEvent(T event) {
        for (ModContainer container : CONTAINERS.values()) container.getEventBus().post(event);
    }

    /** The container of a loaded mod, or null. */
    public static ModContainer getContainer(String modId) {
        return CONTAINERS.get(modId);
    }

    /** Fills each constructor parameter by its type: the mod bus, the container or the side. */
    private static void construct(Class<?> modClass, ModContainer container, Dist dist) {
        Constructor<?> constructor = modClass.getConstructors()[0];
        List<Object> args = Arrays.stream(constructor.getParameterTypes()).map(type -> {
            if (type == IEventBus.class) return container.getEventBus();
            if (type == ModContainer.class) return container;
            if (type == Dist.class) return dist;
            throw new IllegalArgumentException("Unsupported mod constructor argument " + type);
        }).map(Object.class::cast).toList();
        try {
            constructor.newInstance(args.toArray());
        } catch (InvocationTargetException e) {
            throw new RuntimeException("Failed to construct " + modClass, e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Failed to construct " + modClass, e);
        }
    }
}
