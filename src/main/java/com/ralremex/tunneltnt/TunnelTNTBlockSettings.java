/*
 * Keeps the tunnel settings that apply to one placed block as a TunnelTNTProfiles.Snapshot. It
 * builds a default Snapshot from TunnelTNTConfig and converts Snapshots to and from a CompoundTag,
 * where any key that is absent falls back to the current config value. It also holds an in-memory
 * map, keyed by dimension and packed position, for positions whose settings are not carried by a
 * TunnelTNTBlockEntity. getEffectiveSnapshot chooses the block entity first, then that map, then
 * the config. Reads and writes go through copySnapshot, a round trip through a tag, so the map and
 * its callers hold separate Snapshot objects. Enum settings are stored as names, which parseEnum
 * turns back into constants, and block ids are resolved with resolveBlock.
 */
package com.ralremex.tunneltnt;

import com.ralremex.tunneltnt.client.TunnelTNTProfiles;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class TunnelTNTBlockSettings {
    /**
     * Runtime snapshots keyed by runtimeKey. It is static and concurrent, so it is shared by every
     * level and thread in the process. Each value is a private copy made by storeRuntimeSnapshot.
     * Nothing in this class writes the map to disk, so an entry lasts until clearRuntimeSnapshot
     * removes it or the process ends. Storing again at the same position overwrites the old entry.
     */
    private static final Map<String, TunnelTNTProfiles.Snapshot> RUNTIME_BLOCK_SNAPSHOTS = new ConcurrentHashMap<>();

    private TunnelTNTBlockSettings() {}

    /**
     * Builds the map key as the dimension id, a "|", and BlockPos.asLong, so the same coordinates
     * in two dimensions get different keys. A null level, or any exception while reading the
     * dimension, makes the prefix "unknown". pos must not be null, and every public caller checks
     * that before calling.
     */
    private static String runtimeKey(Level level, BlockPos pos) {
        String dim = "unknown";
        try {
            if (level != null && level.dimension() != null) dim = level.dimension().identifier().toString();
        } catch (Exception ignored) {}
        return dim + "|" + pos.asLong();
    }

    /**
     * Makes a copy by serializing with toTag and parsing back with fromTag; toTag ignores the
     * registries argument, so null is passed. A null input gives fresh config defaults, not null.
     * A null string field comes back as "", not as the config default, because putString writes ""
     * for null and fromTag then finds the key. For example, customAll == null is copied as "".
     */
    public static TunnelTNTProfiles.Snapshot copySnapshot(TunnelTNTProfiles.Snapshot s) {
        return s == null ? snapshotFromConfig() : fromTag(toTag(s, null));
    }

    /**
     * Null arguments are silently ignored. A copy is stored, so later changes the caller makes to
     * its snapshot do not reach the map.
     */
    public static void storeRuntimeSnapshot(Level level, BlockPos pos, TunnelTNTProfiles.Snapshot snapshot) {
        if (level == null || pos == null || snapshot == null) return;
        RUNTIME_BLOCK_SNAPSHOTS.put(runtimeKey(level, pos), copySnapshot(snapshot));
    }

    /**
     * Removes the entry if there is one. The key is built the same way as in storeRuntimeSnapshot,
     * so the level must resolve to the same dimension string used when the entry was stored.
     */
    public static void clearRuntimeSnapshot(Level level, BlockPos pos) {
        if (level == null || pos == null) return;
        RUNTIME_BLOCK_SNAPSHOTS.remove(runtimeKey(level, pos));
    }

    /**
     * Returns null when either argument is null or there is no entry. Otherwise it returns a copy,
     * so callers can change the result without touching the stored value.
     */
    public static TunnelTNTProfiles.Snapshot getRuntimeSnapshot(Level level, BlockPos pos) {
        if (level == null || pos == null) return null;
        TunnelTNTProfiles.Snapshot s = RUNTIME_BLOCK_SNAPSHOTS.get(runtimeKey(level, pos));
        return s == null ? null : copySnapshot(s);
    }

    /**
     * Precedence for the settings in force at a position. A TunnelTNTBlockEntity at the position
     * always wins, even if a runtime entry also exists there. If the block entity returns a null
     * snapshot, copySnapshot turns that into config defaults. When there is no such block entity,
     * or level or pos is null, the code falls through to the runtime map.
     */
    public static TunnelTNTProfiles.Snapshot getEffectiveSnapshot(Level level, BlockPos pos) {
        if (level != null && pos != null) {
            BlockEntity be = level.getBlockEntity(pos);
            if (be instanceof TunnelTNTBlockEntity tbe) return copySnapshot(tbe.getSettingsSnapshot());
        }
        // getRuntimeSnapshot already handles a null level or pos by returning null, which sends
        // that case to the config defaults below.
        TunnelTNTProfiles.Snapshot runtime = getRuntimeSnapshot(level, pos);
        if (runtime != null) return runtime;
        return snapshotFromConfig();
    }

    /**
     * Takes a fresh Snapshot from the current TunnelTNTConfig values. Each call reads the config
     * again, so a config change shows up in later calls. Enum settings are stored with name(), so
     * the Snapshot only holds strings, and readers use parseEnum to get the constants back.
     * fromTag starts from this object, so it also supplies the default for any key a tag lacks.
     */
    public static TunnelTNTProfiles.Snapshot snapshotFromConfig() {
        TunnelTNTProfiles.Snapshot s = new TunnelTNTProfiles.Snapshot();
        s.width = TunnelTNTConfig.TUNNEL_WIDTH.get();
        s.height = TunnelTNTConfig.TUNNEL_HEIGHT.get();
        s.length = TunnelTNTConfig.TUNNEL_LENGTH.get();
        s.shape = TunnelTNTConfig.TUNNEL_SHAPE.get().name();
        s.verticalMode = TunnelTNTConfig.VERTICAL_MODE.get().name();
        s.diagonalMode = TunnelTNTConfig.DIAGONAL_MODE.get().name();
        s.slopeMode = TunnelTNTConfig.SLOPE_MODE.get().name();
        s.slopeStep = TunnelTNTConfig.SLOPE_STEP.get();
        s.slopeLength = TunnelTNTConfig.SLOPE_LENGTH.get();
        s.slopeStairsEnabled = TunnelTNTConfig.SLOPE_STAIRS_ENABLED.get();
        s.slopeStairBlock = TunnelTNTConfig.SLOPE_STAIR_BLOCK.get();
        s.customSlopeStairBlock = TunnelTNTConfig.CUSTOM_SLOPE_STAIR_BLOCK.get();
        s.breakBedrock = TunnelTNTConfig.BREAK_BEDROCK.get();
        s.fuseTicks = TunnelTNTConfig.FUSE_TICKS.get();
        s.liningEnabled = TunnelTNTConfig.ENABLE_LINING.get();
        s.liningThickness = TunnelTNTConfig.LINING_THICKNESS.get();
        s.perSide = TunnelTNTConfig.PER_SIDE_LINING.get();
        s.liningAll = TunnelTNTConfig.LINING_ALL.get().name();
        s.liningFloor = TunnelTNTConfig.LINING_FLOOR.get().name();
        s.liningCeiling = TunnelTNTConfig.LINING_CEILING.get().name();
        s.liningLeft = TunnelTNTConfig.LINING_LEFT.get().name();
        s.liningRight = TunnelTNTConfig.LINING_RIGHT.get().name();
        s.outerShellEnabled = TunnelTNTConfig.OUTER_SHELL_ENABLED.get();
        s.outerShellThickness = TunnelTNTConfig.OUTER_SHELL_THICKNESS.get();
        s.outerShellBlock = TunnelTNTConfig.OUTER_SHELL_BLOCK.get().name();
        s.endCapMode = TunnelTNTConfig.END_CAP_MODE.get().name();
        s.endCapStart = TunnelTNTConfig.END_CAP_START_BLOCK.get().name();
        s.endCapEnd = TunnelTNTConfig.END_CAP_END_BLOCK.get().name();
        s.customAll = TunnelTNTConfig.CUSTOM_ALL.get();
        s.customFloor = TunnelTNTConfig.CUSTOM_FLOOR.get();
        s.customCeiling = TunnelTNTConfig.CUSTOM_CEILING.get();
        s.customLeft = TunnelTNTConfig.CUSTOM_LEFT.get();
        s.customRight = TunnelTNTConfig.CUSTOM_RIGHT.get();
        s.customOuterShell = TunnelTNTConfig.CUSTOM_OUTER_SHELL.get();
        s.customEndCapStart = TunnelTNTConfig.CUSTOM_END_CAP_START.get();
        s.customEndCapEnd = TunnelTNTConfig.CUSTOM_END_CAP_END.get();
        s.lightsEnabled = TunnelTNTConfig.LIGHTS_ENABLED.get();
        s.lightLeft = TunnelTNTConfig.LIGHT_ON_LEFT.get();
        s.lightRight = TunnelTNTConfig.LIGHT_ON_RIGHT.get();
        s.lightFloor = TunnelTNTConfig.LIGHT_ON_FLOOR.get();
        s.lightCeiling = TunnelTNTConfig.LIGHT_ON_CEILING.get();
        s.lightBlock = TunnelTNTConfig.LIGHT_BLOCK.get().name();
        s.customLight = TunnelTNTConfig.CUSTOM_LIGHT.get();
        s.lightSpacing = TunnelTNTConfig.LIGHT_SPACING.get();
        s.lightLength = TunnelTNTConfig.LIGHT_LENGTH.get();
        s.lightHeight = TunnelTNTConfig.LIGHT_HEIGHT.get();
        s.lightGrouping = TunnelTNTConfig.LIGHT_GROUPING.get().name();
        s.torchPlacement = TunnelTNTConfig.TORCH_PLACEMENT.get().name();
        s.miningEnabled = TunnelTNTConfig.MINING_ENABLED.get();
        s.miningPreserveMode = TunnelTNTConfig.MINING_PRESERVE_MODE.get().name();
        s.miningAllOres = TunnelTNTConfig.MINING_ALL_ORES.get();
        s.miningOreType = TunnelTNTConfig.MINING_ORE_TYPE.get().name();
        s.customOre1 = TunnelTNTConfig.CUSTOM_ORE_1.get();
        s.customOre2 = TunnelTNTConfig.CUSTOM_ORE_2.get();
        s.customOre3 = TunnelTNTConfig.CUSTOM_ORE_3.get();
        s.customOre4 = TunnelTNTConfig.CUSTOM_ORE_4.get();
        s.pillarsEnabled = TunnelTNTConfig.PILLARS_ENABLED.get();
        s.pillarBlock = TunnelTNTConfig.PILLAR_BLOCK.get().name();
        s.pillarSpacing = TunnelTNTConfig.PILLAR_SPACING.get();
        s.pillarLength = TunnelTNTConfig.PILLAR_LENGTH.get();
        s.pillarThickness = TunnelTNTConfig.PILLAR_THICKNESS.get();
        s.customPillarBlock = TunnelTNTConfig.CUSTOM_PILLAR_BLOCK.get();
        s.railsEnabled = TunnelTNTConfig.RAILS_ENABLED.get();
        s.poweredRailsEnabled = TunnelTNTConfig.POWERED_RAILS_ENABLED.get();
        s.poweredRailSpacing = TunnelTNTConfig.POWERED_RAIL_SPACING.get();
        s.poweredRailRunLength = TunnelTNTConfig.POWERED_RAIL_RUN_LENGTH.get();
        s.redstoneTorchesEnabled = TunnelTNTConfig.REDSTONE_TORCHES_ENABLED.get();
        s.customRailBlock = TunnelTNTConfig.CUSTOM_RAIL_BLOCK.get();
        s.customPoweredRailBlock = TunnelTNTConfig.CUSTOM_POWERED_RAIL_BLOCK.get();
        s.railPlacementMode = TunnelTNTConfig.RAIL_PLACEMENT_MODE.get().name();
        s.railTrackMode = TunnelTNTConfig.RAIL_TRACK_MODE.get().name();
        s.creatorMode = TunnelTNTConfig.CREATOR_MODE.get();
        s.explosionSound = TunnelTNTConfig.EXPLOSION_SOUND.get();
        s.tunnelBuildingSounds = TunnelTNTConfig.TUNNEL_BUILDING_SOUNDS.get();
        s.tunnelEffect = TunnelTNTConfig.TUNNEL_EFFECT_ENABLED.get();
        s.startFromBlock = TunnelTNTConfig.START_FROM_BLOCK.get();
        // Not read from config: every new default starts with smart continuation OFF, and only a
        // stored tag or a caller can change it.
        s.smartContinuationMode = TunnelTNTConfig.SmartContinuationMode.OFF.name();
        s.disguiseBlock = TunnelTNTConfig.CREATOR_DISGUISE_BLOCK.get();
        return s;
    }

    /**
     * Writes every Snapshot field under a key equal to the field name. fromTag reads those same
     * keys, so a new field must be added here, in fromTag and in snapshotFromConfig, or it will
     * not survive copySnapshot. The registries parameter is not used by this method.
     */
    public static CompoundTag toTag(TunnelTNTProfiles.Snapshot s, HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        // A null snapshot gives an empty tag, and fromTag reads an empty tag as config defaults.
        if (s == null) return tag;
        putInt(tag, "width", s.width);
        putInt(tag, "height", s.height);
        putInt(tag, "length", s.length);
        putString(tag, "shape", s.shape);
        putString(tag, "verticalMode", s.verticalMode);
        putString(tag, "diagonalMode", s.diagonalMode);
        putString(tag, "slopeMode", s.slopeMode);
        putInt(tag, "slopeStep", s.slopeStep);
        putInt(tag, "slopeLength", s.slopeLength);
        putBool(tag, "slopeStairsEnabled", s.slopeStairsEnabled);
        putString(tag, "slopeStairBlock", s.slopeStairBlock);
        putString(tag, "customSlopeStairBlock", s.customSlopeStairBlock);
        putBool(tag, "breakBedrock", s.breakBedrock);
        putInt(tag, "fuseTicks", s.fuseTicks);
        putBool(tag, "liningEnabled", s.liningEnabled);
        putInt(tag, "liningThickness", s.liningThickness);
        putBool(tag, "perSide", s.perSide);
        putString(tag, "liningAll", s.liningAll);
        putString(tag, "liningFloor", s.liningFloor);
        putString(tag, "liningCeiling", s.liningCeiling);
        putString(tag, "liningLeft", s.liningLeft);
        putString(tag, "liningRight", s.liningRight);
        putBool(tag, "outerShellEnabled", s.outerShellEnabled);
        putInt(tag, "outerShellThickness", s.outerShellThickness);
        putString(tag, "outerShellBlock", s.outerShellBlock);
        putString(tag, "endCapMode", s.endCapMode);
        putString(tag, "endCapStart", s.endCapStart);
        putString(tag, "endCapEnd", s.endCapEnd);
        putString(tag, "customAll", s.customAll);
        putString(tag, "customFloor", s.customFloor);
        putString(tag, "customCeiling", s.customCeiling);
        putString(tag, "customLeft", s.customLeft);
        putString(tag, "customRight", s.customRight);
        putString(tag, "customOuterShell", s.customOuterShell);
        putString(tag, "customEndCapStart", s.customEndCapStart);
        putString(tag, "customEndCapEnd", s.customEndCapEnd);
        putBool(tag, "lightsEnabled", s.lightsEnabled);
        putBool(tag, "lightLeft", s.lightLeft);
        putBool(tag, "lightRight", s.lightRight);
        putBool(tag, "lightFloor", s.lightFloor);
        putBool(tag, "lightCeiling", s.lightCeiling);
        putString(tag, "lightBlock", s.lightBlock);
        putString(tag, "customLight", s.customLight);
        putInt(tag, "lightSpacing", s.lightSpacing);
        putInt(tag, "lightLength", s.lightLength);
        putInt(tag, "lightHeight", s.lightHeight);
        putString(tag, "lightGrouping", s.lightGrouping);
        putString(tag, "torchPlacement", s.torchPlacement);
        putBool(tag, "miningEnabled", s.miningEnabled);
        putString(tag, "miningPreserveMode", s.miningPreserveMode);
        putBool(tag, "miningAllOres", s.miningAllOres);
        putString(tag, "miningOreType", s.miningOreType);
        putString(tag, "customOre1", s.customOre1);
        putString(tag, "customOre2", s.customOre2);
        putString(tag, "customOre3", s.customOre3);
        putString(tag, "customOre4", s.customOre4);
        putBool(tag, "pillarsEnabled", s.pillarsEnabled);
        putString(tag, "pillarBlock", s.pillarBlock);
        putInt(tag, "pillarSpacing", s.pillarSpacing);
        putInt(tag, "pillarLength", s.pillarLength);
        putInt(tag, "pillarThickness", s.pillarThickness);
        putString(tag, "customPillarBlock", s.customPillarBlock);
        putBool(tag, "railsEnabled", s.railsEnabled);
        putBool(tag, "poweredRailsEnabled", s.poweredRailsEnabled);
        putInt(tag, "poweredRailSpacing", s.poweredRailSpacing);
        putInt(tag, "poweredRailRunLength", s.poweredRailRunLength);
        putBool(tag, "redstoneTorchesEnabled", s.redstoneTorchesEnabled);
        putString(tag, "customRailBlock", s.customRailBlock);
        putString(tag, "customPoweredRailBlock", s.customPoweredRailBlock);
        putString(tag, "railPlacementMode", s.railPlacementMode);
        putString(tag, "railTrackMode", s.railTrackMode);
        putBool(tag, "creatorMode", s.creatorMode);
        putBool(tag, "explosionSound", s.explosionSound);
        putBool(tag, "tunnelBuildingSounds", s.tunnelBuildingSounds);
        putBool(tag, "tunnelEffect", s.tunnelEffect);
        putBool(tag, "startFromBlock", s.startFromBlock);
        putString(tag, "smartContinuationMode", s.smartContinuationMode);
        putString(tag, "disguiseBlock", s.disguiseBlock);
        return tag;
    }

    /**
     * Starts from config defaults and replaces each field only when the tag has a readable value
     * for its key. A tag written before a key existed keeps the current config value for that
     * field. Null or empty tags return plain config defaults. The result is always a new Snapshot
     * object.
     */
    public static TunnelTNTProfiles.Snapshot fromTag(CompoundTag tag) {
        if (tag == null || tag.isEmpty()) return snapshotFromConfig();
        TunnelTNTProfiles.Snapshot s = snapshotFromConfig();
        s.width = getInt(tag, "width", s.width);
        s.height = getInt(tag, "height", s.height);
        s.length = getInt(tag, "length", s.length);
        s.shape = getString(tag, "shape", s.shape);
        s.verticalMode = getString(tag, "verticalMode", s.verticalMode);
        s.diagonalMode = getString(tag, "diagonalMode", s.diagonalMode);
        s.slopeMode = getString(tag, "slopeMode", s.slopeMode);
        s.slopeStep = getInt(tag, "slopeStep", s.slopeStep);
        s.slopeLength = getInt(tag, "slopeLength", s.slopeLength);
        s.slopeStairsEnabled = getBool(tag, "slopeStairsEnabled", s.slopeStairsEnabled);
        s.slopeStairBlock = getString(tag, "slopeStairBlock", s.slopeStairBlock);
        s.customSlopeStairBlock = getString(tag, "customSlopeStairBlock", s.customSlopeStairBlock);
        s.breakBedrock = getBool(tag, "breakBedrock", s.breakBedrock);
        s.fuseTicks = getInt(tag, "fuseTicks", s.fuseTicks);
        s.liningEnabled = getBool(tag, "liningEnabled", s.liningEnabled);
        s.liningThickness = getInt(tag, "liningThickness", s.liningThickness);
        s.perSide = getBool(tag, "perSide", s.perSide);
        s.liningAll = getString(tag, "liningAll", s.liningAll);
        s.liningFloor = getString(tag, "liningFloor", s.liningFloor);
        s.liningCeiling = getString(tag, "liningCeiling", s.liningCeiling);
        s.liningLeft = getString(tag, "liningLeft", s.liningLeft);
        s.liningRight = getString(tag, "liningRight", s.liningRight);
        s.outerShellEnabled = getBool(tag, "outerShellEnabled", s.outerShellEnabled);
        s.outerShellThickness = getInt(tag, "outerShellThickness", s.outerShellThickness);
        s.outerShellBlock = getString(tag, "outerShellBlock", s.outerShellBlock);
        s.endCapMode = getString(tag, "endCapMode", s.endCapMode);
        s.endCapStart = getString(tag, "endCapStart", s.endCapStart);
        s.endCapEnd = getString(tag, "endCapEnd", s.endCapEnd);
        s.customAll = getString(tag, "customAll", s.customAll);
        s.customFloor = getString(tag, "customFloor", s.customFloor);
        s.customCeiling = getString(tag, "customCeiling", s.customCeiling);
        s.customLeft = getString(tag, "customLeft", s.customLeft);
        s.customRight = getString(tag, "customRight", s.customRight);
        s.customOuterShell = getString(tag, "customOuterShell", s.customOuterShell);
        s.customEndCapStart = getString(tag, "customEndCapStart", s.customEndCapStart);
        s.customEndCapEnd = getString(tag, "customEndCapEnd", s.customEndCapEnd);
        s.lightsEnabled = getBool(tag, "lightsEnabled", s.lightsEnabled);
        s.lightLeft = getBool(tag, "lightLeft", s.lightLeft);
        s.lightRight = getBool(tag, "lightRight", s.lightRight);
        s.lightFloor = getBool(tag, "lightFloor", s.lightFloor);
        s.lightCeiling = getBool(tag, "lightCeiling", s.lightCeiling);
        s.lightBlock = getString(tag, "lightBlock", s.lightBlock);
        s.customLight = getString(tag, "customLight", s.customLight);
        s.lightSpacing = getInt(tag, "lightSpacing", s.lightSpacing);
        s.lightLength = getInt(tag, "lightLength", s.lightLength);
        s.lightHeight = getInt(tag, "lightHeight", s.lightHeight);
        s.lightGrouping = getString(tag, "lightGrouping", s.lightGrouping);
        s.torchPlacement = getString(tag, "torchPlacement", s.torchPlacement);
        s.miningEnabled = getBool(tag, "miningEnabled", s.miningEnabled);
        s.miningPreserveMode = getString(tag, "miningPreserveMode", s.miningPreserveMode);
        s.miningAllOres = getBool(tag, "miningAllOres", s.miningAllOres);
        s.miningOreType = getString(tag, "miningOreType", s.miningOreType);
        s.customOre1 = getString(tag, "customOre1", s.customOre1);
        s.customOre2 = getString(tag, "customOre2", s.customOre2);
        s.customOre3 = getString(tag, "customOre3", s.customOre3);
        s.customOre4 = getString(tag, "customOre4", s.customOre4);
        s.pillarsEnabled = getBool(tag, "pillarsEnabled", s.pillarsEnabled);
        s.pillarBlock = getString(tag, "pillarBlock", s.pillarBlock);
        s.pillarSpacing = getInt(tag, "pillarSpacing", s.pillarSpacing);
        s.pillarLength = getInt(tag, "pillarLength", s.pillarLength);
        s.pillarThickness = getInt(tag, "pillarThickness", s.pillarThickness);
        s.customPillarBlock = getString(tag, "customPillarBlock", s.customPillarBlock);
        s.railsEnabled = getBool(tag, "railsEnabled", s.railsEnabled);
        s.poweredRailsEnabled = getBool(tag, "poweredRailsEnabled", s.poweredRailsEnabled);
        s.poweredRailSpacing = getInt(tag, "poweredRailSpacing", s.poweredRailSpacing);
        s.poweredRailRunLength = getInt(tag, "poweredRailRunLength", s.poweredRailRunLength);
        s.redstoneTorchesEnabled = getBool(tag, "redstoneTorchesEnabled", s.redstoneTorchesEnabled);
        s.customRailBlock = getString(tag, "customRailBlock", s.customRailBlock);
        s.customPoweredRailBlock = getString(tag, "customPoweredRailBlock", s.customPoweredRailBlock);
        s.railPlacementMode = getString(tag, "railPlacementMode", s.railPlacementMode);
        s.railTrackMode = getString(tag, "railTrackMode", s.railTrackMode);
        s.creatorMode = getBool(tag, "creatorMode", s.creatorMode);
        s.explosionSound = getBool(tag, "explosionSound", s.explosionSound);
        s.tunnelBuildingSounds = getBool(tag, "tunnelBuildingSounds", s.tunnelBuildingSounds);
        s.tunnelEffect = getBool(tag, "tunnelEffect", s.tunnelEffect);
        s.startFromBlock = getBool(tag, "startFromBlock", s.startFromBlock);
        s.smartContinuationMode = getString(tag, "smartContinuationMode", s.smartContinuationMode);
        s.disguiseBlock = getString(tag, "disguiseBlock", s.disguiseBlock);
        return s;
    }

    /**
     * Trims and upper-cases the name before Enum.valueOf. For example,
     * parseEnum(SmartContinuationMode.class, " off ", x) looks up "OFF" and returns OFF. A null or
     * blank name, or one that matches no constant, returns fallback instead of throwing, so bad
     * stored strings degrade to a default.
     */
    public static <E extends Enum<E>> E parseEnum(Class<E> cls, String name, E fallback) {
        if (name == null || name.isBlank()) return fallback;
        try { return Enum.valueOf(cls, name.trim().toUpperCase()); }
        catch (Exception ignored) { return fallback; }
    }

    /**
     * Only the block's default state is tested. It must occlude, render as solid, and have a
     * full-cube collision shape. That shape is checked against EmptyBlockGetter at BlockPos.ZERO,
     * so shapes that depend on the world are judged with no neighbours. Air, null, and any block
     * whose checks throw are all rejected.
     */
    public static boolean isValidDisguiseBlock(Block block) {
        if (block == null || block == Blocks.AIR) return false;
        BlockState state = block.defaultBlockState();
        try {
            return state.canOcclude()
                    && state.isSolidRender()
                    && state.isCollisionShapeFullBlock(EmptyBlockGetter.INSTANCE, BlockPos.ZERO);
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Turns a stored id string into a Block that passes isValidDisguiseBlock. A blank or null id,
     * an id that Identifier.tryParse cannot parse, and an id whose registry lookup gives null or a
     * block failing the check all lead to the fallback. For example, an id naming a non-full block
     * such as a slab is replaced. A null fallback becomes stone, so this method does not return
     * null.
     */
    public static Block resolveBlock(String id, Block fallback) {
        if (id != null && !id.trim().isEmpty()) {
            Identifier rl = Identifier.tryParse(id.trim());
            if (rl != null) {
                Block b = BuiltInRegistries.BLOCK.getValue(rl);
                if (b != null && isValidDisguiseBlock(b)) return b;
            }
        }
        return fallback == null ? Blocks.STONE : fallback;
    }

    /**
     * Null-safe: a missing snapshot counts as creator mode off.
     */
    public static boolean creatorModeEnabled(TunnelTNTProfiles.Snapshot s) {
        return s != null && s.creatorMode;
    }

    /**
     * Null strings are written as "" because the tag stores a real string, not an absent key. This
     * is why copySnapshot turns null string fields into "".
     */
    private static void putString(CompoundTag tag, String key, String value) { tag.putString(key, value == null ? "" : value); }
    private static void putBool(CompoundTag tag, String key, boolean value) { tag.putBoolean(key, value); }
    private static void putInt(CompoundTag tag, String key, int value) { tag.putInt(key, value); }
    /**
     * The CompoundTag getters return Optionals, so a missing key falls back to the value passed
     * in, which in fromTag is the config default.
     */
    private static String getString(CompoundTag tag, String key, String fallback) { return tag.getString(key).orElse(fallback); }
    private static boolean getBool(CompoundTag tag, String key, boolean fallback) { return tag.getBoolean(key).orElse(fallback); }
    private static int getInt(CompoundTag tag, String key, int fallback) { return tag.getInt(key).orElse(fallback); }
}
