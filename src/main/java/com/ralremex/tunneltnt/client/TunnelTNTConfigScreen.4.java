package com.ralremex.tunneltnt.client;

import com.ralremex.tunneltnt.TunnelTNTConfig;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * This is the tabbed settings screen. Edits go into the pending fields and persist across tab
 * switches, but only the open tab's widgets exist at any time. rebuildTabContents recreates them
 * whenever the tab changes.
 */
public class TunnelTNTConfigScreen extends Screen {

    // ---------- Pending (edited, not yet saved) values ----------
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
    /**
     * This is the selected entry among the ids from getAllStairBlockIds. The custom stair id field
     * overrides it.
     */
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
    private TunnelTNTConfig.TorchPlacement pendingTorchPlacement;
    private boolean pendingMiningEnabled;
    private TunnelTNTConfig.MiningPreserveMode pendingMiningPreserve;
    private boolean pendingMiningAllOres;
    private TunnelTNTConfig.OreType pendingMiningOreType;
    /**
     * These strings may be null and are read through nullToEmpty when their boxes are built.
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
    private String pendingDisguiseBlock;

    /**
     * Opening the screen starts on the tab held in LAST_OPENED_TAB rather than always on General.
     */
    private Tab tab = LAST_OPENED_TAB;
    /**
     * This is set on every rebuild to the right edge of the content column, 36 px inside the
     * window width.
     */
    private int contentRightBound = 0;

    private Button tabGeneralBtn;
    private Button tabLiningBtn;
    private Button tabLightingBtn;
    private Button tabMiningBtn;

    // ---------- Layout / scrolling ----------
    private int scrollY = 0;
    private int maxScrollY = 0;

    /**
     * Every widget the current tab adds goes here so the next rebuild can remove it.
     * contentBasePos is cleared together with this list.
     */
    private final List<AbstractWidget> contentWidgets = new ArrayList<>();
    private final List<WidgetPos> contentBasePos = new ArrayList<>();

    // ---------- General ----------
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

    // ---------- Lining ----------
    private EditBox liningThicknessBox;

