/*
 * Declares the mod's NeoForge configuration: option enums, the static ModConfigSpec value handles,
 * and helpers that turn raw config values into blocks and sizes. One static initializer pushes
 * nested sections onto a single shared builder, defines every value in turn, and builds SPEC last,
 * so every handle field is assigned before SPEC exists. Width and height options accept only a
 * precomputed list of sizes, and the normalize and half helpers apply the same rules to sizes
 * coming from elsewhere: 1, 2 or odd, clamped to MAX_TUNNEL_SIZE, with a minimum of 5 for some
 * shapes. Free-text block ids go through the built-in block registry and fall back to a fixed or
 * enum-selected block when the id is blank, malformed or unknown.
 */
package com.ralremex.tunneltnt;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.WallTorchBlock;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Holds only static state and is never instantiated here; its fields and helpers are reached
 * through the class itself.
 */
public class TunnelTNTConfig {
	/**
	 * ROUND, TRIANGLE and DIAMOND are the shapes that requiresMinimumFiveByFive flags; the other
	 * three may use any allowed size down to 1.
	 */
	public enum TunnelShape { RECTANGLE, RIGID_RECTANGLE, ROUND, TRIANGLE, DIAMOND, ARCH }

	public enum VerticalMode { OFF, DOWN, UP }

	public enum DiagonalMode { OFF, LEFT, RIGHT }

	public enum SlopeMode { OFF, DOWN, UP }

	public enum SmartContinuationMode { OFF, SNAP, COPY }

	/**
	 * Encodes which tunnel ends get a cap as four constants, so callers ask blocksStart or
	 * blocksEnd instead of comparing against two constants each time.
	 */
	public enum EndCapMode {
		NONE,
		BLOCK_START,
		BLOCK_END,
		BLOCK_BOTH;

		/**
		 * True for BLOCK_START and BLOCK_BOTH; NONE and BLOCK_END leave the start open.
		 */
		public boolean blocksStart() {
			return this == BLOCK_START || this == BLOCK_BOTH;
		}

		/**
		 * True for BLOCK_END and BLOCK_BOTH; NONE and BLOCK_START leave the end open.
		 */
		public boolean blocksEnd() {
			return this == BLOCK_END || this == BLOCK_BOTH;
		}
	}

	/**
	 * Each constant maps to one vanilla block in resolveLightBlock; it is used only when
	 * customLight is blank or does not resolve.
	 */
	public enum LightBlock { TORCH, SOUL_TORCH, LANTERN, SOUL_LANTERN, GLOWSTONE, SEA_LANTERN }

	public enum LightGrouping { SINGLE, DOUBLE }

	public enum TorchPlacement { WALL, RECESSED }

	public enum MiningPreserveMode { LEAVE_BLOCKS, LEAVE_ITEMS }

	/**
	 * Selected through MINING_ORE_TYPE; according to that option's description, it is consulted
	 * only when all-ores mode is off and no custom ore filter is set.
	 */
	public enum OreType { COAL, COPPER, IRON, GOLD, REDSTONE, LAPIS, DIAMOND, EMERALD, NETHER_QUARTZ, NETHER_GOLD, ANCIENT_DEBRIS }

	public enum RailPlacementMode { NORMAL, SUNKEN, RAISED }
	public enum RailTrackMode { SINGLE, DOUBLE }


	/**
	 * Pairs each selectable support-frame choice with its Block, so the config stores only the
	 * constant name and callers get the block through getBlock.
	 */
	public enum PillarBlock {
		OAK_LOG(Blocks.OAK_LOG),
		STONE_BRICKS(Blocks.STONE_BRICKS),
		BRICKS(Blocks.BRICKS);

		private final Block block;
		PillarBlock(Block block) { this.block = block; }
		public Block getBlock() { return block; }
	}

	/**
	 * Shared block palette for lining, outer shell and end caps; the config file stores the
	 * constant name, and getBlock returns the vanilla block bound to it when the enum was
	 * initialised.
	 */
	public enum LiningBlock {
		DIRT(Blocks.DIRT),
		MUD(Blocks.MUD),
		ICE(Blocks.ICE),

		STONE(Blocks.STONE),
		STONE_BRICKS(Blocks.STONE_BRICKS),
		CRACKED_STONE_BRICKS(Blocks.CRACKED_STONE_BRICKS),
		MOSSY_STONE_BRICKS(Blocks.MOSSY_STONE_BRICKS),
		BRICKS(Blocks.BRICKS),
		POLISHED_ANDESITE(Blocks.POLISHED_ANDESITE),
		POLISHED_DIORITE(Blocks.POLISHED_DIORITE),
		POLISHED_GRANITE(Blocks.POLISHED_GRANITE),
		DEEPSLATE_BRICKS(Blocks.DEEPSLATE_BRICKS),
		POLISHED_DEEPSLATE(Blocks.POLISHED_DEEPSLATE),

		// Sandstones (building blocks)
		SANDSTONE(Blocks.SANDSTONE),
		CUT_SANDSTONE(Blocks.CUT_SANDSTONE),
		SMOOTH_SANDSTONE(Blocks.SMOOTH_SANDSTONE),
		CHISELED_SANDSTONE(Blocks.CHISELED_SANDSTONE),

		RED_SANDSTONE(Blocks.RED_SANDSTONE),
		CUT_RED_SANDSTONE(Blocks.CUT_RED_SANDSTONE),
		SMOOTH_RED_SANDSTONE(Blocks.SMOOTH_RED_SANDSTONE),
		CHISELED_RED_SANDSTONE(Blocks.CHISELED_RED_SANDSTONE),

		QUARTZ_BLOCK(Blocks.QUARTZ_BLOCK),
		SMOOTH_QUARTZ(Blocks.SMOOTH_QUARTZ),
		QUARTZ_BRICKS(Blocks.QUARTZ_BRICKS),

		// Nether / End
		END_STONE(Blocks.END_STONE),
		END_STONE_BRICKS(Blocks.END_STONE_BRICKS),
		NETHERRACK(Blocks.NETHERRACK),
		NETHER_BRICKS(Blocks.NETHER_BRICKS),
		CRACKED_NETHER_BRICKS(Blocks.CRACKED_NETHER_BRICKS),
		RED_NETHER_BRICKS(Blocks.RED_NETHER_BRICKS),

		// Ocean / glow
		PRISMARINE(Blocks.PRISMARINE),
		PRISMARINE_BRICKS(Blocks.PRISMARINE_BRICKS),
		SEA_LANTERN(Blocks.SEA_LANTERN),
		GLASS(Blocks.GLASS),
		GLOWSTONE(Blocks.GLOWSTONE),

		// Metal / gem blocks (building)
		IRON_BLOCK(Blocks.IRON_BLOCK),
		GOLD_BLOCK(Blocks.GOLD_BLOCK),
		DIAMOND_BLOCK(Blocks.DIAMOND_BLOCK),
		EMERALD_BLOCK(Blocks.EMERALD_BLOCK),
		REDSTONE_BLOCK(Blocks.REDSTONE_BLOCK),
		LAPIS_BLOCK(Blocks.LAPIS_BLOCK),
		NETHERITE_BLOCK(Blocks.NETHERITE_BLOCK),

		// Copper (and oxidation variants)
		COPPER_BLOCK(Blocks.COPPER_BLOCK),
		EXPOSED_COPPER(Blocks.EXPOSED_COPPER),
		WEATHERED_COPPER(Blocks.WEATHERED_COPPER),
		OXIDIZED_COPPER(Blocks.OXIDIZED_COPPER),

