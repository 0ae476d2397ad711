/*
 * Client-side entry point of the mod, loaded only on the client. The loader calls the constructor,
 * which registers a config screen factory and hooks listeners for key mappings, menu screens and
 * the per-tick client update. Key mappings are created during registration and stored in static
 * fields, and each tick reads them. On each tick, pressed keys open or close the config screen,
 * load one of four saved profiles into the live config, or send an undo request. The tick then
 * plays rumble sounds and shakes the camera while a tunnel effect is near the player, keeping a
 * cooldown and the last shake amount between ticks.
 */
package com.ralremex.tunneltnt.client;

import com.ralremex.tunneltnt.ModContent;
import com.ralremex.tunneltnt.TunnelTNTAnimatedTunnelEffect;
import com.ralremex.tunneltnt.TunnelTNTConfig;
import com.ralremex.tunneltnt.TunnelTNTMenu;
import com.ralremex.tunneltnt.network.TunnelTNTNetworking;
import com.mojang.blaze3d.platform.InputConstants;

import java.lang.reflect.Method;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Registered for the client distribution only, so none of this runs on a dedicated server.
 */
@Mod(value = "tunneltnt", dist = Dist.CLIENT)
public class TunnelTNTClient {
    /**
     * Null until registerKeyMappings runs, which is why every reader checks it first.
     */
    private static KeyMapping OPEN_CONFIG_KEY;
    /**
     * The four profile keys load slots 0 to 3 in order.
     */
    private static KeyMapping LOAD_PROFILE_1_KEY;
    private static KeyMapping LOAD_PROFILE_2_KEY;
    private static KeyMapping LOAD_PROFILE_3_KEY;
    private static KeyMapping LOAD_PROFILE_4_KEY;
    private static KeyMapping UNDO_TUNNEL_KEY;
    /**
     * Set by the constructor, and onClientTick does nothing while it is still null.
     */
    private static ModContainer MOD_CONTAINER;
    
    /**
     * Ticks left before the rumble sounds may play again. It is reset to 0 whenever rumble stops,
     * so the next rumble sounds on its first tick.
     */
    private static int clientRumbleSoundCooldown = 0;
    /**
     * Shake amplitude applied on the latest tick, or 0 after a tick with no shake.
     */
    private static float lastClientShake = 0.0f;
    
    /**
     * A single category with id tunneltnt:tunneltnt groups all six keys. It must be registered
     * before the keys that refer to it.
     */
    private static final KeyMapping.Category TUNNEL_TNT_CATEGORY = new KeyMapping.Category(Identifier.fromNamespaceAndPath("tunneltnt", "tunneltnt"));
    
    
    /**
     * Lets other code test a raw key event against the config key. It returns false before the
     * keys are registered instead of throwing.
     */
    public static boolean matchesOpenConfigKey(KeyEvent event) {
        return OPEN_CONFIG_KEY != null && OPEN_CONFIG_KEY.isActiveAndMatches(InputConstants.getKey(event));
    }
    
