package com.ralremex.tunneltnt.client;

import com.ralremex.tunneltnt.TunnelTNTConfig;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/**
 * Settings screen that holds an editable pending copy of each option, with actions to reset
 * everything to defaults or to leave without applying.
 */
public class TunnelTNTConfigScreen extends Screen {

    // ── Default values used by Set Defaults ──────────────────────────────────
    private static final TunnelTNTConfig.TunnelShape DEFAULT_SHAPE = findRectangleOrFirst();
    /**
     * These defaults are set once when the class loads, and onSetDefaults copies them into the
     * pending fields on every reset.
     */
    private static final TunnelTNTConfig.VerticalMode DEFAULT_VERTICAL_MODE = TunnelTNTConfig.VerticalMode.OFF;
    private static final TunnelTNTConfig.SlopeMode DEFAULT_SLOPE_MODE = TunnelTNTConfig.SlopeMode.OFF;
    private static final TunnelTNTConfig.SmartContinuationMode DEFAULT_SMART_CONTINUATION_MODE = TunnelTNTConfig.SmartContinuationMode.OFF;
    private static final TunnelTNTConfig.LiningBlock DEFAULT_OUTER_SHELL_BLOCK = TunnelTNTConfig.LiningBlock.OBSIDIAN;
    private static final TunnelTNTConfig.LiningBlock DEFAULT_BLOCK = findStoneBricksOrFirst();
    private static final TunnelTNTConfig.EndCapMode DEFAULT_ENDCAP_MODE = TunnelTNTConfig.EndCapMode.NONE;
    /**
     * Static finals initialize in declaration order, so DEFAULT_BLOCK must stay declared above
     * these two. End caps start out matching the lining block.
     */
    private static final TunnelTNTConfig.LiningBlock DEFAULT_ENDCAP_START = DEFAULT_BLOCK;
    private static final TunnelTNTConfig.LiningBlock DEFAULT_ENDCAP_END = DEFAULT_BLOCK;
    private static final TunnelTNTConfig.LightBlock DEFAULT_LIGHT_BLOCK = TunnelTNTConfig.LightBlock.SEA_LANTERN;
    private static final TunnelTNTConfig.LightGrouping DEFAULT_LIGHT_GROUPING = TunnelTNTConfig.LightGrouping.SINGLE;
    private static final TunnelTNTConfig.TorchPlacement DEFAULT_TORCH_PLACEMENT = TunnelTNTConfig.TorchPlacement.RECESSED;
    private static final TunnelTNTConfig.MiningPreserveMode DEFAULT_MINING_PRESERVE = TunnelTNTConfig.MiningPreserveMode.LEAVE_BLOCKS;
    private static final TunnelTNTConfig.OreType DEFAULT_MINING_ORE_TYPE = TunnelTNTConfig.OreType.COAL;
    private static final TunnelTNTConfig.PillarBlock DEFAULT_PILLAR_BLOCK = TunnelTNTConfig.PillarBlock.OAK_LOG;

    /**
     * The screen that onCancel returns to.
     */
    private final Screen parent;

    // ── Pending config values ────────────────────────────────────────────────
    private int pendingWidth, pendingHeight, pendingLength;

    private TunnelTNTConfig.TunnelShape pendingShape;

    private TunnelTNTConfig.VerticalMode pendingVerticalMode;
    private TunnelTNTConfig.DiagonalMode pendingDiagonalMode;
    private TunnelTNTConfig.SlopeMode pendingSlopeMode;
    private int pendingSlopeStep, pendingSlopeLength;
    private boolean pendingSlopeStairsEnabled;
    private String pendingSlopeStairBlock, pendingCustomSlopeStairBlock;

    private boolean pendingBreakBedrock;
    private int pendingFuse;

    private boolean pendingLiningEnabled;
    private int pendingLiningThickness;
    private boolean pendingPerSide;
    private TunnelTNTConfig.LiningBlock pendingAll, pendingFloor, pendingCeiling, pendingLeft, pendingRight;

    private boolean pendingOuterShellEnabled;
    private TunnelTNTConfig.LiningBlock pendingOuterShellBlock;
    private int pendingOuterShellThickness;

    /**
     * End-cap start and end blocks are stored separately, so each end of the tunnel can use its
     * own block.
     */
    private TunnelTNTConfig.EndCapMode          pendingEndCapMode;
    private TunnelTNTConfig.LiningBlock          pendingEndCapStartBlock;
    private TunnelTNTConfig.LiningBlock          pendingEndCapEndBlock;

