package com.ralremex.tunneltnt.client;
import com.ralremex.tunneltnt.TunnelTNTConfig;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.common.ModConfigSpec;

public class TunnelTNTConfigScreen extends Screen {

    private String pendingCustomOre1;
    private String pendingCustomOre2;
    private String pendingCustomOre3;
    private String pendingCustomOre4;

    /**
     * Keyed by widget identity, so two widgets that compare equal still keep separate tooltips.
     */
    private final Map<AbstractWidget, Tooltip> managedTooltips = new IdentityHashMap<>();
    private AbstractWidget hoveredTooltipWidget = null;
    private long hoveredTooltipSinceMs = 0L;

    private static final Duration TOOLTIP_DELAY = Duration.ofMillis(1500);

    private static String prettyBlockId(String id) {
        if (id == null) return "";
        String raw = id.trim();
        if (raw.isEmpty()) return "";

        String path = raw;
        int colon = raw.indexOf(':');
        // A colon as the last character keeps the whole string. "minecraft:deepslate_iron_ore"
        // becomes "Deepslate Iron Ore".
        if (colon >= 0 && colon + 1 < raw.length()) path = raw.substring(colon + 1);

        String[] parts = path.toLowerCase().split("_");
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (p.isEmpty()) continue;
            sb.append(Character.toUpperCase(p.charAt(0))).append(p.substring(1)).append(' ');
        }
        return sb.toString().trim();
    }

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
     * Null, blank or non-numeric input falls back to fallback, which is clamped to the same range.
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
     * Passes no shape, so only the shape-independent rules of the helper apply.
     */
    private static int normalizeWidthValue(int v, int min, int max) {
        return normalizeWidthValueForShape(null, v, min, max);
    }

    private static int normalizeHeightValue(int v, int min, int max) {
        return normalizeHeightValueForShape(null, v, min, max);
    }

    // Clamps to range and turns even values above 2 into odd ones, staying within bounds.
    private static int normalizeWidthValueForShape(TunnelTNTConfig.TunnelShape shape, int v, int min, int max) {
        int minValue = TunnelTNTConfig.requiresMinimumFiveByFive(shape) ? Math.max(5, min) : min;
        v = Mth.clamp(v, minValue, max);
        // 2 is the only even value kept. When the shape requires 5x5 the clamp lifts v above 2, so
        // this case cannot occur there.
        if (v == 2) return 2;
        // Even values above 2 move up to the next odd value, or down when that would pass max.
        // With max 10, 10 becomes 9. If neither neighbour fits, for example min = max = 4, the
        // value stays even.
        if (v > 2 && (v & 1) == 0) {
            if (v + 1 <= max) v++;
            else if (v - 1 >= minValue) v--;
        }
        // Forces at least 5 for such shapes, even if max is below 5.
        if (TunnelTNTConfig.requiresMinimumFiveByFive(shape) && v < 5) return 5;
        return v;
    }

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
     * save is looked up reflectively and every failure is swallowed, so a failed save goes
     * unnoticed here.
     */
    private static void saveSpecBestEffort(ModConfigSpec spec) {
        try {
            Method m = spec.getClass().getMethod("save");
            m.invoke(spec);
        } catch (Throwable ignored) {
            // best effort only
        }
    }

    private void setManagedTooltip(AbstractWidget widget, Tooltip tooltip) {
        if (widget == null) return;
        widget.setTooltip(tooltip);
        widget.setTooltipDelay(TOOLTIP_DELAY);
        managedTooltips.put(widget, tooltip);
    }

    private void updateManagedTooltipState(AbstractWidget... widgets) {
        long now = System.currentTimeMillis();
        AbstractWidget hovered = null;
        // The first hovered widget in argument order wins. Null entries are skipped.
        for (AbstractWidget widget : widgets) {
            if (widget != null && widget.isHovered()) {
                hovered = widget;
                break;
            }
        }
        // When the hover moves, the previous widget gets its stored tooltip back, so it shows
        // again on the next visit.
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
                // Hovering one widget for more than TOOLTIP_DELAY plus 4000 ms (5500 ms in all)
                // hides its tooltip. It stays hidden until the pointer leaves and returns, which
                // restarts the timer.
                if (elapsed > TOOLTIP_DELAY.toMillis() + 4000) {
                    hoveredTooltipWidget.setTooltip(null);
                } else {
                    hoveredTooltipWidget.setTooltip(t);
                    hoveredTooltipWidget.setTooltipDelay(TOOLTIP_DELAY);
                }
            }
        }
    }

    private static String normalizeBlockId(String s) {
        s = safeTrim(s);
        s = s.toLowerCase();
        if (s.isEmpty()) return "";
        // Bare ids get the minecraft namespace, so "Iron_Ore" becomes "minecraft:iron_ore". Blank
        // input stays empty.
        return s.contains(":") ? s : ("minecraft:" + s);
    }

    private static String safeTrim(String s) {
        return s == null ? "" : s.trim();
    }

    private boolean anyCustomOreFilterSet() {
        // Whitespace-only entries count as unset.
        return !nullToEmpty(pendingCustomOre1).trim().isEmpty()
                || !nullToEmpty(pendingCustomOre2).trim().isEmpty()
                || !nullToEmpty(pendingCustomOre3).trim().isEmpty()
                || !nullToEmpty(pendingCustomOre4).trim().isEmpty();
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    private record WidgetPos(int baseX, int baseY) {}

    private static final class LRSelect<T> extends AbstractWidget {
        private final T[] values;
        private int index;
        private final Function<T, Component> labelFn;

        public LRSelect(int x, int y, int w, int h, T[] values, int initialIndex, Function<T, Component> labelFn) {
            super(x, y, w, h, Component.empty());
            this.values = values;
            // An empty array leaves index 0, and getValue then returns null.
            this.index = Mth.clamp(initialIndex, 0, Math.max(0, values.length - 1));
            this.labelFn = labelFn;
        }

        public T getValue() {
            if (values.length == 0) return null;
            return values[index];
        }

        public void setValue(T value) {
            if (values.length == 0) return;
            for (int i = 0; i < values.length; i++) {
                T v = values[i];
                if (v == value || (v != null && v.equals(value))) {
                    index = i;
                    return;
                }
            }
            // A value not in the array selects the first entry.
            index = 0;
        }

        @Override
        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            if (!active || !visible) return false;
            if (!isMouseOver(event.x(), event.y())) return false;
            if (values.length == 0) return false;

            if (event.button() == 0) {
                // Left click steps forward and right click steps back, both wrapping.
                index = (index + 1) % values.length;
                playDownSound(Minecraft.getInstance().getSoundManager());
                return true;
            }
            if (event.button() == 1) {
                // Adding values.length keeps the result non-negative. With 3 values, index 0 goes
                // back to 2.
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
            int bg = active ? 0xFF202020 : 0xFF151515;
            int border = isMouseOver(mouseX, mouseY) ? 0xFF606060 : 0xFF404040;

            gg.fill(getX(), getY(), getX() + getWidth(), getY() + getHeight(), bg);
            // Border lines run one pixel past the width and height, so the right and bottom edges
            // sit just outside the filled area.
            gg.fill(getX(), getY(), getX() + getWidth() + 1, getY() + 1, border);
            gg.fill(getX(), getY() + getHeight(), getX() + getWidth() + 1, getY() + getHeight() + 1, border);
            gg.fill(getX(), getY(), getX() + 1, getY() + getHeight() + 1, border);
            gg.fill(getX() + getWidth(), getY(), getX() + getWidth() + 1, getY() + getHeight() + 1, border);

            Component txt = values.length == 0 ? Component.literal("-") : labelFn.apply(getValue());
            int tx = getX() + getWidth() / 2;
            int ty = getY() + (getHeight() - 8) / 2;
            int textColor = active ? 0xFFFFFFFF : 0xFF8A8A8A;
            Object current = getValue();
            // An OFF vertical or slope mode is drawn in red as a visual warning.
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

    private static final class TextLabelWidget extends AbstractWidget {
        private final Font font;
        private boolean enabled;

        public TextLabelWidget(int x, int y, String text, Font font, boolean enabled) {
            super(x, y, 520, 20, Component.literal(text));
            this.font = font;
            this.enabled = enabled;
            // Inactive, so the label never takes clicks. enabled only changes its colour.
            this.active = false;
            this.visible = true;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput narration) {
        }

        @Override
        protected void extractWidgetRenderState(GuiGraphicsExtractor gg, int mouseX, int mouseY, float partialTick) {
            gg.text(font, getMessage(), getX(), getY(), enabled ? 0xFFE0E0E0 : 0xFF808080);
        }
    }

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
        protected void updateWidgetNarration(NarrationElementOutput narration) {
        }

        @Override
        protected void extractWidgetRenderState(GuiGraphicsExtractor gg, int mouseX, int mouseY, float partialTick) {
            gg.text(font, getMessage().copy().withStyle(ChatFormatting.BOLD), getX(), getY(), 0xFFC8A200);
            int ly = getY() + 12;
            // The underline sits 12 pixels below the text and is never wider than 320 pixels.
            gg.fill(getX(), ly, getX() + Math.min(320, lineW) + 1, ly + 1, 0xFF3A3A3A);
        }
    }

    /**
     * Matches the constant by name, ignoring case, and otherwise falls back to the first declared
     * constant.
     */
    private static TunnelTNTConfig.LiningBlock findStoneBricksOrFirst() {
        try {
            for (TunnelTNTConfig.LiningBlock b : TunnelTNTConfig.LiningBlock.values()) if (b.name().equalsIgnoreCase("STONE_BRICKS")) return b;
        } catch (Throwable ignored) {}
        TunnelTNTConfig.LiningBlock[] vals = TunnelTNTConfig.LiningBlock.values();
        return vals.length > 0 ? vals[0] : TunnelTNTConfig.LiningBlock.OBSIDIAN;
    }

    /**
     * Same lookup as for lining blocks: RECTANGLE by name, otherwise the first shape.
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