		CUT_COPPER(Blocks.CUT_COPPER),
		EXPOSED_CUT_COPPER(Blocks.EXPOSED_CUT_COPPER),
		WEATHERED_CUT_COPPER(Blocks.WEATHERED_CUT_COPPER),
		OXIDIZED_CUT_COPPER(Blocks.OXIDIZED_CUT_COPPER),

		WAXED_COPPER_BLOCK(Blocks.WAXED_COPPER_BLOCK),
		WAXED_EXPOSED_COPPER(Blocks.WAXED_EXPOSED_COPPER),
		WAXED_WEATHERED_COPPER(Blocks.WAXED_WEATHERED_COPPER),
		WAXED_OXIDIZED_COPPER(Blocks.WAXED_OXIDIZED_COPPER),

		WAXED_CUT_COPPER(Blocks.WAXED_CUT_COPPER),
		WAXED_EXPOSED_CUT_COPPER(Blocks.WAXED_EXPOSED_CUT_COPPER),
		WAXED_WEATHERED_CUT_COPPER(Blocks.WAXED_WEATHERED_CUT_COPPER),
		WAXED_OXIDIZED_CUT_COPPER(Blocks.WAXED_OXIDIZED_CUT_COPPER),

		// Wood (common)
		OAK_PLANKS(Blocks.OAK_PLANKS),
		SPRUCE_PLANKS(Blocks.SPRUCE_PLANKS),
		DARK_OAK_PLANKS(Blocks.DARK_OAK_PLANKS),
		ACACIA_PLANKS(Blocks.ACACIA_PLANKS),

		STRIPPED_OAK_LOG(Blocks.STRIPPED_OAK_LOG),
		STRIPPED_OAK_WOOD(Blocks.STRIPPED_OAK_WOOD),

		STRIPPED_SPRUCE_LOG(Blocks.STRIPPED_SPRUCE_LOG),
		STRIPPED_SPRUCE_WOOD(Blocks.STRIPPED_SPRUCE_WOOD),

		STRIPPED_DARK_OAK_LOG(Blocks.STRIPPED_DARK_OAK_LOG),
		STRIPPED_DARK_OAK_WOOD(Blocks.STRIPPED_DARK_OAK_WOOD),

		STRIPPED_ACACIA_LOG(Blocks.STRIPPED_ACACIA_LOG),
		STRIPPED_ACACIA_WOOD(Blocks.STRIPPED_ACACIA_WOOD),

		// Colored concrete
		WHITE_CONCRETE(Blocks.WHITE_CONCRETE),
		LIGHT_GRAY_CONCRETE(Blocks.LIGHT_GRAY_CONCRETE),
		GRAY_CONCRETE(Blocks.GRAY_CONCRETE),
		BLACK_CONCRETE(Blocks.BLACK_CONCRETE),
		BROWN_CONCRETE(Blocks.BROWN_CONCRETE),
		RED_CONCRETE(Blocks.RED_CONCRETE),
		ORANGE_CONCRETE(Blocks.ORANGE_CONCRETE),
		YELLOW_CONCRETE(Blocks.YELLOW_CONCRETE),
		LIME_CONCRETE(Blocks.LIME_CONCRETE),
		GREEN_CONCRETE(Blocks.GREEN_CONCRETE),
		CYAN_CONCRETE(Blocks.CYAN_CONCRETE),
		LIGHT_BLUE_CONCRETE(Blocks.LIGHT_BLUE_CONCRETE),
		BLUE_CONCRETE(Blocks.BLUE_CONCRETE),
		PURPLE_CONCRETE(Blocks.PURPLE_CONCRETE),
		MAGENTA_CONCRETE(Blocks.MAGENTA_CONCRETE),
		PINK_CONCRETE(Blocks.PINK_CONCRETE),

		// Terracotta
		TERRACOTTA(Blocks.TERRACOTTA),
		WHITE_TERRACOTTA(Blocks.WHITE_TERRACOTTA),
		LIGHT_GRAY_TERRACOTTA(Blocks.LIGHT_GRAY_TERRACOTTA),
		GRAY_TERRACOTTA(Blocks.GRAY_TERRACOTTA),
		BLACK_TERRACOTTA(Blocks.BLACK_TERRACOTTA),
		BROWN_TERRACOTTA(Blocks.BROWN_TERRACOTTA),
		RED_TERRACOTTA(Blocks.RED_TERRACOTTA),
		ORANGE_TERRACOTTA(Blocks.ORANGE_TERRACOTTA),
		YELLOW_TERRACOTTA(Blocks.YELLOW_TERRACOTTA),
		LIME_TERRACOTTA(Blocks.LIME_TERRACOTTA),
		GREEN_TERRACOTTA(Blocks.GREEN_TERRACOTTA),
		CYAN_TERRACOTTA(Blocks.CYAN_TERRACOTTA),
		LIGHT_BLUE_TERRACOTTA(Blocks.LIGHT_BLUE_TERRACOTTA),
		BLUE_TERRACOTTA(Blocks.BLUE_TERRACOTTA),
		PURPLE_TERRACOTTA(Blocks.PURPLE_TERRACOTTA),
		MAGENTA_TERRACOTTA(Blocks.MAGENTA_TERRACOTTA),
		PINK_TERRACOTTA(Blocks.PINK_TERRACOTTA),

		// Wool
		WHITE_WOOL(Blocks.WHITE_WOOL),
		LIGHT_GRAY_WOOL(Blocks.LIGHT_GRAY_WOOL),
		GRAY_WOOL(Blocks.GRAY_WOOL),
		BLACK_WOOL(Blocks.BLACK_WOOL),
		BROWN_WOOL(Blocks.BROWN_WOOL),
		RED_WOOL(Blocks.RED_WOOL),
		ORANGE_WOOL(Blocks.ORANGE_WOOL),
		YELLOW_WOOL(Blocks.YELLOW_WOOL),
		LIME_WOOL(Blocks.LIME_WOOL),
		GREEN_WOOL(Blocks.GREEN_WOOL),
		CYAN_WOOL(Blocks.CYAN_WOOL),
		LIGHT_BLUE_WOOL(Blocks.LIGHT_BLUE_WOOL),
		BLUE_WOOL(Blocks.BLUE_WOOL),
		PURPLE_WOOL(Blocks.PURPLE_WOOL),
		MAGENTA_WOOL(Blocks.MAGENTA_WOOL),
		PINK_WOOL(Blocks.PINK_WOOL),

		// Special
		OBSIDIAN(Blocks.OBSIDIAN),
		BEDROCK(Blocks.BEDROCK)
		;

		private final Block block;
		LiningBlock(Block block) { this.block = block; }
		public Block getBlock() { return block; }
	}

	/**
	 * Single builder used by the static initializer; its push and pop calls must stay balanced
	 * before build is called, or the section nesting of every later key shifts.
	 */
	private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();
	/**
	 * Assigned once at the end of the static initializer, after every value below has been defined
	 * on the builder.
	 */
	public static final ModConfigSpec SPEC;

	/**
	 * Upper bound shared by the allowed-size lists, the normalize helpers and the width and height
	 * option descriptions; it is odd, so the largest allowed size is the bound itself.
	 */
	private static final int MAX_TUNNEL_SIZE = 525;

	// Available interior dimensions are all positive ODD numbers.
	// Exception: 1 and 2 are allowed as special dimensions.
	// Only ROUND / TRIANGLE / DIAMOND require a minimum of 5x5.
	private static final List<Integer> WIDTH_SIZES = buildWidthSizes(1, MAX_TUNNEL_SIZE);
	/**
	 * Both lists are built before the static initializer runs, because static field initializers
	 * execute in textual order; with bounds 1 and 525 each holds 1, 2 and the 262 odd values from
	 * 3 to 525, for 264 entries in total.
	 */
	private static final List<Integer> HEIGHT_SIZES = buildHeightSizes(1, MAX_TUNNEL_SIZE);