    /**
     * This rebuild runs in a fixed order: remove the old tab, null its references, lay the rows
     * out from the top, compute the scroll range, then reapply scroll, greying and the survival
     * lock.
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

        final int left = 22;
        final int contentTopY = 48;
        // The bottom 36 px is left free of tab content, so the scroll range is measured against
        // contentTopY..contentBottomY.
        final int contentBottomY = height - 36;
        final int contentH = contentBottomY - contentTopY;

        // The right edge leaves 36 px on the right of the window. For example, at a width of 427:
        // contentRight is 391, layoutWidth is 369, labelAreaW is clamp(123,110,170) = 123 and
        // controlX is 157. At a width of 854, labelAreaW hits its cap of 170 and controlX is 204.
        final int contentRight = width - 20 - 8 - 8;
        contentRightBound = contentRight;
        // Even a very narrow window yields a 220 px layout. The label column never drops below 110
        // px or grows past 170 px.
        final int layoutWidth = Math.max(220, contentRight - left);
        final int labelAreaW  = Mth.clamp(layoutWidth / 3, 110, 170);
        final int labelX      = left;
        final int controlX    = left + labelAreaW + 12;

        // The first row sits 4 px below the top of the content area. Each row then advances by
        // rowH, and headers return the next y.
        int y = contentTopY + 4;
        final int rowH = 24;

        // Clear the current tab's widget references before rebuilding this tab.
        widthBox = null;
        heightBox = null;
        lengthBox = null;

        shapeSelect = null;
        verticalToggle = null;
        diagonalToggle = null;
        slopeToggle = null;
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

        // All four profile slots are reset, including their name drafts, so every rebuild starts
        // the slots from scratch.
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

        // Each width clamps the space between controlX and contentRight into its own range. For
        // example, with 234 px free: w, boxW and mediumW are 234 and shortW is 110. The minimums
        // win on narrow windows, so a control can run past contentRight. With 100 px free, boxW is
        // still 140.
        final int w = Math.max(120, Math.min(360, contentRight - controlX));
        final int boxW = Math.max(140, Math.min(520, contentRight - controlX));
        final int mediumW = Math.max(120, Math.min(260, contentRight - controlX));
        final int shortW = Math.max(80, Math.min(110, contentRight - controlX));

        if (tab == Tab.GENERAL) {
            y = addHeader("Tunnel", left, y);

            widthBox = addIntBox("Width", pendingWidth, labelX, controlX, y, shortW,
                    "Allowed: 1 or any odd number.\nRange: 1–525.\nEven values auto-fix on save.");
            y += rowH;

            heightBox = addIntBox("Height", pendingHeight, labelX, controlX, y, shortW,
                    "Allowed: 1, 2, or any odd number.\nRange: 1–525.\nUnsupported even values auto-fix on save.");
            y += rowH;

            lengthBox = addIntBox("Length", pendingLength, labelX, controlX, y, shortW,
                    "Range: 1–4096.");
            y += rowH;

            shapeSelect = addEnumSelect("Shape", pendingShape, TunnelTNTConfig.TunnelShape.values(), labelX, controlX, y, mediumW,
                    "Default: Rectangle.\nLeft click: next, Right click: previous.");
            y += rowH;

            verticalToggle = addEnumSelect("Vertical mode", pendingVerticalMode, TunnelTNTConfig.VerticalMode.values(), labelX, controlX, y,
                    Math.max(120, Math.min(160, contentRight - controlX)),
                    "Default: OFF.\nOFF: normal horizontal tunnel.\nDOWN: digs vertically downward from the TNT block.\nUP: digs vertically upward from the TNT block.\nLeft click: next, Right click: previous.");
            y += rowH;

            diagonalToggle = addEnumSelect("Diagonal", pendingDiagonalMode, TunnelTNTConfig.DiagonalMode.values(), labelX, controlX, y,
                    Math.max(120, Math.min(160, contentRight - controlX)),
                    "Default: OFF.\nOFF: straight tunnel.\nLEFT: offsets one block left per slice.\nRIGHT: offsets one block right per slice.\nLeft click: next, Right click: previous.");
            y += rowH;

            slopeToggle = addEnumSelect("Slope", pendingSlopeMode, TunnelTNTConfig.SlopeMode.values(), labelX, controlX, y,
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
            // Stair blocks are cycled from the list returned by getAllStairBlockIds. A custom
            // stair id entered below takes precedence over this selection.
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
            // The label is added separately here because addStringBoxOnly creates only the box
            // itself.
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

            // The label's initial enabled state follows pendingCreatorMode as it is at build time.
            // Later toggles are reflected by the greying pass, not by rebuilding.
            labelDisguiseBlock = addLabel(labelX, y + 6, "Default disguise block", pendingCreatorMode);
            disguiseBlockBox = addStringBoxOnly(controlX, y, boxW, pendingDisguiseBlock,
                    "Optional block id used as the default creator-mode disguise for newly placed blocks.\nExample: minecraft:stone_bricks\nYou can still override this per block later.");
            y += rowH;

            y += 10;
            y = addHeader("Tunnel Profile Saves", left, y);
            // Each profile row fits a name box and two 52 px buttons with 6 px gaps into 210–240
            // px. That gives nameW = controlW - 116, which is 124 at 240 and 94 at 210.
            int controlW = Math.max(210, Math.min(240, contentRight - controlX));
            int gap2 = 6;
            int btnW = 52;
            int nameW = controlW - btnW * 2 - gap2 * 2;

            for (int idx = 0; idx < 4; idx++) {
                addLabel(labelX, y + 6, "Profile " + (idx + 1), true);

                EditBox nameBox = addProfileNameBox(controlX, y, nameW, idx);
                profileNameBoxes[idx] = nameBox;

                // The lambdas need an effectively final copy of the loop index. Each Save and Load
                // button is bound to its own profile slot 0–3.
                final int fixedIdx = idx;
                Button saveBtn = Button.builder(Component.literal("Save " + (fixedIdx + 1)), b -> onSaveProfile(fixedIdx))
                        .bounds(controlX + nameW + gap2, y, btnW, 20)
                        .tooltip(Tooltip.create(Component.literal("Save the current settings to profile " + (fixedIdx + 1))))
                        .build();
                Button loadBtn = Button.builder(Component.literal("Load " + (fixedIdx + 1)), b -> onLoadProfile(fixedIdx))
                        .bounds(controlX + nameW + gap2 + btnW + gap2, y, btnW, 20)
                        .tooltip(Tooltip.create(Component.literal("Load profile " + (fixedIdx + 1))))
                        .build();

                addContent(saveBtn);
                addContent(loadBtn);
                profileSaveButtons[fixedIdx] = saveBtn;
                profileLoadButtons[fixedIdx] = loadBtn;
                y += rowH;
            }

            // -------- Version / creator credit --------
            y += 6;
            // A header with empty text and a width of width-44 serves as a divider. The following
            // 50 px leave space below it before the version lines.
            addContent(new HeaderWidget(left, y, width - 44, "", font));
            y += 50;

            // The version lines are aligned to controlX, not to the label column.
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

            // Only the labels receive an initial enabled state here. The controls themselves are
            // enabled or greyed by updateDependentGreying at the end of the rebuild.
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

            // The shell rows are active only when both lining and the outer shell are on. The same
            // flag is reused for the custom shell id further down.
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

            // blocksStart and blocksEnd are called on pendingEndCapMode, so it must not be null
            // when the Lining tab is built. Each cap's block and custom id rows are active only
            // when lining is on and the mode covers that end.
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

            // Every lighting row below depends only on the master toggle, so lightsOn is read once
            // for all of them.
            boolean lightsOn = pendingLightsEnabled;

            y += 8;
            y = addHeader("Placement", left, y);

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

            // The recess placement row needs lights on and a light block for which
            // pendingLightSupportsRecessOption returns true.
            boolean recessActive = lightsOn && pendingLightSupportsRecessOption();

            labelTorchPlacement = addLabel(labelX, y + 6, "Placement mode", recessActive);
            torchPlacementSelect = addEnumSelectOnly(controlX, y, 240, pendingTorchPlacement, TunnelTNTConfig.TorchPlacement.values(),
                    "For torch/lantern-like blocks:\nWALL = on tunnel surface.\nRECESSED = set into wall/lining.");
            y += rowH;

        } else if (tab == Tab.MINING) {
            y = addHeader("Mining / Rail", left, y);

            // miningOn greys the preserve, ore and custom ore rows. The frames and rail sections
            // below use their own conditions instead.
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
            // Ore type is used only when mining is on, All ores is off and no custom ore id is
            // set. Its label is greyed under any other combination.
            boolean anyCustomOre = anyCustomOreFilterSet();
            labelMiningOreType = addLabel(labelX, y + 6, "Ore type", miningOn && !pendingMiningAllOres && !anyCustomOre);
            miningOreTypeSelect = addEnumSelectOnly(controlX, y, 260, pendingMiningOreType, TunnelTNTConfig.OreType.values(),
                    "Used only when All ores=OFF and no custom ore filters are set.\nRight-click cycles backwards.");
            y += rowH;

            y += 8;
            y = addHeader("Custom Ore Filters", left, y);

            labelCustomOre1 = addLabel(labelX, y + 6, "Custom ore id 1", miningOn);
            // The custom ore strings can be null, so they go through nullToEmpty before filling
            // the box. The lining custom ids above are passed as they are.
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

            // Only these four shapes allow support frames. Any other shape greys the Frames label
            // and, on the next line, turns frames off.
            boolean shapeSupportsPillars =
                    pendingShape == TunnelTNTConfig.TunnelShape.RECTANGLE
                            || pendingShape == TunnelTNTConfig.TunnelShape.RIGID_RECTANGLE
                            || pendingShape == TunnelTNTConfig.TunnelShape.ARCH
                            || pendingShape == TunnelTNTConfig.TunnelShape.ROUND;
            // Just building the Mining tab forces pendingPillarsEnabled to false when the current
            // shape cannot take frames. Viewing this tab therefore changes the pending value, and
            // that value is what a later save writes, even if the user never touched the Frames
            // toggle.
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

            // Rail rows form a chain. Rails need a horizontal tunnel (vertical mode OFF), and the
            // powered rail rows also need rails on. Switching vertical mode away from OFF greys
            // the whole rail section without changing the stored rail flags.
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
            // This fallback branch shows a single note row for any tab value not handled above, so
            // layout and scrolling still work.
            y = addHeader("Unknown", left, y);
            TextLabelWidget note = new TextLabelWidget(left, y + 6, "This tab has no content.", font, true);
            addContent(note);
            y += 30;
        }

        // Total content height is the distance from the content top to the last row, plus 10 px of
        // padding. For example, with a window height of 240 the visible area is 240-36-48 = 156.
        // If y ends at 700, the total is 662 and maxScrollY is 506. Content shorter than the area
        // gives a maxScrollY of 0.
        int contentTotalHeight = (y - contentTopY) + 10;
        maxScrollY = Math.max(0, contentTotalHeight - contentH);
        // scrollY is kept from the previous tab, so it is clamped here. Otherwise switching from a
        // long tab to a shorter one could leave the view scrolled past the end.
        scrollY = Mth.clamp(scrollY, 0, maxScrollY);

        // Positions are applied only after scrollY is final. Greying and the survival lock run
        // last, once every widget of this tab exists and the other tabs' references are null.
        applyScrollPositions();
        updateDependentGreying();
        applySurvivalLock();
    }

}