    /**
     * Does nothing when the client or its GUI is not available yet. The message replaces whatever
     * the action bar currently shows.
     */
    private static void showActionBar(Component message) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.gui == null) return;
        mc.gui.setOverlayMessage(message, false);
    }

    /**
     * Registers the config screen factory so the mod list can open TunnelTNTConfigScreen over the
     * calling screen. Registration events go on the mod bus; the tick event goes on the game bus.
     */
    public TunnelTNTClient(IEventBus modBus, ModContainer container) {
        MOD_CONTAINER = container;
        container.registerExtensionPoint(
                IConfigScreenFactory.class,
                (modContainer, parent) -> new TunnelTNTConfigScreen(parent)
        );
        modBus.addListener(this::registerRenderers);
        modBus.addListener(this::registerKeyMappings);
        modBus.addListener(this::registerMenuScreens);
        NeoForge.EVENT_BUS.addListener(this::onClientTick);
    }

    /**
     * Registers no renderers.
     */
    private void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
    }

    /**
     * Every key starts unbound (UNKNOWN) until the player assigns it in the controls menu.
     */
    private void registerKeyMappings(RegisterKeyMappingsEvent event) {
        event.registerCategory(TUNNEL_TNT_CATEGORY);
        OPEN_CONFIG_KEY = new KeyMapping("key.tunneltnt.open_config", InputConstants.Type.KEYSYM, InputConstants.UNKNOWN.getValue(), TUNNEL_TNT_CATEGORY);
        LOAD_PROFILE_1_KEY = new KeyMapping("key.tunneltnt.load_profile_1", InputConstants.Type.KEYSYM, InputConstants.UNKNOWN.getValue(), TUNNEL_TNT_CATEGORY);
        LOAD_PROFILE_2_KEY = new KeyMapping("key.tunneltnt.load_profile_2", InputConstants.Type.KEYSYM, InputConstants.UNKNOWN.getValue(), TUNNEL_TNT_CATEGORY);
        LOAD_PROFILE_3_KEY = new KeyMapping("key.tunneltnt.load_profile_3", InputConstants.Type.KEYSYM, InputConstants.UNKNOWN.getValue(), TUNNEL_TNT_CATEGORY);
        LOAD_PROFILE_4_KEY = new KeyMapping("key.tunneltnt.load_profile_4", InputConstants.Type.KEYSYM, InputConstants.UNKNOWN.getValue(), TUNNEL_TNT_CATEGORY);
        UNDO_TUNNEL_KEY = new KeyMapping("key.tunneltnt.undo_tunnel", InputConstants.Type.KEYSYM, InputConstants.UNKNOWN.getValue(), TUNNEL_TNT_CATEGORY);
        event.register(OPEN_CONFIG_KEY);
        event.register(LOAD_PROFILE_1_KEY);
        event.register(LOAD_PROFILE_2_KEY);
        event.register(LOAD_PROFILE_3_KEY);
        event.register(LOAD_PROFILE_4_KEY);
        event.register(UNDO_TUNNEL_KEY);
    }

    /**
     * Runs after each client tick. Keys are handled first, then the rumble.
     */
    private void onClientTick(ClientTickEvent.Post event) {
        if (OPEN_CONFIG_KEY == null || MOD_CONTAINER == null) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc == null) return;
        // consumeClick takes one queued press per call. Holding the key does not repeat the action
        // within the same tick.
        if (OPEN_CONFIG_KEY.consumeClick()) {
            // Pressing the key while the config screen is open saves and closes it, so one key
            // toggles the screen.
            if (mc.screen instanceof TunnelTNTConfigScreen cfg) {
                cfg.saveAndCloseFromHotkey();
            } else {
                // The current screen, possibly null, becomes the parent, so closing the config
                // returns to it.
                Screen parent = mc.screen;
                mc.setScreen(new TunnelTNTConfigScreen(parent));
            }
        }
        if (LOAD_PROFILE_1_KEY != null && LOAD_PROFILE_1_KEY.consumeClick()) loadProfile(0);
        if (LOAD_PROFILE_2_KEY != null && LOAD_PROFILE_2_KEY.consumeClick()) loadProfile(1);
        if (LOAD_PROFILE_3_KEY != null && LOAD_PROFILE_3_KEY.consumeClick()) loadProfile(2);
        if (LOAD_PROFILE_4_KEY != null && LOAD_PROFILE_4_KEY.consumeClick()) loadProfile(3);
        // Undo runs server-side: this only sends the request.
        if (UNDO_TUNNEL_KEY != null && UNDO_TUNNEL_KEY.consumeClick()) TunnelTNTNetworking.sendUndoTunnel();
        // Runs every tick, whether or not any key was pressed.
        applyClientRumbleAndShake(mc);
    }
    
    private static void applyClientRumbleAndShake(Minecraft mc) {
        // With no world, no player or a paused game, the state is reset and nothing plays.
        if (mc.level == null || mc.player == null || mc.isPaused()) {
            lastClientShake = 0.0f;
            clientRumbleSoundCooldown = 0;
            return;
        }
        String dimensionId = mc.level.dimension().identifier().toString();
        // Strength comes from tunnel effects within 96 blocks of the player's block position,
        // matched by the dimension id string.
        float strength = TunnelTNTAnimatedTunnelEffect.getClientRumbleStrength(dimensionId, mc.player.blockPosition(), 96.0d);
        // Strengths at or below 0.01 count as no rumble.
        if (strength <= 0.01f) {
            lastClientShake = 0.0f;
            clientRumbleSoundCooldown = 0;
            return;
        }
        // The counter is decremented before the check. With strength 0.5 the cooldown is set to 7
        // - 2 = 5, and it reaches 0 on the fifth tick after, so the sounds repeat every 5 ticks.
        // From strength 1.25 upward the Math.max floor keeps the interval at 2 ticks.
        if (clientRumbleSoundCooldown > 0) clientRumbleSoundCooldown--;
        if (clientRumbleSoundCooldown <= 0) {
            // Volumes scale linearly with strength, and each pitch gets a small random rise. The
            // anvil sound is added only above strength 0.30.
            mc.player.playSound(SoundEvents.BASALT_BREAK, 1.30f * strength, 0.36f + mc.player.getRandom().nextFloat() * 0.07f);
            mc.player.playSound(SoundEvents.STONE_BREAK, 1.05f * strength, 0.46f + mc.player.getRandom().nextFloat() * 0.07f);
            mc.player.playSound(SoundEvents.WARDEN_HEARTBEAT, 0.60f * strength, 0.65f + mc.player.getRandom().nextFloat() * 0.04f);
            if (strength > 0.30f) mc.player.playSound(SoundEvents.ANVIL_LAND, 0.68f * strength, 0.38f + mc.player.getRandom().nextFloat() * 0.05f);
            // Stronger rumble repeats the sounds more often
            clientRumbleSoundCooldown = Math.max(2, 7 - (int)(strength * 4.0f));
        }
        // The amplitude grows with strength: at 0.5 it is 0.22 + 0.925 = 1.145. Yaw then moves by
        // up to about ±0.57 degrees and pitch by three quarters of that.
        float shake = 0.22f + strength * 1.85f;
        float yawJitter = (mc.player.getRandom().nextFloat() - 0.5f) * shake;
        float pitchJitter = (mc.player.getRandom().nextFloat() - 0.5f) * shake * 0.75f;
        mc.player.setYRot(mc.player.getYRot() + yawJitter);
        // Clamping keeps the jittered pitch inside the valid range of -90 to 90 degrees.
        mc.player.setXRot(net.minecraft.util.Mth.clamp(mc.player.getXRot() + pitchJitter, -90.0f, 90.0f));
        lastClientShake = shake;
    }

    /**
     * idx is zero-based, while messages show idx + 1, so slot 0 appears as "Profile 1". An empty
     * slot leaves the config unchanged.
     */
    private static void loadProfile(int idx) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null) return;
        TunnelTNTProfiles.Profile p = TunnelTNTProfiles.loadSingle(idx);
        if (p == null || p.snapshot == null) {
            if (mc.player != null) showActionBar(Component.literal("Profile " + (idx + 1) + " is empty.").withStyle(ChatFormatting.YELLOW));
            return;
        }
        applySnapshot(p.snapshot);
        // A missing or blank stored name falls back to "Profile N".
        String name = TunnelTNTProfiles.loadName(idx);
        if (name == null || name.isBlank()) name = "Profile " + (idx + 1);
        if (mc.player != null) showActionBar(Component.literal(name + " profile loaded").withStyle(ChatFormatting.GREEN));
    }

    /**
     * Writes every snapshot field into the live config, then saves. Numbers are clamped to their
     * allowed ranges. Enum names that are missing or unknown keep the current config value. Null
     * strings become empty.
     */
    private static void applySnapshot(TunnelTNTProfiles.Snapshot s) {
        TunnelTNTConfig.TUNNEL_WIDTH.set(normalizeWidth(s.width));
        TunnelTNTConfig.TUNNEL_HEIGHT.set(normalizeHeight(s.height));
        TunnelTNTConfig.TUNNEL_LENGTH.set(net.minecraft.util.Mth.clamp(s.length, 1, 4096));
        TunnelTNTConfig.TUNNEL_SHAPE.set(parseEnum(TunnelTNTConfig.TunnelShape.class, s.shape, TunnelTNTConfig.TUNNEL_SHAPE.get()));
        TunnelTNTConfig.VERTICAL_MODE.set(parseVerticalMode(s));
        TunnelTNTConfig.DIAGONAL_MODE.set(parseEnum(TunnelTNTConfig.DiagonalMode.class, s.diagonalMode, TunnelTNTConfig.DIAGONAL_MODE.get()));
        TunnelTNTConfig.SLOPE_MODE.set(parseEnum(TunnelTNTConfig.SlopeMode.class, s.slopeMode, TunnelTNTConfig.SLOPE_MODE.get()));
        // A zero or negative step becomes 1 and a zero or negative slope length becomes 6, before
        // clamping to 1..4 and 1..100.
        TunnelTNTConfig.SLOPE_STEP.set(net.minecraft.util.Mth.clamp(s.slopeStep <= 0 ? 1 : s.slopeStep, 1, 4));
        TunnelTNTConfig.SLOPE_LENGTH.set(net.minecraft.util.Mth.clamp(s.slopeLength <= 0 ? 6 : s.slopeLength, 1, 100));
        TunnelTNTConfig.SLOPE_STAIRS_ENABLED.set(s.slopeStairsEnabled);
        // A missing or empty stair block falls back to stone brick stairs.
        TunnelTNTConfig.SLOPE_STAIR_BLOCK.set(nullToEmpty(s.slopeStairBlock).isEmpty() ? "minecraft:stone_brick_stairs" : s.slopeStairBlock);
        TunnelTNTConfig.CUSTOM_SLOPE_STAIR_BLOCK.set(nullToEmpty(s.customSlopeStairBlock));
        TunnelTNTConfig.BREAK_BEDROCK.set(s.breakBedrock);
        TunnelTNTConfig.FUSE_TICKS.set(net.minecraft.util.Mth.clamp(s.fuseTicks, 1, 1000));
        TunnelTNTConfig.ENABLE_LINING.set(s.liningEnabled);
        TunnelTNTConfig.LINING_THICKNESS.set(net.minecraft.util.Mth.clamp(s.liningThickness, 1, 16));
        TunnelTNTConfig.PER_SIDE_LINING.set(s.perSide);
        TunnelTNTConfig.LINING_ALL.set(parseEnum(TunnelTNTConfig.LiningBlock.class, s.liningAll, TunnelTNTConfig.LINING_ALL.get()));
        TunnelTNTConfig.LINING_FLOOR.set(parseEnum(TunnelTNTConfig.LiningBlock.class, s.liningFloor, TunnelTNTConfig.LINING_FLOOR.get()));
        TunnelTNTConfig.LINING_CEILING.set(parseEnum(TunnelTNTConfig.LiningBlock.class, s.liningCeiling, TunnelTNTConfig.LINING_CEILING.get()));
        TunnelTNTConfig.LINING_LEFT.set(parseEnum(TunnelTNTConfig.LiningBlock.class, s.liningLeft, TunnelTNTConfig.LINING_LEFT.get()));
        TunnelTNTConfig.LINING_RIGHT.set(parseEnum(TunnelTNTConfig.LiningBlock.class, s.liningRight, TunnelTNTConfig.LINING_RIGHT.get()));
        TunnelTNTConfig.OUTER_SHELL_ENABLED.set(s.outerShellEnabled);
        TunnelTNTConfig.OUTER_SHELL_THICKNESS.set(net.minecraft.util.Mth.clamp(s.outerShellThickness, 1, 16));
        TunnelTNTConfig.OUTER_SHELL_BLOCK.set(parseEnum(TunnelTNTConfig.LiningBlock.class, s.outerShellBlock, TunnelTNTConfig.OUTER_SHELL_BLOCK.get()));
        TunnelTNTConfig.END_CAP_MODE.set(parseEnum(TunnelTNTConfig.EndCapMode.class, s.endCapMode, TunnelTNTConfig.END_CAP_MODE.get()));
        TunnelTNTConfig.END_CAP_START_BLOCK.set(parseEnum(TunnelTNTConfig.LiningBlock.class, s.endCapStart, TunnelTNTConfig.END_CAP_START_BLOCK.get()));
        TunnelTNTConfig.END_CAP_END_BLOCK.set(parseEnum(TunnelTNTConfig.LiningBlock.class, s.endCapEnd, TunnelTNTConfig.END_CAP_END_BLOCK.get()));
        TunnelTNTConfig.CUSTOM_ALL.set(nullToEmpty(s.customAll));
        TunnelTNTConfig.CUSTOM_FLOOR.set(nullToEmpty(s.customFloor));
        TunnelTNTConfig.CUSTOM_CEILING.set(nullToEmpty(s.customCeiling));
        TunnelTNTConfig.CUSTOM_LEFT.set(nullToEmpty(s.customLeft));
        TunnelTNTConfig.CUSTOM_RIGHT.set(nullToEmpty(s.customRight));
        TunnelTNTConfig.CUSTOM_OUTER_SHELL.set(nullToEmpty(s.customOuterShell));
        TunnelTNTConfig.CUSTOM_END_CAP_START.set(nullToEmpty(s.customEndCapStart));
        TunnelTNTConfig.CUSTOM_END_CAP_END.set(nullToEmpty(s.customEndCapEnd));
        TunnelTNTConfig.LIGHTS_ENABLED.set(s.lightsEnabled);
        TunnelTNTConfig.LIGHT_ON_LEFT.set(s.lightLeft);
        TunnelTNTConfig.LIGHT_ON_RIGHT.set(s.lightRight);
        TunnelTNTConfig.LIGHT_ON_FLOOR.set(s.lightFloor);
        TunnelTNTConfig.LIGHT_ON_CEILING.set(s.lightCeiling);
        TunnelTNTConfig.LIGHT_BLOCK.set(parseEnum(TunnelTNTConfig.LightBlock.class, s.lightBlock, TunnelTNTConfig.LIGHT_BLOCK.get()));
        TunnelTNTConfig.CUSTOM_LIGHT.set(nullToEmpty(s.customLight));
        TunnelTNTConfig.LIGHT_SPACING.set(net.minecraft.util.Mth.clamp(s.lightSpacing, 1, 256));
        TunnelTNTConfig.LIGHT_LENGTH.set(net.minecraft.util.Mth.clamp(s.lightLength, 1, 5));
        TunnelTNTConfig.LIGHT_HEIGHT.set(net.minecraft.util.Mth.clamp(s.lightHeight, 1, 5));
        TunnelTNTConfig.LIGHT_GROUPING.set(parseEnum(TunnelTNTConfig.LightGrouping.class, s.lightGrouping, TunnelTNTConfig.LIGHT_GROUPING.get()));
        TunnelTNTConfig.TORCH_PLACEMENT.set(parseEnum(TunnelTNTConfig.TorchPlacement.class, s.torchPlacement, TunnelTNTConfig.TORCH_PLACEMENT.get()));
        TunnelTNTConfig.MINING_ENABLED.set(s.miningEnabled);
        TunnelTNTConfig.MINING_PRESERVE_MODE.set(parseEnum(TunnelTNTConfig.MiningPreserveMode.class, s.miningPreserveMode, TunnelTNTConfig.MINING_PRESERVE_MODE.get()));
        TunnelTNTConfig.MINING_ALL_ORES.set(s.miningAllOres);
        TunnelTNTConfig.MINING_ORE_TYPE.set(parseEnum(TunnelTNTConfig.OreType.class, s.miningOreType, TunnelTNTConfig.MINING_ORE_TYPE.get()));
        TunnelTNTConfig.CUSTOM_ORE_1.set(nullToEmpty(s.customOre1));
        TunnelTNTConfig.CUSTOM_ORE_2.set(nullToEmpty(s.customOre2));
        TunnelTNTConfig.CUSTOM_ORE_3.set(nullToEmpty(s.customOre3));
        TunnelTNTConfig.CUSTOM_ORE_4.set(nullToEmpty(s.customOre4));
        TunnelTNTConfig.PILLARS_ENABLED.set(s.pillarsEnabled);
        TunnelTNTConfig.PILLAR_BLOCK.set(parseEnum(TunnelTNTConfig.PillarBlock.class, s.pillarBlock, TunnelTNTConfig.PILLAR_BLOCK.get()));
        TunnelTNTConfig.PILLAR_SPACING.set(net.minecraft.util.Mth.clamp(s.pillarSpacing, 2, 256));
        TunnelTNTConfig.PILLAR_LENGTH.set(net.minecraft.util.Mth.clamp(s.pillarLength, 1, 4));
        TunnelTNTConfig.PILLAR_THICKNESS.set(net.minecraft.util.Mth.clamp(s.pillarThickness, 1, 4));
        TunnelTNTConfig.CUSTOM_PILLAR_BLOCK.set(nullToEmpty(s.customPillarBlock));
        // Rails and redstone torches are only kept for non-vertical tunnels
        TunnelTNTConfig.RAILS_ENABLED.set(parseVerticalMode(s) == TunnelTNTConfig.VerticalMode.OFF ? s.railsEnabled : false);
        TunnelTNTConfig.POWERED_RAILS_ENABLED.set(parseVerticalMode(s) == TunnelTNTConfig.VerticalMode.OFF ? s.poweredRailsEnabled : false);
        // Spacing and run length are stored even when rails are forced off.
        TunnelTNTConfig.POWERED_RAIL_SPACING.set(net.minecraft.util.Mth.clamp(s.poweredRailSpacing, 1, 256));
        TunnelTNTConfig.POWERED_RAIL_RUN_LENGTH.set(net.minecraft.util.Mth.clamp(s.poweredRailRunLength, 1, 9));
        TunnelTNTConfig.REDSTONE_TORCHES_ENABLED.set(parseVerticalMode(s) == TunnelTNTConfig.VerticalMode.OFF ? s.redstoneTorchesEnabled : false);
        TunnelTNTConfig.CUSTOM_RAIL_BLOCK.set(nullToEmpty(s.customRailBlock));
        TunnelTNTConfig.CUSTOM_POWERED_RAIL_BLOCK.set(nullToEmpty(s.customPoweredRailBlock));
        TunnelTNTConfig.RAIL_PLACEMENT_MODE.set(parseEnum(TunnelTNTConfig.RailPlacementMode.class, s.railPlacementMode, TunnelTNTConfig.RAIL_PLACEMENT_MODE.get()));
        TunnelTNTConfig.RAIL_TRACK_MODE.set(parseEnum(TunnelTNTConfig.RailTrackMode.class, s.railTrackMode, TunnelTNTConfig.RAIL_TRACK_MODE.get()));
        TunnelTNTConfig.CREATOR_MODE.set(s.creatorMode);
        TunnelTNTConfig.EXPLOSION_SOUND.set(s.explosionSound);
        TunnelTNTConfig.TUNNEL_BUILDING_SOUNDS.set(s.tunnelBuildingSounds);
        TunnelTNTConfig.TUNNEL_EFFECT_ENABLED.set(s.tunnelEffect);
        TunnelTNTConfig.START_FROM_BLOCK.set(s.startFromBlock);
        TunnelTNTConfig.CREATOR_DISGUISE_BLOCK.set(nullToEmpty(s.disguiseBlock));
        // Saves only after every value is set, so the file gets the whole profile at once.
        saveSpecBestEffort(TunnelTNTConfig.SPEC);
    }

    // Even sizes above 2 are turned into the nearest odd size within range
    private static int normalizeWidth(int v) {
        // Clamps to 1..525 first. For example, 0 becomes 1, 4 becomes 5, 524 becomes 525 and 600
        // becomes 525, while 2 stays 2.
        v = net.minecraft.util.Mth.clamp(v, 1, 525);
        if (v == 2) return 2;
        if (v > 2 && (v & 1) == 0) {
            if (v + 1 <= 525) return v + 1;
            return v - 1;
        }
        return v;
    }

    /**
     * Follows the same rules as normalizeWidth. For example, 10 becomes 11 and 3 stays 3.
     */
    private static int normalizeHeight(int v) {
        v = net.minecraft.util.Mth.clamp(v, 1, 525);
        if (v == 2) return 2;
        if (v > 2 && (v & 1) == 0) {
            if (v + 1 <= 525) return v + 1;
            return v - 1;
        }
        return v;
    }

    /**
     * A non-blank verticalMode string takes priority, with OFF for unknown names. Otherwise the
     * boolean vertical flag maps to DOWN or OFF.
     */
    private static TunnelTNTConfig.VerticalMode parseVerticalMode(TunnelTNTProfiles.Snapshot s) {
        if (s.verticalMode != null && !s.verticalMode.isBlank())
            return parseEnum(TunnelTNTConfig.VerticalMode.class, s.verticalMode, TunnelTNTConfig.VerticalMode.OFF);
        return s.vertical ? TunnelTNTConfig.VerticalMode.DOWN : TunnelTNTConfig.VerticalMode.OFF;
    }

    /**
     * Matching ignores case and surrounding spaces, so " down " gives DOWN. Unknown names return
     * the fallback instead of throwing.
     */
    private static <E extends Enum<E>> E parseEnum(Class<E> cls, String name, E fallback) {
        if (name == null || name.isBlank()) return fallback;
        try { return Enum.valueOf(cls, name.trim().toUpperCase()); } catch (Exception ignored) { return fallback; }
    }

    private static String nullToEmpty(String s) { return s == null ? "" : s; }

    /**
     * Looks up a public no-argument save method by reflection and calls it. Any failure is
     * swallowed, which leaves the new values set in memory but possibly unsaved.
     */
    private static void saveSpecBestEffort(net.neoforged.neoforge.common.ModConfigSpec spec) {
        try { Method m = spec.getClass().getMethod("save"); m.invoke(spec); } catch (Throwable ignored) {}
    }

    /**
     * Binds the tunnel TNT menu type to TunnelTNTBlockScreen, so opening that menu on the client
     * shows this screen.
     */
    private void registerMenuScreens(RegisterMenuScreensEvent event) {
        event.register(ModContent.TUNNEL_TNT_MENU.get(), (TunnelTNTMenu menu, net.minecraft.world.entity.player.Inventory inv, net.minecraft.network.chat.Component title) -> new TunnelTNTBlockScreen(menu, inv, title));
    }
}
