package com.ralremex.tunneltnt.client;

import com.ralremex.tunneltnt.TunnelTNTBlockEntity;
import com.ralremex.tunneltnt.TunnelTNTBlockSettings;
import com.ralremex.tunneltnt.TunnelTNTConfig;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Screen that edits tunnel settings. With a null editingBlockPos it works on the global config;
 * with a position it edits the settings of one placed Tunnel TNT block.
 */
public class TunnelTNTConfigScreen extends Screen {
    /**
     * Static, so entries outlive any one screen instance. Keys come from blockCacheKey(level,
     * pos), so equal positions in different levels do not share an entry. It is consulted only
     * when the block entity supplies no snapshot.
     */
    private static final Map<String, TunnelTNTProfiles.Snapshot> LOCAL_BLOCK_EDIT_CACHE = new ConcurrentHashMap<>();

    // -----------------------------------------------------------------------
    // Tabs
    // -----------------------------------------------------------------------
    private enum Tab {
        GENERAL("General"),
        LINING("Lining"),
        LIGHTING("Lighting"),
        MINING("Mining / Rail");

        final String label;
        Tab(String label) { this.label = label; }
    }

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
    private TunnelTNTConfig.LiningBlock pendingAll;
    private TunnelTNTConfig.LiningBlock pendingFloor;
    private TunnelTNTConfig.LiningBlock pendingCeiling;
    private TunnelTNTConfig.LiningBlock pendingLeft;
    private TunnelTNTConfig.LiningBlock pendingRight;

    private boolean pendingOuterShellEnabled;
    private TunnelTNTConfig.LiningBlock pendingOuterShellBlock;
    private int pendingOuterShellThickness;

    private TunnelTNTConfig.EndCapMode pendingEndCapMode;
    private TunnelTNTConfig.LiningBlock pendingEndCapStartBlock;
    private TunnelTNTConfig.LiningBlock pendingEndCapEndBlock;

    // Custom block IDs
    private String pendingCustomAll;
    private String pendingCustomFloor;
    private String pendingCustomCeiling;
    private String pendingCustomLeft;
    private String pendingCustomRight;
    private String pendingCustomOuterShell;
    private String pendingCustomEndCapStart;
    private String pendingCustomEndCapEnd;

    private boolean pendingLightsEnabled;
    private boolean pendingLightLeft;
    private boolean pendingLightRight;
    private boolean pendingLightFloor;
    private boolean pendingLightCeiling;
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
    private String pendingCustomOre1;
    private String pendingCustomOre2;
    private String pendingCustomOre3;
    private String pendingCustomOre4;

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

    private final Screen parent;
    private final BlockPos editingBlockPos;

    /**
     * Opens the global config editor: no block position and no supplied snapshot.
     */
    public TunnelTNTConfigScreen(Screen parent) {
        this(parent, null, null);
    }

    /**
     * Edits the block at editingBlockPos, resolving its starting values through the fallback chain
     * in the main constructor.
     */
    public TunnelTNTConfigScreen(Screen parent, BlockPos editingBlockPos) {
        this(parent, editingBlockPos, null);
    }