	// Tunnel Settings
	public static final ModConfigSpec.ConfigValue<Integer> TUNNEL_WIDTH;

	/**
	 * Validated against HEIGHT_SIZES in the same way as width, with a default of 5.
	 */
	public static final ModConfigSpec.ConfigValue<Integer> TUNNEL_HEIGHT;

	/**
	 * Plain range check from 1 to 4096 blocks; unlike width and height it has no parity rule.
	 */
	public static final ModConfigSpec.IntValue TUNNEL_LENGTH;

	public static final ModConfigSpec.EnumValue<TunnelShape> TUNNEL_SHAPE;

	public static final ModConfigSpec.EnumValue<VerticalMode> VERTICAL_MODE;

	public static final ModConfigSpec.EnumValue<DiagonalMode> DIAGONAL_MODE;

	public static final ModConfigSpec.EnumValue<SlopeMode> SLOPE_MODE;

	/**
	 * Height change applied at each slope step, used together with SLOPE_LENGTH; for example step
	 * 2 with length 6 changes height by 2 blocks every 6 slices.
	 */
	public static final ModConfigSpec.IntValue SLOPE_STEP;

	public static final ModConfigSpec.IntValue SLOPE_LENGTH;

	public static final ModConfigSpec.BooleanValue SLOPE_STAIRS_ENABLED;

	public static final ModConfigSpec.ConfigValue<String> SLOPE_STAIR_BLOCK;

	/**
	 * Free-text id that, per its option description, takes precedence over SLOPE_STAIR_BLOCK when
	 * set.
	 */
	public static final ModConfigSpec.ConfigValue<String> CUSTOM_SLOPE_STAIR_BLOCK;

	public static final ModConfigSpec.BooleanValue BREAK_BEDROCK;

	// Explosion Settings
	public static final ModConfigSpec.IntValue FUSE_TICKS;

	public static final ModConfigSpec.BooleanValue CREATOR_MODE;

	public static final ModConfigSpec.BooleanValue EXPLOSION_SOUND;

	// Animation Settings
	public static final ModConfigSpec.BooleanValue TUNNEL_BUILDING_SOUNDS;

	public static final ModConfigSpec.BooleanValue TUNNEL_EFFECT_ENABLED;

	public static final ModConfigSpec.BooleanValue START_FROM_BLOCK;

	public static final ModConfigSpec.EnumValue<SmartContinuationMode> SMART_CONTINUATION_MODE;

	/**
	 * Free-text block id, stored as a string and not resolved here.
	 */
	public static final ModConfigSpec.ConfigValue<String> CREATOR_DISGUISE_BLOCK;

	// Wave Effect (post-explosion)
	public static final ModConfigSpec.BooleanValue WAVE_EFFECT_ENABLED;

	public static final ModConfigSpec.IntValue WAVE_EFFECT_DURATION_TICKS;

	public static final ModConfigSpec.IntValue WAVE_EFFECT_WIDTH_SLICES;

	/**
	 * Double option bounded to 0.05 through 1.5 with a default of 0.34.
	 */
	public static final ModConfigSpec.DoubleValue WAVE_EFFECT_POP_VELOCITY;

	public static final ModConfigSpec.IntValue WAVE_EFFECT_MAX_PARTICLES_PER_TICK;

	// End Caps
	public static final ModConfigSpec.EnumValue<EndCapMode> END_CAP_MODE;

	/**
	 * End-cap blocks reuse the LiningBlock palette, and CUSTOM_END_CAP_START and
	 * CUSTOM_END_CAP_END are the matching free-text overrides.
	 */
	public static final ModConfigSpec.EnumValue<LiningBlock> END_CAP_START_BLOCK;

	public static final ModConfigSpec.EnumValue<LiningBlock> END_CAP_END_BLOCK;

	// Lining Settings
	public static final ModConfigSpec.BooleanValue ENABLE_LINING;

	/**
	 * Per the end-cap option description, end caps also take their thickness from this value.
	 */
	public static final ModConfigSpec.IntValue LINING_THICKNESS;

	public static final ModConfigSpec.BooleanValue PER_SIDE_LINING;

	public static final ModConfigSpec.EnumValue<LiningBlock> LINING_ALL;
	/**
	 * The four per-side values sit beside LINING_ALL above; PER_SIDE_LINING decides, per its
	 * description, whether the per-side values or the single value apply.
	 */
	public static final ModConfigSpec.EnumValue<LiningBlock> LINING_FLOOR;
	public static final ModConfigSpec.EnumValue<LiningBlock> LINING_CEILING;
	public static final ModConfigSpec.EnumValue<LiningBlock> LINING_LEFT;
	public static final ModConfigSpec.EnumValue<LiningBlock> LINING_RIGHT;

	// Outer Shell
	public static final ModConfigSpec.BooleanValue OUTER_SHELL_ENABLED;

	public static final ModConfigSpec.EnumValue<LiningBlock> OUTER_SHELL_BLOCK;

	public static final ModConfigSpec.IntValue OUTER_SHELL_THICKNESS;

	// Custom Blocks (editable free-text overrides)
	public static final ModConfigSpec.ConfigValue<String> CUSTOM_ALL;
	/**
	 * Each custom string pairs with one enum-based block option above and is kept as raw text; an
	 * empty string is the default for all of them.
	 */
	public static final ModConfigSpec.ConfigValue<String> CUSTOM_FLOOR;
	public static final ModConfigSpec.ConfigValue<String> CUSTOM_CEILING;
	public static final ModConfigSpec.ConfigValue<String> CUSTOM_LEFT;
	public static final ModConfigSpec.ConfigValue<String> CUSTOM_RIGHT;
	public static final ModConfigSpec.ConfigValue<String> CUSTOM_OUTER_SHELL;
	public static final ModConfigSpec.ConfigValue<String> CUSTOM_END_CAP_START;
	public static final ModConfigSpec.ConfigValue<String> CUSTOM_END_CAP_END;

	// Lighting
	public static final ModConfigSpec.BooleanValue LIGHTS_ENABLED;
	public static final ModConfigSpec.BooleanValue LIGHT_ON_LEFT;
	public static final ModConfigSpec.BooleanValue LIGHT_ON_RIGHT;
	public static final ModConfigSpec.BooleanValue LIGHT_ON_FLOOR;
	public static final ModConfigSpec.BooleanValue LIGHT_ON_CEILING;
	public static final ModConfigSpec.EnumValue<LightBlock> LIGHT_BLOCK;
	/**
	 * Read by resolveLightBlock, which tries it before LIGHT_BLOCK and ignores it when blank,
	 * unparsable or not a registered block.
	 */
	public static final ModConfigSpec.ConfigValue<String> CUSTOM_LIGHT;

	/**
	 * Counts the gap after each light section; LIGHT_LENGTH sets how many slices the section
	 * itself covers, so the two together set the repeat distance.
	 */
	public static final ModConfigSpec.IntValue LIGHT_SPACING;

	public static final ModConfigSpec.IntValue LIGHT_LENGTH;
	public static final ModConfigSpec.IntValue LIGHT_HEIGHT;
	public static final ModConfigSpec.EnumValue<LightGrouping> LIGHT_GROUPING;

