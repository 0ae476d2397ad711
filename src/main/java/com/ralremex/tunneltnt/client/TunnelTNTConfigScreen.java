package com.ralremex.tunneltnt.client;

import com.ralremex.tunneltnt.TunnelTNTConfig;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

/*
 * Configuration screen for the Tunnel TNT settings, organised in tabs.
 */
public class TunnelTNTConfigScreen extends Screen {

    // ---- UI tabs ----
    private enum Tab {
        GENERAL("General"),
        LINING("Lining"),
        LIGHTING("Lighting"),
        MINING("Mining / Rail");

        /**
         * Display text for the tab. The Mining tab's label also covers the rail settings.
         */
        final String label;
        Tab(String label) { this.label = label; }
    }

    // ---- Non-interactive text label ----
    private static final class TextLabelWidget extends AbstractWidget {
        private final Font font;
        private boolean enabled;

        public TextLabelWidget(int x, int y, String text, Font font, boolean enabled) {
            // Fixed at 520 by 20 pixels whatever the text length. Text longer than the width is
            // not clipped by this widget.
            super(x, y, 520, 20, Component.literal(text));
            this.font = font;
            this.enabled = enabled;
            // Inactive, so the label takes no clicks or focus. The enabled flag below changes only
            // its colour, never its interactivity.
            this.active = false; // not interactive
            this.visible = true;
        }

        /**
         * Affects only the colour the label is drawn in.
         */
        public void setEnabled(boolean enabled) { this.enabled = enabled; }

        @Override
        protected void extractWidgetRenderState(GuiGraphicsExtractor gg, int mouseX, int mouseY, float partialTick) {
            // A disabled label stays visible and is drawn in grey instead of light grey. It is not
            // hidden.
            int color = enabled ? LABEL_COLOR : LABEL_DISABLED_COLOR;
            gg.text(font, getMessage(), getX(), getY(), color);
        }

        /**
         * Labels add nothing to narration; the control next to each label carries the spoken
         * content.
         */
        @Override
        protected void updateWidgetNarration(NarrationElementOutput narration) {}
    }

    /**
     * Layout position of a content widget before the scroll offset is applied. It is kept
     * separately from the widget's own x and y, which may already include scrolling.
     */
    private record WidgetPos(int baseX, int baseY) {}

    // ---- Editing target ----
    private final BlockPos editingBlockPos;

    // Settings snapshots keyed by dimension and block position
    private static final Map<String, TunnelTNTProfiles.Snapshot> LOCAL_BLOCK_EDIT_CACHE = new ConcurrentHashMap<>();

    // ---- Theme ----
    private static final int HEADER_COLOR = 0xFFC8A200;
    private static final int LABEL_COLOR = 0xFFE0E0E0;
    private static final int LABEL_DISABLED_COLOR = 0xFF808080;
    private static final int MUTED_LINE = 0xFF3A3A3A;

    // ---- Value limits ----
    private static final int WIDTH_MIN = 1;
    /**
     * Width and height share the range 1–525, and length allows 1–4096. The defaults below fall
     * inside these ranges: 5 by 5 by 32.
     */
    private static final int WIDTH_MAX = 525;
    private static final int HEIGHT_MIN = 1;
    private static final int HEIGHT_MAX = 525;
    private static final int LENGTH_MIN = 1;
    private static final int LENGTH_MAX = 4096;
    private static final int THICKNESS_MIN = 1;
    private static final int THICKNESS_MAX = 16;
    private static final int FUSE_MIN = 1;
    private static final int FUSE_MAX = 1000;
    private static final int SHELL_THICKNESS_MIN = 1;
    private static final int SHELL_THICKNESS_MAX = 16;
    private static final int LIGHT_SPACING_MIN = 1;
    private static final int LIGHT_SPACING_MAX = 256;
    /**
     * Defaults must stay within the matching limits above, or a reset would produce values outside
     * the allowed range. For example, width 5 lies in 1–525 and length 32 in 1–4096.
     */
    private static final int DEFAULT_WIDTH = 5;
    private static final int DEFAULT_HEIGHT = 5;
    private static final int DEFAULT_LENGTH = 32;