    public TunnelTNTConfigScreen(Screen parent, BlockPos editingBlockPos, TunnelTNTProfiles.Snapshot suppliedSnapshot) {
        // The title is the only visible difference between global and per-block editing at
        // construction time.
        super(Component.literal(editingBlockPos == null ? "Tunnel TNT Config" : "Tunnel TNT Block Settings"));
        this.parent = parent;
        this.editingBlockPos = editingBlockPos;
        // Prefer the supplied snapshot, then the block entity's settings, then the local cache, then the config.
        TunnelTNTProfiles.Snapshot initialSnapshot = suppliedSnapshot;
        if (initialSnapshot == null && editingBlockPos != null) {
            Minecraft mc = Minecraft.getInstance();
            // With no level loaded, the block lookup is skipped entirely and the screen falls back
            // to the config snapshot.
            if (mc.level != null) {
                BlockEntity be = mc.level.getBlockEntity(editingBlockPos);
                // A block entity of any other type leaves initialSnapshot null, so the cache is
                // tried next.
                if (be instanceof TunnelTNTBlockEntity tbe) initialSnapshot = tbe.getSettingsSnapshot();
                if (initialSnapshot == null) {
                    TunnelTNTProfiles.Snapshot cached = LOCAL_BLOCK_EDIT_CACHE.get(blockCacheKey(mc.level, editingBlockPos));
                    // The cached entry goes through copySnapshot rather than being handed over as
                    // is, so this screen does not work on the stored object itself.
                    if (cached != null) initialSnapshot = TunnelTNTBlockSettings.copySnapshot(cached);
                }
            }
        }
        // Last resort, so initialSnapshot is never null when applySnapshotToPending runs below.
        if (initialSnapshot == null) initialSnapshot = TunnelTNTBlockSettings.snapshotFromConfig();
        // Every pending field is first seeded from the live config, then overwritten by the
        // snapshot at the end of the constructor. The snapshot must be applied last; moving that
        // call above these assignments would let config values replace the chosen snapshot.
        pendingWidth = TunnelTNTConfig.TUNNEL_WIDTH.get();
        pendingHeight = TunnelTNTConfig.TUNNEL_HEIGHT.get();
        pendingLength = TunnelTNTConfig.TUNNEL_LENGTH.get();
        pendingShape = TunnelTNTConfig.TUNNEL_SHAPE.get();
        pendingVerticalMode = TunnelTNTConfig.VERTICAL_MODE.get();
        pendingDiagonalMode = TunnelTNTConfig.DIAGONAL_MODE.get();
        pendingSlopeMode = TunnelTNTConfig.SLOPE_MODE.get();
        pendingSlopeStep = TunnelTNTConfig.SLOPE_STEP.get();
        pendingSlopeLength = TunnelTNTConfig.SLOPE_LENGTH.get();
        pendingSlopeStairsEnabled = TunnelTNTConfig.SLOPE_STAIRS_ENABLED.get();
        // Only the two stair block IDs go through nullToEmpty here; the other custom block strings
        // are taken from the config as returned.
        pendingSlopeStairBlock = nullToEmpty(TunnelTNTConfig.SLOPE_STAIR_BLOCK.get());
        pendingCustomSlopeStairBlock = nullToEmpty(TunnelTNTConfig.CUSTOM_SLOPE_STAIR_BLOCK.get());
        pendingBreakBedrock = TunnelTNTConfig.BREAK_BEDROCK.get();
        pendingFuse = TunnelTNTConfig.FUSE_TICKS.get();
        pendingLiningEnabled = TunnelTNTConfig.ENABLE_LINING.get();
        pendingLiningThickness = TunnelTNTConfig.LINING_THICKNESS.get();
        pendingPerSide = TunnelTNTConfig.PER_SIDE_LINING.get();
        pendingAll = TunnelTNTConfig.LINING_ALL.get();
        pendingFloor = TunnelTNTConfig.LINING_FLOOR.get();
        pendingCeiling = TunnelTNTConfig.LINING_CEILING.get();
        pendingLeft = TunnelTNTConfig.LINING_LEFT.get();
        pendingRight = TunnelTNTConfig.LINING_RIGHT.get();
        pendingOuterShellEnabled = TunnelTNTConfig.OUTER_SHELL_ENABLED.get();
        pendingOuterShellBlock = TunnelTNTConfig.OUTER_SHELL_BLOCK.get();
        pendingOuterShellThickness = TunnelTNTConfig.OUTER_SHELL_THICKNESS.get();
        pendingEndCapMode = TunnelTNTConfig.END_CAP_MODE.get();
        pendingEndCapStartBlock = TunnelTNTConfig.END_CAP_START_BLOCK.get();
        pendingEndCapEndBlock = TunnelTNTConfig.END_CAP_END_BLOCK.get();
        pendingCustomAll = TunnelTNTConfig.CUSTOM_ALL.get();
        pendingCustomFloor = TunnelTNTConfig.CUSTOM_FLOOR.get();
        pendingCustomCeiling = TunnelTNTConfig.CUSTOM_CEILING.get();
        pendingCustomLeft = TunnelTNTConfig.CUSTOM_LEFT.get();
        pendingCustomRight = TunnelTNTConfig.CUSTOM_RIGHT.get();
        pendingCustomOuterShell = TunnelTNTConfig.CUSTOM_OUTER_SHELL.get();
        pendingCustomEndCapStart = TunnelTNTConfig.CUSTOM_END_CAP_START.get();
        pendingCustomEndCapEnd = TunnelTNTConfig.CUSTOM_END_CAP_END.get();
        pendingLightsEnabled = TunnelTNTConfig.LIGHTS_ENABLED.get();
        pendingLightLeft = TunnelTNTConfig.LIGHT_ON_LEFT.get();
        pendingLightRight = TunnelTNTConfig.LIGHT_ON_RIGHT.get();
        pendingLightFloor = TunnelTNTConfig.LIGHT_ON_FLOOR.get();
        pendingLightCeiling = TunnelTNTConfig.LIGHT_ON_CEILING.get();
        pendingLightBlock = TunnelTNTConfig.LIGHT_BLOCK.get();
        pendingCustomLight = TunnelTNTConfig.CUSTOM_LIGHT.get();
        pendingLightSpacing = TunnelTNTConfig.LIGHT_SPACING.get();
        pendingLightLength = TunnelTNTConfig.LIGHT_LENGTH.get();
        pendingLightHeight = TunnelTNTConfig.LIGHT_HEIGHT.get();
        pendingLightGrouping = TunnelTNTConfig.LIGHT_GROUPING.get();
        pendingTorchPlacement = TunnelTNTConfig.TORCH_PLACEMENT.get();
        pendingMiningEnabled = TunnelTNTConfig.MINING_ENABLED.get();
        pendingMiningPreserve = TunnelTNTConfig.MINING_PRESERVE_MODE.get();
        pendingMiningAllOres = TunnelTNTConfig.MINING_ALL_ORES.get();
        pendingMiningOreType = TunnelTNTConfig.MINING_ORE_TYPE.get();
        pendingCustomOre1 = TunnelTNTConfig.CUSTOM_ORE_1.get();
        pendingCustomOre2 = TunnelTNTConfig.CUSTOM_ORE_2.get();
        pendingCustomOre3 = TunnelTNTConfig.CUSTOM_ORE_3.get();
        pendingCustomOre4 = TunnelTNTConfig.CUSTOM_ORE_4.get();
        pendingPillarsEnabled = TunnelTNTConfig.PILLARS_ENABLED.get();
        pendingPillarBlock = TunnelTNTConfig.PILLAR_BLOCK.get();
        pendingPillarSpacing = TunnelTNTConfig.PILLAR_SPACING.get();
        pendingPillarLength = TunnelTNTConfig.PILLAR_LENGTH.get();
        pendingPillarThickness = TunnelTNTConfig.PILLAR_THICKNESS.get();
        pendingCustomPillar = TunnelTNTConfig.CUSTOM_PILLAR_BLOCK.get();
        pendingRailsEnabled = TunnelTNTConfig.RAILS_ENABLED.get();
        pendingPoweredRailsEnabled = TunnelTNTConfig.POWERED_RAILS_ENABLED.get();
        pendingPoweredRailSpacing = TunnelTNTConfig.POWERED_RAIL_SPACING.get();
        pendingPoweredRailRunLength = TunnelTNTConfig.POWERED_RAIL_RUN_LENGTH.get();
        pendingRedstoneTorchesEnabled = TunnelTNTConfig.REDSTONE_TORCHES_ENABLED.get();
        pendingCustomRailBlock = TunnelTNTConfig.CUSTOM_RAIL_BLOCK.get();
        pendingCustomPoweredRailBlock = TunnelTNTConfig.CUSTOM_POWERED_RAIL_BLOCK.get();
        pendingRailPlacementMode = TunnelTNTConfig.RAIL_PLACEMENT_MODE.get();
        pendingRailTrackMode = TunnelTNTConfig.RAIL_TRACK_MODE.get();
        pendingCreatorMode = TunnelTNTConfig.CREATOR_MODE.get();
        pendingExplosionSound = TunnelTNTConfig.EXPLOSION_SOUND.get();
        pendingTunnelBuildingSounds = TunnelTNTConfig.TUNNEL_BUILDING_SOUNDS.get();
        pendingTunnelEffect = TunnelTNTConfig.TUNNEL_EFFECT_ENABLED.get();
        pendingStartFromBlock = TunnelTNTConfig.START_FROM_BLOCK.get();
        // Unlike its neighbours, this one never reads the config. It always starts at OFF unless
        // the snapshot sets it.
        pendingSmartContinuationMode = TunnelTNTConfig.SmartContinuationMode.OFF;
        pendingDisguiseBlock = TunnelTNTConfig.CREATOR_DISGUISE_BLOCK.get();
        // Runs after all config reads so the snapshot chosen above takes precedence over global
        // values.
        applySnapshotToPending(initialSnapshot);
    }

