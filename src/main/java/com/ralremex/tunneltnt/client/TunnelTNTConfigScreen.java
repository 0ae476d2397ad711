/*
 * Edits the Tunnel TNT settings either globally or for one placed block: with no block position it
 * writes the mod's config values, and with one it stores a settings snapshot on that block's
 * entity, in a local cache and on the server. The constructor fills a set of pending fields,
 * rebuildTabContents creates widgets for only the visible tab, and tick copies widget values back
 * into those fields every tick before re-running the greying and dependency rules that may force
 * some of them. Save & Close, profile saves and block edits all read the pending fields, and
 * profile loads write them. Content widgets scroll by being shifted from recorded base positions
 * beneath a fixed row of tab and action buttons.
 */
package com.ralremex.tunneltnt.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.ralremex.tunneltnt.TunnelTNTBlockEntity;
import com.ralremex.tunneltnt.TunnelTNTBlockSettings;
import com.ralremex.tunneltnt.TunnelTNTConfig;
import com.ralremex.tunneltnt.network.SaveBlockSettingsPayload;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.common.ModConfigSpec;
import org.lwjgl.glfw.GLFW;

/*
 * Configuration screen for the Tunnel TNT settings, organised in tabs.
 */
public class TunnelTNTConfigScreen extends Screen {

    // -----------------------------------------------------------------------
    // Tabs
    // -----------------------------------------------------------------------
    private enum Tab {
        GENERAL("General"),
        LINING("Lining"),
        LIGHTING("Lighting"),
        MINING("Mining / Rail");

        /**
         * The label is only used for the bold heading drawn under the tab row; the tab buttons are
         * built with their own literal captions, so renaming a tab means changing both places.
         */
        final String label;
        Tab(String label) { this.label = label; }
    }

    /**
     * Non-interactive text label, drawn light grey when enabled and darker grey when not.
     */
    private static final class TextLabelWidget extends AbstractWidget {
        private final Font font;
        private boolean enabled;

        /**
         * The widget box is a fixed 520 by 20 whatever the text length, and it is made inactive so
         * it takes no clicks. Callers usually pass the row top plus 6 as y, so the text lines up
         * vertically with the 20-pixel controls beside it.
         */
        public TextLabelWidget(int x, int y, String text, Font font, boolean enabled) {
            super(x, y, 520, 20, Component.literal(text));
            this.font = font;
            this.enabled = enabled;
            this.active = false;
            this.visible = true;
        }

        /**
         * Only switches the drawing colour; the label has no input to block, so greying a row also
         * needs the paired control's active flag changed, as updateDependentGreying does for each
         * pair.
         */
        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        protected void extractWidgetRenderState(GuiGraphicsExtractor gg, int mouseX, int mouseY, float partialTick) {
            // Draws the message at the widget's current position, which applyScrollPositions
            // moves, so labels scroll together with their controls.
            gg.text(font, getMessage(), getX(), getY(), enabled ? LABEL_COLOR : LABEL_DISABLED_COLOR);
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput narration) {}
    }

    /**
     * The unscrolled position recorded by addContent; applyScrollPositions subtracts scrollY from
     * baseY on every scroll change, so the list of these must stay index-aligned with
     * contentWidgets.
     */
    private record WidgetPos(int baseX, int baseY) {}

    // ---- Editing target ----
    private final BlockPos editingBlockPos;
    /**
     * Static, so it outlives each screen instance; block saves put a copy here under
     * blockCacheKey, and the constructor reads it only when the block entity yields no snapshot.
     * Nothing in this class removes entries, so an entry stays after its block is gone.
     */
    private static final Map<String, TunnelTNTProfiles.Snapshot> LOCAL_BLOCK_EDIT_CACHE = new ConcurrentHashMap<>();

    // ---- Theme ----
    private static final int HEADER_COLOR = 0xFFC8A200;
    private static final int LABEL_COLOR = 0xFFE0E0E0;
    private static final int LABEL_DISABLED_COLOR = 0xFF808080;
    private static final int MUTED_LINE = 0xFF3A3A3A;

    // ---- Value limits ----
    private static final int WIDTH_MIN = 1;
    /**
     * These bounds are applied when box text is parsed each tick, when a snapshot is applied, and
     * again when values are written to the config. A few other ranges, such as slope step 1–4 or
     * pillar length 1–4, are written as literals at each of those places instead.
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
     * Used by the Defaults button, which sets the pending tunnel size to 5 by 5 with a length of
     * 32.
     */
    private static final int DEFAULT_WIDTH = 5;
    private static final int DEFAULT_HEIGHT = 5;
    private static final int DEFAULT_LENGTH = 32;

    /**
     * Builds a key from the dimension identifier, a bar and the packed BlockPos long, so the same
     * coordinates in two dimensions get separate cache entries. Both callers in this class pass
     * the live client level and a non-null position.
     */
    private static String blockCacheKey(ClientLevel level, BlockPos pos) {
        if (level == null || pos == null) return "";
        return level.dimension().identifier() + "|" + pos.asLong();
    }

