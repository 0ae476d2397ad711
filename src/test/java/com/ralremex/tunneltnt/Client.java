package com.ralremex.tunneltnt;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.common.ServerCommonPacketListener;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.ModConfigSpec;
import org.lwjgl.glfw.GLFW;

/**
 * Test helper: the client side of a Play world, on the one Minecraft that Tunnel starts with the mod. Each Client gives the
 * one Minecraft a fresh world (kept apart from the server's) and player, connected to the Play player, and
 * feeds it input as the game routes it. Profiles go to a temporary config folder.
 */
final class Client {
    static final Minecraft MC;
    static final ModContainer CONTAINER;

    static {
        try {
            System.setProperty("fml.configDir", Files.createTempDirectory("tunneltnt-config").toString());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        Tunnel.stoneWorld(1, 1);
        MC = Minecraft.getInstance();
        CONTAINER = ModLoader.getContainer("tunneltnt");
    }

    final Play play;
    final ClientLevel level;

    /** With singleplayer the client runs the Play world as its integrated server; otherwise it is remote. */
    Client(Play play, boolean singleplayer) {
        this.play = play;
        resetConfig();
        level = new ClientLevel(play.level.dimension());
        ClientPacketListener connection = new ClientPacketListener(MC, new Connection((ServerCommonPacketListener) p -> play.player.connection.handleCustomPayload(p)));
        play.player.connection = new ServerGamePacketListenerImpl(new Connection(connection), play.player);
        MC.setScreen(null);
        MC.level = level;
        MC.player = new LocalPlayer(level, connection);
        MC.player.setPos(play.player.getX(), play.player.getY(), play.player.getZ());
        MC.setSingleplayerServer(singleplayer ? new IntegratedServer(play.level) : null);
        MC.gui.setOverlayMessage(null, false);
        MC.getSoundManager().played().clear();
    }

    /** Sets every TunnelTNTConfig value back to its default. */
    static void resetConfig() {
        for (Field f : TunnelTNTConfig.class.getFields()) {
            try {
                if (f.get(null) instanceof ModConfigSpec.ConfigValue<?> v) reset(v);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static <T> void reset(ModConfigSpec.ConfigValue<T> value) {
        value.set(value.getDefault());
    }

    Screen screen() {
        return MC.screen;
    }

    void tick() {
        MC.tick();
    }

    /** Presses the key of the named mapping (bound to a key of its own first), then runs a client tick. */
    void press(String mapping) {
        KeyMapping[] all = MC.options.keyMappings;
        int i = Arrays.asList(all).indexOf(Arrays.stream(all).filter(k -> k.getName().equals(mapping)).findFirst().orElseThrow());
        all[i].setKey(InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_F13 + i));
        key(GLFW.GLFW_KEY_F13 + i, 0);
        tick();
    }

    void key(int key, int modifiers) {
        MC.keyboardHandler.keyPress(0L, GLFW.GLFW_PRESS, new KeyEvent(key, 0, modifiers));
    }

    /** The texts one frame of the open screen draws. */
    List<GuiGraphicsExtractor.Drawn> texts() {
        GuiGraphicsExtractor frame = new GuiGraphicsExtractor();
        screen().extractRenderState(frame, 0, 0, 0);
        return frame.drawn().stream().filter(d -> d.text() != null).toList();
    }

    List<String> text() {
        return texts().stream().map(GuiGraphicsExtractor.Drawn::text).toList();
    }

    /** The colour this text is drawn in. */
    int color(String text) {
        return texts().stream().filter(d -> d.text().equals(text)).findFirst().orElseThrow().color();
    }

    /** The widget showing this message. */
    AbstractWidget widget(String message) {
        return screen().children().stream().filter(w -> w.getMessage().getString().equals(message)).findFirst().orElseThrow(() -> new AssertionError(message));
    }

    /** The control on the row of this label. */
    AbstractWidget control(String label) {
        AbstractWidget l = widget(label);
        return screen().children().stream().filter(w -> w.getY() == l.getY() - 6 && w.getX() > l.getX()).findFirst().orElseThrow();
    }

    /** Scrolls the widget into view and clicks its middle (button 0 left, 1 right). */
    void click(AbstractWidget w, int button) {
        Screen s = screen();
        for (int i = 0; i < 200 && w.getY() < 48; i++) s.mouseScrolled(s.width / 2.0, 100, 0, 1);
        for (int i = 0; i < 200 && w.getY() + w.getHeight() > s.height - 36; i++) s.mouseScrolled(s.width / 2.0, 100, 0, -1);
        MouseButtonEvent event = new MouseButtonEvent(w.getX() + w.getWidth() / 2.0, w.getY() + w.getHeight() / 2.0, button);
        s.mouseClicked(event, false);
        s.mouseReleased(event);
    }

    /** Clicks the button showing this message. */
    void click(String message) {
        click(screen().children().stream().filter(w -> w instanceof Button && w.getMessage().getString().equals(message)).findFirst().orElseThrow(() -> new AssertionError(message)), 0);
    }

    /** Clicks into the box, selects all and types the text over it. */
    void type(AbstractWidget box, String text) {
        click(box, 0);
        key(GLFW.GLFW_KEY_A, GLFW.GLFW_MOD_CONTROL);
        key(GLFW.GLFW_KEY_BACKSPACE, 0);
        text.chars().forEach(c -> MC.keyboardHandler.charTyped(0L, new CharacterEvent(c, 0)));
    }
}
