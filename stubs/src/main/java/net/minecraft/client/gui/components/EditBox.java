// Stand-in for Minecraft (net.minecraft.client.gui.components.EditBox): a one-line text field. A click gives it
// focus; typed characters replace the selection, Backspace deletes and Ctrl+A selects all, while it is editable.
// Every new value must pass the filter, is cut to the maximum length (32 unless set) and is told to the responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/**
 * Edits its text, cursor and selection from keys and typed characters, but unlike the game's
 * EditBox it draws no cursor or selection.
 */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Predicate<String> filter = s -> true;
    private Consumer<String> responder;
    private boolean editable = true;
    private int cursorPos;
    private int highlightPos;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setValue(String text) {
        if (!filter.test(text)) return;
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursorPos = highlightPos = value.length();
        if (responder != null) responder.accept(value);
    }

    public String getValue() {
        return value;
    }

    public void setFilter(Predicate<String> filter) {
        this.filter = filter;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) setValue(value.substring(0, maxLength));
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setCursorPosition(int pos) {
        cursorPos = Math.max(0, Math.min(value.length(), pos));
    }

    public void setHighlightPos(int pos) {
        highlightPos = Math.max(0, Math.min(value.length(), pos));
    }

    private void insertText(String text) {
        int start = Math.min(cursorPos, highlightPos);
        int end = Math.max(cursorPos, highlightPos);
        String next = value.substring(0, start) + text + value.substring(end);
        // The whole insertion is refused when it is too long, where the game's EditBox inserts as
        // much as fits.
        if (next.length() > maxLength || !filter.test(next)) return;
        setValue(next);
        setCursorPosition(start + text.length());
        setHighlightPos(cursorPos);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (!visible || !isFocused() || !editable) return false;
        insertText(Character.toString(event.codepoint()));
        return true;
    }

    /**
     * Only Ctrl+A and Backspace are handled; the game's EditBox also takes the arrows, Home, End,
     * Delete and copy, cut and paste.
     */
    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!visible || !isFocused()) return false;
        if (event.key() == GLFW.GLFW_KEY_A && (event.modifiers() & GLFW.GLFW_MOD_CONTROL) != 0) {
            cursorPos = value.length();
            highlightPos = 0;
            return true;
        }
        if (event.key() == GLFW.GLFW_KEY_BACKSPACE) {
            if (!editable) return true;
            if (cursorPos == highlightPos && cursorPos > 0) highlightPos = cursorPos - 1;
            insertText("");
            return true;
        }
        return false;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(getX() - 1, getY() - 1, getX() + width + 1, getY() + height + 1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        graphics.fill(getX(), getY(), getX() + width, getY() + height, 0xFF000000);
        graphics.text(font, value, getX() + 4, getY() + (height - 8) / 2, editable ? 0xFFE0E0E0 : 0xFF707070, true);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narration) {}
}