    private boolean pendingLightsEnabled;
    private boolean pendingLightLeft, pendingLightRight, pendingLightFloor, pendingLightCeiling;
    private TunnelTNTConfig.LightBlock pendingLightBlock;
    private String pendingCustomLight;
    private int pendingLightSpacing, pendingLightLength, pendingLightHeight;
    private TunnelTNTConfig.LightGrouping pendingLightGrouping;
    private TunnelTNTConfig.TorchPlacement pendingTorchPlacement;

    private boolean pendingMiningEnabled;
    private TunnelTNTConfig.MiningPreserveMode pendingMiningPreserve;
    private boolean pendingMiningAllOres;
    private TunnelTNTConfig.OreType pendingMiningOreType;
    private String pendingCustomOre1, pendingCustomOre2, pendingCustomOre3, pendingCustomOre4;

    private boolean                        pendingPillarsEnabled;
    private TunnelTNTConfig.PillarBlock    pendingPillarBlock;

    // ── Set Defaults implementation ──────────────────────────────────────────

    private void onSetDefaults() {
        // This copies the current widget values into the pending fields before the resets below.
        // Any pending field that is not reassigned afterwards keeps what the user had entered.
        snapshotWidgetsToPending();

        // Dimensions
        pendingWidth = 5;
        pendingHeight = 5;
        pendingLength = 32;

        pendingShape = DEFAULT_SHAPE;

        pendingVerticalMode = DEFAULT_VERTICAL_MODE;
        pendingDiagonalMode = TunnelTNTConfig.DiagonalMode.OFF;
        pendingSlopeMode = DEFAULT_SLOPE_MODE;
        pendingSlopeStep = 1;
        pendingSlopeLength = 6;
        pendingSlopeStairsEnabled = false;
        pendingSlopeStairBlock = "minecraft:stone_brick_stairs";
        pendingCustomSlopeStairBlock = "";

        pendingBreakBedrock = false;
        pendingFuse = 80;

        pendingLiningEnabled = true;
        pendingLiningThickness = 1;
        pendingPerSide = false;
        // All five lining targets get the same block, so switching per-side on after a reset
        // starts from a uniform lining.
        pendingAll = DEFAULT_BLOCK; pendingFloor = DEFAULT_BLOCK; pendingCeiling = DEFAULT_BLOCK;
        pendingLeft = DEFAULT_BLOCK; pendingRight = DEFAULT_BLOCK;

        pendingOuterShellEnabled = false;
        pendingOuterShellThickness = 1;
        pendingOuterShellBlock = DEFAULT_OUTER_SHELL_BLOCK;

        // The start and end blocks are reset even though the mode is NONE, so choosing a mode
        // later starts from DEFAULT_BLOCK.
        pendingEndCapMode       = DEFAULT_ENDCAP_MODE;
        pendingEndCapStartBlock = DEFAULT_ENDCAP_START;
        pendingEndCapEndBlock   = DEFAULT_ENDCAP_END;

        pendingLightsEnabled = false;
        pendingLightLeft = false; pendingLightRight = false;
        pendingLightFloor = false; pendingLightCeiling = false;
        pendingLightBlock = DEFAULT_LIGHT_BLOCK;
        pendingCustomLight = "";
        pendingLightSpacing = 8; pendingLightLength = 1; pendingLightHeight = 1;
        pendingLightGrouping = DEFAULT_LIGHT_GROUPING;
        pendingTorchPlacement = DEFAULT_TORCH_PLACEMENT;

        pendingMiningEnabled = false;
        pendingMiningPreserve = DEFAULT_MINING_PRESERVE;
        // All-ores starts true, while the single ore type is still reset to COAL so it holds a
        // value if all-ores is turned off.
        pendingMiningAllOres = true;
        pendingMiningOreType = DEFAULT_MINING_ORE_TYPE;
        pendingCustomOre1 = "";
        pendingCustomOre2 = ""; pendingCustomOre3 = ""; pendingCustomOre4 = "";

        pendingPillarsEnabled   = false;
        pendingPillarBlock      = DEFAULT_PILLAR_BLOCK;
        pendingPillarSpacing    = 12;
        pendingPillarLength     = 1;
        pendingPillarThickness  = 1;
        pendingCustomPillar     = "";

        pendingRailsEnabled              = false;
        pendingPoweredRailsEnabled       = false;
        pendingPoweredRailSpacing        = 16;
        pendingPoweredRailRunLength      = 1;
        pendingRedstoneTorchesEnabled    = false;
        pendingCustomRailBlock           = "";
        pendingCustomPoweredRailBlock    = "";
        pendingRailPlacementMode         = TunnelTNTConfig.RailPlacementMode.NORMAL;
        pendingRailTrackMode             = TunnelTNTConfig.RailTrackMode.SINGLE;

        pendingCreatorMode = false;
        pendingExplosionSound = true;
        pendingTunnelBuildingSounds = true;
        pendingTunnelEffect = true;
        pendingStartFromBlock = false;
        pendingSmartContinuationMode = DEFAULT_SMART_CONTINUATION_MODE;
        pendingDisguiseBlock = "";

        // Widgets can be null here, so each one is updated only if it exists. The pending fields
        // above already hold the defaults either way. Each setValue must use the same pending
        // field that was just assigned, or the control and the pending value will disagree.
        if (widthBox != null) widthBox.setValue(String.valueOf(pendingWidth));
        if (heightBox != null) heightBox.setValue(String.valueOf(pendingHeight));
        if (lengthBox != null) lengthBox.setValue(String.valueOf(pendingLength));
        if (shapeSelect != null) shapeSelect.setValue(pendingShape);
        if (verticalToggle  != null) verticalToggle.setValue(pendingVerticalMode);
        if (diagonalToggle  != null) diagonalToggle.setValue(pendingDiagonalMode);
        if (slopeToggle     != null) slopeToggle.setValue(pendingSlopeMode);
        if (slopeStepBox    != null) slopeStepBox.setValue(String.valueOf(pendingSlopeStep));
        if (slopeLengthBox  != null) slopeLengthBox.setValue(String.valueOf(pendingSlopeLength));
        if (slopeStairsToggle      != null) slopeStairsToggle.setValue(pendingSlopeStairsEnabled);
        if (slopeStairBlockSelect  != null) slopeStairBlockSelect.setValue(pendingSlopeStairBlock);
        // Custom text boxes go through nullToEmpty, so a null pending value appears as an empty
        // box rather than being passed to setValue.
        if (customSlopeStairBlockBox != null) customSlopeStairBlockBox.setValue(nullToEmpty(pendingCustomSlopeStairBlock));
        if (breakBedrockToggle  != null) breakBedrockToggle.setValue(pendingBreakBedrock);
        if (fuseBox             != null) fuseBox.setValue(String.valueOf(pendingFuse));
        if (enableLiningToggle  != null) enableLiningToggle.setValue(pendingLiningEnabled);
        if (liningThicknessBox  != null) liningThicknessBox.setValue(String.valueOf(pendingLiningThickness));
        if (perSideToggle       != null) perSideToggle.setValue(pendingPerSide);
        if (liningAllSelect     != null) liningAllSelect.setValue(pendingAll);
        if (liningFloorSelect   != null) liningFloorSelect.setValue(pendingFloor);
        if (liningCeilingSelect != null) liningCeilingSelect.setValue(pendingCeiling);
        if (liningLeftSelect    != null) liningLeftSelect.setValue(pendingLeft);
        if (liningRightSelect   != null) liningRightSelect.setValue(pendingRight);
        if (outerShellToggle         != null) outerShellToggle.setValue(pendingOuterShellEnabled);
        if (outerShellThicknessBox   != null) outerShellThicknessBox.setValue(String.valueOf(pendingOuterShellThickness));
        if (outerShellBlockSelect    != null) outerShellBlockSelect.setValue(pendingOuterShellBlock);
        if (endCapModeSelect        != null) endCapModeSelect.setValue(pendingEndCapMode);
        if (endCapStartSelect       != null) endCapStartSelect.setValue(pendingEndCapStartBlock);
        if (endCapEndSelect         != null) endCapEndSelect.setValue(pendingEndCapEndBlock);
        if (lightsEnabledToggle != null) lightsEnabledToggle.setValue(pendingLightsEnabled);
        if (lightLeftToggle     != null) lightLeftToggle.setValue(pendingLightLeft);
        if (lightRightToggle    != null) lightRightToggle.setValue(pendingLightRight);
        if (lightFloorToggle    != null) lightFloorToggle.setValue(pendingLightFloor);
        if (lightCeilingToggle  != null) lightCeilingToggle.setValue(pendingLightCeiling);
        if (lightBlockSelect    != null) lightBlockSelect.setValue(pendingLightBlock);
        // This box and disguiseBlockBox are given the pending string directly. That works only
        // while the reset above keeps it non-null.
        if (customLightBox      != null) customLightBox.setValue(pendingCustomLight);
        if (lightSpacingBox     != null) lightSpacingBox.setValue(String.valueOf(pendingLightSpacing));
        if (lightLengthBox      != null) lightLengthBox.setValue(String.valueOf(pendingLightLength));
        if (lightHeightBox      != null) lightHeightBox.setValue(String.valueOf(pendingLightHeight));
        if (lightGroupingSelect != null) lightGroupingSelect.setValue(pendingLightGrouping);
        if (torchPlacementSelect != null) torchPlacementSelect.setValue(pendingTorchPlacement);
        if (miningEnabledToggle        != null) miningEnabledToggle.setValue(pendingMiningEnabled);
        if (miningPreserveSelect       != null) miningPreserveSelect.setValue(pendingMiningPreserve);
        if (miningAllOresToggle        != null) miningAllOresToggle.setValue(pendingMiningAllOres);
        if (miningOreTypeSelect        != null) miningOreTypeSelect.setValue(pendingMiningOreType);
        if (customOre1Box != null) customOre1Box.setValue(nullToEmpty(pendingCustomOre1));
        if (customOre2Box != null) customOre2Box.setValue(nullToEmpty(pendingCustomOre2));
        if (customOre3Box != null) customOre3Box.setValue(nullToEmpty(pendingCustomOre3));
        if (customOre4Box != null) customOre4Box.setValue(nullToEmpty(pendingCustomOre4));
        if (pillarsEnabledToggle  != null) pillarsEnabledToggle.setValue(pendingPillarsEnabled);
        if (pillarBlockSelect     != null) pillarBlockSelect.setValue(pendingPillarBlock);
        if (pillarSpacingBox      != null) pillarSpacingBox.setValue(String.valueOf(pendingPillarSpacing));
        if (pillarLengthBox       != null) pillarLengthBox.setValue(String.valueOf(pendingPillarLength));
        if (pillarThicknessBox    != null) pillarThicknessBox.setValue(String.valueOf(pendingPillarThickness));
        if (customPillarBox       != null) customPillarBox.setValue(nullToEmpty(pendingCustomPillar));
        if (railsEnabledToggle             != null) railsEnabledToggle.setValue(pendingRailsEnabled);
        if (poweredRailsEnabledToggle      != null) poweredRailsEnabledToggle.setValue(pendingPoweredRailsEnabled);
        if (poweredRailSpacingBox          != null) poweredRailSpacingBox.setValue(String.valueOf(pendingPoweredRailSpacing));
        if (poweredRailRunLengthBox        != null) poweredRailRunLengthBox.setValue(String.valueOf(pendingPoweredRailRunLength));
        if (redstoneTorchesEnabledToggle   != null) redstoneTorchesEnabledToggle.setValue(pendingRedstoneTorchesEnabled);
        if (customRailBlockBox             != null) customRailBlockBox.setValue(nullToEmpty(pendingCustomRailBlock));
        if (customPoweredRailBlockBox      != null) customPoweredRailBlockBox.setValue(nullToEmpty(pendingCustomPoweredRailBlock));
        if (railPlacementModeSelect        != null) railPlacementModeSelect.setValue(pendingRailPlacementMode);
        if (railTrackModeSelect            != null) railTrackModeSelect.setValue(pendingRailTrackMode);
        if (creatorModeToggle   != null) creatorModeToggle.setValue(pendingCreatorMode);
        if (explosionSoundToggle != null) explosionSoundToggle.setValue(pendingExplosionSound);
        if (tunnelBuildingSoundsToggle != null) tunnelBuildingSoundsToggle.setValue(pendingTunnelBuildingSounds);
        if (tunnelEffectToggle != null) tunnelEffectToggle.setValue(pendingTunnelEffect);
        if (startFromBlockToggle != null) startFromBlockToggle.setValue(pendingStartFromBlock);
        if (disguiseBlockBox != null) disguiseBlockBox.setValue(pendingDisguiseBlock);

        // This runs after every control has its new value, so greying is worked out from the reset
        // toggles and not from stale ones.
        updateDependentGreying();
    }

    // ── Cancel ───────────────────────────────────────────────────────────────

    private void onCancel() {
        // Remembering the current tab lets the screen reopen on it. Nothing from the pending
        // fields is applied in this method.
        LAST_OPENED_TAB = tab;
        Minecraft.getInstance().setScreen(parent);
    }
}
