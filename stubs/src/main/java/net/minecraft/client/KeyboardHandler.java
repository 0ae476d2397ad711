// Stand-in for Minecraft (net.minecraft.client.KeyboardHandler): where the window's key input enters the game.
// A key press goes to the open screen; with no screen open it clicks the key mappings bound to that key.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import org.lwjgl.glfw.GLFW;

public class KeyboardHandler {
    private final Minecraft minecraft;

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void keyPress(long window, int action, KeyEvent event) {
        if (action != GLFW.GLFW_PRESS) return;
        if (minecraft.screen != null) minecraft.screen.keyPressed(event);
        else KeyMapping.click(InputConstants.getKey(event));
    }

    public void charTyped(long window, CharacterEvent event) {
        if (minecraft.screen != null) minecraft.screen.charTyped(event);
    }
}
