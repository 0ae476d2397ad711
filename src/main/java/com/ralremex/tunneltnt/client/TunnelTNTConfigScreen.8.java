package com.ralremex.tunneltnt.client;
import com.ralremex.tunneltnt.TunnelTNTConfig;
import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.List;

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
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import org.lwjgl.glfw.GLFW;

public class TunnelTNTConfigScreen extends Screen {
    private boolean survivalLock = false;

    /**
     * Shared by every instance of the screen, so a newly built screen opens on the tab stored
     * here. saveAndCloseFromHotkey writes it before closing.
     */
    private static Tab LAST_OPENED_TAB = Tab.GENERAL;
    private Tab tab = LAST_OPENED_TAB;

    private int contentRightBound = 0;

    private boolean draggingScrollbar = false;
    private int scrollbarDragOffset = 0;

    private Button tabGeneralBtn;
    private Button tabLiningBtn;
    private Button tabLightingBtn;
    private Button tabMiningBtn;

    private Button saveCloseBtn;
    private Button cancelBtn;
    private Button defaultsBtn;

    // Scrolling (content area only)
    private int scrollY = 0;
    private int maxScrollY = 0;

    // Content widgets that participate in scrolling (everything except tabs + bottom buttons)
    private final List<AbstractWidget> contentWidgets = new ArrayList<>();
    /**
     * Parallel to contentWidgets by index. applyScrollPositions reads both lists with the same
     * index, so each add must push to both together. Otherwise positions shift onto the wrong
     * widget or the read goes out of bounds.
     */
    private final List<WidgetPos> contentBasePos = new ArrayList<>();

    private record WidgetPos(int baseX, int baseY) {}

    // Profiles
    private TunnelTNTProfiles.ProfileFile profiles;
    private final EditBox[] profileNameBoxes = new EditBox[4];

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
    private TextLabelWidget labelOuterShellBlock;
    private LRSelect<TunnelTNTConfig.LiningBlock> outerShellBlockSelect;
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

    // Lighting
    private TextLabelWidget labelLightBlock;
    private LRSelect<TunnelTNTConfig.LightBlock> lightBlockSelect;
    private TextLabelWidget labelCustomLight;
    private EditBox customLightBox;

    // Pillars
    private TextLabelWidget labelPillarBlock;
    private LRSelect<TunnelTNTConfig.PillarBlock> pillarBlockSelect;
    private TextLabelWidget labelCustomPillar;
    private EditBox customPillarBox;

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
            gg.text(font, this.getMessage().copy().withStyle(ChatFormatting.BOLD), this.getX(), this.getY(), 0xFFC8A200);