    /**
     * Non-interactive text label, drawn light grey when enabled and darker grey when not.
     */
    private static final class TextLabelWidget extends AbstractWidget {
        private final Font font;
        private boolean enabled;

        public TextLabelWidget(int x, int y, String text, Font font, boolean enabled) {
            // Fixed size of 520 by 20 regardless of text length, so long labels are not clipped by
            // their own bounds.
            super(x, y, 520, 20, Component.literal(text));
            this.font = font;
            this.enabled = enabled;
            // Inactive so the label never takes clicks or focus. The enabled flag only changes its
            // colour and does not make it interactive.
            this.active = false;
            this.visible = true;
        }

        /**
         * Only switches the drawing colour; active stays false, so input handling is unchanged.
         */
        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        protected void extractWidgetRenderState(GuiGraphicsExtractor gg, int mouseX, int mouseY, float partialTick) {
            // Colours are ARGB with a full alpha byte: E0E0E0 when enabled, 808080 when disabled.
            gg.text(font, getMessage(), getX(), getY(), enabled ? 0xFFE0E0E0 : 0xFF808080);
        }

        /**
         * Left empty so labels add nothing to narration.
         */
        @Override
        protected void updateWidgetNarration(NarrationElementOutput narration) {}
    }
    /**
     * Field declarations from here on hold widget references, so visibility and enabled state can
     * be changed when the tab or the related toggles change.
     */
    private EditBox pillarThicknessBox;
    // --- Pillars ---
    private TextLabelWidget labelCustomPillar;
    private EditBox customPillarBox;
    // --- Rails ---
    private TextLabelWidget labelRailsEnabled;
    /**
     * Boolean toggles and enum selectors share the generic LRSelect type, parameterised by the
     * value they choose.
     */
    private LRSelect<Boolean> railsEnabledToggle;
    private TextLabelWidget labelPoweredRailsEnabled;
    private LRSelect<Boolean> poweredRailsEnabledToggle;
    private TextLabelWidget labelPoweredRailSpacing;
    private EditBox poweredRailSpacingBox;
    private TextLabelWidget labelPoweredRailRunLength;
    private EditBox poweredRailRunLengthBox;
    private TextLabelWidget labelRedstoneTorchesEnabled;
    private LRSelect<Boolean> redstoneTorchesEnabledToggle;
    private TextLabelWidget labelCustomRailBlock;
    private EditBox customRailBlockBox;
    private TextLabelWidget labelCustomPoweredRailBlock;
    private EditBox customPoweredRailBlockBox;
    private TextLabelWidget labelRailPlacementMode;
    private LRSelect<TunnelTNTConfig.RailPlacementMode> railPlacementModeSelect;
    private TextLabelWidget labelRailTrackMode;
    private LRSelect<TunnelTNTConfig.RailTrackMode> railTrackModeSelect;
}
