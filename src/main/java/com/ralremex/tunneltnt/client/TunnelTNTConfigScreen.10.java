package com.ralremex.tunneltnt.client;

import com.ralremex.tunneltnt.TunnelTNTConfig;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.WallTorchBlock;

/**
 * Settings screen for the tunnel options. Content widgets are added through addContent, and
 * dependent controls are switched on and off by applyDynamicRules.
 */
public class TunnelTNTConfigScreen extends Screen {

    /**
     * Values being edited on this screen. applyDynamicRules reads them and may overwrite some of
     * them to keep dependent options consistent.
     */
    private TunnelTNTConfig.TunnelShape pendingShape;
    private TunnelTNTConfig.VerticalMode pendingVerticalMode;
    private TunnelTNTConfig.SlopeMode pendingSlopeMode;
    private int pendingSlopeStep;
    private boolean pendingSlopeStairsEnabled;
    private TunnelTNTConfig.LightBlock pendingLightBlock;
    private String pendingCustomLight;
    private boolean pendingMiningEnabled;
    private boolean pendingMiningAllOres;
    private boolean pendingPillarsEnabled;
    private boolean pendingRailsEnabled;
    private boolean pendingPoweredRailsEnabled;
    private boolean pendingRedstoneTorchesEnabled;
    private TunnelTNTConfig.RailPlacementMode pendingRailPlacementMode;
    private TunnelTNTConfig.RailTrackMode pendingRailTrackMode;
    private final List<AbstractWidget> contentWidgets = new ArrayList<>();
    private final List<WidgetPos> contentBasePos = new ArrayList<>();
    private LRSelect<TunnelTNTConfig.VerticalMode> verticalToggle;
    private LRSelect<TunnelTNTConfig.SlopeMode> slopeToggle;
    private EditBox slopeStepBox;
    private EditBox slopeLengthBox;
    private LRSelect<Boolean> slopeStairsToggle;
    private LRSelect<String> slopeStairBlockSelect;
    private EditBox customSlopeStairBlockBox;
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
    private TextLabelWidget labelCustomPillar;
    private EditBox customPillarBox;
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
     * Position of a content widget when it was added.
     */
    private record WidgetPos(int baseX, int baseY) {}

    private static final class TextLabelWidget extends AbstractWidget {
        private final Font font;
        private boolean enabled;

        public TextLabelWidget(int x, int y, String text, Font font, boolean enabled) {
            // Fixed width of 520 and height of 20, the same height as the controls it labels.
            super(x, y, 520, 20, Component.literal(text));
            this.font = font;
            this.enabled = enabled;
            // Inactive, so the label never takes clicks or focus. The enabled flag only changes
            // its text colour.
            this.active = false;
            this.visible = true;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput narration) {}

        @Override
        protected void extractWidgetRenderState(GuiGraphicsExtractor gg, int mouseX, int mouseY, float partialTick) {
            // Light grey when enabled, mid grey when disabled.
            gg.text(font, getMessage(), getX(), getY(), enabled ? 0xFFE0E0E0 : 0xFF808080);
        }
    }

    private String[] getAllStairBlockIds() {
        List<String> ids = new ArrayList<>();
        for (Identifier rl : BuiltInRegistries.BLOCK.keySet()) {
            Block b = BuiltInRegistries.BLOCK.getValue(rl);
            if (b instanceof StairBlock) {
                ids.add(rl.toString());
            }
        }
        // Ids are sorted so the selector cycles in a stable alphabetical order.
        Collections.sort(ids);
        // If the registry holds no stair blocks, one fallback id is added so the selector is never
        // built from an empty array.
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
        // The label is drawn 6 pixels lower than the 20-pixel control on the same row.
        addContent(new TextLabelWidget(labelX, y + 6, label, this.font, true));
        return addGenericSelectOnly(controlX, y, w, current, values, tooltip);
    }

