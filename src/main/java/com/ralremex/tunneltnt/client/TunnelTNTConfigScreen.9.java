package com.ralremex.tunneltnt.client;
import com.ralremex.tunneltnt.TunnelTNTConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

public class TunnelTNTConfigScreen extends Screen {

	// ===== Main state =====
	private int pendingWidth;
	private int pendingHeight;
	private int pendingLength;
	private TunnelTNTConfig.TunnelShape pendingShape;
	private TunnelTNTConfig.VerticalMode pendingVerticalMode;
	private TunnelTNTConfig.DiagonalMode pendingDiagonalMode;
	private TunnelTNTConfig.SlopeMode pendingSlopeMode;
	private int pendingSlopeStep;
	private int pendingSlopeLength;
	private boolean pendingSlopeStairsEnabled;
	private String pendingSlopeStairBlock;
	private String pendingCustomSlopeStairBlock;
	private boolean pendingBreakBedrock;
	private int pendingFuse;
	private boolean pendingLiningEnabled;
	private int pendingLiningThickness;
	private boolean pendingPerSide;
	private TunnelTNTConfig.LiningBlock pendingAll, pendingFloor, pendingCeiling, pendingLeft, pendingRight;
	private boolean pendingOuterShellEnabled;
	private TunnelTNTConfig.LiningBlock pendingOuterShellBlock;
	private int pendingOuterShellThickness;
	private TunnelTNTConfig.EndCapMode pendingEndCapMode;
	private TunnelTNTConfig.LiningBlock pendingEndCapStartBlock, pendingEndCapEndBlock;
	private String pendingCustomAll, pendingCustomFloor, pendingCustomCeiling, pendingCustomLeft, pendingCustomRight;
	private String pendingCustomOuterShell;
	private String pendingCustomEndCapStart, pendingCustomEndCapEnd;
	private boolean pendingLightsEnabled;
	private boolean pendingLightLeft, pendingLightRight;
	private boolean pendingLightFloor, pendingLightCeiling;
	private TunnelTNTConfig.LightBlock pendingLightBlock;
	private String pendingCustomLight;
	private int pendingLightSpacing;
	private int pendingLightLength;
	private int pendingLightHeight;
	private TunnelTNTConfig.LightGrouping pendingLightGrouping;
	private TunnelTNTConfig.TorchPlacement pendingTorchPlacement;
	private boolean pendingMiningEnabled;
	private TunnelTNTConfig.MiningPreserveMode pendingMiningPreserve;
	private boolean pendingMiningAllOres;
	private TunnelTNTConfig.OreType pendingMiningOreType;
	private String pendingCustomOre1, pendingCustomOre2, pendingCustomOre3, pendingCustomOre4;
	private boolean pendingPillarsEnabled;
	private TunnelTNTConfig.PillarBlock pendingPillarBlock;
	private int pendingPillarSpacing;
	private int pendingPillarLength;
	private int pendingPillarThickness;
	private String pendingCustomPillar;
	private boolean pendingRailsEnabled;
	private boolean pendingPoweredRailsEnabled;
	private int pendingPoweredRailSpacing;
	private int pendingPoweredRailRunLength;
	private boolean pendingRedstoneTorchesEnabled;
	private String pendingCustomRailBlock;
	private String pendingCustomPoweredRailBlock;
	private TunnelTNTConfig.RailPlacementMode pendingRailPlacementMode;
	private TunnelTNTConfig.RailTrackMode pendingRailTrackMode;
	private boolean pendingCreatorMode;
	private boolean pendingExplosionSound;
	private boolean pendingTunnelBuildingSounds;
	private boolean pendingTunnelEffect;
	private boolean pendingStartFromBlock;
	private TunnelTNTConfig.SmartContinuationMode pendingSmartContinuationMode;
	private String pendingDisguiseBlock;

	// ===== Save Profiles state =====

