// Stand-in for Minecraft (net.minecraft.client.Minecraft): the client. It holds the open screen, the client
// world and player, the HUD, font, options and sounds, and a GUI window of 427 by 240. Each tick runs the open
// screen's tick and then posts ClientTickEvent.Post; in singleplayer an open pause screen pauses the game.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static Minecraft instance;
    public Screen screen;
    public ClientLevel level;
    public LocalPlayer player;
    public final Gui gui = new Gui();
    public final Font font = new Font();
    public final Options options = new Options();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler(this);
    private final SoundManager soundManager = new SoundManager();
    private final int guiWidth = 427;
    private final int guiHeight = 240;
    private IntegratedServer singleplayerServer;
    private boolean pause;

    /** The new client becomes the one getInstance returns. */
    public Minecraft() {
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /** Closes the open screen and opens the given one (null for none) at the window's size. */
    public void setScreen(Screen newScreen) {
        if (screen != null) screen.removed();
        screen = newScreen;
        if (newScreen != null) newScreen.init(this, guiWidth, guiHeight);
    }

    public void tick() {
        pause = singleplayerServer != null && screen != null && screen.isPauseScreen();
        if (screen != null) screen.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    public boolean isPaused() {
        return pause;
    }

    public IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public void setSingleplayerServer(IntegratedServer server) {
        this.singleplayerServer = server;
    }

    /** The connection to the server, through the client's player; null without one. */
    public ClientPacketListener getConnection() {
        return player == null ? null : player.connection;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }
}