    private LRSelect<String> addGenericSelectOnly(int x, int y, int w, String current, String[] values, String tooltip) {
        // The width is narrowed by fitControlWidth before the selector is created, so the control
        // gets the fitted width.
        w = fitControlWidth(x, w);
        int idx = 0;
        // If current is null or not in values, the selection stays at index 0. Null entries in
        // values are skipped.
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null && values[i].equals(current)) {
                idx = i;
                break;
            }
        }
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
        Boolean[] values = new Boolean[] {Boolean.TRUE, Boolean.FALSE};
        // TRUE sits at index 0 and FALSE at index 1, so the starting index is taken directly from
        // current.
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
        w = fitControlWidth(x, w);
        int idx = 0;
        // Enum constants are matched by identity. A null current or one not in values selects
        // index 0.
        for (int i = 0; i < values.length; i++) {
            if (values[i] == current) {
                idx = i;
                break;
            }
        }
        LRSelect<E> sel = new LRSelect<>(x, y, w, 20, values, idx, v -> {
            // The VerticalMode, DiagonalMode and SlopeMode types show OFF in red. Every other enum
            // shows its constant name through prettyEnum.
            if (v instanceof TunnelTNTConfig.VerticalMode vm) {
                MutableComponent component = switch (vm) {
                    case OFF -> Component.literal("OFF").withStyle(ChatFormatting.RED);
                    case DOWN -> Component.literal("DOWN");
                    case UP -> Component.literal("UP");
                };
                return component;
            }
            if (v instanceof TunnelTNTConfig.DiagonalMode dm) {
                MutableComponent component = switch (dm) {
                    case OFF -> Component.literal("OFF").withStyle(ChatFormatting.RED);
                    case LEFT -> Component.literal("LEFT");
                    case RIGHT -> Component.literal("RIGHT");
                };
                return component;
            }
            if (v instanceof TunnelTNTConfig.SlopeMode sm) {
                MutableComponent component = switch (sm) {
                    case OFF -> Component.literal("OFF").withStyle(ChatFormatting.RED);
                    case DOWN -> Component.literal("DOWN");
                    case UP -> Component.literal("UP");
                };
                return component;
            }
            return Component.literal(prettyEnum(v.name()));
        });
        setManagedTooltip(sel, Tooltip.create(Component.literal(tooltip)));
        addContent(sel);
        return sel;
    }

    private void addContent(AbstractWidget widget) {
        addRenderableWidget(widget);
        contentWidgets.add(widget);
        // The base position is stored at the same index as the widget in contentWidgets. The two
        // lists must stay in step, so widgets are only ever added through this method.
        contentBasePos.add(new WidgetPos(widget.getX(), widget.getY()));
    }

    // A valid custom light id wins over the preset light block.
    private Block resolvePendingLightBlock() {
        // The custom id is trimmed first, so " minecraft:lantern " resolves to the lantern. Blank
        // text, an id that does not parse, or an id that resolves to air all fall back to the
        // preset below.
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
        // The switch has no default branch, so every LightBlock constant must map to a block here.
        return switch (pendingLightBlock) {
            case TORCH -> Blocks.TORCH;
            case SOUL_TORCH -> Blocks.SOUL_TORCH;
            case LANTERN -> Blocks.LANTERN;
            case SOUL_LANTERN -> Blocks.SOUL_LANTERN;
            case GLOWSTONE -> Blocks.GLOWSTONE;
            case SEA_LANTERN -> Blocks.SEA_LANTERN;
        };
    }

    private boolean pendingLightIsLanternLike() {
        Block b = resolvePendingLightBlock();
        // A block counts as lantern-like if it is one of the two lantern blocks or any
        // LanternBlock, including a custom light id.
        return b == Blocks.LANTERN || b == Blocks.SOUL_LANTERN || b instanceof LanternBlock;
    }

    private boolean pendingLightIsTorchLike() {
        Block b = resolvePendingLightBlock();
        // A block counts as torch-like if it is one of the two standing torches or any
        // WallTorchBlock.
        return b == Blocks.TORCH || b == Blocks.SOUL_TORCH || b instanceof WallTorchBlock;
    }

    /**
     * True for any torch-like or lantern-like light. Glowstone and sea lantern presets return
     * false.
     */
    boolean pendingLightSupportsRecessOption() {
        Block b = resolvePendingLightBlock();
        boolean torchLike = b == Blocks.TORCH || b == Blocks.SOUL_TORCH || b instanceof WallTorchBlock;
        boolean lanternLike = b == Blocks.LANTERN || b == Blocks.SOUL_LANTERN || b instanceof LanternBlock;
        return torchLike || lanternLike;
    }

    /**
     * True only when the light is torch-like and not also lantern-like.
     */
    private boolean pendingLightIsTorchLikeOnly() {
        Block b = resolvePendingLightBlock();
        boolean torchLike = b == Blocks.TORCH || b == Blocks.SOUL_TORCH || b instanceof WallTorchBlock;
        boolean lanternLike = b == Blocks.LANTERN || b == Blocks.SOUL_LANTERN || b instanceof LanternBlock;
        return torchLike && !lanternLike;
    }

    // Enables or disables dependent controls according to the pending option values.
    private void applyDynamicRules() {

        boolean miningOn = pendingMiningEnabled;
        boolean anyCustomOre = anyCustomOreFilterSet();
        // The ore type selector only applies when mining is on, all-ores is off and no custom ore
        // filter is filled in. Any custom ore entry overrides it.
        boolean oreTypeActive = miningOn && !pendingMiningAllOres && !anyCustomOre;
        // Every widget is null-checked because this method can run before all controls have been
        // created.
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

        boolean shapeSupportsPillars =
                pendingShape == TunnelTNTConfig.TunnelShape.RECTANGLE || pendingShape == TunnelTNTConfig.TunnelShape.RIGID_RECTANGLE;
        // Pillars are forced off, not just greyed out, when the shape is neither RECTANGLE nor
        // RIGID_RECTANGLE, so switching back to a rectangle shape shows pillars OFF.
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

        boolean horizontalTunnel = (pendingVerticalMode == TunnelTNTConfig.VerticalMode.OFF);
        // A non-OFF vertical mode clears the pending rails, powered rails and redstone torches
        // flags. The setValue calls below then push these cleared values back into the toggles, so
        // the screen and the pending state agree.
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

        boolean slopeOn = pendingSlopeMode != TunnelTNTConfig.SlopeMode.OFF;
        boolean slopeAllowed = pendingVerticalMode == TunnelTNTConfig.VerticalMode.OFF;

        // Slope is only allowed when the vertical mode is OFF. Otherwise the pending slope mode is
        // reset to OFF here, before the slope toggle is refreshed with it.
        if (!slopeAllowed) {
            pendingSlopeMode = TunnelTNTConfig.SlopeMode.OFF;
            slopeOn = false;
        }

        if (slopeOn && pendingVerticalMode != TunnelTNTConfig.VerticalMode.OFF) {
            pendingVerticalMode = TunnelTNTConfig.VerticalMode.OFF;
        }
        if (verticalToggle != null) {
            // While a slope is active the vertical selector is locked, so the two modes cannot
            // both be set from this screen.
            verticalToggle.active = !slopeOn;
            verticalToggle.setValue(pendingVerticalMode);
        }

        // Stairs are only offered when the slope step is exactly 1. A step of 2 or more disables
        // the toggle and shows it OFF, but pendingSlopeStairsEnabled keeps its value. Going back
        // to step 1 shows the earlier choice again.
        boolean slopeStairsOn = slopeOn && pendingSlopeStep == 1;
        if (slopeToggle != null) {
            slopeToggle.active = slopeAllowed;
            slopeToggle.setValue(pendingSlopeMode);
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
}