	private TunnelTNTProfiles.ProfileFile profiles;
	/**
	 * Fixed at four entries, matching ensureSize(4) and the refresh loop in onLoadProfile.
	 */
	private final EditBox[] profileNameBoxes = new EditBox[4];

	private void onLoadProfile(int idx) {
		// The profile file is reloaded on every call instead of using the cached field. Four slots
		// match profileNameBoxes.
		profiles = TunnelTNTProfiles.load();
		profiles.ensureSize(4);

		var snap = profiles.get(idx).snapshot;
		// An empty slot changes no pending value; it only shows a message, and only while a player
		// exists.
		if (snap == null) {
			var p = Minecraft.getInstance().player;
			if (p != null)
				showActionBar(Component.literal("Profile " + (idx + 1) + " is empty (nothing saved yet).")
						.withStyle(net.minecraft.ChatFormatting.YELLOW));
			return;
		}

		// Apply snapshot into pending variables
		applySnapshotToPending(snap);

		// Rebuild current tab so new values show
		rebuildTabContents();

		// Refresh the profile name boxes
		for (int i = 0; i < 4; i++) {
			// A box is null when the profile tab has not built it, so it is skipped.
			if (profileNameBoxes[i] != null) {
				String n = TunnelTNTProfiles.loadName(i);
				profileNameBoxes[i].setValue(n);
			}
		}

		var p = Minecraft.getInstance().player;
		if (p != null)
			showActionBar(Component.literal("Loaded profile " + (idx + 1) + " (" + profiles.get(idx).name + ")")
					.withStyle(net.minecraft.ChatFormatting.GREEN));
	}


