package com.ralremex.tunneltnt.client;
import com.ralremex.tunneltnt.TunnelTNTConfig;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * Config screen that keeps every setting in a pending* field and spreads the widgets over four
 * tabs. The bottom buttons are Defaults, Cancel and Save & Close.
 */
public class TunnelTNTConfigScreen extends Screen {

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

    private boolean survivalLock = false;

    /**
     * Static, so a newly opened screen starts on whichever tab was last selected, even across
     * screen instances.
     */
    private static Tab LAST_OPENED_TAB = Tab.GENERAL;
    private Tab tab = LAST_OPENED_TAB;

    private boolean draggingScrollbar = false;
    private int scrollbarDragOffset = 0;

    private Button tabGeneralBtn, tabLiningBtn, tabLightingBtn, tabMiningBtn;
    private Button saveCloseBtn;
    private Button cancelBtn;
    private Button defaultsBtn;

    private int scrollY = 0;
    private int maxScrollY = 0;

    /**
     * Kept in step with contentBasePos: init clears both together.
     */
    private final List<AbstractWidget> contentWidgets = new ArrayList<>();
    private final List<WidgetPos> contentBasePos = new ArrayList<>();

    /**
     * Keyed by widget identity rather than equals(), so each widget instance maps to its own
     * tooltip.
     */
    private final Map<AbstractWidget, Tooltip> managedTooltips = new IdentityHashMap<>();

    /**
     * Hover tracking for managed tooltips. Reset in init so no stale widget reference survives a
     * rebuild.
     */
    private AbstractWidget hoveredTooltipWidget = null;
    private long hoveredTooltipSinceMs = 0L;

    private TunnelTNTProfiles.ProfileFile profiles;

    private enum Tab {
        GENERAL("General"),
        LINING("Lining"),
        LIGHTING("Lighting"),
        MINING("Mining / Rail");

        final String label;
        Tab(String label) { this.label = label; }
    }

    @Override
    protected void init() {
        super.init();

        // Load saved profiles once per init (and to survive screen resize)
        this.profiles = TunnelTNTProfiles.load();

        LocalPlayer p = Minecraft.getInstance().player;

        // Cleared on every init. applySurvivalLock() in tick() decides it again from the current
        // state.
        survivalLock = false;

        // init() runs again on every resize, so all widgets, lists and scroll or drag state are
        // dropped before being rebuilt for the new size.
        clearWidgets();
        contentWidgets.clear();
        contentBasePos.clear();
        managedTooltips.clear();
        hoveredTooltipWidget = null;
        hoveredTooltipSinceMs = 0L;

        scrollY = 0;
        maxScrollY = 0;
        draggingScrollbar = false;
        scrollbarDragOffset = 0;

        // Content spans the screen minus a 20 px margin on each side.
        int left = 20, right = this.width - 20;
        int tabY = 18, tabH = 20, gap = 6;
        int available = this.width - 40;
        // Four tabs share the width with three 6 px gaps, each clamped to 70..110 px. For example,
        // width 480 gives available 440, (440 - 18) / 4 = 105, totalW 438 and tabX0 21.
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

        // Bottom row sits 28 px above the screen edge and holds 120 px buttons.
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
        // Save & Close is right-aligned; Cancel sits 8 px to its left. For example, width 400
        // gives right 380, Save at x 260 and Cancel at x 132.
        saveCloseBtn = Button.builder(Component.literal("Save & Close"), b -> onSaveAndClose())
                .bounds(right - wBtn, btnY, wBtn, 20).build();
        cancelBtn = Button.builder(Component.literal("Cancel"), b -> onCancel())
                .bounds(right - wBtn - btnGap - wBtn, btnY, wBtn, 20).build();
        addRenderableWidget(defaultsBtn);
        addRenderableWidget(cancelBtn);
        addRenderableWidget(saveCloseBtn);

        // Built last, after the tab and bottom buttons have been added.
        rebuildTabContents();
    }

    private void switchTab(Tab newTab) {
        // Re-clicking the current tab does nothing, which keeps its scroll position and widgets.
        if (tab == newTab) return;
        // Widget values must be copied into the pending fields before the tab changes. The rebuild
        // replaces the old tab's widgets, and anything typed there would otherwise be lost.
        snapshotWidgetsToPending();
        tab = newTab;
        LAST_OPENED_TAB = newTab;
        // A newly shown tab always starts scrolled to the top.
        scrollY = 0;
        rebuildTabContents();
    }