    /**
     * Shows a message above the hotbar and does nothing if the client or its GUI is not available;
     * profile save and load use it for their feedback.
     */
    private void showActionBar(Component message) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.gui == null) return;
        mc.gui.setOverlayMessage(message, false);
    }

    // ── Default values used by Set Defaults ──────────────────────────────────
    private static final TunnelTNTConfig.TunnelShape DEFAULT_SHAPE = findRectangleOrFirst();
    private static final TunnelTNTConfig.VerticalMode DEFAULT_VERTICAL_MODE = TunnelTNTConfig.VerticalMode.OFF;
    private static final TunnelTNTConfig.SlopeMode DEFAULT_SLOPE_MODE = TunnelTNTConfig.SlopeMode.OFF;
    private static final int DEFAULT_SLOPE_STEP = 1;
    private static final int DEFAULT_SLOPE_LENGTH = 6;
    private static final boolean DEFAULT_SLOPE_STAIRS_ENABLED = false;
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
    private static final int DEFAULT_LINING_THICKNESS = 1;
    private static final boolean DEFAULT_PER_SIDE = false;

    private static final boolean DEFAULT_OUTER_SHELL_ENABLED = false;
    private static final int DEFAULT_OUTER_SHELL_THICKNESS = 1;
    private static final TunnelTNTConfig.LiningBlock DEFAULT_OUTER_SHELL_BLOCK = TunnelTNTConfig.LiningBlock.OBSIDIAN;

    /**
     * Must stay declared above DEFAULT_ENDCAP_START and DEFAULT_ENDCAP_END, because static fields
     * initialise in textual order and those two copy this value; moved below them they would read
     * null.
     */
    private static final TunnelTNTConfig.LiningBlock DEFAULT_BLOCK = findStoneBricksOrFirst();
    private static final TunnelTNTConfig.EndCapMode DEFAULT_ENDCAP_MODE = TunnelTNTConfig.EndCapMode.NONE;
    private static final TunnelTNTConfig.LiningBlock DEFAULT_ENDCAP_START = DEFAULT_BLOCK;
    private static final TunnelTNTConfig.LiningBlock DEFAULT_ENDCAP_END = DEFAULT_BLOCK;

    private static final boolean DEFAULT_LIGHTS_ENABLED = false;
    private static final boolean DEFAULT_LIGHT_LEFT = false;
    private static final boolean DEFAULT_LIGHT_RIGHT = false;
    private static final boolean DEFAULT_LIGHT_FLOOR = false;
    private static final boolean DEFAULT_LIGHT_CEILING = false;
    private static final TunnelTNTConfig.LightBlock DEFAULT_LIGHT_BLOCK = TunnelTNTConfig.LightBlock.SEA_LANTERN;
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

    // ---------- Pending (edited, not yet saved) values ----------
    private int pendingWidth;
    /**
     * The pending fields hold every setting of all four tabs, because widgets exist only for the
     * visible tab. snapshotWidgetsToPending fills them from live widgets, rebuildTabContents
     * builds widgets from them, and saves and profile writes read only these fields, never the
     * widgets.
     */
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

    /**
     * Lining block choices for the single All selector and the four per-side selectors; the
     * per-side ones are editable only while per-side lining is on, but all five are always saved.
     */
    private TunnelTNTConfig.LiningBlock pendingAll;
    private TunnelTNTConfig.LiningBlock pendingFloor;
    private TunnelTNTConfig.LiningBlock pendingCeiling;
    private TunnelTNTConfig.LiningBlock pendingLeft;
    private TunnelTNTConfig.LiningBlock pendingRight;

    private boolean pendingOuterShellEnabled;
    private TunnelTNTConfig.LiningBlock pendingOuterShellBlock;
    private int pendingOuterShellThickness;

    private TunnelTNTConfig.EndCapMode          pendingEndCapMode;
    private TunnelTNTConfig.LiningBlock pendingEndCapStartBlock;
    private TunnelTNTConfig.LiningBlock pendingEndCapEndBlock;

    // Custom block IDs
    private String pendingCustomAll;
    /**
     * Custom block ids typed in the Lining tab, stored trimmed but otherwise as typed, with no
     * check here that the id names a real block.
     */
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
    /**
     * Unlike the lining ids, custom ore ids are copied from their boxes without trimming;
     * anyCustomOreFilterSet trims them when deciding whether any is set.
     */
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
    /**
     * Set to OFF by the constructor, by Set Defaults and by every applied snapshot, and both save
     * paths write OFF for this setting whatever it holds; no widget edits it.
     */
    private TunnelTNTConfig.SmartContinuationMode pendingSmartContinuationMode;
    /**
     * Copied raw from its box with no trimming or normalising; only the config save converts a
     * null to an empty string.
     */
    private String pendingDisguiseBlock;

    private final Screen parent;
    /**
     * applySurvivalLock acts only while this flag is true, and init resets it to false on every
     * open and resize.
     */
    private boolean survivalLock = false;

    /**
     * Static, so reopening the screen lands on the tab last switched to, cancelled from or saved
     * from; the instance field below copies it once at construction.
     */
    private static Tab LAST_OPENED_TAB = Tab.GENERAL;
    private Tab tab = LAST_OPENED_TAB;
    /**
     * Right edge available to content controls, set at the start of rebuildTabContents before any
     * widget is made, because fitControlWidth reads it to cap control widths.
     */
    private int contentRightBound = 0;
    // ---- Scrollbar ----
    private static final int SCROLLBAR_W = 8;
    private static final int SCROLLBAR_GAP = 8;
    private boolean draggingScrollbar = false;
    /**
     * Distance from the thumb's top to the cursor when a drag began, kept so the thumb does not
     * jump to put its top under the cursor while dragging.
     */
    private int scrollbarDragOffset = 0;

    // ---- Top-level actions ----
    private Button tabGeneralBtn;
    /**
     * The four tab buttons and three action buttons are created once per init and never scrolled;
     * promoteOverlayWidgets re-adds them every tick.
     */
    private Button tabLiningBtn;
    private Button tabLightingBtn;
    private Button tabMiningBtn;
    private Button saveCloseBtn;
    private Button cancelBtn;
    private Button defaultsBtn;

    // ---------- Layout / scrolling ----------
    private int scrollY = 0;
    /**
     * Largest scroll offset, the content height beyond the visible area; zero means everything
     * fits and the scrollbar shows no thumb.
     */
    private int maxScrollY = 0;

    /**
     * Parallel with contentBasePos: entry i of one belongs with entry i of the other, so content
     * widgets must only be added through addContent, which appends to both.
     */
    private final List<AbstractWidget> contentWidgets = new ArrayList<>();
    private final List<WidgetPos> contentBasePos = new ArrayList<>();

    /**
     * Keeps each widget's intended tooltip by identity so it can be reattached after
     * updateManagedTooltipState removes it to end a long hover.
     */
    private final Map<AbstractWidget, Tooltip> managedTooltips = new IdentityHashMap<>();

    private AbstractWidget hoveredTooltipWidget = null;
    /**
     * Time the current hover began, in milliseconds from System.currentTimeMillis, or zero when
     * nothing is hovered.
     */
    private long hoveredTooltipSinceMs = 0L;
    /**
     * Together these make a tooltip appear after 1500 ms of hovering and be taken away once the
     * hover passes 1500 + 4000 = 5500 ms; moving off and back restarts the count.
     */
    private static final Duration TOOLTIP_DELAY = Duration.ofMillis(1500);
    private static final long TOOLTIP_VISIBLE_MS = 4000L;

    // ---- General tab widgets ----
    private EditBox widthBox;
    private EditBox heightBox;
    private EditBox lengthBox;
    /**
     * Each LRSelect cycles through a fixed array: left click steps forward, right click back, both
     * wrapping around.
     */
    private LRSelect<TunnelTNTConfig.TunnelShape> shapeSelect;
    private LRSelect<TunnelTNTConfig.VerticalMode> verticalModeSelect;
    private LRSelect<TunnelTNTConfig.DiagonalMode> diagonalModeSelect;

    private LRSelect<TunnelTNTConfig.SlopeMode> slopeModeSelect;
    private EditBox slopeStepBox;
    private EditBox slopeLengthBox;

    /**
     * Boolean options use an LRSelect over TRUE then FALSE and are read back with
     * Boolean.TRUE.equals, so a null value counts as off.
     */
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

	// ===== Save Profiles state =====

	private TunnelTNTProfiles.ProfileFile profiles;
    /**
     * Index 0–3 holds the controls of profile slots 1–4; the entries are null unless the General
     * tab is showing.
     */
    private final EditBox[] profileNameBoxes = new EditBox[4];
    private final String[] profileNameDraft = new String[4];
    private final Button[] profileSaveButtons = new Button[4];
    private final Button[] profileLoadButtons = new Button[4];

    // ---- Lining tab widgets ----
    private TextLabelWidget labelEnableLining;
    private LRSelect<Boolean> enableLiningToggle;
    private TextLabelWidget labelLiningThickness;

    // ---------- Lining ----------
    private EditBox liningThicknessBox;
    private TextLabelWidget labelPerSide;
    private LRSelect<Boolean> perSideToggle;

    // Lining selections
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

    // Custom block id boxes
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

    // Lighting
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

    // Pillars
    private TextLabelWidget labelPillarBlock;
    private LRSelect<TunnelTNTConfig.PillarBlock> pillarBlockSelect;
    private TextLabelWidget labelPillarSpacing;
    private EditBox pillarSpacingBox;
    private TextLabelWidget labelPillarLength;
    private EditBox pillarLengthBox;
    private TextLabelWidget labelPillarThickness;

    /**
     * Opens the global-config editor, with no block position and no supplied snapshot.
     */
    public TunnelTNTConfigScreen(Screen parent) {
        this(parent, null, null);
    }

    /**
     * Opens the editor for the block at this position, taking its starting values from the block
     * entity, the local cache or the config, in that order.
     */
    public TunnelTNTConfigScreen(Screen parent, BlockPos editingBlockPos) {
        this(parent, editingBlockPos, null);
    }

    /**
     * A supplied snapshot takes priority over every other source; the title shows which of the two
     * modes is in use.
     */
    public TunnelTNTConfigScreen(Screen parent, BlockPos editingBlockPos, TunnelTNTProfiles.Snapshot suppliedSnapshot) {
        super(Component.literal(editingBlockPos == null ? "Tunnel TNT Config" : "Tunnel TNT Block Settings"));
        this.parent = parent;
        this.editingBlockPos = editingBlockPos;
        // Prefer the supplied snapshot, then the block entity's settings, then the local cache, then the config.
        TunnelTNTProfiles.Snapshot initialSnapshot = suppliedSnapshot;
        // The block entity and cache are consulted only when editing a block with no supplied
        // snapshot, and only while a client level exists.
        if (initialSnapshot == null && editingBlockPos != null) {
            Minecraft mc = Minecraft.getInstance();
            if (mc.level != null) {
                BlockEntity be = mc.level.getBlockEntity(editingBlockPos);
                // A block entity of another type, or one whose snapshot is null, falls through to
                // the local cache.
                if (be instanceof TunnelTNTBlockEntity tbe) initialSnapshot = tbe.getSettingsSnapshot();
                if (initialSnapshot == null) {
                    // The cached value is applied through a copy, leaving the cached snapshot
                    // itself as stored.
                    TunnelTNTProfiles.Snapshot cached = LOCAL_BLOCK_EDIT_CACHE.get(blockCacheKey(mc.level, editingBlockPos));
                    if (cached != null) initialSnapshot = TunnelTNTBlockSettings.copySnapshot(cached);
                }
            }
        }
        // Global mode, or block mode with nothing found, starts from a snapshot built from the
        // current config.
        if (initialSnapshot == null) initialSnapshot = TunnelTNTBlockSettings.snapshotFromConfig();
        // Every pending field is first seeded from the config, then applySnapshotToPending
        // overwrites them from the chosen snapshot. These seeds still matter because safeEnum
        // falls back to the existing pending value when a snapshot's enum name is blank or
        // unknown, as for shape, lining blocks and light block.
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
        pendingSmartContinuationMode = TunnelTNTConfig.SmartContinuationMode.OFF;
        pendingDisguiseBlock = TunnelTNTConfig.CREATOR_DISGUISE_BLOCK.get();
        // Must run last so snapshot values win over the config seeds above.
        applySnapshotToPending(initialSnapshot);
    }
    private EditBox pillarThicknessBox;
    // --- Pillars ---
    private TextLabelWidget labelCustomPillar;
    private EditBox customPillarBox;
    // --- Rails ---
    private TextLabelWidget labelRailsEnabled;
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

    /**
     * Screen calls init when first shown and again after every window resize, so everything here
     * is rebuilt from the pending fields; typed values survive a resize because tick has already
     * copied them into those fields.
     */
    @Override
    protected void init() {
        super.init();

        // Load saved profiles once per init (and to survive screen resize)
        this.profiles = TunnelTNTProfiles.load();

        LocalPlayer p = Minecraft.getInstance().player;

        survivalLock = false;

        // Removes every widget including the fixed buttons and forgets all content bookkeeping, so
        // nothing from a previous layout lingers after a resize.
        clearWidgets();
        contentWidgets.clear();
        contentBasePos.clear();
        managedTooltips.clear();
        hoveredTooltipWidget = null;
        hoveredTooltipSinceMs = 0L;

        // A resize always returns to the top of the content and ends any scrollbar drag.
        scrollY = 0;
        maxScrollY = 0;
        draggingScrollbar = false;
        scrollbarDragOffset = 0;

        int left = 20, right = this.width - 20;
        int tabY = 18, tabH = 20, gap = 6;
        int available = this.width - 40;
        // Tab width is a quarter of the space left after three 6-pixel gaps, held within 70–110.
        // For a 480-wide screen available is 440, (440 − 18) / 4 = 105, the row is 4 × 105 + 18 =
        // 438 wide and starts at (480 − 438) / 2 = 21. A 300-wide screen gives 60, raised to 70.
        int tabW = Mth.clamp((available - gap * 3) / 4, 70, 110);
        int totalW = tabW * 4 + gap * 3;
        int tabX0 = (this.width - totalW) / 2;
        tabGeneralBtn = Button.builder(Component.literal("General"), b -> switchTab(Tab.GENERAL))
                .bounds(tabX0, tabY, tabW, tabH).build();
        tabLiningBtn = Button.builder(Component.literal("Lining"), b -> switchTab(Tab.LINING))
                .bounds(tabX0 + (tabW + gap) * 1, tabY, tabW, tabH).build();
        tabLightingBtn = Button.builder(Component.literal("Lighting"), b -> switchTab(Tab.LIGHTING))
                .bounds(tabX0 + (tabW + gap) * 2, tabY, tabW, tabH).build();
        tabMiningBtn = Button.builder(Component.literal("Mining / Rail"), b -> switchTab(Tab.MINING))
                .bounds(tabX0 + (tabW + gap) * 3, tabY, tabW, tabH).build();
        addRenderableWidget(tabGeneralBtn);
        addRenderableWidget(tabLiningBtn);
        addRenderableWidget(tabLightingBtn);
        addRenderableWidget(tabMiningBtn);

        // The action row sits 28 pixels above the bottom: Defaults at the left margin, Save &
        // Close flush with the right margin and Cancel one 120-pixel button plus an 8-pixel gap to
        // its left.
        int btnY = this.height - 28;
        int btnGap = 8;
        int wBtn = 120;
        defaultsBtn = Button.builder(Component.literal("Defaults"), b -> onSetDefaults())
                .bounds(left, btnY, wBtn, 20)
                .tooltip(Tooltip.create(Component.literal(
                        "Sets defaults (ALL sections), then click Save & Close.\n\n" +
                                "Lighting defaults:\n" +
                                "• Lights: OFF\n" +
                                "• Left/Right: OFF\n" +
                                "• Floor/Ceiling: OFF\n" +
                                "• Light block: Sea Lantern\n" +
                                "• Spacing: 8\n" +
                                "• Grouping: Single\n" +
                                "• Placement: Wall"
                )))
                .build();
        saveCloseBtn = Button.builder(Component.literal("Save & Close"), b -> onSaveAndClose())
                .bounds(right - wBtn, btnY, wBtn, 20).build();
        cancelBtn = Button.builder(Component.literal("Cancel"), b -> onCancel())
                .bounds(right - wBtn - btnGap - wBtn, btnY, wBtn, 20).build();
        addRenderableWidget(defaultsBtn);
        addRenderableWidget(cancelBtn);
        addRenderableWidget(saveCloseBtn);

        // Must come after the tab buttons exist, because rebuildTabContents sets their active
        // flags directly.
        rebuildTabContents();
    }

    /**
     * Reading the widgets first is needed because the rebuild removes them and nulls their fields,
     * so edits typed since the last tick would otherwise be lost. Clicking the current tab does
     * nothing, and a real switch returns to the top.
     */
    private void switchTab(Tab newTab) {
        if (tab == newTab) return;
        snapshotWidgetsToPending();
        tab = newTab;
        LAST_OPENED_TAB = newTab;
        scrollY = 0;
        rebuildTabContents();
    }

    /**
     * Order matters: widget values are read first, then greying and the dynamic rules may force
     * pending values and push them back into widgets, and the survival lock runs last so it
     * overrides anything re-enabled earlier in the same tick.
     */
    @Override
    public void tick() {
        super.tick();
        snapshotWidgetsToPending();
        updateDependentGreying();
        applyDynamicRules();
        applySurvivalLock();

        promoteOverlayWidgets();
    }

    /**
     * Reads live widget values into the pending* fields. Run every tick.
     */
    private void snapshotWidgetsToPending() {
        if (widthBox != null) pendingWidth = parseIntClamp(widthBox.getValue(), pendingWidth, WIDTH_MIN, WIDTH_MAX);
        if (heightBox != null) pendingHeight = parseIntClamp(heightBox.getValue(), pendingHeight, HEIGHT_MIN, HEIGHT_MAX);
        if (lengthBox != null) pendingLength = parseIntClamp(lengthBox.getValue(), pendingLength, LENGTH_MIN, LENGTH_MAX);
        if (shapeSelect != null) pendingShape = shapeSelect.getValue();
        if (verticalModeSelect != null) pendingVerticalMode = verticalModeSelect.getValue();
        if (diagonalModeSelect != null) pendingDiagonalMode = diagonalModeSelect.getValue();
        if (slopeModeSelect != null) pendingSlopeMode = slopeModeSelect.getValue();
        // Slope step is limited to 1–4 and slope length to 1–100, matching the clamps used when
        // saving.
        if (slopeStepBox != null) pendingSlopeStep = parseIntClamp(slopeStepBox.getValue(), pendingSlopeStep, 1, 4);
        if (slopeLengthBox != null) pendingSlopeLength = parseIntClamp(slopeLengthBox.getValue(), pendingSlopeLength, 1, 100);
        if (slopeStairsToggle != null) pendingSlopeStairsEnabled = Boolean.TRUE.equals(slopeStairsToggle.getValue());
        if (slopeStairBlockSelect != null) pendingSlopeStairBlock = slopeStairBlockSelect.getValue();
        // Only this custom id is fully normalised each tick: " Oak_Stairs " becomes
        // "minecraft:oak_stairs". The lining and light ids below are just trimmed, and ore,
        // pillar, rail and disguise ids are taken as typed.
        if (customSlopeStairBlockBox != null) pendingCustomSlopeStairBlock = normalizeBlockId(safeTrim(customSlopeStairBlockBox.getValue()));
        if (breakBedrockToggle != null) pendingBreakBedrock = Boolean.TRUE.equals(breakBedrockToggle.getValue());
        if (fuseBox != null) pendingFuse = parseIntClamp(fuseBox.getValue(), pendingFuse, FUSE_MIN, FUSE_MAX);
        if (enableLiningToggle != null) pendingLiningEnabled = Boolean.TRUE.equals(enableLiningToggle.getValue());
        if (liningThicknessBox != null) pendingLiningThickness = parseIntClamp(liningThicknessBox.getValue(), pendingLiningThickness, THICKNESS_MIN, THICKNESS_MAX);
        if (perSideToggle != null) pendingPerSide = Boolean.TRUE.equals(perSideToggle.getValue());
        if (liningAllSelect != null) pendingAll = liningAllSelect.getValue();
        if (liningFloorSelect != null) pendingFloor = liningFloorSelect.getValue();
        if (liningCeilingSelect != null) pendingCeiling = liningCeilingSelect.getValue();
        if (liningLeftSelect != null) pendingLeft = liningLeftSelect.getValue();
        if (liningRightSelect != null) pendingRight = liningRightSelect.getValue();
        if (outerShellToggle != null) pendingOuterShellEnabled = Boolean.TRUE.equals(outerShellToggle.getValue());
        if (outerShellThicknessBox != null) pendingOuterShellThickness = parseIntClamp(outerShellThicknessBox.getValue(), pendingOuterShellThickness, SHELL_THICKNESS_MIN, SHELL_THICKNESS_MAX);
        if (outerShellBlockSelect != null) pendingOuterShellBlock = outerShellBlockSelect.getValue();
        if (endCapModeSelect != null) pendingEndCapMode = endCapModeSelect.getValue();
        if (endCapStartSelect != null) pendingEndCapStartBlock = endCapStartSelect.getValue();
        if (endCapEndSelect != null) pendingEndCapEndBlock = endCapEndSelect.getValue();
        if (customAllBox != null) pendingCustomAll = safeTrim(customAllBox.getValue());
        if (customFloorBox != null) pendingCustomFloor = safeTrim(customFloorBox.getValue());
        if (customCeilingBox != null) pendingCustomCeiling = safeTrim(customCeilingBox.getValue());
        if (customLeftBox != null) pendingCustomLeft = safeTrim(customLeftBox.getValue());
        if (customRightBox != null) pendingCustomRight = safeTrim(customRightBox.getValue());
        if (customOuterShellBox != null) pendingCustomOuterShell = safeTrim(customOuterShellBox.getValue());
        if (customEndCapStartBox != null) pendingCustomEndCapStart = safeTrim(customEndCapStartBox.getValue());
        if (customEndCapEndBox != null) pendingCustomEndCapEnd = safeTrim(customEndCapEndBox.getValue());
        if (lightsEnabledToggle != null) pendingLightsEnabled = Boolean.TRUE.equals(lightsEnabledToggle.getValue());
        if (lightLeftToggle != null) pendingLightLeft = Boolean.TRUE.equals(lightLeftToggle.getValue());
        if (lightRightToggle != null) pendingLightRight = Boolean.TRUE.equals(lightRightToggle.getValue());
        if (lightFloorToggle != null) pendingLightFloor = Boolean.TRUE.equals(lightFloorToggle.getValue());
        if (lightCeilingToggle != null) pendingLightCeiling = Boolean.TRUE.equals(lightCeilingToggle.getValue());
        if (lightBlockSelect != null) pendingLightBlock = lightBlockSelect.getValue();
        if (customLightBox != null) pendingCustomLight = safeTrim(customLightBox.getValue());
        if (lightSpacingBox != null) pendingLightSpacing = parseIntClamp(lightSpacingBox.getValue(), pendingLightSpacing, LIGHT_SPACING_MIN, LIGHT_SPACING_MAX);
        if (lightLengthBox != null) pendingLightLength = parseIntClamp(lightLengthBox.getValue(), pendingLightLength, 1, 5);
        if (lightHeightBox != null) pendingLightHeight = parseIntClamp(lightHeightBox.getValue(), pendingLightHeight, 1, 5);
        if (lightGroupingSelect != null) pendingLightGrouping = lightGroupingSelect.getValue();
        if (torchPlacementSelect != null) pendingTorchPlacement = torchPlacementSelect.getValue();
        if (miningEnabledToggle != null) pendingMiningEnabled = Boolean.TRUE.equals(miningEnabledToggle.getValue());
        if (miningPreserveSelect != null) pendingMiningPreserve = miningPreserveSelect.getValue();
        if (miningAllOresToggle != null) pendingMiningAllOres = Boolean.TRUE.equals(miningAllOresToggle.getValue());
        if (miningOreTypeSelect != null) pendingMiningOreType = miningOreTypeSelect.getValue();
        if (customOre1Box != null) pendingCustomOre1 = customOre1Box.getValue();
        if (customOre2Box != null) pendingCustomOre2 = customOre2Box.getValue();
        if (customOre3Box != null) pendingCustomOre3 = customOre3Box.getValue();
        if (customOre4Box != null) pendingCustomOre4 = customOre4Box.getValue();
        if (pillarsEnabledToggle != null) pendingPillarsEnabled = Boolean.TRUE.equals(pillarsEnabledToggle.getValue());
        if (pillarBlockSelect != null) pendingPillarBlock = pillarBlockSelect.getValue();
        // Pillar spacing is held to 2–256 and length and thickness to 1–4, the same limits as the
        // config save.
        if (pillarSpacingBox != null) pendingPillarSpacing = parseIntClamp(pillarSpacingBox.getValue(), pendingPillarSpacing, 2, 256);
        if (pillarLengthBox != null) pendingPillarLength = parseIntClamp(pillarLengthBox.getValue(), pendingPillarLength, 1, 4);
        if (pillarThicknessBox != null) pendingPillarThickness = parseIntClamp(pillarThicknessBox.getValue(), pendingPillarThickness, 1, 4);
        if (customPillarBox != null) pendingCustomPillar = customPillarBox.getValue();
        if (railsEnabledToggle != null) pendingRailsEnabled = Boolean.TRUE.equals(railsEnabledToggle.getValue());
        if (poweredRailsEnabledToggle != null) pendingPoweredRailsEnabled = Boolean.TRUE.equals(poweredRailsEnabledToggle.getValue());
        if (poweredRailSpacingBox != null) pendingPoweredRailSpacing = parseIntClamp(poweredRailSpacingBox.getValue(), pendingPoweredRailSpacing, 1, 256);
        // Powered rail spacing is held to 1–256 and run length to 1–9.
        if (poweredRailRunLengthBox != null) pendingPoweredRailRunLength = parseIntClamp(poweredRailRunLengthBox.getValue(), pendingPoweredRailRunLength, 1, 9);
        if (redstoneTorchesEnabledToggle != null) pendingRedstoneTorchesEnabled = Boolean.TRUE.equals(redstoneTorchesEnabledToggle.getValue());
        if (customRailBlockBox != null) pendingCustomRailBlock = customRailBlockBox.getValue();
        if (customPoweredRailBlockBox != null) pendingCustomPoweredRailBlock = customPoweredRailBlockBox.getValue();
        // A null selection leaves the previous rail mode in place.
        if (railPlacementModeSelect != null && railPlacementModeSelect.getValue() != null) pendingRailPlacementMode = railPlacementModeSelect.getValue();
        if (railTrackModeSelect != null && railTrackModeSelect.getValue() != null) pendingRailTrackMode = railTrackModeSelect.getValue();
        if (creatorModeToggle != null) pendingCreatorMode = Boolean.TRUE.equals(creatorModeToggle.getValue());
        if (explosionSoundToggle != null) pendingExplosionSound = Boolean.TRUE.equals(explosionSoundToggle.getValue());
        if (tunnelBuildingSoundsToggle != null) pendingTunnelBuildingSounds = Boolean.TRUE.equals(tunnelBuildingSoundsToggle.getValue());
        if (tunnelEffectToggle != null) pendingTunnelEffect = Boolean.TRUE.equals(tunnelEffectToggle.getValue());
        if (startFromBlockToggle != null) pendingStartFromBlock = Boolean.TRUE.equals(startFromBlockToggle.getValue());
        if (disguiseBlockBox != null) pendingDisguiseBlock = disguiseBlockBox.getValue();
    }

    /**
     * Deletes the previous tab's widgets and builds the current tab's widgets from the pending
     * fields, then recomputes the scroll range and re-runs greying and rules. It is called from
     * init, on a tab switch and after a profile load.
     */
    private void rebuildTabContents() {
        // Remove old tab widgets/labels before rebuilding the current tab.
        for (AbstractWidget w : contentWidgets) removeWidget(w);
        contentWidgets.clear();
        contentBasePos.clear();

        // Disable the active tab button so the user can tell where they are
        tabGeneralBtn.active = (tab != Tab.GENERAL);
        tabLiningBtn.active = (tab != Tab.LINING);
        tabLightingBtn.active = (tab != Tab.LIGHTING);
        tabMiningBtn.active = (tab != Tab.MINING);

        // These two edges must stay equal to contentTop and contentBottom, which scrolling, hit
        // testing and the scrollbar use.
        final int left = 22;
        final int contentTopY = 48;
        final int contentBottomY = height - 36;
        final int contentH = contentBottomY - contentTopY;

        // Content stops 36 pixels short of the right edge: a 20-pixel margin, 8 for the scrollbar
        // and an 8-pixel gap. On a 480-wide screen contentRight is 444, layoutWidth 422, the label
        // column 422 / 3 = 140 wide and controls start at 22 + 140 + 12 = 174.
        final int contentRight = width - SCROLLBAR_MARGIN - SCROLLBAR_WIDTH - SCROLLBAR_GAP;
        contentRightBound = contentRight;
        final int layoutWidth = Math.max(220, contentRight - left);
        final int labelAreaW  = Mth.clamp(layoutWidth / 3, 110, 170);
        final int labelX      = left;
        final int controlX    = left + labelAreaW + 12;

        // The first row starts 4 pixels under the content top; each row advances 24, leaving 4
        // pixels between 20-pixel controls.
        int y = contentTopY + 4;
        final int rowH = 24;

        // Clear the current tab's widget references before rebuilding this tab.
        widthBox = null;
        heightBox = null;
        lengthBox = null;

        shapeSelect = null;
        verticalModeSelect = null;
        diagonalModeSelect = null;
        slopeModeSelect = null;
        slopeStepBox = null;
        slopeLengthBox = null;
        slopeStairsToggle = null;
        slopeStairBlockSelect = null;
        customSlopeStairBlockBox = null;
        breakBedrockToggle = null;
        fuseBox = null;

        creatorModeToggle = null;
        explosionSoundToggle = null;
        tunnelBuildingSoundsToggle = null;
        tunnelEffectToggle = null;
        startFromBlockToggle = null;
        smartContinuationModeSelect = null;
        disguiseBlockBox = null;

        // Profile slot references are reset too, so Enter handling and name refreshes skip the
        // slots when the General tab is not shown.
        for (int i = 0; i < 4; i++) {
            profileNameBoxes[i] = null;
            profileSaveButtons[i] = null;
            profileLoadButtons[i] = null;
            profileNameDraft[i] = null;
        }

        labelEnableLining = null;
        enableLiningToggle = null;
        labelLiningThickness = null;
        liningThicknessBox = null;
        labelPerSide = null;
        perSideToggle = null;

        labelAll = null;
        liningAllSelect = null;
        labelFloor = null;
        liningFloorSelect = null;
        labelCeiling = null;
        liningCeilingSelect = null;
        labelLeft = null;
        liningLeftSelect = null;
        labelRight = null;
        liningRightSelect = null;

        labelOuterShellEnabled = null;
        outerShellToggle = null;
        labelOuterShellThickness = null;
        outerShellThicknessBox = null;
        labelOuterShellBlock = null;
        outerShellBlockSelect = null;

        labelEndCapMode = null;
        endCapModeSelect = null;
        labelEndCapStart = null;
        endCapStartSelect = null;
        labelEndCapEnd = null;
        endCapEndSelect = null;

        labelCustomAll = null;
        customAllBox = null;
        labelCustomFloor = null;
        customFloorBox = null;
        labelCustomCeiling = null;
        customCeilingBox = null;
        labelCustomLeft = null;
        customLeftBox = null;
        labelCustomRight = null;
        customRightBox = null;
        labelCustomOuterShell = null;
        customOuterShellBox = null;
        labelCustomEndCapStart = null;
        customEndCapStartBox = null;
        labelCustomEndCapEnd = null;
        customEndCapEndBox = null;

        labelLightsEnabled = null;
        lightsEnabledToggle = null;

        labelLightSides = null;
        labelLightLeft = null;
        labelLightRight = null;
        labelLightFloor = null;
        labelLightCeiling = null;

        lightLeftToggle = null;
        lightRightToggle = null;
        lightFloorToggle = null;
        lightCeilingToggle = null;

        labelLightBlock = null;
        lightBlockSelect = null;
        labelCustomLight = null;
        customLightBox = null;

        labelLightSpacing = null;
        lightSpacingBox = null;
        labelLightLength = null;
        lightLengthBox = null;
        labelLightHeight = null;
        lightHeightBox = null;
        labelLightGrouping = null;
        lightGroupingSelect = null;

        labelTorchPlacement = null;
        torchPlacementSelect = null;

        labelMiningEnabled = null;
        miningEnabledToggle = null;
        labelMiningPreserve = null;
        miningPreserveSelect = null;
        labelMiningAllOres = null;
        miningAllOresToggle = null;
        labelMiningOreType = null;
        miningOreTypeSelect = null;
        labelCustomOre1 = null;
        customOre1Box = null;
        labelCustomOre2 = null;
        customOre2Box = null;
        labelCustomOre3 = null;
        customOre3Box = null;
        labelCustomOre4 = null;
        customOre4Box = null;

        labelPillarsEnabled = null;
        pillarsEnabledToggle = null;
        labelPillarBlock = null;
        pillarBlockSelect = null;
        labelPillarSpacing = null;
        pillarSpacingBox = null;
        labelPillarLength = null;
        pillarLengthBox = null;
        labelPillarThickness = null;
        pillarThicknessBox = null;
        labelCustomPillar = null;
        customPillarBox = null;

        labelRailsEnabled = null;
        railsEnabledToggle = null;
        labelPoweredRailsEnabled = null;
        poweredRailsEnabledToggle = null;
        labelPoweredRailSpacing = null;
        poweredRailSpacingBox = null;
        labelPoweredRailRunLength = null;
        poweredRailRunLengthBox = null;
        labelRedstoneTorchesEnabled = null;
        redstoneTorchesEnabledToggle = null;
        labelCustomRailBlock = null;
        customRailBlockBox = null;
        labelCustomPoweredRailBlock = null;
        customPoweredRailBlockBox = null;
        labelRailPlacementMode = null;
        railPlacementModeSelect = null;
        labelRailTrackMode = null;
        railTrackModeSelect = null;

        // Control widths follow the space right of the controls column. With controlX 174 and
        // contentRight 444 there are 270 pixels, so w is 270, boxW 270, mediumW 260 and shortW
        // 110; the minimums can exceed the space on narrow screens, and the builders that call
        // fitControlWidth cap them further.
        final int w = Math.max(120, Math.min(360, contentRight - controlX));
        final int boxW = Math.max(140, Math.min(520, contentRight - controlX));
        final int mediumW = Math.max(120, Math.min(260, contentRight - controlX));
        final int shortW = Math.max(80, Math.min(110, contentRight - controlX));

        if (tab == Tab.GENERAL) {
            y = addHeader("Tunnel", left, y);

            // Width and height keep whatever number is typed here; the even-value adjustment
            // happens only on the config save or when a snapshot is applied.
            widthBox = addIntBox("Width", pendingWidth, labelX, controlX, y, shortW,
                    "Allowed: 1 or any odd number.\nRange: 1–525.\nEven values auto-fix on save.");
            y += rowH;

            heightBox = addIntBox("Height", pendingHeight, labelX, controlX, y, shortW,
                    "Allowed: 1, 2, or any odd number.\nRange: 1–525.\nUnsupported even values auto-fix on save.");
            y += rowH;

            lengthBox = addIntBox("Length", pendingLength, labelX, controlX, y, shortW,
                    "Range: 1–4096.");
            y += rowH;

            // Label and selector come from one call; the label is not kept, so it is never greyed.
            shapeSelect = addEnumSelect("Shape", pendingShape, TunnelTNTConfig.TunnelShape.values(), labelX, controlX, y, mediumW,
                    "Default: Rectangle.\nLeft click: next, Right click: previous.");
            y += rowH;

            verticalModeSelect = addEnumSelect("Vertical mode", pendingVerticalMode, TunnelTNTConfig.VerticalMode.values(), labelX, controlX, y,
                    Math.max(120, Math.min(160, contentRight - controlX)),
                    "Default: OFF.\nOFF: normal horizontal tunnel.\nDOWN: digs vertically downward from the TNT block.\nUP: digs vertically upward from the TNT block.\nLeft click: next, Right click: previous.");
            y += rowH;

            diagonalModeSelect = addEnumSelect("Diagonal", pendingDiagonalMode, TunnelTNTConfig.DiagonalMode.values(), labelX, controlX, y,
                    Math.max(120, Math.min(160, contentRight - controlX)),
                    "Default: OFF.\nOFF: straight tunnel.\nLEFT: offsets one block left per slice.\nRIGHT: offsets one block right per slice.\nLeft click: next, Right click: previous.");
            y += rowH;

            slopeModeSelect = addEnumSelect("Slope", pendingSlopeMode, TunnelTNTConfig.SlopeMode.values(), labelX, controlX, y,
                    Math.max(120, Math.min(160, contentRight - controlX)),
                    "Default: OFF.\nOFF: flat tunnel.\nDOWN: stepped downward tunnel.\nUP: stepped upward tunnel.\nLeft click: next, Right click: previous.");
            y += rowH;

            slopeStepBox = addIntBox("Slope step", pendingSlopeStep, labelX, controlX, y, shortW,
                    "How many vertical blocks each slope step changes. Range: 1–4.");
            y += rowH;

            slopeLengthBox = addIntBox("Slope length", pendingSlopeLength, labelX, controlX, y, shortW,
                    "How many tunnel slices before the next step. Range: 1–100. Default: 6.");
            y += rowH;

            slopeStairsToggle = addBoolSelect("Slope stairs", pendingSlopeStairsEnabled, labelX, controlX, y,
                    Math.max(120, Math.min(160, contentRight - controlX)),
                    "If ON and slope step is 1, stairs are placed across each step front. Rail path cells and rail power torch cells stay clear.");
            y += rowH;
            // Lists every registered stair block; if the pending id is not in that list, the
            // selector starts on the first entry and the next tick copies that entry into the
            // pending field.
            slopeStairBlockSelect = addGenericSelect(
                    "Stair block",
                    pendingSlopeStairBlock,
                    getAllStairBlockIds(),
                    labelX,
                    controlX,
                    y,
                    Math.max(220, Math.min(320, contentRight - controlX)),
                    "Cycle through all registered stair blocks. Custom stair id below overrides this selection."
            );
            y += rowH;
            // This label is not stored, so it stays lit even when the box beside it is greyed.
            addLabel(labelX, y + 6, "Custom stair id", true);
            customSlopeStairBlockBox = addStringBoxOnly(
                    controlX,
                    y,
                    boxW,
                    pendingCustomSlopeStairBlock,
                    "Optional custom stair block id override. Example: minecraft:stone_brick_stairs"
            );
            y += rowH;

            breakBedrockToggle = addBoolSelect("Break bedrock", pendingBreakBedrock, labelX, controlX, y,
                    Math.max(120, Math.min(160, contentRight - controlX)),
                    "Default: OFF.\nOFF: bedrock is preserved.\nON: Tunnel TNT can destroy bedrock while carving.");
            y += rowH;

            y = addHeader("Fuse", left, y);
            fuseBox = addIntBox("Fuse ticks", pendingFuse, labelX, controlX, y, shortW,
                    "Range: 1–400.\n20 ticks = 1 second.\nDefault: 80.");
            y += rowH;

            // -------- Creator / map-maker --------
            y += 8;
            y = addHeader("Creator / Map-Maker", left, y);

            // Creator rows use the split label and control builders so the labels are kept for
            // greying.
            labelExplosionSound = addLabel(labelX, y + 6, "Explosion sound", true);
            explosionSoundToggle = addBoolSelectOnly(controlX, y, 160, pendingExplosionSound,
                    "ON: plays the TNT explosion bang on detonation.\nOFF: suppresses the detonation bang.");
            y += rowH;

            labelTunnelBuildingSounds = addLabel(labelX, y + 6, "Tunnel building sounds", true);
            tunnelBuildingSoundsToggle = addBoolSelectOnly(controlX, y, 160, pendingTunnelBuildingSounds,
                    "ON: plays the staged tunnel build clang / tap / construction sounds.\nOFF: keeps the visual tunnel effect but mutes its build sounds.");
            y += rowH;

            labelTunnelEffect = addLabel(labelX, y + 6, "Tunnel effect", true);
            tunnelEffectToggle = addBoolSelectOnly(controlX, y, 160, pendingTunnelEffect,
                    "ON: uses the staged animated tunnel build effect.\nOFF: the tunnel completes instantly like the original behaviour.");
            y += rowH;

            labelStartFromBlock = addLabel(labelX, y + 6, "Start from block", true);
            startFromBlockToggle = addBoolSelectOnly(controlX, y, 160, pendingStartFromBlock,
                    "OFF: tunnel starts one block in front of the Tunnel TNT.\nON: tunnel starts at the Tunnel TNT block position.");
            y += rowH;

            labelCreatorMode = addLabel(labelX, y + 6, "Creator mode", true);
            creatorModeToggle = addBoolSelectOnly(controlX, y, 160, pendingCreatorMode,
                    "OFF: normal gameplay defaults.\nON: enables creator-oriented options for newly placed blocks and block-level editing.");
            y += rowH;

            // Starts greyed unless creator mode is on; updateDependentGreying re-evaluates it
            // every tick as the creator toggle changes.
            labelDisguiseBlock = addLabel(labelX, y + 6, "Default disguise block", pendingCreatorMode);
            disguiseBlockBox = addStringBoxOnly(controlX, y, boxW, pendingDisguiseBlock,
                    "Optional block id used as the default creator-mode disguise for newly placed blocks.\nExample: minecraft:stone_bricks\nYou can still override this per block later.");
            y += rowH;

            y += 10;
            y = addHeader("Tunnel Profile Saves", left, y);
            // Each profile row is a name box plus two 52-pixel buttons with 6-pixel gaps, all
            // within 210–240 pixels. At 240 the name box is 240 − 104 − 12 = 124 wide, Save starts
            // 130 and Load 188 pixels right of controlX; fitControlWidth keeps the name box at
            // least 80 wide.
            int controlW = Math.max(210, Math.min(240, contentRight - controlX));
            int gap = 6;
            int btnW = 52;
            int nameW = controlW - btnW * 2 - gap * 2;

            for (int idx = 0; idx < 4; idx++) {
                addLabel(labelX, y + 6, "Profile " + (idx + 1), true);

                EditBox nameBox = addProfileNameBox(controlX, y, nameW, idx);
                profileNameBoxes[idx] = nameBox;

                // The loop variable is copied into a final local so each button lambda captures
                // its own slot number.
                final int fixedIdx = idx;
                Button saveBtn = Button.builder(Component.literal("Save " + (fixedIdx + 1)), b -> onSaveProfile(fixedIdx))
                        .bounds(controlX + nameW + gap, y, btnW, 20)
                        .tooltip(Tooltip.create(Component.literal("Save the current settings to profile " + (fixedIdx + 1))))
                        .build();
                Button loadBtn = Button.builder(Component.literal("Load " + (fixedIdx + 1)), b -> onLoadProfile(fixedIdx))
                        .bounds(controlX + nameW + gap + btnW + gap, y, btnW, 20)
                        .tooltip(Tooltip.create(Component.literal("Load profile " + (fixedIdx + 1))))
                        .build();

                // The buttons go through addContent so they scroll with the rows; their tooltips
                // come from the builder and are not entered in managedTooltips.
                addContent(saveBtn);
                addContent(loadBtn);
                profileSaveButtons[fixedIdx] = saveBtn;
                profileLoadButtons[fixedIdx] = loadBtn;
                y += rowH;
            }

            // -------- Version / creator credit --------
            y += 6;
            // A header with empty text draws only its underline, acting as a divider before the
            // credit lines; the following 50-pixel jump leaves blank space beneath it.
            addContent(new HeaderWidget(left, y, width - 44, "", font));
            y += 50;

            addContent(new TextLabelWidget(controlX, y, "Version 3.2.1", font, true));
            y += 16;
            addContent(new TextLabelWidget(controlX, y, "Brindlemark 2026", font, true));
            y += rowH;

        } else if (tab == Tab.LINING) {
            y = addHeader("Lining", left, y);

            labelEnableLining = addLabel(labelX, y + 6, "Enable lining", true);
            enableLiningToggle = addBoolSelectOnly(controlX, y, 160, pendingLiningEnabled,
                    "Default: ON.\nIf OFF: only digs the tunnel (no lining/shell/end caps).");
            y += rowH;

            // Initial enabled states are replaced by updateDependentGreying at the end of this
            // rebuild, so that method is what decides them; the two should agree.
            labelLiningThickness = addLabel(labelX, y + 6, "Thickness", pendingLiningEnabled);
            liningThicknessBox = addIntBoxOnly(controlX, y, 110, pendingLiningThickness,
                    "Range: 1–16.\nDefault: 1.");
            y += rowH;

            labelPerSide = addLabel(labelX, y + 6, "Per-side lining", pendingLiningEnabled);
            perSideToggle = addBoolSelectOnly(controlX, y, 160, pendingPerSide,
                    "Default: OFF.\nWhen OFF: Floor/Ceiling/Left/Right options are disabled.");
            y += rowH;

            y += 8;
            y = addHeader("Lining Blocks", left, y);

            labelAll = addLabel(labelX, y + 6, "All", pendingLiningEnabled);
            liningAllSelect = addEnumSelectOnly(controlX, y, w, pendingAll, TunnelTNTConfig.LiningBlock.values(),
                    "Default: Stone Bricks.");
            y += rowH;

            labelFloor = addLabel(labelX, y + 6, "Floor", pendingLiningEnabled && pendingPerSide);
            liningFloorSelect = addEnumSelectOnly(controlX, y, w, pendingFloor, TunnelTNTConfig.LiningBlock.values(),
                    "Default: Stone Bricks.");
            y += rowH;

            labelCeiling = addLabel(labelX, y + 6, "Ceiling", pendingLiningEnabled && pendingPerSide);
            liningCeilingSelect = addEnumSelectOnly(controlX, y, w, pendingCeiling, TunnelTNTConfig.LiningBlock.values(),
                    "Default: Stone Bricks.");
            y += rowH;

            labelLeft = addLabel(labelX, y + 6, "Left", pendingLiningEnabled && pendingPerSide);
            liningLeftSelect = addEnumSelectOnly(controlX, y, w, pendingLeft, TunnelTNTConfig.LiningBlock.values(),
                    "Default: Stone Bricks.");
            y += rowH;

            labelRight = addLabel(labelX, y + 6, "Right", pendingLiningEnabled && pendingPerSide);
            liningRightSelect = addEnumSelectOnly(controlX, y, w, pendingRight, TunnelTNTConfig.LiningBlock.values(),
                    "Default: Stone Bricks.");
            y += rowH;

            y += 8;
            y = addHeader("Outer Shell", left, y);

            labelOuterShellEnabled = addLabel(labelX, y + 6, "Enable outer shell", pendingLiningEnabled);
            outerShellToggle = addBoolSelectOnly(controlX, y, 160, pendingOuterShellEnabled,
                    "Default: OFF.\nShell adds OUTWARD beyond lining (does not replace lining thickness).");
            y += rowH;

            // Shell controls need both lining and the shell toggle on; greying recomputes the same
            // condition each tick as shellOn.
            boolean shellActive = pendingLiningEnabled && pendingOuterShellEnabled;
            labelOuterShellThickness = addLabel(labelX, y + 6, "Shell thickness", shellActive);
            outerShellThicknessBox = addIntBoxOnly(controlX, y, 110, pendingOuterShellThickness,
                    "Range: 1–16.\nDefault: 1.\nAdds outward beyond lining envelope.");
            y += rowH;

            labelOuterShellBlock = addLabel(labelX, y + 6, "Shell block", shellActive);
            outerShellBlockSelect = addEnumSelectOnly(controlX, y, w, pendingOuterShellBlock, TunnelTNTConfig.LiningBlock.values(),
                    "Default: Obsidian.");
            y += rowH;

            y += 8;
            y = addHeader("End Caps", left, y);

            labelEndCapMode = addLabel(labelX, y + 6, "End caps", pendingLiningEnabled);
            endCapModeSelect = addEnumSelectOnly(controlX, y, 260, pendingEndCapMode, TunnelTNTConfig.EndCapMode.values(),
                    "Blocks the tunnel start/end/both.\nCap depth uses Lining Thickness.\nDefault: None.\nLeft click: next, Right click: previous.");
            y += rowH;

            // Calls methods on pendingEndCapMode, so it must not be null here; safeEnum keeps the
            // previous value when a snapshot's name is blank or unknown.
            boolean startCapActive = pendingLiningEnabled && pendingEndCapMode.blocksStart();
            boolean endCapActive = pendingLiningEnabled && pendingEndCapMode.blocksEnd();

            labelEndCapStart = addLabel(labelX, y + 6, "Start cap block", startCapActive);
            endCapStartSelect = addEnumSelectOnly(controlX, y, w, pendingEndCapStartBlock, TunnelTNTConfig.LiningBlock.values(),
                    "Only used when end caps includes START.\nCap depth uses Lining Thickness.");
            y += rowH;

            labelEndCapEnd = addLabel(labelX, y + 6, "End cap block", endCapActive);
            endCapEndSelect = addEnumSelectOnly(controlX, y, w, pendingEndCapEndBlock, TunnelTNTConfig.LiningBlock.values(),
                    "Only used when end caps includes END.\nCap depth uses Lining Thickness.");
            y += rowH;

            y += 8;
            y = addHeader("Custom Block Overrides", left, y);

            labelCustomAll = addLabel(labelX, y + 6, "Custom (All)", pendingLiningEnabled);
            customAllBox = addStringBoxOnly(controlX, y, boxW, pendingCustomAll,
                    "Overrides All lining block id.\nExample: minecraft:polished_blackstone_bricks");
            y += rowH;

            labelCustomFloor = addLabel(labelX, y + 6, "Custom (Floor)", pendingLiningEnabled && pendingPerSide);
            customFloorBox = addStringBoxOnly(controlX, y, boxW, pendingCustomFloor,
                    "Overrides floor lining block id (optional).");
            y += rowH;

            labelCustomCeiling = addLabel(labelX, y + 6, "Custom (Ceiling)", pendingLiningEnabled && pendingPerSide);
            customCeilingBox = addStringBoxOnly(controlX, y, boxW, pendingCustomCeiling,
                    "Overrides ceiling lining block id (optional).");
            y += rowH;

            labelCustomLeft = addLabel(labelX, y + 6, "Custom (Left)", pendingLiningEnabled && pendingPerSide);
            customLeftBox = addStringBoxOnly(controlX, y, boxW, pendingCustomLeft,
                    "Overrides left lining block id (optional).");
            y += rowH;

            labelCustomRight = addLabel(labelX, y + 6, "Custom (Right)", pendingLiningEnabled && pendingPerSide);
            customRightBox = addStringBoxOnly(controlX, y, boxW, pendingCustomRight,
                    "Overrides right lining block id (optional).");
            y += rowH;

            labelCustomOuterShell = addLabel(labelX, y + 6, "Custom (Outer shell)", shellActive);
            customOuterShellBox = addStringBoxOnly(controlX, y, boxW, pendingCustomOuterShell,
                    "Overrides outer shell block id (optional).");
            y += rowH;

            y += 8;
            y = addHeader("Custom End Caps", left, y);

            labelCustomEndCapStart = addLabel(labelX, y + 6, "Custom start cap", startCapActive);
            customEndCapStartBox = addStringBoxOnly(controlX, y, boxW, pendingCustomEndCapStart,
                    "Overrides start end-cap block id (optional).");
            y += rowH;

            labelCustomEndCapEnd = addLabel(labelX, y + 6, "Custom end cap", endCapActive);
            customEndCapEndBox = addStringBoxOnly(controlX, y, boxW, pendingCustomEndCapEnd,
                    "Overrides end end-cap block id (optional).");
            y += rowH;

        } else if (tab == Tab.LIGHTING) {
            y = addHeader("Lighting", left, y);

            labelLightsEnabled = addLabel(labelX, y + 6, "Lights (master)", true);
            lightsEnabledToggle = addBoolSelectOnly(controlX, y, 160, pendingLightsEnabled,
                    "Master override.\nOFF = no lights placed.\nAlso greys out all lighting options.");
            y += rowH;

            // Captured at rebuild time; changes to the master toggle while this tab is open are
            // reflected by updateDependentGreying instead.
            boolean lightsOn = pendingLightsEnabled;

            y += 8;
            y = addHeader("Placement", left, y);

            // A caption row only; the four wall, floor and ceiling toggles follow it.
            labelLightSides = addLabel(labelX, y + 6, "Place lights on", lightsOn);
            y += rowH;

            labelLightLeft = addLabel(labelX, y + 6, "Left wall", lightsOn);
            lightLeftToggle = addBoolSelectOnly(controlX, y, 160, pendingLightLeft,
                    "Place lights on the LEFT wall.");
            y += rowH;

            labelLightRight = addLabel(labelX, y + 6, "Right wall", lightsOn);
            lightRightToggle = addBoolSelectOnly(controlX, y, 160, pendingLightRight,
                    "Place lights on the RIGHT wall.");
            y += rowH;

            labelLightFloor = addLabel(labelX, y + 6, "Floor", lightsOn);
            lightFloorToggle = addBoolSelectOnly(controlX, y, 160, pendingLightFloor,
                    "Place lights on the FLOOR.");
            y += rowH;

            // The ceiling toggle may be forced off and greyed by updateDependentGreying when
            // torch-only lights are used in a horizontal tunnel.
            labelLightCeiling = addLabel(labelX, y + 6, "Ceiling", lightsOn);
            lightCeilingToggle = addBoolSelectOnly(controlX, y, 160, pendingLightCeiling,
                    "Place lights on the CEILING.");
            y += rowH;

            y += 8;
            y = addHeader("Light Block", left, y);

            labelLightBlock = addLabel(labelX, y + 6, "Light type", lightsOn);
            lightBlockSelect = addEnumSelectOnly(controlX, y, 240, pendingLightBlock, TunnelTNTConfig.LightBlock.values(),
                    "If Custom Light is set, it overrides this.");
            y += rowH;

            labelCustomLight = addLabel(labelX, y + 6, "Custom light id", lightsOn);
            customLightBox = addStringBoxOnly(controlX, y, boxW, pendingCustomLight,
                    "Optional custom block id.\nExample: minecraft:sea_lantern\nIf set & valid, it overrides Light type.");
            y += rowH;

            y += 8;
            y = addHeader("Pattern", left, y);

            labelLightSpacing = addLabel(labelX, y + 6, "Spacing", lightsOn);
            lightSpacingBox = addIntBoxOnly(controlX, y, 110, pendingLightSpacing,
                    "Range: 1–256.\nSpacing after the full light section.");
            y += rowH;

            labelLightLength = addLabel(labelX, y + 6, "Length", lightsOn);
            lightLengthBox = addIntBoxOnly(controlX, y, 110, pendingLightLength,
                    "Range: 1–5.\nHow many consecutive tunnel slices each light section spans.");
            y += rowH;

            labelLightHeight = addLabel(labelX, y + 6, "Height", lightsOn);
            lightHeightBox = addIntBoxOnly(controlX, y, 110, pendingLightHeight,
                    "Range: 1–5.\nHow tall/wide the light section is on the chosen surface.");
            y += rowH;

            y += 8;
            y = addHeader("Recess Options", left, y);

            // Placement mode is offered only for torch-like or lantern-like lights, as resolved
            // from the custom id first and the preset second.
            boolean recessActive = lightsOn && pendingLightSupportsRecessOption();

            labelTorchPlacement = addLabel(labelX, y + 6, "Placement mode", recessActive);
            torchPlacementSelect = addEnumSelectOnly(controlX, y, 240, pendingTorchPlacement, TunnelTNTConfig.TorchPlacement.values(),
                    "For torch/lantern-like blocks:\nWALL = on tunnel surface.\nRECESSED = set into wall/lining.");
            y += rowH;

        } else if (tab == Tab.MINING) {
            y = addHeader("Mining / Rail", left, y);

            boolean miningOn = pendingMiningEnabled;

            labelMiningEnabled = addLabel(labelX, y + 6, "Mining mode", true);
            miningEnabledToggle = addBoolSelectOnly(controlX, y, 160, pendingMiningEnabled,
                    "Master toggle for mining mode.\nOFF = normal tunnel.\nON = preserve/mine ores inside tunnel volume.");
            y += rowH;

            y += 8;
            labelMiningPreserve = addLabel(labelX, y + 6, "Leave", miningOn);
            miningPreserveSelect = addEnumSelectOnly(controlX, y, 260, pendingMiningPreserve, TunnelTNTConfig.MiningPreserveMode.values(),
                    "LEAVE_BLOCKS: ores remain as blocks.\nLEAVE_ITEMS: ores are mined and drops are left.");
            y += rowH;

            labelMiningAllOres = addLabel(labelX, y + 6, "All ores", miningOn);
            miningAllOresToggle = addBoolSelectOnly(controlX, y, 160, pendingMiningAllOres,
                    "ON = affects ALL ores (including modded ores via tags).\nOFF = uses ore type / custom filters.");
            y += rowH;

            y += 8;
            // Any custom ore id, even in one field, greys Ore type, because the custom filters
            // take precedence over it.
            boolean anyCustomOre = anyCustomOreFilterSet();
            labelMiningOreType = addLabel(labelX, y + 6, "Ore type", miningOn && !pendingMiningAllOres && !anyCustomOre);
            miningOreTypeSelect = addEnumSelectOnly(controlX, y, 260, pendingMiningOreType, TunnelTNTConfig.OreType.values(),
                    "Used only when All ores=OFF and no custom ore filters are set.\nRight-click cycles backwards.");
            y += rowH;

            y += 8;
            y = addHeader("Custom Ore Filters", left, y);

            labelCustomOre1 = addLabel(labelX, y + 6, "Custom ore id 1", miningOn);
            customOre1Box = addStringBoxOnly(controlX, y, boxW, nullToEmpty(pendingCustomOre1),
                    "Optional custom ore block id.\nIf ANY custom ore id is set, it overrides Ore type.\nExample: minecraft:diamond_ore");
            y += rowH;

            labelCustomOre2 = addLabel(labelX, y + 6, "Custom ore id 2", miningOn);
            customOre2Box = addStringBoxOnly(controlX, y, boxW, nullToEmpty(pendingCustomOre2),
                    "Optional custom ore block id (2/4).");
            y += rowH;

            labelCustomOre3 = addLabel(labelX, y + 6, "Custom ore id 3", miningOn);
            customOre3Box = addStringBoxOnly(controlX, y, boxW, nullToEmpty(pendingCustomOre3),
                    "Optional custom ore block id (3/4).");
            y += rowH;

            labelCustomOre4 = addLabel(labelX, y + 6, "Custom ore id 4", miningOn);
            customOre4Box = addStringBoxOnly(controlX, y, boxW, nullToEmpty(pendingCustomOre4),
                    "Optional custom ore block id (4/4).");
            y += rowH;

            y += 12;
            y = addHeader("Support Frames", left, y);

            // Only these four shapes have frames; applyDynamicRules uses the same list each tick,
            // so both must be updated together.
            boolean shapeSupportsPillars =
                    pendingShape == TunnelTNTConfig.TunnelShape.RECTANGLE
                            || pendingShape == TunnelTNTConfig.TunnelShape.RIGID_RECTANGLE
                            || pendingShape == TunnelTNTConfig.TunnelShape.ARCH
                            || pendingShape == TunnelTNTConfig.TunnelShape.ROUND;
            // Forcing the pending value before building the toggle makes it show OFF for
            // unsupported shapes, and the value stays OFF after switching back to a framed shape.
            if (!shapeSupportsPillars) pendingPillarsEnabled = false;
            boolean pillarsOn = pendingPillarsEnabled && shapeSupportsPillars;

            labelPillarsEnabled = addLabel(labelX, y + 6, "Frames", shapeSupportsPillars);
            pillarsEnabledToggle = addBoolSelectOnly(controlX, y, 160, pendingPillarsEnabled,
                    "Support frames.\nRECTANGLE/RIGID: side pillars + top beam.\nARCH: side pillars + top arch.\nROUND: vertical full ring; horizontal side walls + top arc.");
            y += rowH;

            y += 8;
            labelPillarBlock = addLabel(labelX, y + 6, "Block type", pillarsOn);
            pillarBlockSelect = addEnumSelectOnly(controlX, y, 260, pendingPillarBlock, TunnelTNTConfig.PillarBlock.values(),
                    "Block used for frames (ignored if Custom pillar id is set).");
            y += rowH;

            labelPillarSpacing = addLabel(labelX, y + 6, "Spacing", pillarsOn);
            pillarSpacingBox = addIntBoxOnly(controlX, y, 110, pendingPillarSpacing,
                    "Range: 2–256.\nGap after the full support length before the next support starts.");
            y += rowH;

            labelPillarLength = addLabel(labelX, y + 6, "Length", pillarsOn);
            pillarLengthBox = addIntBoxOnly(controlX, y, 110, pendingPillarLength,
                    "Range: 1–4.\nHow many slices long each support frame is along the tunnel.");
            y += rowH;

            labelPillarThickness = addLabel(labelX, y + 6, "Thickness", pillarsOn);
            pillarThicknessBox = addIntBoxOnly(controlX, y, 110, pendingPillarThickness,
                    "Range: 1–4.\nHow far the support comes into the tunnel. Auto-scales down so it does not block rails or shrink the walk space below 1x2.");
            y += rowH;

            labelCustomPillar = addLabel(labelX, y + 6, "Custom pillar id", pillarsOn);
            customPillarBox = addStringBoxOnly(controlX, y, boxW, nullToEmpty(pendingCustomPillar),
                    "Optional custom block id for frames.\nExample: minecraft:stripped_oak_log");
            y += rowH;

            y += 8;
            y = addHeader("Rail Tracks", left, y);

            // Rail controls form a chain: horizontal tunnel, then rails on, then powered rails on,
            // each lower group greyed when the one above is off.
            boolean horizontalTunnel = (pendingVerticalMode == TunnelTNTConfig.VerticalMode.OFF);
            boolean railsOn = horizontalTunnel && pendingRailsEnabled;
            boolean poweredRailsOn = railsOn && pendingPoweredRailsEnabled;

            labelRailsEnabled = addLabel(labelX, y + 6, "Lay rail tracks", horizontalTunnel);
            railsEnabledToggle = addBoolSelectOnly(controlX, y, 160, pendingRailsEnabled,
                    "Default: OFF.\nON: places rails down the tunnel centre on horizontal tunnels only.\nVertical tunnels never place rails.");
            y += rowH;

            labelPoweredRailsEnabled = addLabel(labelX, y + 6, "Powered rails", railsOn);
            poweredRailsEnabledToggle = addBoolSelectOnly(controlX, y, 160, pendingPoweredRailsEnabled,
                    "Default: OFF.\nON: inserts powered rails into the horizontal track layout.");
            y += rowH;

            labelPoweredRailSpacing = addLabel(labelX, y + 6, "Powered spacing", poweredRailsOn);
            poweredRailSpacingBox = addIntBoxOnly(controlX, y, 110, pendingPoweredRailSpacing,
                    "Range: 0–256.\nBlocks between the end of one powered run and the start of the next.");
            y += rowH;

            labelPoweredRailRunLength = addLabel(labelX, y + 6, "Powered in a row", poweredRailsOn);
            poweredRailRunLengthBox = addIntBoxOnly(controlX, y, 110, pendingPoweredRailRunLength,
                    "Range: 1–9.\nHow many powered rails are placed in each run.");
            y += rowH;

            labelRedstoneTorchesEnabled = addLabel(labelX, y + 6, "Redstone torch", poweredRailsOn);
            redstoneTorchesEnabledToggle = addBoolSelectOnly(controlX, y, 160, pendingRedstoneTorchesEnabled,
                    "Default: OFF.\nON: tries to place a redstone torch beside or above the first powered rail in each run.\nHorizontal tunnels only.");
            y += rowH;

            labelCustomRailBlock = addLabel(labelX, y + 6, "Custom rail id", railsOn);
            customRailBlockBox = addStringBoxOnly(controlX, y, boxW, nullToEmpty(pendingCustomRailBlock),
                    "Optional custom normal rail block id. Example: minecraft:rail or a modded rail block id.");
            y += rowH;

            labelCustomPoweredRailBlock = addLabel(labelX, y + 6, "Custom powered rail id", poweredRailsOn);
            customPoweredRailBlockBox = addStringBoxOnly(controlX, y, boxW, nullToEmpty(pendingCustomPoweredRailBlock),
                    "Optional custom powered rail block id. Example: minecraft:powered_rail or a modded powered rail block id.");
            y += rowH;

            labelRailPlacementMode = addLabel(labelX, y + 6, "Track height", railsOn);
            railPlacementModeSelect = addEnumSelectOnly(controlX, y, 160, pendingRailPlacementMode, TunnelTNTConfig.RailPlacementMode.values(),
                    "NORMAL: rails on the floor.\nSUNKEN: rails recessed one block into the floor where supported.\nRAISED: rails one block above the floor on a raised base block.");
            y += rowH;

            labelRailTrackMode = addLabel(labelX, y + 6, "Track layout", railsOn);
            railTrackModeSelect = addEnumSelectOnly(controlX, y, 160, pendingRailTrackMode, TunnelTNTConfig.RailTrackMode.values(),
                    "SINGLE: one track down the tunnel center.\nDOUBLE: two tracks where the tunnel is wide enough, with linked ends.");
            y += rowH;
            y += 8;

        } else {
            y = addHeader("Unknown", left, y);
            // Fallback for a tab value with no branch above; every current Tab constant has a
            // branch.
            TextLabelWidget note = new TextLabelWidget(left, y + 6, "This tab has no content.", font, true);
            addContent(note);
            y += 30;
        }

        // Total height is the distance from the content top to the last row plus 10. If rows end
        // at y 900 the content is 900 − 48 + 10 = 862 tall; on a 360-high screen the visible area
        // is 360 − 36 − 48 = 276, so maxScrollY is 586.
        int contentTotalHeight = (y - contentTopY) + 10;
        maxScrollY = Math.max(0, contentTotalHeight - contentH);
        // scrollY is kept after a profile load, so it is clamped in case the new content is
        // shorter.
        scrollY = Mth.clamp(scrollY, 0, maxScrollY);

        // Positions are applied first so visibility flags are right, then greying, rules and lock
        // set the active flags of the freshly built widgets before the next frame.
        applyScrollPositions();
        updateDependentGreying();
        applyDynamicRules();
        applySurvivalLock();
    }

    // Enables or greys out each widget according to the pending settings it depends on.
    private void updateDependentGreying() {
        // Each condition chains from its master: per-side, shell and end-cap controls need lining
        // on, and the start and end cap blocks also need the cap mode to block that end. Every
        // widget check allows null because only the current tab's widgets exist.
        boolean liningOn = pendingLiningEnabled;
        boolean perSideActive = liningOn && pendingPerSide;
        boolean shellOn = liningOn && pendingOuterShellEnabled;
        boolean startCapActive = liningOn && pendingEndCapMode.blocksStart();
        boolean endCapActive = liningOn && pendingEndCapMode.blocksEnd();
        boolean creatorOn = pendingCreatorMode;

        // The creator-section rows are always enabled; only the disguise box and its label depend
        // on creator mode.
        if (labelCreatorMode != null) labelCreatorMode.setEnabled(true);
        if (creatorModeToggle != null) creatorModeToggle.active = true;

        if (labelExplosionSound != null) labelExplosionSound.setEnabled(true);
        if (explosionSoundToggle != null) explosionSoundToggle.active = true;

        if (labelTunnelBuildingSounds != null) labelTunnelBuildingSounds.setEnabled(true);
        if (tunnelBuildingSoundsToggle != null) tunnelBuildingSoundsToggle.active = true;

        if (labelTunnelEffect != null) labelTunnelEffect.setEnabled(true);
        if (tunnelEffectToggle != null) tunnelEffectToggle.active = true;

        if (labelStartFromBlock != null) labelStartFromBlock.setEnabled(true);
        if (startFromBlockToggle != null) startFromBlockToggle.active = true;

        if (labelDisguiseBlock != null) labelDisguiseBlock.setEnabled(creatorOn);
        // Edit boxes need both flags: active changes how they draw and setEditable blocks typing,
        // so a greyed box cannot change its text.
        if (disguiseBlockBox != null) { disguiseBlockBox.active = creatorOn; disguiseBlockBox.setEditable(creatorOn); }

        if (enableLiningToggle != null) enableLiningToggle.active = true;

        if (labelLiningThickness != null) labelLiningThickness.setEnabled(liningOn);
        if (liningThicknessBox != null) { liningThicknessBox.active = liningOn; liningThicknessBox.setEditable(liningOn); }
        if (labelPerSide != null) labelPerSide.setEnabled(liningOn);
        if (perSideToggle != null) perSideToggle.active = liningOn;
        if (labelAll != null) labelAll.setEnabled(liningOn);
        if (liningAllSelect != null) liningAllSelect.active = liningOn;
        if (labelFloor != null) labelFloor.setEnabled(perSideActive);
        if (liningFloorSelect != null) liningFloorSelect.active = perSideActive;
        if (labelCeiling != null) labelCeiling.setEnabled(perSideActive);
        if (liningCeilingSelect != null) liningCeilingSelect.active = perSideActive;
        if (labelLeft != null) labelLeft.setEnabled(perSideActive);
        if (liningLeftSelect != null) liningLeftSelect.active = perSideActive;
        if (labelRight != null) labelRight.setEnabled(perSideActive);
        if (liningRightSelect != null) liningRightSelect.active = perSideActive;

        if (labelOuterShellEnabled != null) labelOuterShellEnabled.setEnabled(liningOn);
        if (outerShellToggle != null) outerShellToggle.active = liningOn;
        if (labelOuterShellThickness != null) labelOuterShellThickness.setEnabled(shellOn);
        if (outerShellThicknessBox != null) { outerShellThicknessBox.active = shellOn; outerShellThicknessBox.setEditable(shellOn); }
        if (labelOuterShellBlock != null) labelOuterShellBlock.setEnabled(shellOn);
        if (outerShellBlockSelect != null) outerShellBlockSelect.active = shellOn;

        if (labelEndCapMode != null) labelEndCapMode.setEnabled(liningOn);
        if (endCapModeSelect != null) endCapModeSelect.active = liningOn;
        if (labelEndCapStart != null) labelEndCapStart.setEnabled(startCapActive);
        if (endCapStartSelect != null) endCapStartSelect.active = startCapActive;
        if (labelEndCapEnd != null) labelEndCapEnd.setEnabled(endCapActive);
        if (endCapEndSelect != null) endCapEndSelect.active = endCapActive;

        if (labelCustomAll != null) labelCustomAll.setEnabled(liningOn);
        if (customAllBox != null) { customAllBox.active = liningOn; customAllBox.setEditable(liningOn); }
        if (labelCustomFloor != null) labelCustomFloor.setEnabled(perSideActive);
        if (customFloorBox != null) { customFloorBox.active = perSideActive; customFloorBox.setEditable(perSideActive); }
        if (labelCustomCeiling != null) labelCustomCeiling.setEnabled(perSideActive);
        if (customCeilingBox != null) { customCeilingBox.active = perSideActive; customCeilingBox.setEditable(perSideActive); }
        if (labelCustomLeft != null) labelCustomLeft.setEnabled(perSideActive);
        if (customLeftBox != null) { customLeftBox.active = perSideActive; customLeftBox.setEditable(perSideActive); }
        if (labelCustomRight != null) labelCustomRight.setEnabled(perSideActive);
        if (customRightBox != null) { customRightBox.active = perSideActive; customRightBox.setEditable(perSideActive); }
        if (labelCustomOuterShell != null) labelCustomOuterShell.setEnabled(shellOn);
        if (customOuterShellBox != null) { customOuterShellBox.active = shellOn; customOuterShellBox.setEditable(shellOn); }
        if (labelCustomEndCapStart != null) labelCustomEndCapStart.setEnabled(startCapActive);
        if (customEndCapStartBox != null) { customEndCapStartBox.active = startCapActive; customEndCapStartBox.setEditable(startCapActive); }
        if (labelCustomEndCapEnd != null) labelCustomEndCapEnd.setEnabled(endCapActive);
        if (customEndCapEndBox != null) { customEndCapEndBox.active = endCapActive; customEndCapEndBox.setEditable(endCapActive); }

        boolean lightsOn = pendingLightsEnabled;
        // Ceiling lights are refused when lights are off, or when the tunnel is horizontal and the
        // light is torch-like without being lantern-like. A torch with vertical mode OFF disallows
        // the ceiling, while the same torch in a DOWN tunnel, or a lantern in a horizontal one,
        // allows it.
        boolean ceilingAllowed = lightsOn && (pendingVerticalMode != TunnelTNTConfig.VerticalMode.OFF || !pendingLightIsTorchLikeOnly());
        if (lightsEnabledToggle != null) lightsEnabledToggle.active = true;
        if (labelLightsEnabled != null) labelLightsEnabled.setEnabled(true);
        if (labelLightSides != null) labelLightSides.setEnabled(lightsOn);
        if (labelLightLeft != null) labelLightLeft.setEnabled(lightsOn);
        if (labelLightRight != null) labelLightRight.setEnabled(lightsOn);
        if (labelLightFloor != null) labelLightFloor.setEnabled(lightsOn);
        if (lightLeftToggle != null) lightLeftToggle.active = lightsOn;
        if (lightRightToggle != null) lightRightToggle.active = lightsOn;
        if (lightFloorToggle != null) lightFloorToggle.active = lightsOn;
        if (labelLightCeiling != null) labelLightCeiling.setEnabled(ceilingAllowed);
        if (lightCeilingToggle != null) lightCeilingToggle.active = ceilingAllowed;
        // Clearing the pending flag and the toggle together keeps the next tick's read from
        // restoring it. Because this also runs while lights are off, switching the master toggle
        // off clears a chosen ceiling light, and switching it back on leaves it OFF.
        if (!ceilingAllowed) {
            pendingLightCeiling = false;
            if (lightCeilingToggle != null) lightCeilingToggle.setValue(false);
        }
        if (labelLightBlock != null) labelLightBlock.setEnabled(lightsOn);
        if (lightBlockSelect != null) lightBlockSelect.active = lightsOn;
        if (labelCustomLight != null) labelCustomLight.setEnabled(lightsOn);
        if (customLightBox != null) { customLightBox.active = lightsOn; customLightBox.setEditable(lightsOn); }
        if (labelLightSpacing != null) labelLightSpacing.setEnabled(lightsOn);
        if (lightSpacingBox != null) { lightSpacingBox.active = lightsOn; lightSpacingBox.setEditable(lightsOn); }
        if (labelLightLength != null) labelLightLength.setEnabled(lightsOn);
        if (lightLengthBox != null) { lightLengthBox.active = lightsOn; lightLengthBox.setEditable(lightsOn); }
        if (labelLightHeight != null) labelLightHeight.setEnabled(lightsOn);
        if (lightHeightBox != null) { lightHeightBox.active = lightsOn; lightHeightBox.setEditable(lightsOn); }
        if (labelLightGrouping != null) labelLightGrouping.setEnabled(lightsOn);
        if (lightGroupingSelect != null) lightGroupingSelect.active = lightsOn;

        boolean torchLike = lightsOn && pendingLightIsTorchLike();
        boolean lanternLike = lightsOn && pendingLightIsLanternLike();
        boolean supportsPlacementMode = lightsOn && pendingLightSupportsRecessOption();
        // Lights with no placement option reset both the pending field and the selector to
        // RECESSED, so a later switch back to a torch shows RECESSED whatever was chosen before.
        if (!supportsPlacementMode) {
            pendingTorchPlacement = TunnelTNTConfig.TorchPlacement.RECESSED;
            if (torchPlacementSelect != null) torchPlacementSelect.setValue(pendingTorchPlacement);
        }
        if (labelTorchPlacement != null) labelTorchPlacement.setEnabled(supportsPlacementMode);
        if (torchPlacementSelect != null) torchPlacementSelect.active = supportsPlacementMode;
    }

    // ── Set Defaults implementation ──────────────────────────────────────────

    private void onSetDefaults() {
        // The widgets are read first; every pending field is then replaced, the widgets on the
        // visible tab are updated to match, and other tabs pick the defaults up when rebuilt.
        // Nothing reaches the config until Save & Close.
        snapshotWidgetsToPending();

        // Dimensions
        pendingWidth = DEFAULT_WIDTH;
        pendingHeight = DEFAULT_HEIGHT;
        pendingLength = DEFAULT_LENGTH;

        pendingShape = DEFAULT_SHAPE;

        pendingVerticalMode = DEFAULT_VERTICAL_MODE;
        pendingDiagonalMode = TunnelTNTConfig.DiagonalMode.OFF;
        pendingSlopeMode = DEFAULT_SLOPE_MODE;
        pendingSlopeStep = DEFAULT_SLOPE_STEP;
        pendingSlopeLength = DEFAULT_SLOPE_LENGTH;
        pendingSlopeStairsEnabled = false;
        pendingSlopeStairBlock = "minecraft:stone_brick_stairs";
        pendingCustomSlopeStairBlock = "";

        pendingBreakBedrock = false;
        pendingFuse = DEFAULT_FUSE;

        pendingLiningEnabled = true;
        pendingLiningThickness = DEFAULT_LINING_THICKNESS;
        pendingPerSide = false;
        // Per-side lining blocks are reset too, even though per-side lining is switched off.
        pendingAll = DEFAULT_BLOCK; pendingFloor = DEFAULT_BLOCK; pendingCeiling = DEFAULT_BLOCK;
        pendingLeft = DEFAULT_BLOCK; pendingRight = DEFAULT_BLOCK;

        pendingOuterShellEnabled = false;
        pendingOuterShellThickness = DEFAULT_OUTER_SHELL_THICKNESS;
        pendingOuterShellBlock = DEFAULT_OUTER_SHELL_BLOCK;

        pendingEndCapMode       = DEFAULT_ENDCAP_MODE;
        pendingEndCapStartBlock = DEFAULT_ENDCAP_START;
        pendingEndCapEndBlock   = DEFAULT_ENDCAP_END;

        pendingLightsEnabled = false;
        pendingLightLeft = false; pendingLightRight = false;
        pendingLightFloor = false; pendingLightCeiling = false;
        pendingLightBlock = DEFAULT_LIGHT_BLOCK;
        pendingCustomLight = "";
        pendingLightSpacing = DEFAULT_LIGHT_SPACING; pendingLightLength = DEFAULT_LIGHT_LENGTH; pendingLightHeight = DEFAULT_LIGHT_HEIGHT;
        pendingLightGrouping = DEFAULT_LIGHT_GROUPING;
        pendingTorchPlacement = DEFAULT_TORCH_PLACEMENT;

        pendingMiningEnabled = false;
        pendingMiningPreserve = DEFAULT_MINING_PRESERVE;
        pendingMiningAllOres = true;
        pendingMiningOreType = DEFAULT_MINING_ORE_TYPE;
        pendingCustomOre1 = "";
        pendingCustomOre2 = ""; pendingCustomOre3 = ""; pendingCustomOre4 = "";

        pendingPillarsEnabled   = false;
        pendingPillarBlock      = DEFAULT_PILLAR_BLOCK;
        pendingPillarSpacing    = DEFAULT_PILLAR_SPACING;
        pendingPillarLength     = DEFAULT_PILLAR_LENGTH;
        pendingPillarThickness  = DEFAULT_PILLAR_THICKNESS;
        pendingCustomPillar     = "";

        pendingRailsEnabled              = false;
        pendingPoweredRailsEnabled       = false;
        pendingPoweredRailSpacing        = DEFAULT_POWERED_RAIL_SPACING;
        pendingPoweredRailRunLength      = DEFAULT_POWERED_RAIL_RUN_LENGTH;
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

        // Widgets must be updated here, otherwise the next tick would read their old values back
        // over the new defaults.
        if (widthBox != null) widthBox.setValue(String.valueOf(pendingWidth));
        if (heightBox != null) heightBox.setValue(String.valueOf(pendingHeight));
        if (lengthBox != null) lengthBox.setValue(String.valueOf(pendingLength));
        if (shapeSelect != null) shapeSelect.setValue(pendingShape);
        if (verticalModeSelect != null) verticalModeSelect.setValue(pendingVerticalMode);
        if (diagonalModeSelect != null) diagonalModeSelect.setValue(pendingDiagonalMode);
        if (slopeModeSelect != null) slopeModeSelect.setValue(pendingSlopeMode);
        if (slopeStepBox    != null) slopeStepBox.setValue(String.valueOf(pendingSlopeStep));
        if (slopeLengthBox  != null) slopeLengthBox.setValue(String.valueOf(pendingSlopeLength));
        if (slopeStairsToggle      != null) slopeStairsToggle.setValue(pendingSlopeStairsEnabled);
        if (slopeStairBlockSelect  != null) slopeStairBlockSelect.setValue(pendingSlopeStairBlock);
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

        // Greying and rules run at once so their forced values apply to the defaults before the
        // next tick.
        updateDependentGreying();
        applyDynamicRules();
    }

    // ── Cancel ───────────────────────────────────────────────────────────────

    private void onCancel() {
        // Leaves without writing pending values anywhere, though profile names edited here have
        // already been saved by their boxes.
        LAST_OPENED_TAB = tab;
        Minecraft.getInstance().setScreen(parent);
    }

    /**
     * Block mode stores a snapshot on the block and returns without touching the config; global
     * mode writes every pending value into the config spec and asks it to save. Both remember the
     * tab and return to the parent screen.
     */
    private void onSaveAndClose() {
        snapshotWidgetsToPending();

        if (editingBlockPos != null) {
            // Built from pending fields that were refreshed from the widgets just above.
            TunnelTNTProfiles.Snapshot snap = buildSnapshotFromPending();
            var mc = Minecraft.getInstance();
            if (mc.level != null) {
                // The block entities receive this copy, while the cache holds a further copy of
                // it, so the two are separate objects.
                TunnelTNTProfiles.Snapshot copy = TunnelTNTBlockSettings.copySnapshot(snap);
                LOCAL_BLOCK_EDIT_CACHE.put(blockCacheKey(mc.level, editingBlockPos), TunnelTNTBlockSettings.copySnapshot(copy));
                BlockEntity be = mc.level.getBlockEntity(editingBlockPos);
                // Updating the client-side block entity means a reopened screen reads the new
                // values from it first.
                if (be instanceof TunnelTNTBlockEntity tbe) {
                    tbe.setSettingsSnapshot(copy, mc.level.registryAccess());
                }
                // In single player the change is applied directly on the integrated server's
                // thread; join makes the client wait for it, and any exception is swallowed so the
                // screen still closes.
                IntegratedServer server = mc.getSingleplayerServer();
                if (server != null) {
                    ResourceKey<Level> dim = mc.level.dimension();
                    try {
                        server.submit(() -> {
                            ServerLevel serverLevel = server.getLevel(dim);
                            // An unknown dimension or an unloaded position turns the task into a
                            // no-op.
                            if (serverLevel == null || !serverLevel.isLoaded(editingBlockPos)) {
                                return null;
                            }
                            BlockEntity serverBe = serverLevel.getBlockEntity(editingBlockPos);
                            if (serverBe instanceof TunnelTNTBlockEntity tbeServer) {
                                tbeServer.setSettingsSnapshot(copy, serverLevel.registryAccess());
                                // Sends a block update with identical old and new states so
                                // clients receive the changed block entity data, and marks the
                                // chunk unsaved so the new settings are written with it.
                                serverLevel.sendBlockUpdated(editingBlockPos, serverLevel.getBlockState(editingBlockPos), serverLevel.getBlockState(editingBlockPos), net.minecraft.world.level.block.Block.UPDATE_ALL);
                                serverLevel.getChunkAt(editingBlockPos).markUnsaved();
                            }
                            return null;
                        }).join();
                    } catch (Exception ignored) {
                    }
                } else {
                    // Without an integrated server the snapshot is encoded as a tag using the
                    // level's registry access and sent in a SaveBlockSettingsPayload.
                    ClientPacketDistributor.sendToServer(new SaveBlockSettingsPayload(editingBlockPos, TunnelTNTBlockSettings.toTag(copy, mc.level.registryAccess())));
                }
            }
            // In this branch width and height are stored as pending holds them, without the
            // shape-based adjustment applied on the config path below.
            LAST_OPENED_TAB = tab;
            Minecraft.getInstance().setScreen(parent);
            return;
        }

        // Even sizes above 2 become the next odd value before writing: a width of 6 is saved as 7
        // and 524 as 525, while 2 stays 2 unless the shape demands at least 5.
        int widthFinal = normalizeWidthValueForShape(pendingShape, pendingWidth, WIDTH_MIN, WIDTH_MAX);
        int heightFinal = normalizeHeightValueForShape(pendingShape, pendingHeight, HEIGHT_MIN, HEIGHT_MAX);

        TunnelTNTConfig.TUNNEL_WIDTH.set(widthFinal);
        TunnelTNTConfig.TUNNEL_HEIGHT.set(heightFinal);
        // Values are clamped again here so the config never receives an out-of-range number,
        // whatever path set the pending field.
        TunnelTNTConfig.TUNNEL_LENGTH.set(Mth.clamp(pendingLength, LENGTH_MIN, LENGTH_MAX));

        TunnelTNTConfig.TUNNEL_SHAPE.set(pendingShape);
        TunnelTNTConfig.VERTICAL_MODE.set(pendingVerticalMode);
        TunnelTNTConfig.DIAGONAL_MODE.set(pendingDiagonalMode);
        TunnelTNTConfig.SLOPE_MODE.set(pendingSlopeMode);
        TunnelTNTConfig.SLOPE_STEP.set(Mth.clamp(pendingSlopeStep, 1, 4));
        TunnelTNTConfig.SLOPE_LENGTH.set(Mth.clamp(pendingSlopeLength, 1, 100));
        TunnelTNTConfig.SLOPE_STAIRS_ENABLED.set(pendingSlopeStairsEnabled);
        // An empty stair id is replaced by stone brick stairs before writing.
        TunnelTNTConfig.SLOPE_STAIR_BLOCK.set(nullToEmpty(pendingSlopeStairBlock).isEmpty() ? "minecraft:stone_brick_stairs" : pendingSlopeStairBlock);
        TunnelTNTConfig.CUSTOM_SLOPE_STAIR_BLOCK.set(nullToEmpty(pendingCustomSlopeStairBlock));

        TunnelTNTConfig.BREAK_BEDROCK.set(pendingBreakBedrock);
        TunnelTNTConfig.FUSE_TICKS.set(Mth.clamp(pendingFuse, FUSE_MIN, FUSE_MAX));

        TunnelTNTConfig.ENABLE_LINING.set(pendingLiningEnabled);
        TunnelTNTConfig.LINING_THICKNESS.set(Mth.clamp(pendingLiningThickness, THICKNESS_MIN, THICKNESS_MAX));
        TunnelTNTConfig.PER_SIDE_LINING.set(pendingPerSide);

        TunnelTNTConfig.LINING_ALL.set(pendingAll);
        TunnelTNTConfig.LINING_FLOOR.set(pendingFloor);
        TunnelTNTConfig.LINING_CEILING.set(pendingCeiling);
        TunnelTNTConfig.LINING_LEFT.set(pendingLeft);
        TunnelTNTConfig.LINING_RIGHT.set(pendingRight);

        TunnelTNTConfig.OUTER_SHELL_ENABLED.set(pendingOuterShellEnabled);
        TunnelTNTConfig.OUTER_SHELL_THICKNESS.set(Mth.clamp(pendingOuterShellThickness, SHELL_THICKNESS_MIN, SHELL_THICKNESS_MAX));
        TunnelTNTConfig.OUTER_SHELL_BLOCK.set(pendingOuterShellBlock);
        TunnelTNTConfig.END_CAP_MODE.set(pendingEndCapMode);
        TunnelTNTConfig.END_CAP_START_BLOCK.set(pendingEndCapStartBlock);
        TunnelTNTConfig.END_CAP_END_BLOCK.set(pendingEndCapEndBlock);

        TunnelTNTConfig.CUSTOM_ALL.set(nullToEmpty(pendingCustomAll));
        TunnelTNTConfig.CUSTOM_FLOOR.set(nullToEmpty(pendingCustomFloor));
        TunnelTNTConfig.CUSTOM_CEILING.set(nullToEmpty(pendingCustomCeiling));
        TunnelTNTConfig.CUSTOM_LEFT.set(nullToEmpty(pendingCustomLeft));
        TunnelTNTConfig.CUSTOM_RIGHT.set(nullToEmpty(pendingCustomRight));
        TunnelTNTConfig.CUSTOM_OUTER_SHELL.set(nullToEmpty(pendingCustomOuterShell));
        TunnelTNTConfig.CUSTOM_END_CAP_START.set(nullToEmpty(pendingCustomEndCapStart));
        TunnelTNTConfig.CUSTOM_END_CAP_END.set(nullToEmpty(pendingCustomEndCapEnd));

        TunnelTNTConfig.LIGHTS_ENABLED.set(pendingLightsEnabled);
        TunnelTNTConfig.LIGHT_ON_LEFT.set(pendingLightLeft);
        TunnelTNTConfig.LIGHT_ON_RIGHT.set(pendingLightRight);
        TunnelTNTConfig.LIGHT_ON_FLOOR.set(pendingLightFloor);
        TunnelTNTConfig.LIGHT_ON_CEILING.set(pendingLightCeiling);

        TunnelTNTConfig.LIGHT_BLOCK.set(pendingLightBlock);
        TunnelTNTConfig.CUSTOM_LIGHT.set(nullToEmpty(pendingCustomLight));
        TunnelTNTConfig.LIGHT_SPACING.set(Mth.clamp(pendingLightSpacing, LIGHT_SPACING_MIN, LIGHT_SPACING_MAX));
        TunnelTNTConfig.LIGHT_LENGTH.set(Mth.clamp(pendingLightLength, 1, 5));
        TunnelTNTConfig.LIGHT_HEIGHT.set(Mth.clamp(pendingLightHeight, 1, 5));

        TunnelTNTConfig.LIGHT_GROUPING.set(pendingLightGrouping);
        TunnelTNTConfig.TORCH_PLACEMENT.set(pendingTorchPlacement);

        TunnelTNTConfig.MINING_ENABLED.set(pendingMiningEnabled);
        TunnelTNTConfig.MINING_PRESERVE_MODE.set(pendingMiningPreserve);
        TunnelTNTConfig.MINING_ALL_ORES.set(pendingMiningAllOres);
        TunnelTNTConfig.MINING_ORE_TYPE.set(pendingMiningOreType);
        TunnelTNTConfig.CUSTOM_ORE_1.set(nullToEmpty(pendingCustomOre1));
        TunnelTNTConfig.CUSTOM_ORE_2.set(nullToEmpty(pendingCustomOre2));
        TunnelTNTConfig.CUSTOM_ORE_3.set(nullToEmpty(pendingCustomOre3));
        TunnelTNTConfig.CUSTOM_ORE_4.set(nullToEmpty(pendingCustomOre4));

        TunnelTNTConfig.PILLARS_ENABLED.set(pendingPillarsEnabled);
        TunnelTNTConfig.PILLAR_BLOCK.set(pendingPillarBlock);
        TunnelTNTConfig.PILLAR_SPACING.set(Mth.clamp(pendingPillarSpacing, 2, 256));
        TunnelTNTConfig.PILLAR_LENGTH.set(Mth.clamp(pendingPillarLength, 1, 4));
        TunnelTNTConfig.PILLAR_THICKNESS.set(Mth.clamp(pendingPillarThickness, 1, 4));
        TunnelTNTConfig.CUSTOM_PILLAR_BLOCK.set(nullToEmpty(pendingCustomPillar));

        TunnelTNTConfig.RAILS_ENABLED.set(pendingRailsEnabled);
        TunnelTNTConfig.POWERED_RAILS_ENABLED.set(pendingPoweredRailsEnabled);
        TunnelTNTConfig.POWERED_RAIL_SPACING.set(Mth.clamp(pendingPoweredRailSpacing, 1, 256));
        TunnelTNTConfig.POWERED_RAIL_RUN_LENGTH.set(Mth.clamp(pendingPoweredRailRunLength, 1, 9));
        TunnelTNTConfig.REDSTONE_TORCHES_ENABLED.set(pendingRedstoneTorchesEnabled);
        TunnelTNTConfig.CUSTOM_RAIL_BLOCK.set(nullToEmpty(pendingCustomRailBlock));
        TunnelTNTConfig.CUSTOM_POWERED_RAIL_BLOCK.set(nullToEmpty(pendingCustomPoweredRailBlock));
        // Null rail modes fall back to NORMAL and SINGLE.
        TunnelTNTConfig.RAIL_PLACEMENT_MODE.set(pendingRailPlacementMode == null ? TunnelTNTConfig.RailPlacementMode.NORMAL : pendingRailPlacementMode);
        TunnelTNTConfig.RAIL_TRACK_MODE.set(pendingRailTrackMode == null ? TunnelTNTConfig.RailTrackMode.SINGLE : pendingRailTrackMode);

        TunnelTNTConfig.CREATOR_MODE.set(pendingCreatorMode);

        TunnelTNTConfig.EXPLOSION_SOUND.set(pendingExplosionSound);
        TunnelTNTConfig.TUNNEL_BUILDING_SOUNDS.set(pendingTunnelBuildingSounds);
        TunnelTNTConfig.TUNNEL_EFFECT_ENABLED.set(pendingTunnelEffect);
        TunnelTNTConfig.START_FROM_BLOCK.set(pendingStartFromBlock);
        // Smart continuation is written as OFF whatever the pending field holds.
        TunnelTNTConfig.SMART_CONTINUATION_MODE.set(TunnelTNTConfig.SmartContinuationMode.OFF);
        TunnelTNTConfig.CREATOR_DISGUISE_BLOCK.set(nullToEmpty(pendingDisguiseBlock));

        LAST_OPENED_TAB = tab;
        // Values were already set in memory above; this call only tries to persist them, and a
        // failure is ignored.
        saveSpecBestEffort(TunnelTNTConfig.SPEC);
        Minecraft.getInstance().setScreen(parent);
    }

    /**
     * Turns the lock into the active flag and, for edit boxes, into editability; null widgets from
     * other tabs are skipped.
     */
    private void setLocked(AbstractWidget w, boolean locked) {
        if (w == null) return;
        w.active = !locked;
        if (w instanceof EditBox eb) eb.setEditable(!locked);
    }

    /**
     * Greys a label while locked; null labels from other tabs are skipped.
     */
    private void setLabelLocked(TextLabelWidget label, boolean locked) {
        if (label == null) return;
        label.setEnabled(!locked);
    }

    // Re-adds the tab and action buttons so they are drawn above the other widgets.
    private void promoteOverlayWidgets() {
        // Removing and re-adding moves each button to the end of the screen's widget lists; this
        // runs every tick, after a rebuild may have added content widgets behind them.
        if (tabGeneralBtn != null) { removeWidget(tabGeneralBtn); addRenderableWidget(tabGeneralBtn); }
        if (tabLiningBtn !=null) { removeWidget(tabLiningBtn);  addRenderableWidget(tabLiningBtn); }
        if (tabLightingBtn != null) { removeWidget(tabLightingBtn); addRenderableWidget(tabLightingBtn); }
        if (tabMiningBtn != null) { removeWidget(tabMiningBtn); addRenderableWidget(tabMiningBtn); }
        if (defaultsBtn != null) { removeWidget(defaultsBtn); addRenderableWidget(defaultsBtn); }
        if (cancelBtn != null) { removeWidget(cancelBtn); addRenderableWidget(cancelBtn); }
        if (saveCloseBtn != null) { removeWidget(saveCloseBtn); addRenderableWidget(saveCloseBtn); }
    }

    /**
     * Underlined section title. Its box is a fixed 520 by 20 and inactive; addHeader gives it the
     * screen width minus 44 as underline length, capped when drawn.
     */
    private static final class HeaderWidget extends AbstractWidget {
        private final Font font;
        private final int lineW;

        public HeaderWidget(int x, int y, int lineW, String text, Font font) {
            super(x, y, 520, 20, Component.literal(text));
            this.font = font;
            this.lineW = lineW;
            this.active = false;
            this.visible = true;
        }

        @Override
        protected void extractWidgetRenderState(GuiGraphicsExtractor gg, int mouseX, int mouseY, float partialTick) {
            // Bold text
            gg.text(font, this.getMessage().copy().withStyle(ChatFormatting.BOLD), this.getX(), this.getY(), HEADER_COLOR);

            // Accent underline
            int ly = this.getY() + 12;
            // The underline is one pixel high, 12 pixels below the text top, and at most 321
            // pixels long.
            gg.fill(this.getX(), ly, this.getX() + Math.min(320, lineW) + 1, ly + 1, MUTED_LINE);
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput narration) {
        }
    }

	// ===== Block-name suggestion box =====
	// Edit box that remembers a suggested block id for the text typed so far.

	private static class SuggestingEditBox extends EditBox {
		/**
		 * Holds the full suggested id or an empty string; the screen draws the untyped remainder
		 * after the text and accepts the whole id on Tab.
		 */
		private String suggestion = "";

		public SuggestingEditBox(net.minecraft.client.gui.Font font, int x, int y, int w, int h) {
			super(font, x, y, w, h, Component.empty());
		}

		/**
		 * Null is stored as an empty string, so getSuggestionText never returns null.
		 */
		public void setSuggestionText(String s) {
			this.suggestion = (s == null) ? "" : s;
		}

		public String getSuggestionText() {
			return suggestion;
		}
	}

    /**
     * Public entry for saving from outside the screen's own buttons; it records the tab before
     * saving, as the save itself also does.
     */
    public void saveAndCloseFromHotkey() {
        TunnelTNTConfigScreen.LAST_OPENED_TAB = this.tab;
        this.onSaveAndClose();
    }

    /**
     * Handles keys before the normal dispatch: the open-config key saves and closes, Tab completes
     * a suggestion and Enter commits a profile name; anything else goes to the default handling.
     */
    @Override
    public boolean keyPressed(KeyEvent event) {
        // The open-config hotkey also saves and closes the screen.
        if (TunnelTNTClient.matchesOpenConfigKey(event)) {
            saveAndCloseFromHotkey();
            return true;
        }

        // The key code is taken from the event's input key so it can be compared with GLFW
        // constants.
        int keyCode = InputConstants.getKey(event).getValue();

        // Tab accepts the inline block id suggestion.
        if (keyCode == GLFW.GLFW_KEY_TAB && this.getFocused() instanceof SuggestingEditBox sb) {
            // Tab only completes when a suggestion exists, otherwise it falls through to default
            // handling. Moving cursor and highlight to the end leaves the caret after the id with
            // nothing selected.
            String sug = sb.getSuggestionText();
            if (sug != null && !sug.isEmpty()) {
                sb.setValue(sug);
                sb.setCursorPosition(sug.length());
                sb.setHighlightPos(sug.length());
                // setValue already triggers the box's responder, so this recomputes the suggestion
                // a second time for the new text.
                updateSuggestionFor(sb);
                return true;
            }
        }

        // If user hits Enter while typing a profile name, commit it (save rename).
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            // Only a focused profile name box is committed; Enter anywhere else goes to default
            // handling.
            for (int i = 0; i < 4; i++) {
                if (this.getFocused() == profileNameBoxes[i] && profileNameBoxes[i] != null) {
                    commitProfileName(i);
                    return true;
                }
            }
        }
        return super.keyPressed(event);
    }

    /**
     * The fourth parameter shadows the scrollY field, so the field is written through this. Each
     * wheel notch moves 18 pixels: from scrollY 0 a downward notch, a negative delta, gives 0 −
     * (−1 × 18) = 18, then clamped to maxScrollY.
     */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scrolling is only available in the content area to avoid messing with the bottom buttons.
        if (!isMouseInContent(mouseX, mouseY)) return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
        // With nothing to scroll the event is still consumed inside the content area.
        if (maxScrollY <= 0) return true;

        int step = 18;
        int newScroll = this.scrollY - (int) Math.signum(scrollY) * step;
        this.scrollY = Mth.clamp(newScroll, 0, maxScrollY);
        applyScrollPositions();
        return true;
    }

    /**
     * Recomputes each content widget's position from its base, so repeated calls never drift, and
     * hides only widgets lying wholly outside the content band; hidden widgets also stop taking
     * clicks. A widget at base y 40, height 20, with scrollY 0 ends at 60, below the top of 48, so
     * it stays visible while overlapping the tab row.
     */
    private void applyScrollPositions() {
        int top = contentTop();
        int bottom = contentBottom();

        for (int i = 0; i < contentWidgets.size(); i++) {
            AbstractWidget w = contentWidgets.get(i);
            WidgetPos p = contentBasePos.get(i);
            w.setX(p.baseX);
            w.setY(p.baseY - scrollY);

            boolean intersectsContent = (w.getY() + w.getHeight() > top) && (w.getY() < bottom);
            w.visible = intersectsContent;
        }
    }

    /**
     * Disables the block-choosing controls and their labels; it runs after greying and rules in
     * tick and rebuild, so while the lock is set it wins over any enable applied earlier in the
     * same pass.
     */
    private void applySurvivalLock() {
        if (!survivalLock) return;

        boolean lockBlocks = true;
        setLocked(liningAllSelect, lockBlocks);
        setLocked(liningFloorSelect, lockBlocks);
        setLocked(liningCeilingSelect, lockBlocks);
        setLocked(liningLeftSelect, lockBlocks);
        setLocked(liningRightSelect, lockBlocks);
        setLocked(outerShellBlockSelect, lockBlocks);
        setLocked(endCapStartSelect, lockBlocks);
        setLocked(endCapEndSelect, lockBlocks);
        setLocked(lightBlockSelect, lockBlocks);
        setLocked(pillarBlockSelect, lockBlocks);

        setLocked(customAllBox, lockBlocks);
        setLocked(customFloorBox, lockBlocks);
        setLocked(customCeilingBox, lockBlocks);
        setLocked(customLeftBox, lockBlocks);
        setLocked(customRightBox, lockBlocks);
        setLocked(customOuterShellBox, lockBlocks);
        setLocked(customEndCapStartBox, lockBlocks);
        setLocked(customEndCapEndBox, lockBlocks);
        setLocked(customLightBox, lockBlocks);
        setLocked(customPillarBox, lockBlocks);

        setLabelLocked(labelAll, lockBlocks);
        setLabelLocked(labelFloor, lockBlocks);
        setLabelLocked(labelCeiling, lockBlocks);
        setLabelLocked(labelLeft, lockBlocks);
        setLabelLocked(labelRight, lockBlocks);
        setLabelLocked(labelOuterShellBlock, lockBlocks);
        setLabelLocked(labelEndCapStart, lockBlocks);
        setLabelLocked(labelEndCapEnd, lockBlocks);
        setLabelLocked(labelLightBlock, lockBlocks);

        setLabelLocked(labelCustomAll, lockBlocks);
        setLabelLocked(labelCustomFloor, lockBlocks);
        setLabelLocked(labelCustomCeiling, lockBlocks);
        setLabelLocked(labelCustomLeft, lockBlocks);
        setLabelLocked(labelCustomRight, lockBlocks);
        setLabelLocked(labelCustomOuterShell, lockBlocks);
        setLabelLocked(labelCustomEndCapStart, lockBlocks);
        setLabelLocked(labelCustomEndCapEnd, lockBlocks);
        setLabelLocked(labelCustomLight, lockBlocks);

        setLabelLocked(labelPillarBlock, lockBlocks);
        setLabelLocked(labelCustomPillar, lockBlocks);
    }

    /**
     * Must equal contentTopY in rebuildTabContents.
     */
    private int contentTop() {
        // Content starts right below the tabs row.
        return 48;
    }
    /**
     * Must equal contentBottomY in rebuildTabContents; the 36 pixels leave room for the button row
     * that starts 28 above the bottom.
     */
    private int contentBottom() {
        // Stop content above the bottom button row.
        return this.height - 36;
    }
    /**
     * Covers the full screen width, so wheel events over the scrollbar also scroll.
     */
    private boolean isMouseInContent(double mouseX, double mouseY) {
        return mouseX >= 0 && mouseX <= this.width && mouseY >= contentTop() && mouseY <= contentBottom();
    }

    // ===== Custom scrollbar (draggable) =====
    private static final int SCROLLBAR_WIDTH = 8;
    private static final int SCROLLBAR_MARGIN = 20;

    /**
     * The scrollbar's left edge is 28 pixels from the right, inside the 36-pixel strip the content
     * keeps free.
     */
    private int scrollbarX() { return this.width - SCROLLBAR_MARGIN - SCROLLBAR_WIDTH; }
    private int scrollbarTop() { return contentTop(); }
    private int scrollbarBottom() { return contentBottom(); }

    /**
     * Thumb height is the track times the visible fraction, at least 24. On a 360-high screen the
     * track is 360 − 84 = 276; with maxScrollY 586 the content is 862, so the thumb is round(276 ×
     * 276 / 862) = 88. With nothing to scroll it fills the track.
     */
    private int scrollbarThumbHeight() {
        int track = Math.max(1, scrollbarBottom() - scrollbarTop());
        if (maxScrollY <= 0) return track;

        // Estimate content height as track + maxScrollY (standard scroll formula).
        int contentHeight = track + maxScrollY;
        int thumb = (int) Math.round((track * (double) track) / contentHeight);
        return Mth.clamp(thumb, 24, track);
    }

    /**
     * The thumb travels track minus thumb pixels in proportion to scrollY. With track 276, thumb
     * 88 and maxScrollY 586, travel is 188 and scrollY 293 puts the thumb at 48 + round(0.5 × 188)
     * = 142.
     */
    private int scrollbarThumbY() {
        int track = Math.max(1, scrollbarBottom() - scrollbarTop());
        int thumb = scrollbarThumbHeight();
        int travel = Math.max(0, track - thumb);

        if (maxScrollY <= 0 || travel <= 0) return scrollbarTop();

        double frac = (double) scrollY / maxScrollY;
        return scrollbarTop() + (int) Math.round(frac * travel);
    }

    /**
     * Includes the right and bottom edges.
     */
    private boolean isMouseOnScrollbar(double mouseX, double mouseY) {
        int x = scrollbarX();
        return mouseX >= x && mouseX <= x + SCROLLBAR_WIDTH && mouseY >= scrollbarTop() && mouseY <= scrollbarBottom();
    }

    /**
     * Left clicks on the scrollbar are handled here before any widget sees them: on the thumb they
     * start a drag, elsewhere on the track they jump.
     */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mouseX = event.x();
        double mouseY = event.y();
        int button = event.button();

        if (button == 0 && maxScrollY > 0 && isMouseOnScrollbar(mouseX, mouseY)) {
            int thumbY = scrollbarThumbY();
            int thumbH = scrollbarThumbHeight();

            // Click on thumb to start drag; click on track to jump.
            if (mouseY >= thumbY && mouseY <= thumbY + thumbH) {
                draggingScrollbar = true;
                scrollbarDragOffset = (int) mouseY - thumbY;
            } else {
                // A track click centres the thumb on the cursor. With thumb 88, travel 188 and a
                // click at y 200, the target top is 156, which is 108 below the track top, so
                // scrollY becomes round(108 / 188 × 586) = 337.
                int target = ((int) mouseY - thumbH / 2);
                int travel = Math.max(1, scrollbarBottom() - scrollbarTop() - thumbH);
                int relative = target - scrollbarTop();
                this.scrollY = Mth.clamp((int) Math.round((relative / (double) travel) * maxScrollY), 0, maxScrollY);
                applyScrollPositions();
            }
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }


    /**
     * While a drag is active the thumb top follows the cursor minus the saved offset, limited to
     * the track, and scrollY comes from its fraction of the travel; travel is at least 1 so the
     * division never divides by zero.
     */
    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        double mouseY = event.y();
        int button = event.button();

        if (draggingScrollbar && button == 0) {
            int thumbH = scrollbarThumbHeight();
            int travel = Math.max(1, scrollbarBottom() - scrollbarTop() - thumbH);
            int thumbTop = (int) mouseY - scrollbarDragOffset;
            thumbTop = Mth.clamp(thumbTop, scrollbarTop(), scrollbarTop() + travel);
            double frac = (thumbTop - scrollbarTop()) / (double) travel;
            this.scrollY = Mth.clamp((int) Math.round(frac * maxScrollY), 0, maxScrollY);
            applyScrollPositions();
            return true;
        }
        return super.mouseDragged(event, dragX, dragY);
    }


    /**
     * Any left-button release ends a drag, wherever it happens.
     */
    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        if (event.button() == 0) draggingScrollbar = false;
        return super.mouseReleased(event);
    }


    /**
     * Background texture in the mod's own namespace.
     */
    private static final Identifier CONFIG_BG = Identifier.fromNamespaceAndPath("tunneltnt", "textures/gui/config_background.png");

    /**
     * Stretches the background over the whole screen by scaling the pose by width / 2048 and
     * height / 1152, so another aspect ratio distorts it; on a 480 by 360 screen the factors are
     * 0.234 and 0.3125. A full-screen fill of fixed colour is then drawn over it.
     */
    public void extractBackground(GuiGraphicsExtractor gg, int mouseX, int mouseY, float partialTicks) {
        final int texW = 2048;
        // The texture's real size must match these two numbers, since the blit uses them as both
        // region size and texture size.
        final int texH = 1152;

        float sx = (float) this.width / texW;
        float sy = (float) this.height / texH;

        gg.pose().pushMatrix();
        gg.pose().scale(sx, sy);
        gg.blit(RenderPipelines.GUI_TEXTURED, CONFIG_BG, 0, 0, 0.0F, 0.0F, texW, texH, texW, texH);
        gg.pose().popMatrix();

        gg.fill(0, 0, this.width, this.height, 0x55000000);
    }


    /**
     * Draw order is background, the screen's widgets, title and tab heading, suggestion
     * remainders, the scrollbar, and finally the tooltip bookkeeping, which therefore runs every
     * frame.
     */
    @Override
    public void extractRenderState(GuiGraphicsExtractor gg, int mouseX, int mouseY, float partialTicks) {
        this.extractBackground(gg, mouseX, mouseY, partialTicks);
        super.extractRenderState(gg, mouseX, mouseY, partialTicks);

        gg.centeredText(font, this.title, this.width / 2, 6, 0xFFFFFFFF);
        gg.centeredText(font, Component.literal(this.tab.label).withStyle(ChatFormatting.BOLD), this.width / 2, 40, HEADER_COLOR);


        // Inline completion: show dim remainder of the suggested block id after the typed text
        for (AbstractWidget w : contentWidgets) {
            if (!(w instanceof SuggestingEditBox sb)) continue;
            String sug = sb.getSuggestionText();
            if (sug == null || sug.isEmpty()) continue;

            String cur = sb.getValue();
            // The prefix is built as in updateSuggestionFor but without lower-casing, so typed
            // capitals make the match fail and no remainder is drawn. If "stone_bri" were typed
            // and the suggestion were minecraft:stone_bricks, the prefix is minecraft:stone_bri
            // and the drawn tail is "cks".
            String prefix = cur.contains(":") ? cur.trim() : ("minecraft:" + cur.trim());
            if (!sug.startsWith(prefix)) continue;

            String tail = sug.substring(prefix.length());
            // The tail is placed after the full typed text, 4 pixels in from the box edge and 6
            // down.
            int tx = sb.getX() + 4 + this.font.width(cur);
            int ty = sb.getY() + 6;
            gg.text(this.font, tail, tx, ty, 0xFF777777, false);
        }

        // Draw custom scrollbar
        int sbX = scrollbarX();
        int sbTop = scrollbarTop();
        int sbBottom = scrollbarBottom();

        // Track
        gg.fill(sbX, sbTop, sbX + SCROLLBAR_WIDTH, sbBottom, 0x66000000);

        // The thumb is drawn only when there is something to scroll; the track is always drawn.
        if (maxScrollY > 0) {
            int thumbY = scrollbarThumbY();
            int thumbH = scrollbarThumbHeight();

            int thumbColor = draggingScrollbar ? 0xFFB8B8B8
                    : isMouseOnScrollbar(mouseX, mouseY) ? 0xFF9A9A9A : 0xFF7A7A7A;

            gg.fill(sbX, thumbY, sbX + SCROLLBAR_WIDTH, thumbY + thumbH, thumbColor);
        }

        // Tooltips for managed widgets.
        List<AbstractWidget> tooltipWidgets = new ArrayList<>();
        tooltipWidgets.add(this.tabGeneralBtn);
        tooltipWidgets.add(this.tabLiningBtn);
        tooltipWidgets.add(this.tabLightingBtn);
        tooltipWidgets.add(this.tabMiningBtn);
        tooltipWidgets.add(this.defaultsBtn);
        tooltipWidgets.add(this.cancelBtn);
        tooltipWidgets.add(this.saveCloseBtn);
        tooltipWidgets.addAll(this.contentWidgets);
        updateManagedTooltipState(tooltipWidgets.toArray(new AbstractWidget[0]));
    }

    /**
     * Returns the y for the next row, 20 below the header.
     */
    private int addHeader(String text, int left, int y) {
        // Lightweight header label
        HeaderWidget hw = new HeaderWidget(left, y, this.width - 44, text, this.font);
        addContent(hw);
        return y + 20;
    }

    /**
     * Labels go through addContent so they scroll with their rows.
     */
    private TextLabelWidget addLabel(int x, int y, String text, boolean enabled) {
        TextLabelWidget w = new TextLabelWidget(x, y, text, this.font, enabled);
        addContent(w);
        return w;
    }

    /**
     * Plain box without suggestions; a null or blank tooltip is skipped.
     */
    private EditBox addTextBox(int x, int y, int w, String current, String tooltip) {
        EditBox box = new EditBox(this.font, x, y, w, 20, Component.empty());
        box.setValue(current == null ? "" : current);
        addContent(box);
        if (tooltip != null && !tooltip.isBlank()) {
            setManagedTooltip(box, Tooltip.create(Component.literal(tooltip)));
        }
        return box;
    }

    /**
     * Unlike addIntBoxOnly, the width is not passed through fitControlWidth.
     */
    private EditBox addIntBox(String label, int current, int labelX, int controlX, int y, int w, String tooltip) {
        addContent(new TextLabelWidget(labelX, y + 6, label, this.font, true));

        EditBox box = new EditBox(this.font, controlX, y, w, 20, Component.empty());
        box.setValue(String.valueOf(current));
        setManagedTooltip(box, Tooltip.create(Component.literal(tooltip)));
        // The filter is installed after the starting value has been set.
        configureNumericOnly(box);
        addContent(box);
        return box;
    }

    private EditBox addIntBoxOnly(int x, int y, int w, int current, String tooltip) {
        w = fitControlWidth(x, w);

        EditBox box = new EditBox(this.font, x, y, w, 20, Component.empty());
        box.setValue(String.valueOf(current));
        setManagedTooltip(box, Tooltip.create(Component.literal(tooltip)));
        configureNumericOnly(box);
        addContent(box);
        return box;
    }

    /**
     * The filter accepts an empty string or digit characters only, so minus signs cannot be typed;
     * an empty box then fails to parse and the pending value is kept.
     */
    private static void configureNumericOnly(EditBox box) {
        // Digits only (no sign / no dot)
        box.setFilter(s -> s.isEmpty() || s.chars().allMatch(Character::isDigit));
    }

    /**
     * Clamps a requested width between 80 and the room left before contentRightBound, never going
     * below 80 even when there is less room. With bound 444 and x 174 the limit is 270, so 360
     * becomes 270 and 50 becomes 80.
     */
    private int fitControlWidth(int x, int requested) {
        int max = Math.max(80, contentRightBound - x);
        return Mth.clamp(requested, 80, max);
    }

    // ===== Profile name widget (editable, saves to file immediately) =====
    private EditBox addProfileNameBox(int x, int y, int w, int idx) {
        // Loads the slot's stored name, limits it to 32 characters, and only then installs the
        // responder, so filling the box does not itself trigger a save.
        w = fitControlWidth(x, w);
        EditBox box = new EditBox(this.font, x, y, w, 20, Component.empty());

        // profiles is loaded in init; this covers a call made while it is still null.
        if (profiles == null) profiles = TunnelTNTProfiles.load();
        profiles.ensureSize(4);

        String name = TunnelTNTProfiles.loadName(idx);
        box.setValue(name);
        box.setMaxLength(32);
        setManagedTooltip(box, Tooltip.create(Component.literal("Profile name.")));

        // Persist every non-blank trimmed name.
        box.setResponder(s -> {
            String t = (s == null) ? "" : s.trim();
            // Blank text is not saved here; commitProfileName is what replaces a blank name with
            // the slot's default.
            if (!t.isEmpty()) {
                TunnelTNTProfiles.saveName(idx, t);
            }
        });

        addContent(box);
        return box;
    }

    private void commitProfileName(int idx) {
        // Normalize the field value and save it; a blank name falls back to the default.
        EditBox box = profileNameBoxes[idx];
        // Does nothing when the slot has no box, which is the case on every tab but General.
        if (box == null) return;

        String raw = box.getValue();
        if (raw == null) raw = "";
        String trimmed = raw.trim();

        if (trimmed.isEmpty()) {
            String def = TunnelTNTProfiles.defaultName(idx);
            box.setValue(def);
            TunnelTNTProfiles.saveName(idx, def);
            return;
        }

        // Rewrites the box only when trimming changed the text, then saves the trimmed name.
        if (!box.getValue().equals(trimmed)) box.setValue(trimmed);
        TunnelTNTProfiles.saveName(idx, trimmed);
    }

    /**
     * Pending fields are refreshed first so the profile captures edits from the current tick; the
     * slot's existing record is loaded, given the current name and snapshot, and written back, and
     * the cached profile file is reloaded.
     */
    private void onSaveProfile(int idx) {
        // Save profile preview snapshot from GUI + commit profile name to disk
        this.snapshotWidgetsToPending();
        commitProfileName(idx);

        TunnelTNTProfiles.Snapshot snap = buildSnapshotFromPending();

        TunnelTNTProfiles.Profile prof = TunnelTNTProfiles.loadSingle(idx);
        String name = TunnelTNTProfiles.loadName(idx);
        prof.name = name;
        prof.snapshot = snap;
        TunnelTNTProfiles.saveSingle(idx, prof);

        // refresh cached profiles
        this.profiles = TunnelTNTProfiles.load();
        this.profiles.ensureSize(4);

        LocalPlayer player = Minecraft.getInstance().player;
        if (player != null) {
            // The action-bar feedback appears only when a local player exists.
            showActionBar(Component.literal("Saved profile " + (idx + 1) + " (" + name + ")").withStyle(ChatFormatting.GREEN));
        }
    }

	/**
	 * Reloads the profile file and applies the slot's snapshot to the pending fields; an empty
	 * slot changes nothing and shows a message. The tab must then be rebuilt, because the old
	 * widgets still hold the previous values and the next tick would copy them back over the
	 * loaded ones.
	 */
	private void onLoadProfile(int idx) {
		profiles = TunnelTNTProfiles.load();
		profiles.ensureSize(4);

		var snap = profiles.get(idx).snapshot;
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
			// The rebuild already filled the General tab's name boxes; this sets them once more
			// from storage.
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


	/**
	 * Enums are stored by name and other values as pending holds them, without clamping or width
	 * and height adjustment. Shape and the three direction modes fall back to the RECTANGLE or OFF
	 * names when null; other null enums are stored as null.
	 */
	private TunnelTNTProfiles.Snapshot buildSnapshotFromPending() {
		var s = new TunnelTNTProfiles.Snapshot();
		s.width = pendingWidth;
		s.height = pendingHeight;
		s.length = pendingLength;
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
		// Smart continuation is always recorded as OFF.
		s.smartContinuationMode = TunnelTNTConfig.SmartContinuationMode.OFF.name();
		s.disguiseBlock = pendingDisguiseBlock;

		return s;
	}

	/**
	 * Turns a snapshot back into pending values with clamps and fallbacks, so old or hand-edited
	 * profiles load without out-of-range numbers. The shape is resolved before width and height
	 * because their adjustment depends on it.
	 */
	private void applySnapshotToPending(TunnelTNTProfiles.Snapshot s) {
		// Main
		pendingLength = Mth.clamp(s.length, LENGTH_MIN, LENGTH_MAX);
		pendingShape = safeEnum(TunnelTNTConfig.TunnelShape.class, s.shape, pendingShape);
		// A width of 6 with a shape not needing five by five becomes 7; 0 is first clamped to 1.
		pendingWidth = normalizeWidthValueForShape(pendingShape, s.width, WIDTH_MIN, WIDTH_MAX);
		pendingHeight = normalizeHeightValueForShape(pendingShape, s.height, HEIGHT_MIN, HEIGHT_MAX);
		// When verticalMode is blank or unknown, the boolean vertical field decides between DOWN
		// and OFF.
		pendingVerticalMode = safeEnum(TunnelTNTConfig.VerticalMode.class, s.verticalMode,
				s.vertical ? TunnelTNTConfig.VerticalMode.DOWN : TunnelTNTConfig.VerticalMode.OFF);
		pendingDiagonalMode = safeEnum(TunnelTNTConfig.DiagonalMode.class, s.diagonalMode, TunnelTNTConfig.DiagonalMode.OFF);
		pendingSlopeMode = safeEnum(TunnelTNTConfig.SlopeMode.class, s.slopeMode, TunnelTNTConfig.SlopeMode.OFF);
		// Zero or negative slope values take the defaults 1 and 6 instead of the clamp minimum.
		pendingSlopeStep = Mth.clamp(s.slopeStep <= 0 ? DEFAULT_SLOPE_STEP : s.slopeStep, 1, 4);
		pendingSlopeLength = Mth.clamp(s.slopeLength <= 0 ? DEFAULT_SLOPE_LENGTH : s.slopeLength, 1, 100);
		pendingSlopeStairsEnabled = s.slopeStairsEnabled;
		pendingSlopeStairBlock = nullToEmpty(s.slopeStairBlock).isEmpty() ? "minecraft:stone_brick_stairs" : s.slopeStairBlock;
		pendingCustomSlopeStairBlock = nullToEmpty(s.customSlopeStairBlock);
		pendingBreakBedrock = s.breakBedrock;
		pendingFuse = Mth.clamp(s.fuseTicks, FUSE_MIN, FUSE_MAX);

		// Lining / shell / end caps
		pendingLiningEnabled = s.liningEnabled;
		pendingLiningThickness = Mth.clamp(s.liningThickness, THICKNESS_MIN, THICKNESS_MAX);
		pendingPerSide = s.perSide;
		// Unknown lining names keep the current pending block.
		pendingAll = safeEnum(TunnelTNTConfig.LiningBlock.class, s.liningAll, pendingAll);
		pendingFloor = safeEnum(TunnelTNTConfig.LiningBlock.class, s.liningFloor, pendingFloor);
		pendingCeiling = safeEnum(TunnelTNTConfig.LiningBlock.class, s.liningCeiling, pendingCeiling);
		pendingLeft = safeEnum(TunnelTNTConfig.LiningBlock.class, s.liningLeft, pendingLeft);
		pendingRight = safeEnum(TunnelTNTConfig.LiningBlock.class, s.liningRight, pendingRight);
		pendingOuterShellEnabled = s.outerShellEnabled;
		pendingOuterShellThickness = Mth.clamp(s.outerShellThickness, SHELL_THICKNESS_MIN, SHELL_THICKNESS_MAX);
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
		pendingLightSpacing = Mth.clamp(s.lightSpacing, LIGHT_SPACING_MIN, LIGHT_SPACING_MAX);
		// A zero or negative light length is taken from the grouping: with grouping "DOUBLE" it
		// becomes 2, otherwise 1. A zero height becomes 1.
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
		// A pillar spacing of 0 becomes 2.
		pendingPillarSpacing = Mth.clamp(s.pillarSpacing, 2, 256);
		pendingPillarLength = Mth.clamp(s.pillarLength, 1, 4);
		pendingPillarThickness = Mth.clamp(s.pillarThickness, 1, 4);
		pendingCustomPillar = nullToEmpty(s.customPillarBlock);

		// Rails
		pendingRailsEnabled = s.railsEnabled;
		pendingPoweredRailsEnabled = s.poweredRailsEnabled;
		// Zero spacing becomes the default 16 and zero run length becomes 1.
		pendingPoweredRailSpacing = Mth.clamp(s.poweredRailSpacing <= 0 ? DEFAULT_POWERED_RAIL_SPACING : s.poweredRailSpacing, 1, 256);
		pendingPoweredRailRunLength = Mth.clamp(s.poweredRailRunLength <= 0 ? 1 : s.poweredRailRunLength, 1, 9);
		pendingRedstoneTorchesEnabled = s.redstoneTorchesEnabled;
		pendingCustomRailBlock = nullToEmpty(s.customRailBlock);
		pendingCustomPoweredRailBlock = nullToEmpty(s.customPoweredRailBlock);
		// Unlike most enums here, the rail modes fall back to fixed values rather than to the
		// previous pending value.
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
		pendingSmartContinuationMode = TunnelTNTConfig.SmartContinuationMode.OFF;
		pendingDisguiseBlock = nullToEmpty(s.disguiseBlock);
	}

	/**
	 * Enum.valueOf matches the exact, case-sensitive constant name, so "rectangle" or a name with
	 * no constant falls back, as do null and blank names.
	 */
	private static <E extends Enum<E>> E safeEnum(Class<E> cls, String name, E fallback) {
		if (name == null || name.isBlank()) return fallback;
		try {
			return Enum.valueOf(cls, name);
		} catch (Exception ignored) {
			return fallback;
		}
	}

	/** Computes a suggestion from the block registry for the box's current text. */
	private void updateSuggestionFor(SuggestingEditBox box) {
		// The first registered id starting with the prefix wins, in whatever order the registry
		// key set iterates, so the suggestion may be a longer id even when the typed id exists;
		// the lower-casing below makes capitals irrelevant here.
		if (box == null) return;

		String raw = box.getValue();
		if (raw == null) raw = "";
		raw = raw.trim().toLowerCase();
		if (raw.isEmpty()) {
			box.setSuggestionText("");
			return;
		}

		// If the player didn't include a namespace, assume minecraft:
		String prefix = raw.contains(":") ? raw : ("minecraft:" + raw);

		// Pick the first registry match that *starts with* the typed prefix.
		String best = "";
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

		// Every string box is a SuggestingEditBox, so each one takes part in Tab completion and in
		// the grey remainder drawn by extractRenderState.
		SuggestingEditBox box = new SuggestingEditBox(this.font, x, y, w, 20);
		box.setValue(current == null ? "" : current);
		setManagedTooltip(box, Tooltip.create(Component.literal(tooltip)));

		// Keep suggestion updated whenever the text changes.
		box.setResponder(v -> updateSuggestionFor(box));

		addContent(box);

		// Initialize suggestion (useful for prefilled values)
		updateSuggestionFor(box);

		return box;
	}

    /**
     * Scans the whole block registry for StairBlock instances and sorts the ids alphabetically, so
     * the selector order is stable; an empty result still yields stone brick stairs, so the
     * selector always has a value.
     */
    private String[] getAllStairBlockIds() {
        List<String> ids = new ArrayList<>();
        for (Identifier rl : BuiltInRegistries.BLOCK.keySet()) {
            Block b = BuiltInRegistries.BLOCK.getValue(rl);
            if (b instanceof StairBlock) {
                ids.add(rl.toString());
            }
        }
        Collections.sort(ids);
        if (ids.isEmpty()) ids.add("minecraft:stone_brick_stairs");
        return ids.toArray(new String[0]);
    }

    private LRSelect<String> addGenericSelect(
            String label,
            String current,
            String[] values,
            int labelX,
            int controlX,
            int y,
            int w,
            String tooltip) {
        addContent(new TextLabelWidget(labelX, y + 6, label, this.font, true));
        return addGenericSelectOnly(controlX, y, w, current, values, tooltip);
    }

    /**
     * Picks the index of the entry equal to current, or 0 when it is absent or null.
     */
    private LRSelect<String> addGenericSelectOnly(int x, int y, int w, String current, String[] values, String tooltip) {
        w = fitControlWidth(x, w);
        int idx = 0;
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null && values[i].equals(current)) {
                idx = i;
                break;
            }
        }
        // Entries show prettified ids, so "minecraft:stone_brick_stairs" reads "Stone Brick
        // Stairs".
        LRSelect<String> sel = new LRSelect<>(x, y, w, 20, values, idx, v -> Component.literal(prettyBlockId(v)));
        setManagedTooltip(sel, Tooltip.create(Component.literal(tooltip)));
        addContent(sel);
        return sel;
    }

    private LRSelect<Boolean> addBoolSelect(
            String label, boolean current, int labelX, int controlX, int y, int w, String tooltip) {
        addContent(new TextLabelWidget(labelX, y + 6, label, this.font, true));
        return addBoolSelectOnly(controlX, y, w, current, tooltip);
    }

    private LRSelect<Boolean> addBoolSelectOnly(int x, int y, int w, boolean current, String tooltip) {
        w = fitControlWidth(x, w);
        // TRUE is index 0, so a left click on ON moves to OFF and another back to ON.
        Boolean[] values = new Boolean[] {Boolean.TRUE, Boolean.FALSE};
        LRSelect<Boolean> sel = new LRSelect<>(x, y, w, 20, values, current ? 0 : 1, v -> v
                ? Component.literal("ON").withStyle(ChatFormatting.GREEN)
                : Component.literal("OFF").withStyle(ChatFormatting.RED));
        setManagedTooltip(sel, Tooltip.create(Component.literal(tooltip)));
        addContent(sel);
        return sel;
    }

    private <E extends Enum<E>> LRSelect<E> addEnumSelect(
            String label, E current, E[] values, int labelX, int controlX, int y, int w, String tooltip) {
        addContent(new TextLabelWidget(labelX, y + 6, label, this.font, true));
        return addEnumSelectOnly(controlX, y, w, current, values, tooltip);
    }

    private <E extends Enum<E>> LRSelect<E> addEnumSelectOnly(
            int x, int y, int w, E current, E[] values, String tooltip) {
        // current is matched by identity, so a null pending enum opens on the first constant,
        // which the next tick then copies into pending.
        w = fitControlWidth(x, w);
        int idx = 0;
        for (int i = 0; i < values.length; i++) {
            if (values[i] == current) {
                idx = i;
                break;
            }
        }
        // Vertical, diagonal and slope modes get explicit labels with OFF in red; these switches
        // are exhaustive expressions, so adding a constant to one of those enums requires a new
        // case here. Every other enum uses prettyEnum.
        LRSelect<E> sel = new LRSelect<>(x, y, w, 20, values, idx, v -> {
            if (v instanceof TunnelTNTConfig.VerticalMode vm) {
                return switch (vm) {
                    case OFF -> Component.literal("OFF").withStyle(ChatFormatting.RED);
                    case DOWN -> Component.literal("DOWN");
                    case UP -> Component.literal("UP");
                };
            }
            if (v instanceof TunnelTNTConfig.DiagonalMode dm) {
                return switch (dm) {
                    case OFF -> Component.literal("OFF").withStyle(ChatFormatting.RED);
                    case LEFT -> Component.literal("LEFT");
                    case RIGHT -> Component.literal("RIGHT");
                };
            }
            if (v instanceof TunnelTNTConfig.SlopeMode sm) {
                return switch (sm) {
                    case OFF -> Component.literal("OFF").withStyle(ChatFormatting.RED);
                    case DOWN -> Component.literal("DOWN");
                    case UP -> Component.literal("UP");
                };
            }
            return Component.literal(prettyEnum(v.name()));
        });
        setManagedTooltip(sel, Tooltip.create(Component.literal(tooltip)));
        addContent(sel);
        return sel;
    }

    /**
     * The base position is taken from the widget's current coordinates, so widgets must be built
     * at their unscrolled place; applyScrollPositions applies the offset afterwards.
     */
    private void addContent(AbstractWidget widget) {
        addRenderableWidget(widget);
        contentWidgets.add(widget);
        contentBasePos.add(new WidgetPos(widget.getX(), widget.getY()));
    }

    // A valid custom light id wins over the preset light block.
    private Block resolvePendingLightBlock() {
        // An id that fails to parse, or names no block, falls back to the preset; the block
        // registry answers unknown ids with air, which the check treats as absent.
        if (pendingCustomLight != null) {
            String s = pendingCustomLight.trim();
            if (!s.isEmpty()) {
                Identifier rl = Identifier.tryParse(s);
                if (rl != null) {
                    Block b = BuiltInRegistries.BLOCK.getValue(rl);
                    if (b != null && b != Blocks.AIR) return b;
                }
            }
        }
        // The switch expression needs pendingLightBlock to be non-null and a case for every
        // LightBlock constant.
        return switch (pendingLightBlock) {
            case TORCH -> Blocks.TORCH;
            case SOUL_TORCH -> Blocks.SOUL_TORCH;
            case LANTERN -> Blocks.LANTERN;
            case SOUL_LANTERN -> Blocks.SOUL_LANTERN;
            case GLOWSTONE -> Blocks.GLOWSTONE;
            case SEA_LANTERN -> Blocks.SEA_LANTERN;
        };
    }

    /**
     * Any LanternBlock subclass counts, so lantern blocks resolved from a custom id are included.
     */
    private boolean pendingLightIsLanternLike() {
        Block b = resolvePendingLightBlock();
        return b == Blocks.LANTERN || b == Blocks.SOUL_LANTERN || b instanceof LanternBlock;
    }

    /**
     * TORCH and SOUL_TORCH match by identity and wall torches by class, so a wall-torch id typed
     * as a custom light counts too.
     */
    private boolean pendingLightIsTorchLike() {
        Block b = resolvePendingLightBlock();
        return b == Blocks.TORCH || b == Blocks.SOUL_TORCH || b instanceof WallTorchBlock;
    }

    /**
     * True for torch-like or lantern-like lights; this gates the placement-mode selector both when
     * the Lighting tab is built and in greying.
     */
    boolean pendingLightSupportsRecessOption() {
        Block b = resolvePendingLightBlock();
        boolean torchLike = b == Blocks.TORCH || b == Blocks.SOUL_TORCH || b instanceof WallTorchBlock;
        boolean lanternLike = b == Blocks.LANTERN || b == Blocks.SOUL_LANTERN || b instanceof LanternBlock;
        return torchLike || lanternLike;
    }

    /**
     * A block counts as torch-only when it is torch-like and not lantern-like; ceiling lights in
     * horizontal tunnels are refused for these.
     */
    private boolean pendingLightIsTorchLikeOnly() {
        Block b = resolvePendingLightBlock();
        boolean torchLike = b == Blocks.TORCH || b == Blocks.SOUL_TORCH || b instanceof WallTorchBlock;
        boolean lanternLike = b == Blocks.LANTERN || b == Blocks.SOUL_LANTERN || b instanceof LanternBlock;
        return torchLike && !lanternLike;
    }

    // Enables or disables dependent controls according to the pending option values.
    private void applyDynamicRules() {

        // Runs after updateDependentGreying in each tick and rebuild; unlike greying, it also
        // forces pending values for pillars, rails and slope and pushes them into the selectors so
        // the next read keeps them.
        boolean miningOn = pendingMiningEnabled;
        boolean anyCustomOre = anyCustomOreFilterSet();
        // Ore type is editable only with mining on, All ores off and all four custom ids blank
        // after trimming.
        boolean oreTypeActive = miningOn && !pendingMiningAllOres && !anyCustomOre;
        if (labelMiningPreserve != null) labelMiningPreserve.setEnabled(miningOn);
        if (miningPreserveSelect != null) miningPreserveSelect.active = miningOn;
        if (labelMiningAllOres != null) labelMiningAllOres.setEnabled(miningOn);
        if (miningAllOresToggle != null) miningAllOresToggle.active = miningOn;
        if (labelMiningOreType != null) labelMiningOreType.setEnabled(oreTypeActive);
        if (miningOreTypeSelect != null) miningOreTypeSelect.active = oreTypeActive;
        if (labelCustomOre1 != null) labelCustomOre1.setEnabled(miningOn);
        if (customOre1Box != null) {
            customOre1Box.active = miningOn;
            customOre1Box.setEditable(miningOn);
        }
        if (labelCustomOre2 != null) labelCustomOre2.setEnabled(miningOn);
        if (customOre2Box != null) {
            customOre2Box.active = miningOn;
            customOre2Box.setEditable(miningOn);
        }
        if (labelCustomOre3 != null) labelCustomOre3.setEnabled(miningOn);
        if (customOre3Box != null) {
            customOre3Box.active = miningOn;
            customOre3Box.setEditable(miningOn);
        }
        if (labelCustomOre4 != null) labelCustomOre4.setEnabled(miningOn);
        if (customOre4Box != null) {
            customOre4Box.active = miningOn;
            customOre4Box.setEditable(miningOn);
        }

        // Must list the same shapes as the Mining tab build.
        boolean shapeSupportsPillars =
                pendingShape == TunnelTNTConfig.TunnelShape.RECTANGLE || pendingShape == TunnelTNTConfig.TunnelShape.RIGID_RECTANGLE
                || pendingShape == TunnelTNTConfig.TunnelShape.ARCH || pendingShape == TunnelTNTConfig.TunnelShape.ROUND;
        // Pillars are forced off, not just greyed out, when the shape is not one of the framed
        // shapes, so switching back to a framed shape shows pillars OFF.
        if (!shapeSupportsPillars) pendingPillarsEnabled = false;
        boolean pillarsOn = shapeSupportsPillars && pendingPillarsEnabled;
        if (labelPillarsEnabled != null) labelPillarsEnabled.setEnabled(shapeSupportsPillars);
        if (pillarsEnabledToggle != null) pillarsEnabledToggle.active = shapeSupportsPillars;
        if (labelPillarBlock != null) labelPillarBlock.setEnabled(pillarsOn);
        if (pillarBlockSelect != null) pillarBlockSelect.active = pillarsOn;
        if (labelPillarSpacing != null) labelPillarSpacing.setEnabled(pillarsOn);
        if (pillarSpacingBox != null) {
            pillarSpacingBox.active = pillarsOn;
            pillarSpacingBox.setEditable(pillarsOn);
        }
        if (labelCustomPillar != null) labelCustomPillar.setEnabled(pillarsOn);
        if (customPillarBox != null) {
            customPillarBox.active = pillarsOn;
            customPillarBox.setEditable(pillarsOn);
        }

        // A vertical tunnel turns rails, powered rails and redstone torches off in pending;
        // choosing OFF again leaves them off.
        boolean horizontalTunnel = (pendingVerticalMode == TunnelTNTConfig.VerticalMode.OFF);
        if (!horizontalTunnel) {
            pendingRailsEnabled = false;
            pendingPoweredRailsEnabled = false;
            pendingRedstoneTorchesEnabled = false;
        }

        boolean railsOn = horizontalTunnel && pendingRailsEnabled;
        boolean poweredRailsOn = railsOn && pendingPoweredRailsEnabled;

        if (labelRailsEnabled != null) labelRailsEnabled.setEnabled(horizontalTunnel);
        if (railsEnabledToggle != null) {
            railsEnabledToggle.active = horizontalTunnel;
            // Writing the pending value back matters: otherwise the toggle would still show ON and
            // the next tick's read would switch rails back on.
            railsEnabledToggle.setValue(pendingRailsEnabled);
        }

        if (labelPoweredRailsEnabled != null) labelPoweredRailsEnabled.setEnabled(railsOn);
        if (poweredRailsEnabledToggle != null) {
            poweredRailsEnabledToggle.active = railsOn;
            poweredRailsEnabledToggle.setValue(pendingPoweredRailsEnabled);
        }

        if (labelPoweredRailSpacing != null) labelPoweredRailSpacing.setEnabled(poweredRailsOn);
        if (poweredRailSpacingBox != null) {
            poweredRailSpacingBox.active = poweredRailsOn;
            poweredRailSpacingBox.setEditable(poweredRailsOn);
        }
        if (labelPoweredRailRunLength != null) labelPoweredRailRunLength.setEnabled(poweredRailsOn);
        if (poweredRailRunLengthBox != null) {
            poweredRailRunLengthBox.active = poweredRailsOn;
            poweredRailRunLengthBox.setEditable(poweredRailsOn);
        }

        if (labelRedstoneTorchesEnabled != null) labelRedstoneTorchesEnabled.setEnabled(poweredRailsOn);
        if (redstoneTorchesEnabledToggle != null) {
            redstoneTorchesEnabledToggle.active = poweredRailsOn;
            redstoneTorchesEnabledToggle.setValue(pendingRedstoneTorchesEnabled);
        }

        if (labelCustomRailBlock != null) labelCustomRailBlock.setEnabled(railsOn);
        if (customRailBlockBox != null) customRailBlockBox.setEditable(railsOn);
        if (labelCustomPoweredRailBlock != null) labelCustomPoweredRailBlock.setEnabled(poweredRailsOn);
        if (customPoweredRailBlockBox != null) customPoweredRailBlockBox.setEditable(poweredRailsOn);

        if (labelRailPlacementMode != null) labelRailPlacementMode.setEnabled(railsOn);
        if (railPlacementModeSelect != null) {
            railPlacementModeSelect.active = railsOn;
            railPlacementModeSelect.setValue(pendingRailPlacementMode);
        }

        if (labelRailTrackMode != null) labelRailTrackMode.setEnabled(railsOn);
        if (railTrackModeSelect != null) {
            railTrackModeSelect.active = railsOn;
            railTrackModeSelect.setValue(pendingRailTrackMode);
        }

        // A vertical tunnel forces slope OFF, and an active slope disables the vertical selector,
        // so one must be cleared before choosing the other.
        boolean slopeOn = pendingSlopeMode != TunnelTNTConfig.SlopeMode.OFF;
        boolean slopeAllowed = pendingVerticalMode == TunnelTNTConfig.VerticalMode.OFF;

        if (!slopeAllowed) {
            pendingSlopeMode = TunnelTNTConfig.SlopeMode.OFF;
            slopeOn = false;
        }

        if (slopeOn && pendingVerticalMode != TunnelTNTConfig.VerticalMode.OFF) {
            pendingVerticalMode = TunnelTNTConfig.VerticalMode.OFF;
        }
        if (verticalModeSelect != null) {
            verticalModeSelect.active = !slopeOn;
            verticalModeSelect.setValue(pendingVerticalMode);
        }

        // Stairs are available only at a slope step of 1. Otherwise the toggle is shown OFF, and
        // because tick reads it back, the stored stair choice becomes false too.
        boolean slopeStairsOn = slopeOn && pendingSlopeStep == 1;
        if (slopeModeSelect != null) {
            slopeModeSelect.active = slopeAllowed;
            slopeModeSelect.setValue(pendingSlopeMode);
        }
        if (slopeStepBox != null) {
            slopeStepBox.active = slopeOn;
            slopeStepBox.setEditable(slopeOn);
        }
        if (slopeLengthBox != null) {
            slopeLengthBox.active = slopeOn;
            slopeLengthBox.setEditable(slopeOn);
        }
        if (slopeStairsToggle != null) {
            slopeStairsToggle.active = slopeStairsOn;
            slopeStairsToggle.setValue(slopeStairsOn && pendingSlopeStairsEnabled);
        }
        if (slopeStairBlockSelect != null) slopeStairBlockSelect.active = slopeStairsOn;
        if (customSlopeStairBlockBox != null) {
            customSlopeStairBlockBox.active = slopeStairsOn;
            customSlopeStairBlockBox.setEditable(slopeStairsOn);
        }
    }

    /**
     * Drops the namespace and title-cases each underscore-separated word:
     * "minecraft:stone_brick_stairs" becomes "Stone Brick Stairs". An id ending in a colon keeps
     * its whole text.
     */
    private static String prettyBlockId(String id) {
        if (id == null) return "";
        String raw = id.trim();
        if (raw.isEmpty()) return "";

        String path = raw;
        int colon = raw.indexOf(':');
        if (colon >= 0 && colon + 1 < raw.length()) path = raw.substring(colon + 1);

        String[] parts = path.toLowerCase().split("_");
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (p.isEmpty()) continue;
            sb.append(Character.toUpperCase(p.charAt(0))).append(p.substring(1)).append(' ');
        }
        return sb.toString().trim();
    }

    /**
     * Title-cases each underscore-separated word, so "SEA_LANTERN" reads "Sea Lantern";
     * RIGID_RECTANGLE has its own fixed label.
     */
    private static String prettyEnum(String s) {
        if ("RIGID_RECTANGLE".equalsIgnoreCase(s)) return "Ridged Rectangle";
        String[] parts = s.toLowerCase().split("_");
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (p.isEmpty()) continue;
            sb.append(Character.toUpperCase(p.charAt(0))).append(p.substring(1)).append(' ');
        }
        return sb.toString().trim();
    }

    /**
     * Any parse failure, including a null string, an empty box or a number too large for an int
     * such as 99999999999, returns the fallback clamped to the same range; "  12 " parses as 12.
     */
    private static int parseIntClamp(String s, int fallback, int min, int max) {
        try {
            int v = Integer.parseInt(s.trim());
            return Mth.clamp(v, min, max);
        } catch (Exception ignored) {
            return Mth.clamp(fallback, min, max);
        }
    }

    /**
     * Both variants delegate with no shape.
     */
    private static int normalizeWidthValue(int v, int min, int max) {
        return normalizeWidthValueForShape(null, v, min, max);
    }

    private static int normalizeHeightValue(int v, int min, int max) {
        return normalizeHeightValueForShape(null, v, min, max);
    }

    // Clamps to range and turns even values above 2 into odd ones, staying within bounds.
    private static int normalizeWidthValueForShape(TunnelTNTConfig.TunnelShape shape, int v, int min, int max) {
        // Shapes that require five by five raise the lower bound to 5. With max 525, 6 becomes 7,
        // 524 becomes 525 and 2 stays 2, and for a five-by-five shape 3 is clamped to 5 first.
        // Were max even, say 10, an input of 10 would drop to 9 instead.
        int minValue = TunnelTNTConfig.requiresMinimumFiveByFive(shape) ? Math.max(5, min) : min;
        v = Mth.clamp(v, minValue, max);
        // Exactly 2 is kept even though it is even; for a five-by-five shape the clamp has already
        // lifted it.
        if (v == 2) return 2;
        if (v > 2 && (v & 1) == 0) {
            if (v + 1 <= max) v++;
            else if (v - 1 >= minValue) v--;
        }
        // Final guarantee of at least 5 for shapes that require it.
        if (TunnelTNTConfig.requiresMinimumFiveByFive(shape) && v < 5) return 5;
        return v;
    }

    /**
     * Same steps as the width version, so the two must be changed together; a height of 2 is
     * likewise kept.
     */
    private static int normalizeHeightValueForShape(TunnelTNTConfig.TunnelShape shape, int v, int min, int max) {
        int minValue = TunnelTNTConfig.requiresMinimumFiveByFive(shape) ? Math.max(5, min) : min;
        v = Mth.clamp(v, minValue, max);
        if (v == 2) return 2;
        if (v > 2 && (v & 1) == 0) {
            if (v + 1 <= max) v++;
            else if (v - 1 >= minValue) v--;
        }
        if (TunnelTNTConfig.requiresMinimumFiveByFive(shape) && v < 5) return 5;
        return v;
    }

    /**
     * Looks up a public no-argument save method by reflection and calls it; any failure, including
     * its absence, is ignored, so the values set in memory stand even if nothing is written.
     */
    private static void saveSpecBestEffort(ModConfigSpec spec) {
        try {
            Method m = spec.getClass().getMethod("save");
            m.invoke(spec);
        } catch (Throwable ignored) {
            // best effort only
        }
    }

    /**
     * Also records the tooltip so it can be restored after the hover limit removes it.
     */
    private void setManagedTooltip(AbstractWidget widget, Tooltip tooltip) {
        if (widget == null) return;
        widget.setTooltip(tooltip);
        widget.setTooltipDelay(TOOLTIP_DELAY);
        managedTooltips.put(widget, tooltip);
    }

    /**
     * The first hovered widget becomes the tracked one; when the hover target changes, the
     * previous widget gets its tooltip and delay back and the timer restarts. If the pointer rests
     * on one managed widget from time 0, its tooltip shows after 1500 ms and is removed after 5500
     * ms until the pointer leaves.
     */
    private void updateManagedTooltipState(AbstractWidget... widgets) {
        long now = System.currentTimeMillis();
        AbstractWidget hovered = null;
        for (AbstractWidget widget : widgets) {
            if (widget != null && widget.isHovered()) {
                hovered = widget;
                break;
            }
        }
        if (hovered != hoveredTooltipWidget) {
            if (hoveredTooltipWidget != null) {
                Tooltip t = managedTooltips.get(hoveredTooltipWidget);
                if (t != null) hoveredTooltipWidget.setTooltip(t);
                hoveredTooltipWidget.setTooltipDelay(TOOLTIP_DELAY);
            }
            hoveredTooltipWidget = hovered;
            hoveredTooltipSinceMs = hovered == null ? 0L : now;
        }
        if (hoveredTooltipWidget != null) {
            Tooltip t = managedTooltips.get(hoveredTooltipWidget);
            if (t != null) {
                long elapsed = now - hoveredTooltipSinceMs;
                if (elapsed > TOOLTIP_DELAY.toMillis() + TOOLTIP_VISIBLE_MS) {
                    hoveredTooltipWidget.setTooltip(null);
                } else {
                    hoveredTooltipWidget.setTooltip(t);
                    hoveredTooltipWidget.setTooltipDelay(TOOLTIP_DELAY);
                }
            }
        }
    }

    /**
     * Trims and lower-cases, then adds "minecraft:" when no namespace is given, so "Stone" becomes
     * "minecraft:stone".
     */
    private static String normalizeBlockId(String s) {
        s = safeTrim(s);
        s = s.toLowerCase();
        if (s.isEmpty()) return "";
        return s.contains(":") ? s : ("minecraft:" + s);
    }

    /**
     * Null becomes an empty string; other text is trimmed.
     */
    private static String safeTrim(String s) {
        return s == null ? "" : s.trim();
    }

    /**
     * Whitespace-only entries count as unset.
     */
    private boolean anyCustomOreFilterSet() {
        return !nullToEmpty(pendingCustomOre1).trim().isEmpty()
                || !nullToEmpty(pendingCustomOre2).trim().isEmpty()
                || !nullToEmpty(pendingCustomOre3).trim().isEmpty()
                || !nullToEmpty(pendingCustomOre4).trim().isEmpty();
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * Clickable selector that cycles through a fixed array and draws its own box, value and
     * arrows; it keeps only an index into the caller's array.
     */
    private static final class LRSelect<T> extends AbstractWidget {
        private final T[] values;
        private int index;
        private final Function<T, Component> labelFn;

        public LRSelect(int x, int y, int w, int h, T[] values, int initialIndex, Function<T, Component> labelFn) {
            super(x, y, w, h, Component.empty());
            this.values = values;
            // Out-of-range starting indexes are pulled into the array; an empty array keeps index
            // 0 and getValue returns null.
            this.index = Mth.clamp(initialIndex, 0, Math.max(0, values.length - 1));
            this.labelFn = labelFn;
        }

        public T getValue() {
            if (values.length == 0) return null;
            return values[index];
        }

        /**
         * Matches by identity or equals; a value not in the array resets to the first entry, so a
         * stale pending value is replaced by entry 0 on the next read.
         */
        public void setValue(T value) {
            if (values.length == 0) return;
            for (int i = 0; i < values.length; i++) {
                T v = values[i];
                if (v == value || (v != null && v.equals(value))) {
                    index = i;
                    return;
                }
            }
            index = 0;
        }

        @Override
        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            // Inactive or hidden selectors, and clicks outside the box, return false so the event
            // can reach other widgets.
            if (!active || !visible) return false;
            if (!isMouseOver(event.x(), event.y())) return false;
            if (values.length == 0) return false;

            if (event.button() == 0) {
                // Left click advances and wraps: with three values, index 2 goes to 0. Right click
                // goes back: index 0 goes to 2 through (0 − 1 + 3) % 3.
                index = (index + 1) % values.length;
                playDownSound(Minecraft.getInstance().getSoundManager());
                return true;
            }
            if (event.button() == 1) {
                index = (index - 1 + values.length) % values.length;
                playDownSound(Minecraft.getInstance().getSoundManager());
                return true;
            }
            return false;
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput narration) {
        }

        @Override
        protected void extractWidgetRenderState(GuiGraphicsExtractor gg, int mouseX, int mouseY, float partialTick) {
            // Fills the box, then draws a one-pixel border on all four sides whose colour changes
            // on hover; text and arrows use other colours while inactive.
            int bg = active ? 0xFF202020 : 0xFF151515;
            int border = isMouseOver(mouseX, mouseY) ? 0xFF606060 : 0xFF404040;

            gg.fill(getX(), getY(), getX() + getWidth(), getY() + getHeight(), bg);
            gg.fill(getX(), getY(), getX() + getWidth() + 1, getY() + 1, border);
            gg.fill(getX(), getY() + getHeight(), getX() + getWidth() + 1, getY() + getHeight() + 1, border);
            gg.fill(getX(), getY(), getX() + 1, getY() + getHeight() + 1, border);
            gg.fill(getX() + getWidth(), getY(), getX() + getWidth() + 1, getY() + getHeight() + 1, border);

            Component txt = values.length == 0 ? Component.literal("-") : labelFn.apply(getValue());
            int tx = getX() + getWidth() / 2;
            // Centres the 8-pixel font vertically: in a 20-high box the text starts 6 pixels down.
            int ty = getY() + (getHeight() - 8) / 2;
            int textColor = active ? 0xFFFFFFFF : 0xFF8A8A8A;
            Object current = getValue();
            // OFF in the vertical and slope selectors is drawn with its own colour pair, one for
            // active and one for inactive.
            if ((current instanceof TunnelTNTConfig.VerticalMode vm && vm == TunnelTNTConfig.VerticalMode.OFF)
                    || (current instanceof TunnelTNTConfig.SlopeMode sm && sm == TunnelTNTConfig.SlopeMode.OFF)) {
                textColor = active ? 0xFFFF5555 : 0xFF8A4A4A;
            }
            gg.centeredText(Minecraft.getInstance().font, txt, tx, ty, textColor);

            int arrowColor = active ? 0xFFA0A0A0 : 0xFF5E5E5E;
            gg.text(Minecraft.getInstance().font, Component.literal("<"), getX() + 6, ty, arrowColor);
            gg.text(Minecraft.getInstance().font, Component.literal(">"), getX() + getWidth() - 12, ty, arrowColor);
        }
    }

    /**
     * Found by name so the default does not depend on constant order; if STONE_BRICKS is missing
     * the first constant is used.
     */
    private static TunnelTNTConfig.LiningBlock findStoneBricksOrFirst() {
        try {
            for (TunnelTNTConfig.LiningBlock b : TunnelTNTConfig.LiningBlock.values()) if (b.name().equalsIgnoreCase("STONE_BRICKS")) return b;
        } catch (Throwable ignored) {}
        TunnelTNTConfig.LiningBlock[] vals = TunnelTNTConfig.LiningBlock.values();
        return vals.length > 0 ? vals[0] : TunnelTNTConfig.LiningBlock.OBSIDIAN;
    }

    /**
     * Same approach for the rectangle shape, falling back to the first constant.
     */
    private static TunnelTNTConfig.TunnelShape findRectangleOrFirst() {
        try {
            for (TunnelTNTConfig.TunnelShape s : TunnelTNTConfig.TunnelShape.values()) {
                if (s.name().equalsIgnoreCase("RECTANGLE")) return s;
            }
        } catch (Throwable ignored) {}
        TunnelTNTConfig.TunnelShape[] vals = TunnelTNTConfig.TunnelShape.values();
        return vals.length > 0 ? vals[0] : TunnelTNTConfig.TunnelShape.RECTANGLE;
    }
}