	private TunnelTNTProfiles.Snapshot buildSnapshotFromPending() {
		var s = new TunnelTNTProfiles.Snapshot();
		s.width = pendingWidth;
		s.height = pendingHeight;
		s.length = pendingLength;
		// Shape and the three direction modes are stored as a concrete name even when unset. The
		// other enums are stored as null, which safeEnum turns into its fallback on load.
		s.shape = pendingShape == null ? TunnelTNTConfig.TunnelShape.RECTANGLE.name() : pendingShape.name();
		s.verticalMode = pendingVerticalMode == null ? TunnelTNTConfig.VerticalMode.OFF.name() : pendingVerticalMode.name();
		s.diagonalMode = pendingDiagonalMode == null ? TunnelTNTConfig.DiagonalMode.OFF.name() : pendingDiagonalMode.name();
		s.slopeMode = pendingSlopeMode == null ? TunnelTNTConfig.SlopeMode.OFF.name() : pendingSlopeMode.name();
		s.slopeStep = pendingSlopeStep;
		s.slopeLength = pendingSlopeLength;
		s.slopeStairsEnabled = pendingSlopeStairsEnabled;
		s.slopeStairBlock = pendingSlopeStairBlock;
		s.customSlopeStairBlock = pendingCustomSlopeStairBlock;
		s.breakBedrock = pendingBreakBedrock;
		s.fuseTicks = pendingFuse;

		s.liningEnabled = pendingLiningEnabled;
		s.liningThickness = pendingLiningThickness;
		s.perSide = pendingPerSide;
		s.liningAll = pendingAll == null ? null : pendingAll.name();
		s.liningFloor = pendingFloor == null ? null : pendingFloor.name();
		s.liningCeiling = pendingCeiling == null ? null : pendingCeiling.name();
		s.liningLeft = pendingLeft == null ? null : pendingLeft.name();
		s.liningRight = pendingRight == null ? null : pendingRight.name();
		s.outerShellEnabled = pendingOuterShellEnabled;
		s.outerShellThickness = pendingOuterShellThickness;
		s.outerShellBlock = pendingOuterShellBlock == null ? null : pendingOuterShellBlock.name();
		s.endCapMode = pendingEndCapMode == null ? null : pendingEndCapMode.name();
		s.endCapStart = pendingEndCapStartBlock == null ? null : pendingEndCapStartBlock.name();
		s.endCapEnd = pendingEndCapEndBlock == null ? null : pendingEndCapEndBlock.name();

		s.customAll = pendingCustomAll;
		s.customFloor = pendingCustomFloor;
		s.customCeiling = pendingCustomCeiling;
		s.customLeft = pendingCustomLeft;
		s.customRight = pendingCustomRight;
		s.customOuterShell = pendingCustomOuterShell;
		s.customEndCapStart = pendingCustomEndCapStart;
		s.customEndCapEnd = pendingCustomEndCapEnd;

		s.lightsEnabled = pendingLightsEnabled;
		s.lightLeft = pendingLightLeft;
		s.lightRight = pendingLightRight;
		s.lightFloor = pendingLightFloor;
		s.lightCeiling = pendingLightCeiling;
		s.lightBlock = pendingLightBlock == null ? null : pendingLightBlock.name();
		s.customLight = pendingCustomLight;
		s.lightSpacing = pendingLightSpacing;
		s.lightLength = pendingLightLength;
		s.lightHeight = pendingLightHeight;
		s.lightGrouping = pendingLightGrouping == null ? null : pendingLightGrouping.name();
		s.torchPlacement = pendingTorchPlacement == null ? null : pendingTorchPlacement.name();

		s.miningEnabled = pendingMiningEnabled;
		s.miningPreserveMode = pendingMiningPreserve == null ? null : pendingMiningPreserve.name();
		s.miningAllOres = pendingMiningAllOres;
		s.miningOreType = pendingMiningOreType == null ? null : pendingMiningOreType.name();
		s.customOre1 = pendingCustomOre1;
		s.customOre2 = pendingCustomOre2;
		s.customOre3 = pendingCustomOre3;
		s.customOre4 = pendingCustomOre4;

		s.pillarsEnabled = pendingPillarsEnabled;
		s.pillarBlock = pendingPillarBlock == null ? null : pendingPillarBlock.name();
		s.pillarSpacing = pendingPillarSpacing;
		s.pillarLength = pendingPillarLength;
		s.pillarThickness = pendingPillarThickness;
		s.customPillarBlock = pendingCustomPillar;

		s.railsEnabled = pendingRailsEnabled;
		s.poweredRailsEnabled = pendingPoweredRailsEnabled;
		s.poweredRailSpacing = pendingPoweredRailSpacing;
		s.poweredRailRunLength = pendingPoweredRailRunLength;
		s.redstoneTorchesEnabled = pendingRedstoneTorchesEnabled;
		s.customRailBlock = pendingCustomRailBlock;
		s.customPoweredRailBlock = pendingCustomPoweredRailBlock;
		s.railPlacementMode = pendingRailPlacementMode == null ? null : pendingRailPlacementMode.name();
		s.railTrackMode = pendingRailTrackMode == null ? null : pendingRailTrackMode.name();

		s.creatorMode = pendingCreatorMode;
		s.explosionSound = pendingExplosionSound;
		s.tunnelBuildingSounds = pendingTunnelBuildingSounds;
		s.tunnelEffect = pendingTunnelEffect;
		s.startFromBlock = pendingStartFromBlock;
		// Smart continuation is always saved as OFF, whatever pendingSmartContinuationMode holds.
		s.smartContinuationMode = TunnelTNTConfig.SmartContinuationMode.OFF.name();
		s.disguiseBlock = pendingDisguiseBlock;

		return s;
	}