	/**
	 * Meaningful when the resolved light counts as torch-like or lantern-like;
	 * resolvedLightSupportsRecessOption reports that case.
	 */
	public static final ModConfigSpec.EnumValue<TorchPlacement> TORCH_PLACEMENT;

	// Mining Mode
	public static final ModConfigSpec.BooleanValue MINING_ENABLED;
	/**
	 * Chooses between keeping ore blocks in place and breaking them so their drops remain.
	 */
	public static final ModConfigSpec.EnumValue<MiningPreserveMode> MINING_PRESERVE_MODE;
	public static final ModConfigSpec.BooleanValue MINING_ALL_ORES;
	/**
	 * CUSTOM_ORE_1 through CUSTOM_ORE_4 are read together through getCustomOreFilters.
	 */
	public static final ModConfigSpec.EnumValue<OreType> MINING_ORE_TYPE;
	public static final ModConfigSpec.ConfigValue<String> CUSTOM_ORE_1;
	public static final ModConfigSpec.ConfigValue<String> CUSTOM_ORE_2;
	public static final ModConfigSpec.ConfigValue<String> CUSTOM_ORE_3;
	public static final ModConfigSpec.ConfigValue<String> CUSTOM_ORE_4;

	// Pillars (support frames)
	public static final ModConfigSpec.BooleanValue PILLARS_ENABLED;

	public static final ModConfigSpec.EnumValue<PillarBlock> PILLAR_BLOCK;

	/**
	 * Range starts at 2, so frames are always separated by at least two blocks.
	 */
	public static final ModConfigSpec.IntValue PILLAR_SPACING;

	public static final ModConfigSpec.IntValue PILLAR_LENGTH;

	public static final ModConfigSpec.IntValue PILLAR_THICKNESS;

	/**
	 * Free-text id that, per the PILLAR_BLOCK description, replaces the enum choice when set.
	 */
	public static final ModConfigSpec.ConfigValue<String> CUSTOM_PILLAR_BLOCK;

	// Rails
	public static final ModConfigSpec.BooleanValue RAILS_ENABLED;
	public static final ModConfigSpec.BooleanValue POWERED_RAILS_ENABLED;
	/**
	 * Range allows 0, unlike most spacing options here, which start at 1 or 2.
	 */
	public static final ModConfigSpec.IntValue POWERED_RAIL_SPACING;
	public static final ModConfigSpec.IntValue POWERED_RAIL_RUN_LENGTH;
	public static final ModConfigSpec.BooleanValue REDSTONE_TORCHES_ENABLED;
	/**
	 * Raw text for a rail id; resolveCustomRailBlock turns such text into a Block with a fallback.
	 */
	public static final ModConfigSpec.ConfigValue<String> CUSTOM_RAIL_BLOCK;
	public static final ModConfigSpec.ConfigValue<String> CUSTOM_POWERED_RAIL_BLOCK;
	/**
	 * NORMAL, SUNKEN and RAISED set the rail's vertical offset relative to the floor, as the
	 * option description lists.
	 */
	public static final ModConfigSpec.EnumValue<RailPlacementMode> RAIL_PLACEMENT_MODE;
	public static final ModConfigSpec.EnumValue<RailTrackMode> RAIL_TRACK_MODE;

	/**
	 * Resolves a free-text block id, returning the fallback, or plain rail when the fallback is
	 * null, for null, blank, unparsable or unknown input. For example, " minecraft:powered_rail "
	 * is trimmed and resolved, while "" or "not a valid id" returns the fallback.
	 */
	public static Block resolveCustomRailBlock(String id, Block fallback) {
		Block fb = fallback == null ? Blocks.RAIL : fallback;
		if (id == null) return fb;
		String s = id.trim();
		if (s.isEmpty()) return fb;
		// tryParse returns null rather than throwing on a malformed id, so bad user text only
		// selects the fallback.
		Identifier rl = Identifier.tryParse(s);
		if (rl == null) return fb;
		Block b = BuiltInRegistries.BLOCK.getValue(rl);
		// The block registry defaults to air for an unknown id, so the air check is what rejects
		// ids that parse but are not registered.
		if (b == null || b == Blocks.AIR) return fb;
		return b;
	}

	/**
	 * Returns the custom light block when CUSTOM_LIGHT names a registered, non-air block, and
	 * otherwise maps LIGHT_BLOCK to its vanilla block. Each call reads both config values again,
	 * so callers see current settings.
	 */
	public static Block resolveLightBlock() {
		// Custom override
		String custom = CUSTOM_LIGHT.get();
		if (custom != null) {
			String s = custom.trim();
			if (!s.isEmpty()) {
				Identifier rl = Identifier.tryParse(s);
				if (rl != null) {
					Block b = BuiltInRegistries.BLOCK.getValue(rl);
					// Air covers unknown ids, because the registry returns its default for them;
					// in that case control falls through to the enum choice.
					if (b != null && b != Blocks.AIR) return b;
				}
			}
		}

		// The switch expression covers every LightBlock constant, so it needs no default branch,
		// and adding a constant requires a new case here.
		return switch (LIGHT_BLOCK.get()) {
			case TORCH -> Blocks.TORCH;
			case SOUL_TORCH -> Blocks.SOUL_TORCH;
			case LANTERN -> Blocks.LANTERN;
			case SOUL_LANTERN -> Blocks.SOUL_LANTERN;
			case GLOWSTONE -> Blocks.GLOWSTONE;
			case SEA_LANTERN -> Blocks.SEA_LANTERN;
		};
	}

	/**
	 * Resolves the light block again on each call, so the answer follows any change to
	 * CUSTOM_LIGHT or LIGHT_BLOCK.
	 */
	public static boolean resolvedLightIsTorchLike() {
		return isTorchLike(resolveLightBlock());
	}

	/**
	 * Same pattern as the torch check, using the lantern test instead.
	 */
	public static boolean resolvedLightIsLanternLike() {
		return isLanternLike(resolveLightBlock());
	}

	/**
	 * Torches/lanterns have a recessed wall placement option.
	 * Covers vanilla torches/lanterns and most custom variants exposed via block properties/classes.
	 */
	public static boolean resolvedLightSupportsRecessOption() {
		// The block is resolved once and shared by both tests, so a single config read decides the
		// answer.
		Block b = resolveLightBlock();
		return isTorchLike(b) || isLanternLike(b);
	}

	/**
	 * Counts standing and soul torches by identity, wall torches by class, and any other block
	 * whose default state has the horizontal FACING property. Null and air always give false.
	 */
	private static boolean isTorchLike(Block b) {
		if (b == null || b == Blocks.AIR) return false;
		// The standing torch blocks are matched by identity here, since they are not wall-torch
		// instances and carry no horizontal facing.
		if (b == Blocks.TORCH || b == Blocks.SOUL_TORCH) return true;
		if (b instanceof WallTorchBlock) return true;
		try {
			// Any failure while reading the default state is caught, so an unusual block gives
			// false instead of propagating an exception.
			return b.defaultBlockState().hasProperty(HorizontalDirectionalBlock.FACING);
		} catch (Throwable ignored) {
			return false;
		}
	}

	/**
	 * Counts vanilla lanterns by identity, LanternBlock subclasses by type, and any block whose
	 * default state has the HANGING property. Null and air give false.
	 */
	private static boolean isLanternLike(Block b) {
		if (b == null || b == Blocks.AIR) return false;
		if (b == Blocks.LANTERN || b == Blocks.SOUL_LANTERN) return true;
		if (b instanceof LanternBlock) return true;
		try {
			// The property check picks up blocks that behave like lanterns without extending
			// LanternBlock; any throw during the check gives false.
			return b.defaultBlockState().hasProperty(LanternBlock.HANGING);
		} catch (Throwable ignored) {
			return false;
		}
	}