            // Accent underline
            int ly = this.getY() + 12;
            // The underline is at most 321 pixels long, even when lineW is wider.
            gg.fill(this.getX(), ly, this.getX() + Math.min(320, lineW) + 1, ly + 1, 0xFF3A3A3A);
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput narration) {
        }
    }

    private static class SuggestingEditBox extends EditBox {
        private String suggestion = "";

        public SuggestingEditBox(Font font, int x, int y, int w, int h) {
            super(font, x, y, w, h, Component.empty());
        }

        public void setSuggestionText(String s) {
            this.suggestion = (s == null) ? "" : s;
        }

        public String getSuggestionText() {
            return suggestion;
        }
    }

    public void saveAndCloseFromHotkey() {
        // Remembers the current tab before closing, so the next screen opens on it.
        TunnelTNTConfigScreen.LAST_OPENED_TAB = this.tab;
        this.onSaveAndClose();
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // The open-config hotkey also saves and closes the screen.
        if (TunnelTNTClient.matchesOpenConfigKey(event)) {
            saveAndCloseFromHotkey();
            return true;
        }

        int keyCode = InputConstants.getKey(event).getValue();

        // Tab accepts the inline block id suggestion.
        if (keyCode == GLFW.GLFW_KEY_TAB && this.getFocused() instanceof SuggestingEditBox sb) {
            String sug = sb.getSuggestionText();
            if (sug != null && !sug.isEmpty()) {
                sb.setValue(sug);
                sb.setCursorPosition(sug.length());
                sb.setHighlightPos(sug.length());
                updateSuggestionFor(sb);
                return true;
            }
        }

        // If user hits Enter while typing a profile name, commit it (save rename).
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            for (int i = 0; i < 4; i++) {
                // The null check matters: with nothing focused and a slot still null, the equality
                // alone would be true.
                if (this.getFocused() == profileNameBoxes[i] && profileNameBoxes[i] != null) {
                    commitProfileName(i);
                    return true;
                }
            }
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scrolling is only available in the content area to avoid messing with the bottom buttons.
        if (!isMouseInContent(mouseX, mouseY)) return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
        // The event is still consumed when nothing can scroll, so it is not passed on to anything
        // else.
        if (maxScrollY <= 0) return true;

        int step = 18;
        // Only the sign of the wheel delta is used, so one notch always moves 18 pixels whatever
        // the device reports. Wheel up (positive) lowers scrollY. From scrollY 30, one notch up
        // gives 12, and the next clamps to 0.
        int newScroll = this.scrollY - (int) Math.signum(scrollY) * step;
        this.scrollY = Mth.clamp(newScroll, 0, maxScrollY);
        applyScrollPositions();
        return true;
    }

    /**
     * Positions are recomputed from the stored base coordinates rather than shifted by a delta, so
     * repeated scrolling cannot drift.
     */
    private void applyScrollPositions() {
        int top = contentTop();
        int bottom = contentBottom();

        for (int i = 0; i < contentWidgets.size(); i++) {
            AbstractWidget w = contentWidgets.get(i);
            WidgetPos p = contentBasePos.get(i);
            w.setX(p.baseX);
            w.setY(p.baseY - scrollY);

            // A widget stays visible while any part of it overlaps the band between contentTop and
            // contentBottom. For example, with top 48, a 20-high widget at y 40 is shown because
            // 60 > 48; at y 28 it is hidden because 48 is not > 48.
            boolean intersectsContent = (w.getY() + w.getHeight() > top) && (w.getY() < bottom);
            w.visible = intersectsContent;
        }
    }

    private void applySurvivalLock() {
        if (!survivalLock) return;

        // This method only ever locks. When survivalLock is false it returns before touching any
        // widget.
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

    private int contentTop() {
        // Content starts right below the tabs row.
        return 48;
    }
    private int contentBottom() {
        // Stop content above the bottom button row.
        return this.height - 36;
    }
    private boolean isMouseInContent(double mouseX, double mouseY) {
        return mouseX >= 0 && mouseX <= this.width && mouseY >= contentTop() && mouseY <= contentBottom();
    }

    // ===== Custom scrollbar (draggable) =====
    private static final int SCROLLBAR_WIDTH = 8;
    private static final int SCROLLBAR_MARGIN = 20;

    private int scrollbarX() { return this.width - SCROLLBAR_MARGIN - SCROLLBAR_WIDTH; }
    private int scrollbarTop() { return contentTop(); }
    private int scrollbarBottom() { return contentBottom(); }

    private int scrollbarThumbHeight() {
        // At least 1, so a window shorter than the bottom margin cannot give a zero or negative
        // track.
        int track = Math.max(1, scrollbarBottom() - scrollbarTop());
        if (maxScrollY <= 0) return track;

        // Estimate content height as track + maxScrollY (standard scroll formula).
        int contentHeight = track + maxScrollY;
        // Thumb size is proportional to the visible fraction of the content. For example, track
        // 200 and maxScrollY 300 give content 500 and a thumb of 200*200/500 = 80, which is then
        // kept between 24 and the track height.
        int thumb = (int) Math.round((track * (double) track) / (double) contentHeight);
        return Mth.clamp(thumb, 24, track);
    }

    private int scrollbarThumbY() {
        int track = Math.max(1, scrollbarBottom() - scrollbarTop());
        int thumb = scrollbarThumbHeight();
        int travel = Math.max(0, track - thumb);

        if (maxScrollY <= 0 || travel <= 0) return scrollbarTop();

        // Example: scrollY 150 of maxScrollY 300 with 120 pixels of travel puts the thumb 60
        // pixels below the track top.
        double frac = (double) scrollY / (double) maxScrollY;
        return scrollbarTop() + (int) Math.round(frac * travel);
    }

    private boolean isMouseOnScrollbar(double mouseX, double mouseY) {
        int x = scrollbarX();
        return mouseX >= x && mouseX <= x + SCROLLBAR_WIDTH && mouseY >= scrollbarTop() && mouseY <= scrollbarBottom();
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mouseX = event.x();
        double mouseY = event.y();
        int button = event.button();

        // Only the left button and only when there is something to scroll. Every other click falls
        // through, so widgets under the bar area still receive it.
        if (button == 0 && maxScrollY > 0 && isMouseOnScrollbar(mouseX, mouseY)) {
            int thumbY = scrollbarThumbY();
            int thumbH = scrollbarThumbHeight();

            // Click on thumb to start drag; click on track to jump.
            if (mouseY >= thumbY && mouseY <= thumbY + thumbH) {
                draggingScrollbar = true;
                // Stores where on the thumb it was grabbed, so dragging keeps that point under the
                // cursor instead of snapping the thumb's top to it.
                scrollbarDragOffset = (int) mouseY - thumbY;
            } else {
                // A track click centres the thumb on the cursor. The max of 1 on the travel avoids
                // dividing by zero when the thumb fills the track.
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


    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        double mouseY = event.y();
        int button = event.button();

        // draggingScrollbar is set only by a left click on the thumb and is cleared on left
        // release. The drag maps thumb position back to scrollY with the same travel as
        // scrollbarThumbY.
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


    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // The release is always passed on as well, so widgets still see it after a scrollbar drag.
        if (event.button() == 0) draggingScrollbar = false;
        return super.mouseReleased(event);
    }


    private static final Identifier CONFIG_BG = Identifier.fromNamespaceAndPath("tunneltnt", "textures/gui/config_background.png");

    public void extractBackground(GuiGraphicsExtractor gg, int mouseX, int mouseY, float partialTicks) {
        // Fixed texture size. Scaling by width/texW and height/texH stretches it to the window
        // without keeping the aspect ratio. For example, a window 1024 wide gives sx = 0.5.
        final int texW = 2048;
        final int texH = 1152;

        float sx = (float) this.width / (float) texW;
        float sy = (float) this.height / (float) texH;

        gg.pose().pushMatrix();
        gg.pose().scale(sx, sy);
        gg.blit(RenderPipelines.GUI_TEXTURED, CONFIG_BG, 0, 0, 0.0F, 0.0F, texW, texH, texW, texH);
        gg.pose().popMatrix();

        // Darkens the stretched image with a semi-transparent black layer before the widgets are
        // drawn.
        gg.fill(0, 0, this.width, this.height, 0x55000000);
    }


    @Override
    public void extractRenderState(GuiGraphicsExtractor gg, int mouseX, int mouseY, float partialTicks) {
        // Drawn first so the widgets, title and scrollbar end up on top of it.
        this.extractBackground(gg, mouseX, mouseY, partialTicks);
        super.extractRenderState(gg, mouseX, mouseY, partialTicks);

        gg.centeredText(font, this.title, this.width / 2, 6, 0xFFFFFFFF);
        // The tab label sits at y 40, just above contentTop's 48.
        gg.centeredText(font, Component.literal(this.tab.label).withStyle(ChatFormatting.BOLD), this.width / 2, 40, 0xFFC8A200);


        // Inline completion: show dim remainder of the suggested block id after the typed text
        for (AbstractWidget w : contentWidgets) {
            if (!(w instanceof SuggestingEditBox sb)) continue;
            String sug = sb.getSuggestionText();
            if (sug == null || sug.isEmpty()) continue;

            String cur = sb.getValue();
            // A value without a namespace is compared as "minecraft:" plus the trimmed text. For
            // example, typed "sto" against suggestion "minecraft:stone" gives prefix
            // "minecraft:sto" and a dim tail of "ne". If the suggestion does not start with that
            // prefix, nothing is drawn.
            String prefix = cur.contains(":") ? cur.trim() : ("minecraft:" + cur.trim());
            if (!sug.startsWith(prefix)) continue;

            String tail = sug.substring(prefix.length());
            int tx = sb.getX() + 4 + this.font.width(prefix);
            int ty = sb.getY() + 6;
            gg.text(this.font, tail, tx, ty, 0xFF777777, false);
        }

        // Draw custom scrollbar
        int sbX = scrollbarX();
        int sbTop = scrollbarTop();
        int sbBottom = scrollbarBottom();

        // Track
        gg.fill(sbX, sbTop, sbX + SCROLLBAR_WIDTH, sbBottom, 0x66000000);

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
        // The list is rebuilt every frame from the tab buttons, the bottom buttons and the current
        // content widgets.
        updateManagedTooltipState(tooltipWidgets.toArray(new AbstractWidget[0]));
    }

    private int addHeader(String text, int left, int y) {
        // Lightweight header label
        HeaderWidget hw = new HeaderWidget(left, y, this.width - 44, text, this.font);
        addContent(hw);
        // Returns the y of the next row, one 20-pixel header height below.
        return y + 20;
    }

    private TextLabelWidget addLabel(int x, int y, String text, boolean enabled) {
        TextLabelWidget w = new TextLabelWidget(x, y, text, this.font, enabled);
        addContent(w);
        return w;
    }

    private EditBox addTextBox(int x, int y, int w, String current, String tooltip) {
        EditBox box = new EditBox(this.font, x, y, w, 20, Component.empty());
        box.setValue(current == null ? "" : current);
        addContent(box);
        if (tooltip != null && !tooltip.isBlank()) {
            setManagedTooltip(box, Tooltip.create(Component.literal(tooltip)));
        }
        return box;
    }

    private EditBox addIntBox(String label, int current, int labelX, int controlX, int y, int w, String tooltip) {
        addContent(new TextLabelWidget(labelX, y + 6, label, this.font, true));

        EditBox box = new EditBox(this.font, controlX, y, w, 20, Component.empty());
        box.setValue(String.valueOf(current));
        setManagedTooltip(box, Tooltip.create(Component.literal(tooltip)));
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

    private static void configureNumericOnly(EditBox box) {
        // Digits only (no sign / no dot)
        box.setFilter(s -> s.isEmpty() || s.chars().allMatch(Character::isDigit));
    }

    private int fitControlWidth(int x, int requested) {
        // The result is never below 80, even when that overruns contentRightBound. For example,
        // bound 400 and x 350 give a maximum of 80, so a request of 200 becomes 80.
        int max = Math.max(80, contentRightBound - x);
        return Mth.clamp(requested, 80, max);
    }

    // ===== Profile name widget (editable, saves to file immediately) =====
    private EditBox addProfileNameBox(int x, int y, int w, int idx) {
        w = fitControlWidth(x, w);
        EditBox box = new EditBox(this.font, x, y, w, 20, Component.empty());

        // Profiles are loaded once on first use and padded to the four name boxes.
        if (profiles == null) profiles = TunnelTNTProfiles.load();
        profiles.ensureSize(4);

        String name = TunnelTNTProfiles.loadName(idx);
        box.setValue(name);
        box.setMaxLength(32);
        setManagedTooltip(box, Tooltip.create(Component.literal("Profile name.")));

        // Persist every non-blank trimmed name.
        box.setResponder(s -> {
            String t = (s == null) ? "" : s.trim();
            if (!t.isEmpty()) {
                TunnelTNTProfiles.saveName(idx, t);
            }
        });

        addContent(box);
        return box;
    }

    /**
     * Called on Enter and when saving a profile. Trims the value and writes it back to the box
     * only when it changed.
     */
    private void commitProfileName(int idx) {
        // Normalize the field value and save it; a blank name falls back to the default.
        EditBox box = profileNameBoxes[idx];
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

        if (!box.getValue().equals(trimmed)) box.setValue(trimmed);
        TunnelTNTProfiles.saveName(idx, trimmed);
    }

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
        // The action-bar message is skipped when there is no local player.
        if (player != null) {
            showActionBar(Component.literal("Saved profile " + (idx + 1) + " (" + name + ")").withStyle(ChatFormatting.GREEN));
        }
    }

}