	private void applySnapshotToPending(TunnelTNTProfiles.Snapshot s) {
		// Main
		pendingLength = Mth.clamp(s.length, 1, 4096);
		// Shape is resolved before width and height because both are normalized for the chosen
		// shape; an unknown or blank shape name keeps the shape already on screen.
		pendingShape = safeEnum(TunnelTNTConfig.TunnelShape.class, s.shape, pendingShape);
		// Width is normalized for the shape within 1 to 525, so a stored width may not come back
		// unchanged.
		pendingWidth = normalizeWidthValueForShape(pendingShape, s.width, 1, 525);
		pendingHeight = normalizeHeightValueForShape(pendingShape, s.height, 1, 525);
		// When verticalMode is missing or unknown, the boolean vertical field decides instead:
		// true gives DOWN, false gives OFF.
		pendingVerticalMode = safeEnum(TunnelTNTConfig.VerticalMode.class, s.verticalMode,
				s.vertical ? TunnelTNTConfig.VerticalMode.DOWN : TunnelTNTConfig.VerticalMode.OFF);
		pendingDiagonalMode = safeEnum(TunnelTNTConfig.DiagonalMode.class, s.diagonalMode, TunnelTNTConfig.DiagonalMode.OFF);
		pendingSlopeMode = safeEnum(TunnelTNTConfig.SlopeMode.class, s.slopeMode, TunnelTNTConfig.SlopeMode.OFF);
		// Zero or negative becomes the default of 1 before clamping to 1..4.
		pendingSlopeStep = Mth.clamp(s.slopeStep <= 0 ? 1 : s.slopeStep, 1, 4);
		// Zero or negative becomes 6, not the lower bound, before clamping to 1..100.
		pendingSlopeLength = Mth.clamp(s.slopeLength <= 0 ? 6 : s.slopeLength, 1, 100);
		pendingSlopeStairsEnabled = s.slopeStairsEnabled;
		// A null or empty stair block loads as stone brick stairs; the custom stair text below
		// stays empty instead.
		pendingSlopeStairBlock = nullToEmpty(s.slopeStairBlock).isEmpty() ? "minecraft:stone_brick_stairs" : s.slopeStairBlock;
		pendingCustomSlopeStairBlock = nullToEmpty(s.customSlopeStairBlock);
		pendingBreakBedrock = s.breakBedrock;
		// Fuse is clamped to 1..1000, so a stored 0 loads as 1.
		pendingFuse = Mth.clamp(s.fuseTicks, 1, 1000);

		// Lining / shell / end caps
		pendingLiningEnabled = s.liningEnabled;
		pendingLiningThickness = Mth.clamp(s.liningThickness, 1, 16);
		pendingPerSide = s.perSide;
		// Most enum fields fall back to the value already pending, so a missing or unknown name
		// leaves that setting as it was before the load.
		pendingAll = safeEnum(TunnelTNTConfig.LiningBlock.class, s.liningAll, pendingAll);
		pendingFloor = safeEnum(TunnelTNTConfig.LiningBlock.class, s.liningFloor, pendingFloor);
		pendingCeiling = safeEnum(TunnelTNTConfig.LiningBlock.class, s.liningCeiling, pendingCeiling);
		pendingLeft = safeEnum(TunnelTNTConfig.LiningBlock.class, s.liningLeft, pendingLeft);
		pendingRight = safeEnum(TunnelTNTConfig.LiningBlock.class, s.liningRight, pendingRight);
		pendingOuterShellEnabled = s.outerShellEnabled;
		pendingOuterShellThickness = Mth.clamp(s.outerShellThickness, 1, 16);
		pendingOuterShellBlock = safeEnum(TunnelTNTConfig.LiningBlock.class, s.outerShellBlock, pendingOuterShellBlock);
		pendingEndCapMode = safeEnum(TunnelTNTConfig.EndCapMode.class, s.endCapMode, pendingEndCapMode);
		pendingEndCapStartBlock = safeEnum(TunnelTNTConfig.LiningBlock.class, s.endCapStart, pendingEndCapStartBlock);
		pendingEndCapEndBlock = safeEnum(TunnelTNTConfig.LiningBlock.class, s.endCapEnd, pendingEndCapEndBlock);

		pendingCustomAll = nullToEmpty(s.customAll);
		pendingCustomFloor = nullToEmpty(s.customFloor);
		pendingCustomCeiling = nullToEmpty(s.customCeiling);
		pendingCustomLeft = nullToEmpty(s.customLeft);
		pendingCustomRight = nullToEmpty(s.customRight);
		pendingCustomOuterShell = nullToEmpty(s.customOuterShell);
		pendingCustomEndCapStart = nullToEmpty(s.customEndCapStart);
		pendingCustomEndCapEnd = nullToEmpty(s.customEndCapEnd);

		// Lights
		pendingLightsEnabled = s.lightsEnabled;
		pendingLightLeft = s.lightLeft;
		pendingLightRight = s.lightRight;
		pendingLightFloor = s.lightFloor;
		pendingLightCeiling = s.lightCeiling;
		pendingLightBlock = safeEnum(TunnelTNTConfig.LightBlock.class, s.lightBlock, pendingLightBlock);
		pendingCustomLight = nullToEmpty(s.customLight);
		pendingLightSpacing = Mth.clamp(s.lightSpacing, 1, 256);
		pendingLightLength = Mth.clamp(
				s.lightLength <= 0 ? ("DOUBLE".equalsIgnoreCase(s.lightGrouping) ? 2 : 1) : s.lightLength, 1, 5);
		pendingLightHeight = Mth.clamp(s.lightHeight <= 0 ? 1 : s.lightHeight, 1, 5);
		pendingLightGrouping = safeEnum(TunnelTNTConfig.LightGrouping.class, s.lightGrouping, pendingLightGrouping);
		pendingTorchPlacement = safeEnum(TunnelTNTConfig.TorchPlacement.class, s.torchPlacement, pendingTorchPlacement);

		// Mining
		pendingMiningEnabled = s.miningEnabled;
		pendingMiningPreserve = safeEnum(TunnelTNTConfig.MiningPreserveMode.class, s.miningPreserveMode, pendingMiningPreserve);
		pendingMiningAllOres = s.miningAllOres;
		pendingMiningOreType = safeEnum(TunnelTNTConfig.OreType.class, s.miningOreType, pendingMiningOreType);
		pendingCustomOre1 = nullToEmpty(s.customOre1);
		pendingCustomOre2 = nullToEmpty(s.customOre2);
		pendingCustomOre3 = nullToEmpty(s.customOre3);
		pendingCustomOre4 = nullToEmpty(s.customOre4);

		// Support pillars
		pendingPillarsEnabled = s.pillarsEnabled;
		pendingPillarBlock = safeEnum(TunnelTNTConfig.PillarBlock.class, s.pillarBlock, pendingPillarBlock);
		// Pillar spacing has a minimum of 2, unlike the other spacings.
		pendingPillarSpacing = Mth.clamp(s.pillarSpacing, 2, 256);
		pendingPillarLength = Mth.clamp(s.pillarLength, 1, 4);
		pendingPillarThickness = Mth.clamp(s.pillarThickness, 1, 4);
		pendingCustomPillar = nullToEmpty(s.customPillarBlock);

		// Rails
		pendingRailsEnabled = s.railsEnabled;
		pendingPoweredRailsEnabled = s.poweredRailsEnabled;
		// Zero or negative spacing becomes 16; anything else is clamped to 1..256.
		pendingPoweredRailSpacing = Mth.clamp(s.poweredRailSpacing <= 0 ? 16 : s.poweredRailSpacing, 1, 256);
		pendingPoweredRailRunLength = Mth.clamp(s.poweredRailRunLength <= 0 ? 1 : s.poweredRailRunLength, 1, 9);
		pendingRedstoneTorchesEnabled = s.redstoneTorchesEnabled;
		pendingCustomRailBlock = nullToEmpty(s.customRailBlock);
		pendingCustomPoweredRailBlock = nullToEmpty(s.customPoweredRailBlock);
		// Rail modes fall back to fixed defaults instead of the current value.
		pendingRailPlacementMode = safeEnum(TunnelTNTConfig.RailPlacementMode.class, s.railPlacementMode,
				TunnelTNTConfig.RailPlacementMode.NORMAL);
		pendingRailTrackMode = safeEnum(TunnelTNTConfig.RailTrackMode.class, s.railTrackMode,
				TunnelTNTConfig.RailTrackMode.SINGLE);

		// Misc
		pendingCreatorMode = s.creatorMode;
		pendingExplosionSound = s.explosionSound;
		pendingTunnelBuildingSounds = s.tunnelBuildingSounds;
		pendingTunnelEffect = s.tunnelEffect;
		pendingStartFromBlock = s.startFromBlock;
		// Always reset to OFF on load, matching what buildSnapshotFromPending writes.
		pendingSmartContinuationMode = TunnelTNTConfig.SmartContinuationMode.OFF;
		pendingDisguiseBlock = nullToEmpty(s.disguiseBlock);
	}