    /**
     * Builds the key for LOCAL_BLOCK_EDIT_CACHE from the dimension identifier and the block
     * position packed into one long, joined by "|". The dimension is part of the key because the
     * same coordinates in two dimensions would otherwise share one snapshot. Both null cases
     * return the same fixed key, so any caller passing a null level or position reads and writes
     * one shared cache entry.
     */
    private static String blockCacheKey(ClientLevel level, BlockPos pos) {
        if (level == null || pos == null) return "";
        return level.dimension().identifier() + "|" + pos.asLong();
    }

    private void showActionBar(Component message) {
        // Returns quietly when there is no client instance or no in-game GUI, so the message is
        // dropped rather than queued.
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.gui == null) return;
        mc.gui.setOverlayMessage(message, false);
    }

    // ---- Defaults ----
    private static final TunnelTNTConfig.TunnelShape DEFAULT_SHAPE = findRectangleOrFirst();
    private static final TunnelTNTConfig.VerticalMode DEFAULT_VERTICAL_MODE = TunnelTNTConfig.VerticalMode.OFF;
    private static final TunnelTNTConfig.SlopeMode DEFAULT_SLOPE_MODE = TunnelTNTConfig.SlopeMode.OFF;
    private static final int DEFAULT_SLOPE_STEP = 1;
    private static final int DEFAULT_SLOPE_LENGTH = 6;
    private static final boolean DEFAULT_SLOPE_STAIRS_ENABLED = false;
    /**
     * A namespaced block identifier, used as the preset stair block when slope stairs are turned
     * on. The custom stair block beside it defaults to an empty string.
     */
    private static final String DEFAULT_SLOPE_STAIR_BLOCK = "minecraft:stone_brick_stairs";
    private static final String DEFAULT_CUSTOM_SLOPE_STAIR_BLOCK = "";

    private static final boolean DEFAULT_BREAK_BEDROCK = false;
    private static final int DEFAULT_FUSE = 80;

    private static final boolean DEFAULT_EXPLOSION_SOUND = true;
    private static final boolean DEFAULT_TUNNEL_BUILDING_SOUNDS = true;
    private static final boolean DEFAULT_TUNNEL_EFFECT = true;

    private static final TunnelTNTConfig.SmartContinuationMode DEFAULT_SMART_CONTINUATION_MODE =
            TunnelTNTConfig.SmartContinuationMode.OFF;

    private static final boolean DEFAULT_LINING_ENABLED = true;
    /**
     * Lining thickness 1 and outer shell thickness 1 are both the lowest value their 1–16 ranges
     * allow.
     */
    private static final int DEFAULT_LINING_THICKNESS = 1;
    private static final boolean DEFAULT_PER_SIDE = false;

    private static final boolean DEFAULT_OUTER_SHELL_ENABLED = false;
    private static final int DEFAULT_OUTER_SHELL_THICKNESS = 1;
    private static final TunnelTNTConfig.LiningBlock DEFAULT_OUTER_SHELL_BLOCK = TunnelTNTConfig.LiningBlock.OBSIDIAN;

    /**
     * Computed once, during class initialisation, by a helper call. Every instance of the screen
     * therefore sees the same default lining block.
     */
    private static final TunnelTNTConfig.LiningBlock DEFAULT_BLOCK = findStoneBricksOrFirst();
    private static final TunnelTNTConfig.EndCapMode DEFAULT_ENDCAP_MODE = TunnelTNTConfig.EndCapMode.NONE;
    /**
     * End caps default to the same block as the lining. DEFAULT_BLOCK must stay declared above
     * these two lines; a static final field cannot be read by simple name before its declaration,
     * so moving them higher will not compile.
     */
    private static final TunnelTNTConfig.LiningBlock DEFAULT_ENDCAP_START = DEFAULT_BLOCK;
    private static final TunnelTNTConfig.LiningBlock DEFAULT_ENDCAP_END = DEFAULT_BLOCK;

    private static final boolean DEFAULT_LIGHTS_ENABLED = false;
    private static final boolean DEFAULT_LIGHT_LEFT = false;
    private static final boolean DEFAULT_LIGHT_RIGHT = false;
    private static final boolean DEFAULT_LIGHT_FLOOR = false;
    private static final boolean DEFAULT_LIGHT_CEILING = false;
    private static final TunnelTNTConfig.LightBlock DEFAULT_LIGHT_BLOCK = TunnelTNTConfig.LightBlock.SEA_LANTERN;
    /**
     * Within the light spacing range of 1–256.
     */
    private static final int DEFAULT_LIGHT_SPACING = 8;
    private static final int DEFAULT_LIGHT_LENGTH = 1;
    private static final int DEFAULT_LIGHT_HEIGHT = 1;
    private static final TunnelTNTConfig.LightGrouping DEFAULT_LIGHT_GROUPING = TunnelTNTConfig.LightGrouping.SINGLE;
    private static final TunnelTNTConfig.TorchPlacement DEFAULT_TORCH_PLACEMENT = TunnelTNTConfig.TorchPlacement.RECESSED;

    private static final boolean DEFAULT_MINING_ENABLED = false;
    private static final TunnelTNTConfig.MiningPreserveMode DEFAULT_MINING_PRESERVE = TunnelTNTConfig.MiningPreserveMode.LEAVE_BLOCKS;
    private static final boolean DEFAULT_MINING_ALL_ORES = true;
    private static final TunnelTNTConfig.OreType DEFAULT_MINING_ORE_TYPE = TunnelTNTConfig.OreType.COAL;
    private static final String DEFAULT_CUSTOM_ORE = "";


    private static final boolean DEFAULT_PILLARS_ENABLED = false;
    private static final TunnelTNTConfig.PillarBlock DEFAULT_PILLAR_BLOCK = TunnelTNTConfig.PillarBlock.OAK_LOG;
    private static final int DEFAULT_PILLAR_SPACING = 12;
    private static final int DEFAULT_PILLAR_LENGTH = 1;
    private static final int DEFAULT_PILLAR_THICKNESS = 1;
    private static final String DEFAULT_CUSTOM_PILLAR = "";

    private static final boolean DEFAULT_RAILS_ENABLED = false;
    private static final boolean DEFAULT_POWERED_RAILS_ENABLED = false;
    private static final int DEFAULT_POWERED_RAIL_SPACING = 16;
    private static final int DEFAULT_POWERED_RAIL_RUN_LENGTH = 1;
    private static final boolean DEFAULT_REDSTONE_TORCHES_ENABLED = false;

    // ---- Settings state ----
    // General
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
    // ---- Parent screen ----
    private final Screen parent;
    private boolean survivalLock = false;

    // ---- Active tab ----
    private static Tab LAST_OPENED_TAB = Tab.GENERAL;
    /**
     * Starts on the tab held in the static LAST_OPENED_TAB. That field is shared by all instances,
     * so a newly built screen opens on whatever tab was last recorded there rather than always on
     * General.
     */
    private Tab tab = LAST_OPENED_TAB;
    private int contentRightBound = 0;
    // ---- Scrollbar ----
    private static final int SCROLLBAR_W = 8;
    private static final int SCROLLBAR_GAP = 8;
    private boolean draggingScrollbar = false;
    private int scrollbarDragOffset = 0;

    // ---- Top-level actions ----
    private Button tabGeneralBtn;
    private Button tabLiningBtn;
    private Button tabLightingBtn;
    private Button tabMiningBtn;
    private Button saveCloseBtn;
    private Button cancelBtn;
    private Button defaultsBtn;

    // ---- Scrolling ----
    private int scrollY = 0;
    private int maxScrollY = 0;

    // ---- Managed content ----
    private final List<AbstractWidget> contentWidgets = new ArrayList<>();
    /**
     * Holds a base position for widgets in contentWidgets. A widget and its position are looked up
     * by the same list index.
     */
    private final List<WidgetPos> contentBasePos = new ArrayList<>();

    /**
     * Identity map: widgets are matched by reference, not equals(), so each widget keeps its own
     * tooltip even if two widgets compare equal.
     */
    private final Map<AbstractWidget, Tooltip> managedTooltips = new IdentityHashMap<>();
    private AbstractWidget hoveredTooltipWidget = null;
    /**
     * Start of the current hover, in milliseconds, paired with hoveredTooltipWidget. The delay and
     * the visible time below are in different types: a Duration of 1500 ms and a plain long of
     * 4000 ms. Convert one of them before comparing against this timestamp.
     */
    private long hoveredTooltipSinceMs = 0L;
    private static final Duration TOOLTIP_DELAY = Duration.ofMillis(1500);
    private static final long TOOLTIP_VISIBLE_MS = 4000L;

    // ---- General tab widgets ----
    private EditBox widthBox;
    private EditBox heightBox;
    private EditBox lengthBox;
    private LRSelect<TunnelTNTConfig.TunnelShape> shapeSelect;
    private LRSelect<TunnelTNTConfig.VerticalMode> verticalToggle;
    private LRSelect<TunnelTNTConfig.DiagonalMode> diagonalToggle;

    private LRSelect<TunnelTNTConfig.SlopeMode> slopeToggle;
    private EditBox slopeStepBox;
    private EditBox slopeLengthBox;

    private LRSelect<Boolean> slopeStairsToggle;
    private LRSelect<String> slopeStairBlockSelect;
    private EditBox customSlopeStairBlockBox;

    private LRSelect<Boolean> breakBedrockToggle;
    private EditBox fuseBox;

    private TextLabelWidget labelCreatorMode;
    private LRSelect<Boolean> creatorModeToggle;

    private TextLabelWidget labelExplosionSound;
    private LRSelect<Boolean> explosionSoundToggle;
    private TextLabelWidget labelTunnelBuildingSounds;
    private LRSelect<Boolean> tunnelBuildingSoundsToggle;
    private TextLabelWidget labelTunnelEffect;
    private LRSelect<Boolean> tunnelEffectToggle;
    private TextLabelWidget labelStartFromBlock;
    private LRSelect<Boolean> startFromBlockToggle;
    private TextLabelWidget labelSmartContinuationMode;
    private LRSelect<TunnelTNTConfig.SmartContinuationMode> smartContinuationModeSelect;

    private TextLabelWidget labelDisguiseBlock;
    private EditBox disguiseBlockBox;

    // ---- Profiles ----
    private TunnelTNTProfiles.ProfileFile profiles;
    /**
     * Four profile slots. The name box, draft text, save button and load button arrays are each
     * sized 4, one entry per slot, with indices 0 to 3.
     */
    private final EditBox[] profileNameBoxes = new EditBox[4];
    private final String[] profileNameDraft = new String[4];
    private final Button[] profileSaveButtons = new Button[4];
    private final Button[] profileLoadButtons = new Button[4];

    // ---- Lining tab widgets ----
    private TextLabelWidget labelEnableLining;
    private LRSelect<Boolean> enableLiningToggle;
    private TextLabelWidget labelLiningThickness;
    private EditBox liningThicknessBox;
    private TextLabelWidget labelPerSide;
    private LRSelect<Boolean> perSideToggle;
    private TextLabelWidget labelAll;
    private LRSelect<TunnelTNTConfig.LiningBlock> liningAllSelect;
    private TextLabelWidget labelFloor;
    private LRSelect<TunnelTNTConfig.LiningBlock> liningFloorSelect;
    private TextLabelWidget labelCeiling;
    private LRSelect<TunnelTNTConfig.LiningBlock> liningCeilingSelect;
    private TextLabelWidget labelLeft;
    private LRSelect<TunnelTNTConfig.LiningBlock> liningLeftSelect;
    private TextLabelWidget labelRight;
    private LRSelect<TunnelTNTConfig.LiningBlock> liningRightSelect;

    private TextLabelWidget labelOuterShellEnabled;
    private LRSelect<Boolean> outerShellToggle;
    private TextLabelWidget labelOuterShellThickness;
    private EditBox outerShellThicknessBox;
    private TextLabelWidget labelOuterShellBlock;
    private LRSelect<TunnelTNTConfig.LiningBlock> outerShellBlockSelect;

    private TextLabelWidget labelEndCapMode;
    private LRSelect<TunnelTNTConfig.EndCapMode> endCapModeSelect;
    private TextLabelWidget labelEndCapStart;
    private LRSelect<TunnelTNTConfig.LiningBlock> endCapStartSelect;
    private TextLabelWidget labelEndCapEnd;
    private LRSelect<TunnelTNTConfig.LiningBlock> endCapEndSelect;

    private TextLabelWidget labelCustomAll;
    private EditBox customAllBox;
    private TextLabelWidget labelCustomFloor;
    private EditBox customFloorBox;
    private TextLabelWidget labelCustomCeiling;
    private EditBox customCeilingBox;
    private TextLabelWidget labelCustomLeft;
    private EditBox customLeftBox;
    private TextLabelWidget labelCustomRight;
    private EditBox customRightBox;
    private TextLabelWidget labelCustomOuterShell;
    private EditBox customOuterShellBox;
    private TextLabelWidget labelCustomEndCapStart;
    private EditBox customEndCapStartBox;
    private TextLabelWidget labelCustomEndCapEnd;
    private EditBox customEndCapEndBox;

    // ---- Lighting tab widgets ----
    private TextLabelWidget labelLightsEnabled;
    private LRSelect<Boolean> lightsEnabledToggle;
    private TextLabelWidget labelLightSides;
    private TextLabelWidget labelLightLeft;
    private TextLabelWidget labelLightRight;
    private TextLabelWidget labelLightFloor;
    private TextLabelWidget labelLightCeiling;
    private LRSelect<Boolean> lightLeftToggle;
    private LRSelect<Boolean> lightRightToggle;
    private LRSelect<Boolean> lightFloorToggle;
    private LRSelect<Boolean> lightCeilingToggle;
    private TextLabelWidget labelLightBlock;
    private LRSelect<TunnelTNTConfig.LightBlock> lightBlockSelect;
    private TextLabelWidget labelCustomLight;
    private EditBox customLightBox;
    private TextLabelWidget labelLightSpacing;
    private EditBox lightSpacingBox;
    private TextLabelWidget labelLightLength;
    private EditBox lightLengthBox;
    private TextLabelWidget labelLightHeight;
    private EditBox lightHeightBox;
    private TextLabelWidget labelLightGrouping;
    private LRSelect<TunnelTNTConfig.LightGrouping> lightGroupingSelect;

    private TextLabelWidget labelTorchPlacement;
    private LRSelect<TunnelTNTConfig.TorchPlacement> torchPlacementSelect;

    // ---- Mining tab widgets ----
    private TextLabelWidget labelMiningEnabled;
    private LRSelect<Boolean> miningEnabledToggle;
    private TextLabelWidget labelMiningPreserve;
    private LRSelect<TunnelTNTConfig.MiningPreserveMode> miningPreserveSelect;
    private TextLabelWidget labelMiningAllOres;
    private LRSelect<Boolean> miningAllOresToggle;
    private TextLabelWidget labelMiningOreType;
    private LRSelect<TunnelTNTConfig.OreType> miningOreTypeSelect;
    private TextLabelWidget labelCustomOre1;
    private EditBox customOre1Box;
    private TextLabelWidget labelCustomOre2;
    private EditBox customOre2Box;
    private TextLabelWidget labelCustomOre3;
    private EditBox customOre3Box;
    private TextLabelWidget labelCustomOre4;
    private EditBox customOre4Box;
    private TextLabelWidget labelPillarsEnabled;
    private LRSelect<Boolean> pillarsEnabledToggle;
    private TextLabelWidget labelPillarBlock;
    private LRSelect<TunnelTNTConfig.PillarBlock> pillarBlockSelect;
    private TextLabelWidget labelPillarSpacing;
    private EditBox pillarSpacingBox;
    private TextLabelWidget labelPillarLength;
    private EditBox pillarLengthBox;
    private TextLabelWidget labelPillarThickness;
}
