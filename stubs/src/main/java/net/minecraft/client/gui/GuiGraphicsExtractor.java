// Stand-in for Minecraft (net.minecraft.client.gui.GuiGraphicsExtractor): collects what a GUI frame draws.
// Nothing is rendered; every text, fill and blit is kept, at its position after the pose, so a frame can be read.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiGraphicsExtractor {
    /** One thing drawn: kind is "text", "fill" or "blit"; text or texture is null when it does not apply. */
    public record Drawn(String kind, int x, int y, int x2, int y2, int color, String text, Identifier texture) {}

    private final List<Drawn> drawn = new ArrayList<>();
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    public Matrix3x2fStack pose() {
        return pose;
    }

    public List<Drawn> drawn() {
        return drawn;
    }

    public void text(Font font, Component text, int x, int y, int color) {
        text(font, text, x, y, color, true);
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        text(font, text.getString(), x, y, color, shadow);
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        add("text", x, y, x + font.width(text), y + font.lineHeight, color, text, null);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        add("fill", x1, y1, x2, y2, color, null, null);
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        add("blit", x, y, x + width, y + height, 0xFFFFFFFF, null, texture);
    }

    private void add(String kind, int x1, int y1, int x2, int y2, int color, String text, Identifier texture) {
        Vector2f a = pose.transformPosition(new Vector2f(x1, y1));
        Vector2f b = pose.transformPosition(new Vector2f(x2, y2));
        drawn.add(new Drawn(kind, Math.round(a.x), Math.round(a.y), Math.round(b.x), Math.round(b.y), color, text, texture));
    }
}