	/**
	 * Always returns exactly four entries, in field order. Each entry is trimmed and a null value
	 * becomes an empty string, so callers can test for blank without null checks.
	 */
	public static String[] getCustomOreFilters() {
		return new String[] {
			CUSTOM_ORE_1.get() == null ? "" : CUSTOM_ORE_1.get().trim(),
			CUSTOM_ORE_2.get() == null ? "" : CUSTOM_ORE_2.get().trim(),
			CUSTOM_ORE_3.get() == null ? "" : CUSTOM_ORE_3.get().trim(),
			CUSTOM_ORE_4.get() == null ? "" : CUSTOM_ORE_4.get().trim()
		};
	}

	/**
	 * Builds the allowed width list: 1 and 2 when they fall inside the bounds, then every odd
	 * value from the first odd value of at least 3 up to the maximum. For bounds 1 and 9 this
	 * gives [1, 2, 3, 5, 7, 9].
	 */
	private static List<Integer> buildWidthSizes(int minWidth, int maxWidth) {
		ArrayList<Integer> list = new ArrayList<>();

		// 1 and 2 are added separately because the odd loop below never starts under 3.
		if (minWidth <= 1 && maxWidth >= 1) {
			list.add(1);
		}
		if (minWidth <= 2 && maxWidth >= 2) {
			list.add(2);
		}

		// Rounds an even minimum up to the next odd value and floors the result at 3; minimum 4
		// starts at 5, and minimum 1 starts at 3.
		int startOdd = Math.max(3, minWidth % 2 == 1 ? minWidth : (minWidth + 1));
		for (int v = startOdd; v <= maxWidth; v += 2) {
			list.add(v);
		}

		return list;
	}

	/**
	 * Same construction as buildWidthSizes, kept separate for heights; with the same bounds the
	 * two produce equal lists.
	 */
	private static List<Integer> buildHeightSizes(int minHeight, int maxHeight) {
		ArrayList<Integer> list = new ArrayList<>();

		if (minHeight <= 1 && maxHeight >= 1) {
			list.add(1);
		}
		if (minHeight <= 2 && maxHeight >= 2) {
			list.add(2);
		}

		int startOdd = Math.max(3, minHeight % 2 == 1 ? minHeight : (minHeight + 1));
		for (int v = startOdd; v <= maxHeight; v += 2) {
			list.add(v);
		}

		return list;
	}

	/**
	 * A null shape matches none of the three comparisons and returns false, which the shape-less
	 * normalize helpers rely on.
	 */
	public static boolean requiresMinimumFiveByFive(TunnelShape shape) {
		return shape == TunnelShape.ROUND
			|| shape == TunnelShape.TRIANGLE
			|| shape == TunnelShape.DIAMOND;
	}

	/**
	 * Passes a null shape, so only the 1-to-MAX_TUNNEL_SIZE clamp and the parity rule apply.
	 */
	public static int normalizeWidthSize(int size) {
		return normalizeWidthSizeForShape(null, size);
	}

	public static int normalizeHeightSize(int size) {
		return normalizeHeightSizeForShape(null, size);
	}

	/**
	 * Maps any int onto an allowed width: it clamps to the shape's minimum and MAX_TUNNEL_SIZE,
	 * keeps 1 and 2, and rounds even values up to odd. For a null shape, 0 becomes 1, 6 becomes 7
	 * and 600 becomes 525; for ROUND, 3 becomes 5.
	 */
	public static int normalizeWidthSizeForShape(TunnelShape shape, int size) {
		// The 5 floor applies only to ROUND, TRIANGLE and DIAMOND; other shapes may go down to 1.
		int min = requiresMinimumFiveByFive(shape) ? 5 : 1;
		size = Math.max(min, Math.min(MAX_TUNNEL_SIZE, size));
		// 2 is returned before the parity step, which would otherwise round it up to 3.
		if (size == 2) return 2;
		if (size <= 2) return 1;
		// Even values round up, for example 4 to 5 or 524 to 525; stepping down applies only when
		// rounding up would pass MAX_TUNNEL_SIZE.
		if ((size & 1) == 0) {
			if (size + 1 <= MAX_TUNNEL_SIZE) {
				size += 1;
			} else {
				size -= 1;
			}
		}
		// Re-applies the 5 floor for the three shapes that need it, so the result never drops
		// under 5 after the earlier steps.
		if (requiresMinimumFiveByFive(shape) && size < 5) size = 5;
		return size;
	}

	/**
	 * Same rules as the width version, applied to height; the two are kept as separate methods
	 * with identical logic.
	 */
	public static int normalizeHeightSizeForShape(TunnelShape shape, int size) {
		int min = requiresMinimumFiveByFive(shape) ? 5 : 1;
		size = Math.max(min, Math.min(MAX_TUNNEL_SIZE, size));
		if (size == 2) return 2;
		if (size <= 2) return 1;
		if ((size & 1) == 0) {
			if (size + 1 <= MAX_TUNNEL_SIZE) {
				size += 1;
			} else {
				size -= 1;
			}
		}
		if (requiresMinimumFiveByFive(shape) && size < 5) size = 5;
		return size;
	}

	/**
	 * Returns how many blocks lie on each side of the centre column after normalizing: 5 gives 2,
	 * 7 gives 3, and both 1 and 2 give 0.
	 */
	public static int halfFromWidthSize(int size) {
		size = normalizeWidthSize(size);
		if (size <= 1) return 0;
		// For the odd sizes that reach this line, (size - 1) / 2 is exact; for size 2 it also
		// yields 0 through integer division.
		return (size - 1) / 2;
	}

	/**
	 * Height counterpart, returning 0 for 1 and 2 through the explicit check and (size - 1) / 2
	 * for odd sizes, for example 9 gives 4.
	 */
	public static int halfFromHeightSize(int size) {
		size = normalizeHeightSize(size);
		if (size <= 2) return 0;
		return (size - 1) / 2;
	}

