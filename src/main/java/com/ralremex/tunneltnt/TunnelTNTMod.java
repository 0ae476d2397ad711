package com.ralremex.tunneltnt;

import com.ralremex.tunneltnt.network.TunnelTNTNetworking;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common entry point. It registers the mod's content, both configs, the payload handlers and the
 * server tick that drives animated tunnel builds, which end when their server stops.
 */
@Mod(TunnelTNTMod.MOD_ID)
public class TunnelTNTMod {
    public static final String MOD_ID = "tunneltnt";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public TunnelTNTMod(IEventBus modBus, ModContainer container) {
        ModContent.register(modBus);
        // COMMON holds the tunnel settings that new blocks copy; SERVER holds the server's switches.
        container.registerConfig(ModConfig.Type.COMMON, TunnelTNTConfig.SPEC);
        container.registerConfig(ModConfig.Type.SERVER, ServerTunnelTNTConfig.SPEC);
        modBus.register(TunnelTNTNetworking.class);
        NeoForge.EVENT_BUS.addListener(TunnelTNTAnimatedTunnelEffect::onServerTick);
        NeoForge.EVENT_BUS.addListener(TunnelTNTAnimatedTunnelEffect::onServerStopped);
    }
}