    @Override
    public void tick() {
        super.tick();
        // Snapshot first, so the greying and the survival lock below act on this tick's widget
        // values rather than the previous tick's.
        snapshotWidgetsToPending();
        updateDependentGreying();
        applySurvivalLock();

        // Runs last, after the greying and the lock have been applied for this tick.
        promoteOverlayWidgets();
    }

    /**
     * Reads live widget values into the pending* fields. Run every tick.
     */
    private void snapshotWidgetsToPending() {
        // Every widget is null-checked. A field whose widget does not currently exist keeps its
        // last pending value. Each numeric box is clamped to its own range and gets its current
        // pending value as the fallback.
        if (widthBox != null) pendingWidth = parseIntClamp(widthBox.getValue(), pendingWidth, 1, 525);
        if (heightBox != null) pendingHeight = parseIntClamp(heightBox.getValue(), pendingHeight, 1, 525);
        // Length allows up to 4096, while width and height stop at 525.
        if (lengthBox != null) pendingLength = parseIntClamp(lengthBox.getValue(), pendingLength, 1, 4096);
        if (shapeSelect != null) pendingShape = shapeSelect.getValue();
        if (verticalToggle != null) pendingVerticalMode = verticalToggle.getValue();
        if (diagonalToggle != null) pendingDiagonalMode = diagonalToggle.getValue();
        if (slopeToggle != null) pendingSlopeMode = slopeToggle.getValue();
        // Slope step is limited to 1..4 and slope length to 1..100.
        if (slopeStepBox != null) pendingSlopeStep = parseIntClamp(slopeStepBox.getValue(), pendingSlopeStep, 1, 4);
        if (slopeLengthBox != null) pendingSlopeLength = parseIntClamp(slopeLengthBox.getValue(), pendingSlopeLength, 1, 100);
        // Boolean.TRUE.equals turns a null toggle value into false instead of throwing.
        if (slopeStairsToggle != null) pendingSlopeStairsEnabled = Boolean.TRUE.equals(slopeStairsToggle.getValue());
        if (slopeStairBlockSelect != null) pendingSlopeStairBlock = slopeStairBlockSelect.getValue();
        // Only the custom stair block id is normalized here. The lining, shell, end-cap and light
        // ids below are just trimmed.
        if (customSlopeStairBlockBox != null) pendingCustomSlopeStairBlock = normalizeBlockId(safeTrim(customSlopeStairBlockBox.getValue()));
        if (breakBedrockToggle != null) pendingBreakBedrock = Boolean.TRUE.equals(breakBedrockToggle.getValue());
        if (fuseBox != null) pendingFuse = parseIntClamp(fuseBox.getValue(), pendingFuse, 1, 1000);
        if (enableLiningToggle != null) pendingLiningEnabled = Boolean.TRUE.equals(enableLiningToggle.getValue());
        if (liningThicknessBox != null) pendingLiningThickness = parseIntClamp(liningThicknessBox.getValue(), pendingLiningThickness, 1, 16);
        if (perSideToggle != null) pendingPerSide = Boolean.TRUE.equals(perSideToggle.getValue());
        if (liningAllSelect != null) pendingAll = liningAllSelect.getValue();
        if (liningFloorSelect != null) pendingFloor = liningFloorSelect.getValue();
        if (liningCeilingSelect != null) pendingCeiling = liningCeilingSelect.getValue();
        if (liningLeftSelect != null) pendingLeft = liningLeftSelect.getValue();
        if (liningRightSelect != null) pendingRight = liningRightSelect.getValue();
        if (outerShellToggle != null) pendingOuterShellEnabled = Boolean.TRUE.equals(outerShellToggle.getValue());
        if (outerShellThicknessBox != null) pendingOuterShellThickness = parseIntClamp(outerShellThicknessBox.getValue(), pendingOuterShellThickness, 1, 16);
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
        if (lightSpacingBox != null) pendingLightSpacing = parseIntClamp(lightSpacingBox.getValue(), pendingLightSpacing, 1, 256);
        // Light length and height are limited to 1..5.
        if (lightLengthBox != null) pendingLightLength = parseIntClamp(lightLengthBox.getValue(), pendingLightLength, 1, 5);
        if (lightHeightBox != null) pendingLightHeight = parseIntClamp(lightHeightBox.getValue(), pendingLightHeight, 1, 5);
        if (lightGroupingSelect != null) pendingLightGrouping = lightGroupingSelect.getValue();
        if (torchPlacementSelect != null) pendingTorchPlacement = torchPlacementSelect.getValue();
        if (miningEnabledToggle != null) pendingMiningEnabled = Boolean.TRUE.equals(miningEnabledToggle.getValue());
        if (miningPreserveSelect != null) pendingMiningPreserve = miningPreserveSelect.getValue();
        if (miningAllOresToggle != null) pendingMiningAllOres = Boolean.TRUE.equals(miningAllOresToggle.getValue());
        if (miningOreTypeSelect != null) pendingMiningOreType = miningOreTypeSelect.getValue();
        // Custom ore ids are stored exactly as typed, without trimming.
        if (customOre1Box != null) pendingCustomOre1 = customOre1Box.getValue();
        if (customOre2Box != null) pendingCustomOre2 = customOre2Box.getValue();
        if (customOre3Box != null) pendingCustomOre3 = customOre3Box.getValue();
        if (customOre4Box != null) pendingCustomOre4 = customOre4Box.getValue();
        if (pillarsEnabledToggle != null) pendingPillarsEnabled = Boolean.TRUE.equals(pillarsEnabledToggle.getValue());
        if (pillarBlockSelect != null) pendingPillarBlock = pillarBlockSelect.getValue();
        // Pillar spacing has a minimum of 2, unlike the other spacings, which allow 1.
        if (pillarSpacingBox != null) pendingPillarSpacing = parseIntClamp(pillarSpacingBox.getValue(), pendingPillarSpacing, 2, 256);
        if (pillarLengthBox != null) pendingPillarLength = parseIntClamp(pillarLengthBox.getValue(), pendingPillarLength, 1, 4);
        if (pillarThicknessBox != null) pendingPillarThickness = parseIntClamp(pillarThicknessBox.getValue(), pendingPillarThickness, 1, 4);
        // Stored as typed, without trimming.
        if (customPillarBox != null) pendingCustomPillar = customPillarBox.getValue();
        if (railsEnabledToggle != null) pendingRailsEnabled = Boolean.TRUE.equals(railsEnabledToggle.getValue());
        if (poweredRailsEnabledToggle != null) pendingPoweredRailsEnabled = Boolean.TRUE.equals(poweredRailsEnabledToggle.getValue());
        if (poweredRailSpacingBox != null) pendingPoweredRailSpacing = parseIntClamp(poweredRailSpacingBox.getValue(), pendingPoweredRailSpacing, 1, 256);
        // Powered rail run length is limited to 1..9.
        if (poweredRailRunLengthBox != null) pendingPoweredRailRunLength = parseIntClamp(poweredRailRunLengthBox.getValue(), pendingPoweredRailRunLength, 1, 9);
        if (redstoneTorchesEnabledToggle != null) pendingRedstoneTorchesEnabled = Boolean.TRUE.equals(redstoneTorchesEnabledToggle.getValue());
        // Rail block ids are stored as typed, without trimming.
        if (customRailBlockBox != null) pendingCustomRailBlock = customRailBlockBox.getValue();
        if (customPoweredRailBlockBox != null) pendingCustomPoweredRailBlock = customPoweredRailBlockBox.getValue();
        // A null selection is ignored, so the rail modes never become null from here.
        if (railPlacementModeSelect != null && railPlacementModeSelect.getValue() != null) pendingRailPlacementMode = railPlacementModeSelect.getValue();
        if (railTrackModeSelect != null && railTrackModeSelect.getValue() != null) pendingRailTrackMode = railTrackModeSelect.getValue();
        if (creatorModeToggle != null) pendingCreatorMode = Boolean.TRUE.equals(creatorModeToggle.getValue());
        if (explosionSoundToggle != null) pendingExplosionSound = Boolean.TRUE.equals(explosionSoundToggle.getValue());
        if (tunnelBuildingSoundsToggle != null) pendingTunnelBuildingSounds = Boolean.TRUE.equals(tunnelBuildingSoundsToggle.getValue());
        if (tunnelEffectToggle != null) pendingTunnelEffect = Boolean.TRUE.equals(tunnelEffectToggle.getValue());
        if (startFromBlockToggle != null) pendingStartFromBlock = Boolean.TRUE.equals(startFromBlockToggle.getValue());
        if (disguiseBlockBox != null) pendingDisguiseBlock = disguiseBlockBox.getValue();
    }

}