	static {
		// Opens the outer config section; every later push nests under it until the final pop.
		BUILDER.push("config");
		BUILDER.push("general");

		// defineInList checks the stored value against WIDTH_SIZES, so a width outside 1, 2 or the
		// odd values up to MAX_TUNNEL_SIZE fails validation; the default is 5.
		TUNNEL_WIDTH = BUILDER.comment("Tunnel interior width (1, 2, or odd numbers only). Max: " + MAX_TUNNEL_SIZE + ".")
			.translation("tunneltnt.configuration.tunnelWidth")
			.defineInList("tunnelWidth", 5, WIDTH_SIZES);
		TUNNEL_HEIGHT = BUILDER.comment("Tunnel interior height (1, 2, or odd numbers only). Max: " + MAX_TUNNEL_SIZE + ".")
			.translation("tunneltnt.configuration.tunnelHeight")
			.defineInList("tunnelHeight", 5, HEIGHT_SIZES);
		TUNNEL_LENGTH = BUILDER.comment("Tunnel length in blocks.")
			.translation("tunneltnt.configuration.tunnelLength")
			.defineInRange("tunnelLength", 32, 1, 4096);
		TUNNEL_SHAPE = BUILDER.comment("Tunnel shape: Rectangle, Ridged Rectangle, Round, Triangle, Diamond, Arch.")
			.translation("tunneltnt.configuration.tunnelShape")
			.defineEnum("tunnelShape", TunnelShape.RECTANGLE);

		VERTICAL_MODE = BUILDER.comment("Vertical tunnelling mode. OFF = forward, DOWN = vertical down, UP = vertical up.")
			.translation("tunneltnt.configuration.verticalMode")
			.defineEnum("verticalMode", VerticalMode.OFF);

		DIAGONAL_MODE = BUILDER.comment("Horizontal diagonal mode. OFF = straight, LEFT/RIGHT = one block sideways per slice.")
			.translation("tunneltnt.configuration.diagonalMode")
			.defineEnum("diagonalMode", DiagonalMode.OFF);

		SLOPE_MODE = BUILDER.comment("Horizontal slope mode. OFF = flat, DOWN = stepped down tunnel, UP = stepped up tunnel.")
			.translation("tunneltnt.configuration.slopeMode")
			.defineEnum("slopeMode", SlopeMode.OFF);

		// Bounds 1 to 4; together with SLOPE_LENGTH this sets the overall gradient of a sloped
		// tunnel.
		SLOPE_STEP = BUILDER.comment("How many blocks each slope step rises or falls. Range: 1-4.")
			.translation("tunneltnt.configuration.slopeStep")
			.defineInRange("slopeStep", 1, 1, 4);

		SLOPE_LENGTH = BUILDER.comment("How many tunnel slices before the next slope step. Range: 1-100.")
			.translation("tunneltnt.configuration.slopeLength")
			.defineInRange("slopeLength", 6, 1, 100);

		SLOPE_STAIRS_ENABLED = BUILDER.comment("If true and slope step is 1, place stairs across the front edge of each step when rails are not enabled.")
			.translation("tunneltnt.configuration.slopeStairsEnabled")
			.define("slopeStairsEnabled", false);

		SLOPE_STAIR_BLOCK = BUILDER.comment("Selected stair block id for slope steps. Overridden by customSlopeStairBlock when set.")
			.translation("tunneltnt.configuration.slopeStairBlock")
			.define("slopeStairBlock", "minecraft:stone_brick_stairs");

		CUSTOM_SLOPE_STAIR_BLOCK = BUILDER.comment("Optional custom stair block id override for slope steps. Example: minecraft:deepslate_brick_stairs")
			.translation("tunneltnt.configuration.customSlopeStairBlock")
			.define("customSlopeStairBlock", "");

		BREAK_BEDROCK = BUILDER.comment("If true: Tunnel TNT can destroy bedrock while carving. Default: false.")
			.translation("tunneltnt.configuration.breakBedrock")
			.define("breakBedrock", false);

		// At 20 ticks per second, the 1 to 1000 range spans 0.05 to 50 seconds of fuse.
		FUSE_TICKS = BUILDER.comment("Fuse time in ticks. 20 ticks = 1 second. TNT default is 80.")
			.translation("tunneltnt.configuration.fuseTicks")
			.defineInRange("fuseTicks", 80, 1, 1000);

		CREATOR_MODE = BUILDER.comment("If true: newly placed Tunnel TNT blocks inherit creator-mode features such as disguise and start-from-block placement.")
			.translation("tunneltnt.configuration.creatorMode")
			.define("creatorMode", false);

		EXPLOSION_SOUND = BUILDER.comment("If true: Tunnel TNT plays the explosion sound at detonation.")
			.translation("tunneltnt.configuration.explosionSound")
			.define("explosionSound", true);
		TUNNEL_BUILDING_SOUNDS = BUILDER.comment("If true: the animated tunnel build plays its construction / clang sounds.")
			.translation("tunneltnt.configuration.tunnelBuildingSounds")
			.define("tunnelBuildingSounds", true);
		TUNNEL_EFFECT_ENABLED = BUILDER.comment("If true: Tunnel TNT uses the staged animated tunnel effect. If false: the tunnel completes instantly.")
			.translation("tunneltnt.configuration.tunnelEffectEnabled")
			.define("tunnelEffectEnabled", true);

		START_FROM_BLOCK = BUILDER.comment("If true: the tunnel starts at the Tunnel TNT block position instead of one block in front of it.")
			.translation("tunneltnt.configuration.startFromBlock")
			.define("startFromBlock", false);

		SMART_CONTINUATION_MODE = BUILDER.comment("OFF: no smart continuation. SNAP: align the new tunnel to a nearby tunnel opening using your current settings. COPY: align and inherit the nearby tunnel opening size/shape where possible.")
			.translation("tunneltnt.configuration.smartContinuationMode")
			.defineEnum("smartContinuationMode", SmartContinuationMode.OFF);

		CREATOR_DISGUISE_BLOCK = BUILDER.comment("Optional block id for creator-mode disguise. This is copied into newly placed blocks and can be overridden per block.")
			.translation("tunneltnt.configuration.creatorDisguiseBlock")
			.define("creatorDisguiseBlock", "");

		// Wave Effect (post-explosion)
		WAVE_EFFECT_ENABLED = BUILDER.comment("If true: after detonation, a visible slice-by-slice particle wave plays down the tunnel.")
			.translation("tunneltnt.configuration.waveEffectEnabled")
			.define("waveEffectEnabled", true);

		// Range 10 to 600 ticks, which is 0.5 to 30 seconds for the wave to cover the whole tunnel
		// length.
		WAVE_EFFECT_DURATION_TICKS = BUILDER.comment("How long the wave takes to travel the full tunnel length (ticks). 20 ticks = 1 second.")
			.translation("tunneltnt.configuration.waveEffectDurationTicks")
			.defineInRange("waveEffectDurationTicks", 80, 10, 600);

		WAVE_EFFECT_WIDTH_SLICES = BUILDER.comment("Thickness of the wavefront in slices (how many adjacent rows are active at once).")
			.translation("tunneltnt.configuration.waveEffectWidthSlices")
			.defineInRange("waveEffectWidthSlices", 2, 1, 8);

		WAVE_EFFECT_POP_VELOCITY = BUILDER.comment("Upward 'pop' velocity of the block particles.")
			.translation("tunneltnt.configuration.waveEffectPopVelocity")
			.defineInRange("waveEffectPopVelocity", 0.34D, 0.05D, 1.5D);

		// Per-tick particle limit bounded between 50 and 5000, default 1400.
		WAVE_EFFECT_MAX_PARTICLES_PER_TICK = BUILDER.comment("Safety cap: maximum particles spawned per server tick for the wave (prevents lag on huge tunnels).")
			.translation("tunneltnt.configuration.waveEffectMaxParticlesPerTick")
			.defineInRange("waveEffectMaxParticlesPerTick", 1400, 50, 5000);

		// Closes the general section, so the end cap keys that follow sit directly under config.
		BUILDER.pop();

		// End-cap mode and both cap blocks share one section, which is closed straight after them.
		BUILDER.push("end_caps");
			END_CAP_MODE = BUILDER.comment("Tunnel end caps: NONE, BLOCK_START, BLOCK_END, BLOCK_BOTH. End cap thickness uses liningThickness.")
				.translation("tunneltnt.configuration.endCapMode")
				.defineEnum("endCapMode", EndCapMode.NONE);

			END_CAP_START_BLOCK = BUILDER.comment("End-cap block for the start of the tunnel (only used if endCapMode blocks start).")
				.translation("tunneltnt.configuration.endCapStartBlock")
				.defineEnum("endCapStartBlock", LiningBlock.STONE_BRICKS);

			END_CAP_END_BLOCK = BUILDER.comment("End-cap block for the end of the tunnel (only used if endCapMode blocks end).")
				.translation("tunneltnt.configuration.endCapEndBlock")
				.defineEnum("endCapEndBlock", LiningBlock.STONE_BRICKS);
		BUILDER.pop();

		// ==================== Lining Settings ====================
		BUILDER.push("lining");

		// Per its description, turning this off also suppresses the shell and end caps, not just
		// the lining layer.
		ENABLE_LINING = BUILDER.comment("If true: place lining outside the tunnel. If false: only dig the tunnel (no lining/shell/end caps).")
			.translation("tunneltnt.configuration.enableLining")
			.define("enableLining", true);

		// Range 1 to 16; because end caps reuse this thickness, changing it affects both.
		LINING_THICKNESS = BUILDER.comment("Lining thickness (number of blocks outside the tunnel interior).")
			.translation("tunneltnt.configuration.liningThickness")
			.defineInRange("liningThickness", 1, 1, 16);

		PER_SIDE_LINING = BUILDER.comment("If true: use floor/ceiling/left/right blocks (rectangle shapes). Round uses ALL only. Triangle uses floor + left/right.")
			.translation("tunneltnt.configuration.perSideLining")
			.define("perSideLining", false);

		LINING_ALL = BUILDER.comment("Single lining block (used for ROUND, and when perSideLining=false).")
			.translation("tunneltnt.configuration.liningBlockAll")
			.defineEnum("liningBlockAll", LiningBlock.STONE_BRICKS);

		LINING_FLOOR = BUILDER.comment("Floor lining (rectangle/triangle).")
			.translation("tunneltnt.configuration.liningBlockFloor")
			.defineEnum("liningBlockFloor", LiningBlock.STONE_BRICKS);

		LINING_CEILING = BUILDER.comment("Ceiling lining (rectangle). Also used for top corner pillars in RIGID_RECTANGLE.")
			.translation("tunneltnt.configuration.liningBlockCeiling")
			.defineEnum("liningBlockCeiling", LiningBlock.STONE_BRICKS);

		LINING_LEFT = BUILDER.comment("Left wall lining (rectangle/triangle).")
			.translation("tunneltnt.configuration.liningBlockLeft")
			.defineEnum("liningBlockLeft", LiningBlock.STONE_BRICKS);

		LINING_RIGHT = BUILDER.comment("Right wall lining (rectangle/triangle).")
			.translation("tunneltnt.configuration.liningBlockRight")
			.defineEnum("liningBlockRight", LiningBlock.STONE_BRICKS);

		BUILDER.pop();

		// The shell sits outside the lining envelope, so the total wall is lining thickness plus
		// shell thickness, for example 2 + 3 = 5 blocks.
		BUILDER.push("outer_shell");
			OUTER_SHELL_ENABLED = BUILDER.comment("If true: add an outer shell outside the lining thickness. Shell thickness is controlled by outerShellThickness.")
				.translation("tunneltnt.configuration.outerShellEnabled")
				.define("outerShellEnabled", false);

			OUTER_SHELL_BLOCK = BUILDER.comment("Outer shell block (only used if outerShellEnabled=true).")
				.translation("tunneltnt.configuration.outerShellBlock")
				.defineEnum("outerShellBlock", LiningBlock.OBSIDIAN);

			OUTER_SHELL_THICKNESS = BUILDER.comment("Outer shell thickness (number of blocks outside the lining envelope). Does not replace lining thickness; it adds outward.")
				.translation("tunneltnt.configuration.outerShellThickness")
				.defineInRange("outerShellThickness", 1, 1, 16);
		BUILDER.pop();

		// Groups every free-text override for lining, shell and end-cap blocks in one section; the
		// values stay raw strings here.
		BUILDER.push("custom_blocks");
			CUSTOM_ALL = BUILDER.comment("Optional custom block id to override Lining Block (All). Example: minecraft:polished_blackstone_bricks")
				.translation("tunneltnt.configuration.customAll")
				.define("customAll", "");
			CUSTOM_FLOOR = BUILDER.comment("Optional custom block id to override Floor lining.")
				.translation("tunneltnt.configuration.customFloor")
				.define("customFloor", "");
			CUSTOM_CEILING = BUILDER.comment("Optional custom block id to override Ceiling lining.")
				.translation("tunneltnt.configuration.customCeiling")
				.define("customCeiling", "");
			CUSTOM_LEFT = BUILDER.comment("Optional custom block id to override Left wall lining.")
				.translation("tunneltnt.configuration.customLeft")
				.define("customLeft", "");
			CUSTOM_RIGHT = BUILDER.comment("Optional custom block id to override Right wall lining.")
				.translation("tunneltnt.configuration.customRight")
				.define("customRight", "");
			CUSTOM_OUTER_SHELL = BUILDER.comment("Optional custom block id to override Outer shell block.")
				.translation("tunneltnt.configuration.customOuterShell")
				.define("customOuterShell", "");
			CUSTOM_END_CAP_START = BUILDER.comment("Optional custom block id to override Start end-cap block.")
				.translation("tunneltnt.configuration.customEndCapStart")
				.define("customEndCapStart", "");
			CUSTOM_END_CAP_END = BUILDER.comment("Optional custom block id to override End end-cap block.")
				.translation("tunneltnt.configuration.customEndCapEnd")
				.define("customEndCapEnd", "");
		BUILDER.pop();

		// The lighting section is not popped before the mining and pillars sections are pushed, so
		// those sections, and the rail keys inside pillars, nest within lighting; the closing pops
		// run in reverse order.
		BUILDER.push("lighting");

		LIGHTS_ENABLED = BUILDER.comment("Master override for lighting. If false: no lights are placed (and UI greys out).")
			.translation("tunneltnt.configuration.lightsEnabled")
			.define("lightsEnabled", false);

		LIGHT_ON_LEFT = BUILDER.comment("Place lights on the LEFT side (centered vertically).")
			.translation("tunneltnt.configuration.lightOnLeft")
			.define("lightOnLeft", false);

		LIGHT_ON_RIGHT = BUILDER.comment("Place lights on the RIGHT side (centered vertically).")
			.translation("tunneltnt.configuration.lightOnRight")
			.define("lightOnRight", false);

		LIGHT_ON_FLOOR = BUILDER.comment("Place lights on the FLOOR (centered horizontally).")
			.translation("tunneltnt.configuration.lightOnFloor")
			.define("lightOnFloor", false);

		LIGHT_ON_CEILING = BUILDER.comment("Place lights on the CEILING (centered horizontally).")
			.translation("tunneltnt.configuration.lightOnCeiling")
			.define("lightOnCeiling", false);

		LIGHT_BLOCK = BUILDER.comment("Light type (defaults to SEA_LANTERN).")
			.translation("tunneltnt.configuration.lightBlock")
			.defineEnum("lightBlock", LightBlock.SEA_LANTERN);

		CUSTOM_LIGHT = BUILDER.comment("Optional custom block id for lighting. If set and valid, it overrides the Light type. Example: minecraft:sea_lantern")
			.translation("tunneltnt.configuration.customLight")
			.define("customLight", "");

		// Example from the option's description: spacing 1 leaves one empty slice after each
		// section; with lightLength 2, a section of two lit slices repeats every three slices.
		LIGHT_SPACING = BUILDER.comment("Spacing after each placed light section along the tunnel length. 1 = one empty block after the section.")
			.translation("tunneltnt.configuration.lightSpacing")
			.defineInRange("lightSpacing", 8, 1, 256);

		// Range 1 to 5 slices per section.
		LIGHT_LENGTH = BUILDER.comment("How many consecutive tunnel slices each light section spans.")
			.translation("tunneltnt.configuration.lightLength")
			.defineInRange("lightLength", 1, 1, 5);

		LIGHT_HEIGHT = BUILDER.comment("How tall/wide each light section is, depending on side placement.")
			.translation("tunneltnt.configuration.lightHeight")
			.defineInRange("lightHeight", 1, 1, 5);

		// Kept in the spec so existing config files still load; the option description points to
		// lightLength and lightHeight.
		LIGHT_GROUPING = BUILDER.comment("Legacy option retained for backwards compatibility. Use lightLength/lightHeight instead.")
			.translation("tunneltnt.configuration.lightGrouping")
			.defineEnum("lightGrouping", LightGrouping.SINGLE);

		TORCH_PLACEMENT = BUILDER.comment("For torch/lantern-like blocks: WALL vs RECESSED.")
			.translation("tunneltnt.configuration.torchPlacement")
			.defineEnum("torchPlacement", TorchPlacement.WALL);

		// ==================== Mining Mode ====================
		BUILDER.push("mining");

		// Mining keys go in their own section, which is pushed while lighting is still open.
		MINING_ENABLED = BUILDER.comment("Master toggle for mining mode. If false: tunnel digs normally and does not preserve/mine ores.")
			.translation("tunneltnt.configuration.miningEnabled")
			.define("miningEnabled", false);

		MINING_PRESERVE_MODE = BUILDER.comment("LEAVE_BLOCKS = ores remain as blocks in the carved tunnel. LEAVE_ITEMS = ores are mined (broken) and drops are left.")
			.translation("tunneltnt.configuration.miningPreserveMode")
			.defineEnum("miningPreserveMode", MiningPreserveMode.LEAVE_BLOCKS);

		MINING_ALL_ORES = BUILDER.comment("If true: affects ALL ores (including modded ores via tags). If false: uses oreType or customOre filters.")
			.translation("tunneltnt.configuration.miningAllOres")
			.define("miningAllOres", true);

		MINING_ORE_TYPE = BUILDER.comment("When miningAllOres=false and no customOre filters are set, this selects a single vanilla ore type to preserve/mine.")
			.translation("tunneltnt.configuration.miningOreType")
			.defineEnum("miningOreType", OreType.COAL);

		CUSTOM_ORE_1 = BUILDER.comment("Optional custom ore block id filter (1/4). If ANY customOre field is set, it overrides oreType selection.")
			.translation("tunneltnt.configuration.customOre1")
			.define("customOre1", "");
		CUSTOM_ORE_2 = BUILDER.comment("Optional custom ore block id filter (2/4).")
			.translation("tunneltnt.configuration.customOre2")
			.define("customOre2", "");
		CUSTOM_ORE_3 = BUILDER.comment("Optional custom ore block id filter (3/4).")
			.translation("tunneltnt.configuration.customOre3")
			.define("customOre3", "");
		CUSTOM_ORE_4 = BUILDER.comment("Optional custom ore block id filter (4/4).")
			.translation("tunneltnt.configuration.customOre4")
			.define("customOre4", "");

		// Closes only the mining section; lighting stays open for the pillars section that
		// follows.
		BUILDER.pop();

		// ==================== Pillars (Support Frames) ====================
		BUILDER.push("pillars");

		PILLARS_ENABLED = BUILDER.comment("Master toggle for tunnel support frames. RECTANGLE/RIGID_RECTANGLE use side pillars + top beam; ARCH uses side pillars + top arch; ROUND uses a full ring vertically and side walls + top arc horizontally.")
			.translation("tunneltnt.configuration.pillarsEnabled")
			.define("pillarsEnabled", false);

		PILLAR_BLOCK = BUILDER.comment("Support frame block type (ignored if customPillarBlock is set).")
			.translation("tunneltnt.configuration.pillarBlock")
			.defineEnum("pillarBlock", PillarBlock.OAK_LOG);

		// Minimum 2, counted after the full frame length as the description states.
		PILLAR_SPACING = BUILDER.comment("Spacing between support frames along the tunnel length (in blocks), counted after the full frame length.")
			.translation("tunneltnt.configuration.pillarSpacing")
			.defineInRange("pillarSpacing", 12, 2, 256);

		PILLAR_LENGTH = BUILDER.comment("Support frame length along the tunnel direction.")
			.translation("tunneltnt.configuration.pillarLength")
			.defineInRange("pillarLength", 1, 1, 4);

		// Range 1 to 4; the description says the value may be scaled down automatically.
		PILLAR_THICKNESS = BUILDER.comment("Support frame thickness into the tunnel. Automatically scales down if needed to avoid rails and keep a walkable tunnel.")
			.translation("tunneltnt.configuration.pillarThickness")
			.defineInRange("pillarThickness", 1, 1, 4);

		CUSTOM_PILLAR_BLOCK = BUILDER.comment("Optional custom block id for pillars/support frames. Example: minecraft:stripped_oak_log")
			.translation("tunneltnt.configuration.customPillarBlock")
			.define("customPillarBlock", "");

		RAILS_ENABLED = BUILDER.comment("If true: place rails down the centre of the tunnel on supported flat floor sections.")
			.translation("tunneltnt.configuration.railsEnabled")
			.define("railsEnabled", false);

		POWERED_RAILS_ENABLED = BUILDER.comment("If true: use powered rail runs at intervals along the track.")
			.translation("tunneltnt.configuration.poweredRailsEnabled")
			.define("poweredRailsEnabled", false);

		// Lower bound of 0, default 16.
		POWERED_RAIL_SPACING = BUILDER.comment("Spacing between the starts of powered rail runs.")
			.translation("tunneltnt.configuration.poweredRailSpacing")
			.defineInRange("poweredRailSpacing", 16, 0, 256);

		// Between 1 and 9 powered rails per run.
		POWERED_RAIL_RUN_LENGTH = BUILDER.comment("How many powered rails in a row to place per run.")
			.translation("tunneltnt.configuration.poweredRailRunLength")
			.defineInRange("poweredRailRunLength", 1, 1, 9);

		REDSTONE_TORCHES_ENABLED = BUILDER.comment("If true: place redstone torches to power automatic powered rail runs where possible.")
			.translation("tunneltnt.configuration.redstoneTorchesEnabled")
			.define("redstoneTorchesEnabled", false);

		CUSTOM_RAIL_BLOCK = BUILDER.comment("Optional custom normal rail block id. Example: minecraft:rail")
			.translation("tunneltnt.configuration.customRailBlock")
			.define("customRailBlock", "");

		CUSTOM_POWERED_RAIL_BLOCK = BUILDER.comment("Optional custom powered rail block id. Example: minecraft:powered_rail")
			.translation("tunneltnt.configuration.customPoweredRailBlock")
			.define("customPoweredRailBlock", "");

		RAIL_PLACEMENT_MODE = BUILDER.comment("Rail placement mode. NORMAL = on floor, SUNKEN = one block into the floor, RAISED = one block above the floor on a raised base.")
			.translation("tunneltnt.configuration.railPlacementMode")
			.defineEnum("railPlacementMode", RailPlacementMode.NORMAL);

		RAIL_TRACK_MODE = BUILDER.comment("Track layout mode. SINGLE = one track down the center. DOUBLE = two tracks where the tunnel is wide enough.")
			.translation("tunneltnt.configuration.railTrackMode")
			.defineEnum("railTrackMode", RailTrackMode.SINGLE);

		// The three pops close pillars, lighting and config in that order, balancing every push
		// left open above.
		BUILDER.pop(); // pillars
		BUILDER.pop(); // lighting
		BUILDER.pop(); // config

		// Must be the last step: the builder fixes the spec at this point, and every handle field
		// above has been assigned before it.
		SPEC = BUILDER.build();
	}
}