	/**
	 * Returns fallback for a null or blank name, and also when valueOf throws for a name that
	 * matches no constant exactly; the match is case-sensitive.
	 */
	private static <E extends Enum<E>> E safeEnum(Class<E> cls, String name, E fallback) {
		if (name == null || name.isBlank()) return fallback;
		try {
			return Enum.valueOf(cls, name);
		} catch (Exception ignored) {
			return fallback;
		}
	}

	// ===== Block-name suggestion box =====
	// Edit box that remembers a suggested block id for the text typed so far.

	private static class SuggestingEditBox extends EditBox {
		private String suggestion = "";

		public SuggestingEditBox(net.minecraft.client.gui.Font font, int x, int y, int w, int h) {
			super(font, x, y, w, h, Component.empty());
		}

		public void setSuggestionText(String s) {
			// A null suggestion is stored as "", so getSuggestionText never returns null.
			this.suggestion = (s == null) ? "" : s;
		}

		public String getSuggestionText() {
			return suggestion;
		}
	}

	/** Computes a suggestion from the block registry for the box's current text. */
	private void updateSuggestionFor(SuggestingEditBox box) {
		if (box == null) return;

		String raw = box.getValue();
		if (raw == null) raw = "";
		// Matching ignores case and surrounding spaces: " Sto " is looked up as "minecraft:sto".
		raw = raw.trim().toLowerCase();
		if (raw.isEmpty()) {
			box.setSuggestionText("");
			return;
		}

		// If the player didn't include a namespace, assume minecraft:
		String prefix = raw.contains(":") ? raw : ("minecraft:" + raw);

		// Pick the first registry match that *starts with* the typed prefix.
		String best = "";
		// This scans every registered block on each keystroke. The match taken is the first one in
		// registry iteration order, not the shortest or alphabetical one; no match leaves an empty
		// suggestion.
		for (Identifier rl : BuiltInRegistries.BLOCK.keySet()) {
			String id = rl.toString();
			if (id.startsWith(prefix)) {
				best = id;
				break;
			}
		}

		box.setSuggestionText(best);
	}

	/**
	 * Adds a string input with live-typing suggestions.
	 */
	EditBox addStringBoxOnly(int x, int y, int w, String current, String tooltip) {
		// Keep the box within the available width.
		w = fitControlWidth(x, w);

		SuggestingEditBox box = new SuggestingEditBox(this.font, x, y, w, 20);
		// The value is set before the responder is attached, so it triggers no update. The
		// suggestion for a prefilled value is computed explicitly after the box is added.
		box.setValue(current == null ? "" : current);
		setManagedTooltip(box, Tooltip.create(Component.literal(tooltip)));

		// Keep suggestion updated whenever the text changes.
		box.setResponder(v -> updateSuggestionFor(box));

		addContent(box);

		// Initialize suggestion (useful for prefilled values)
		updateSuggestionFor(box);

		return box;
	}

}
