package com.ralremex.tunneltnt.client;

import com.ralremex.tunneltnt.TunnelTNTConfig;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;

/**
 * This is the configuration screen. Each setting has a label and an input widget, and both are
 * enabled or greyed together.
 */
public class TunnelTNTConfigScreen extends Screen {

    /**
     * The pending fields hold the choices made on this screen. Greying is decided from these
     * values, not from the stored config.
     */
    private TunnelTNTConfig.VerticalMode pendingVerticalMode;
    private boolean pendingLiningEnabled;
    private boolean pendingPerSide;
    private boolean pendingOuterShellEnabled;
    private TunnelTNTConfig.EndCapMode pendingEndCapMode;
    private boolean pendingLightsEnabled;
    private boolean pendingLightCeiling;
    private TunnelTNTConfig.TorchPlacement pendingTorchPlacement;
    private boolean pendingCreatorMode;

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

    private TextLabelWidget labelDisguiseBlock;
    private EditBox disguiseBlockBox;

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

    // Enables or greys out each widget according to the pending settings it depends on.
    private void updateDependentGreying() {
        // These flags chain the dependencies. Every lining sub-option needs lining on. Per-side,
        // shell and end-cap widgets additionally need their own setting. So switching lining off
        // greys the whole lining group regardless of the sub-settings.
        boolean liningOn = pendingLiningEnabled;
        boolean perSideActive = liningOn && pendingPerSide;
        boolean shellOn = liningOn && pendingOuterShellEnabled;
        // pendingEndCapMode is dereferenced here, so it must be non-null before this method runs.
        // The start and end caps are gated separately by blocksStart() and blocksEnd().
        boolean startCapActive = liningOn && pendingEndCapMode.blocksStart();
        boolean endCapActive = liningOn && pendingEndCapMode.blocksEnd();
        boolean creatorOn = pendingCreatorMode;

        // Every widget is null-checked, so this method can run before all widgets have been
        // created. Each widget is then simply skipped until it exists.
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
        // Edit boxes get both active and setEditable, so a greyed box also refuses typed input.
        if (disguiseBlockBox != null) { disguiseBlockBox.active = creatorOn; disguiseBlockBox.setEditable(creatorOn); }

        if (enableLiningToggle != null) enableLiningToggle.active = true;

        if (labelLiningThickness != null) labelLiningThickness.setEnabled(liningOn);
        if (liningThicknessBox != null) { liningThicknessBox.active = liningOn; liningThicknessBox.setEditable(liningOn); }
        if (labelPerSide != null) labelPerSide.setEnabled(liningOn);
        if (perSideToggle != null) perSideToggle.active = liningOn;
        if (labelAll != null) labelAll.setEnabled(liningOn);
        if (liningAllSelect != null) liningAllSelect.active = liningOn;
        // The four per-side selectors are enabled only when per-side is on. The "all" selector
        // above depends on lining alone.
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
        // Shell thickness, block and custom block need lining on and the shell on.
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
        // Custom block boxes follow the same condition as the selector they sit beside.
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
        // A ceiling light is offered only while lights are on. It also needs either a vertical
        // mode other than OFF, or a light that is not torch-like only. For example, a
        // torch-like-only light with vertical mode OFF disables the ceiling toggle.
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
        // This branch changes settings as well as the display. Whenever the ceiling is not
        // allowed, the pending choice is forced to false and the toggle is synced to it.
        // Re-enabling lights or changing the vertical mode later does not bring back an earlier
        // "on".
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
        // When the chosen light has no recess option, or lights are off, the placement is reset to
        // RECESSED and the selector is synced to it. Any previous placement choice is discarded,
        // not kept for later.
        if (!supportsPlacementMode) {
            pendingTorchPlacement = TunnelTNTConfig.TorchPlacement.RECESSED;
            if (torchPlacementSelect != null) torchPlacementSelect.setValue(pendingTorchPlacement);
        }
        // Torch placement is enabled exactly when the light supports a placement mode, which
        // already implies lights are on.
        boolean placementActive = supportsPlacementMode;
        if (labelTorchPlacement != null) labelTorchPlacement.setEnabled(placementActive);
        if (torchPlacementSelect != null) torchPlacementSelect.active = placementActive;
    }
}
