/*
 * Drives the mod's client side through the Client helper: key presses, clicks on labelled
 * controls, typing into edit boxes and client ticks. Results are checked in TunnelTNTConfig
 * values, the action-bar overlay, the sounds played and the player's view. Several tests pair the
 * client with a Play server player, so block screens, saves to the server, undo and rumble run end
 * to end. Config values are static and are reset after each test.
 */
package com.ralremex.tunneltnt;

import static com.ralremex.tunneltnt.Client.MC;
import static com.ralremex.tunneltnt.TunnelTNTModTest.TNT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.ralremex.tunneltnt.client.TunnelTNTBlockScreen;
import com.ralremex.tunneltnt.client.TunnelTNTConfigScreen;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The client jobs, through TunnelTNTClient as its constructor joins them (see Client). */
class TunnelTNTClientTest {
    private static String value(Client c, String label) {
        // The cast fails if the labelled control is not an edit box.
        return ((EditBox) c.control(label)).getValue();
    }

    private static String actionBar() {
        // Reads the overlay message, where the client's action-bar replies appear.
        return MC.gui.getOverlayMessage().getString();
    }

    @AfterEach
    void resetConfig() {
        // Runs after each test, so a value saved here never leaks into a later test.
        Client.resetConfig();
    }

    @Test
    void openConfigHotkeyOpensTheSettingsAndASecondPressSavesAndCloses() {
        Client c = new Client(new Play(true), true);
        c.press("key.tunneltnt.open_config");
        assertEquals("Tunnel TNT Config", assertInstanceOf(TunnelTNTConfigScreen.class, c.screen()).getTitle().getString());
        c.click("General");
        c.type(c.control("Length"), "40");
        // A second press while the screen is open saves the typed length and closes the screen: 40
        // is stored.
        c.press("key.tunneltnt.open_config");
        assertNull(c.screen());
        assertEquals(40, TunnelTNTConfig.TUNNEL_LENGTH.get());
    }

    @Test
    void eachTabSavesToTheConfigCancelKeepsItAndDefaultsResetTheControls() {
        Client c = new Client(new Play(true), true);
        // The parent is null, so closing leaves no screen, as the check after Cancel shows.
        MC.setScreen(new TunnelTNTConfigScreen(null));
        c.click("General");
        c.type(c.control("Width"), "7");
        c.click("Lining");
        c.type(c.control("Thickness"), "3");
        c.click("Lighting");
        c.click(c.control("Lights (master)"), 0);
        c.click("Mining / Rail");
        c.click(c.control("Mining mode"), 0);
        // Values typed on four different tabs are all written by this single Save & Close.
        c.click("Save & Close");
        assertEquals(7, TunnelTNTConfig.TUNNEL_WIDTH.get());
        assertEquals(3, TunnelTNTConfig.LINING_THICKNESS.get());
        assertTrue(TunnelTNTConfig.LIGHTS_ENABLED.get());
        assertTrue(TunnelTNTConfig.MINING_ENABLED.get());

        MC.setScreen(new TunnelTNTConfigScreen(null));
        c.click(c.control("Mining mode"), 0);
        // Cancel discards the mining toggle, so MINING_ENABLED stays true from the earlier save.
        c.click("Cancel");
        assertNull(c.screen());
        assertTrue(TunnelTNTConfig.MINING_ENABLED.get());

        MC.setScreen(new TunnelTNTConfigScreen(null));
        // Defaults changes only the controls, with width back to 5. The config changes only when
        // Save & Close is pressed.
        c.click("Defaults");
        c.click("General");
        assertEquals("5", value(c, "Width"));
        c.click("Save & Close");
        assertEquals(5, TunnelTNTConfig.TUNNEL_WIDTH.get());
        assertFalse(TunnelTNTConfig.MINING_ENABLED.get());
        assertFalse(TunnelTNTConfig.LIGHTS_ENABLED.get());
    }

    @Test
    void theModsListOpensTheSameScreen() {
        Client c = new Client(new Play(true), true);
        Screen modList = new Screen(Component.literal("Mods")) {};
        MC.setScreen(modList);
        // The mod container's config screen factory builds the same config screen, with the mod
        // list as its parent.
        MC.setScreen(Client.CONTAINER.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(Client.CONTAINER, modList));
        assertEquals("Tunnel TNT Config", assertInstanceOf(TunnelTNTConfigScreen.class, c.screen()).getTitle().getString());
        c.click("Cancel");
        // Cancel returns to the parent screen object itself.
        assertSame(modList, c.screen());
    }

    @Test
    void blockScreenOpensTheBlocksSettingsWhichSaveOnTheServer() {
        Play play = new Play(false);
        Client c = new Client(play, true);
        TunnelTNTBlockEntity server = play.tnt(TNT, s -> s.length = 20);
        // The client's copy of the block; its data comes with the block update.
        c.level.setBlock(TNT, play.at(TNT), 3);
        play.level.sendBlockUpdated(TNT, play.at(TNT), play.at(TNT), 3);
        play.use(TNT, ItemStack.EMPTY);
        TunnelTNTBlockScreen blockScreen = assertInstanceOf(TunnelTNTBlockScreen.class, c.screen());
        assertTrue(c.text().containsAll(List.of("Tunnel TNT", "Primer:", "Inventory", "Tunnel Settings")), c.text()::toString);

        c.click("Tunnel Settings");
        assertEquals("Tunnel TNT Block Settings", c.screen().getTitle().getString());
        c.click("General");
        assertEquals("20", value(c, "Length"));
        c.type(c.control("Length"), "33");
        c.click("Save & Close");
        // Saving block settings returns to the block screen and changes only that block. The
        // global TUNNEL_LENGTH stays at its 32.
        assertSame(blockScreen, c.screen());
        assertEquals(33, server.getSettingsSnapshot().length);
        assertEquals(32, TunnelTNTConfig.TUNNEL_LENGTH.get());

        // A remote server gets the settings as SaveBlockSettingsPayload.
        MC.setSingleplayerServer(null);
        c.click("Tunnel Settings");
        c.type(c.control("Length"), "44");
        c.click("Save & Close");
        assertEquals(44, server.getSettingsSnapshot().length);
    }

    @Test
    void profilesSaveWithANameLoadOnTheScreenAndLoadByHotkey() {
        Client c = new Client(new Play(true), true);
        MC.setScreen(new TunnelTNTConfigScreen(null));
        c.click("General");
        c.type(c.control("Width"), "9");
        c.type(c.control("Profile 1"), "Wide");
        c.click("Mining / Rail");
        c.click(c.control("Lay rail tracks"), 0);
        // The tick lets the screen update which controls are active before the dependent control
        // is clicked.
        c.tick();
        // One click moves the track height to SUNKEN, which the hotkey load shows later.
        c.click(c.control("Track height"), 0);
        c.click("General");
        c.click("Save 1");
        assertEquals("Saved profile 1 (Wide)", actionBar());
        c.type(c.control("Width"), "3");
        c.click("Load 1");
        assertEquals("9", value(c, "Width"));
        assertEquals("Loaded profile 1 (Wide)", actionBar());
        // Load 1 changed only the controls, and Cancel drops it, so the config width stays at the
        // default 5.
        c.click("Cancel");
        assertEquals(5, TunnelTNTConfig.TUNNEL_WIDTH.get());

        // The hotkey writes the profile straight into the config: width 9 and SUNKEN rails.
        c.press("key.tunneltnt.load_profile_1");
        assertEquals(9, TunnelTNTConfig.TUNNEL_WIDTH.get());
        assertEquals(TunnelTNTConfig.RailPlacementMode.SUNKEN, TunnelTNTConfig.RAIL_PLACEMENT_MODE.get());
        assertEquals("Wide profile loaded", actionBar());
        c.press("key.tunneltnt.load_profile_4");
        assertEquals("Profile 4 is empty.", actionBar());
    }

    @Test
    void loadingAProfileAfterOpeningTheMiningTabLoadsItsMiningSettings() {
        Client c = new Client(new Play(true), true);
        MC.setScreen(new TunnelTNTConfigScreen(null));
        c.click("General");
        // Profile 1 is saved while mining is still off. Mining is then toggled on, and Load 1 must
        // turn it off again, even though the mining tab was opened in between.
        c.click("Save 1");
        c.click("Mining / Rail");
        c.click(c.control("Mining mode"), 0);
        c.click("General");
        c.click("Load 1");
        c.click("Save & Close");
        assertFalse(TunnelTNTConfig.MINING_ENABLED.get());
    }

    @Test
    void undoHotkeyUndoesTheLatestTunnelAndShowsTheAnswer() {
        Play play = new Play(true);
        Client c = new Client(play, true);
        // fuseTicks 1 and no animation carve a 6-long tunnel one tick after lighting, so (2, 64,
        // 0) is air before the undo.
        play.tnt(TNT, s -> { s.fuseTicks = 1; s.tunnelEffect = false; s.length = 6; });
        play.use(TNT, Items.FLINT_AND_STEEL);
        play.tick(1);
        BlockPos inTunnel = new BlockPos(2, 64, 0);
        assertEquals(Blocks.AIR, play.at(inTunnel).getBlock());
        c.press("key.tunneltnt.undo_tunnel");
        assertEquals("Tunnel undo applied", actionBar());
        assertEquals(Blocks.STONE, play.at(inTunnel).getBlock());
        // The first undo restores the stone, and a second press finds nothing left to undo.
        c.press("key.tunneltnt.undo_tunnel");
        assertEquals("No tunnel undo available", actionBar());
    }

    @Test
    void nearARunningAnimatedBuildTheClientRumblesAndShakesUnlessPaused() {
        Play play = new Play(true);
        Client c = new Client(play, true);
        // tunnelEffect on makes the build animate. Three server ticks get it running before the
        // client tick.
        play.tnt(TNT, s -> { s.fuseTicks = 1; s.tunnelEffect = true; s.length = 12; });
        play.use(TNT, Items.FLINT_AND_STEEL);
        play.tick(3);
        // This same list is cleared and read again later, so it records sounds as they play.
        List<SoundManager.Played> played = MC.getSoundManager().played();
        float yaw = MC.player.getYRot();
        c.tick();
        assertEquals(List.of(SoundEvents.BASALT_BREAK, SoundEvents.STONE_BREAK, SoundEvents.WARDEN_HEARTBEAT, SoundEvents.ANVIL_LAND),
                played.stream().map(SoundManager.Played::sound).toList());
        // A change of yaw shows the view shaking.
        assertNotEquals(yaw, MC.player.getYRot());

        // In singleplayer the settings screen pauses the game, and with it the rumble.
        MC.setScreen(new TunnelTNTConfigScreen(null));
        played.clear();
        yaw = MC.player.getYRot();
        c.tick();
        assertEquals(List.of(), played);
        assertEquals(yaw, MC.player.getYRot());
        play.tick(1000);
    }

    @Test
    void controlsGreyOutWithTheOptionsTheyDependOn() {
        Client c = new Client(new Play(true), true);
        MC.setScreen(new TunnelTNTConfigScreen(null));
        c.click("Lining");
        assertTrue(c.control("Thickness").active);
        // The message names the reason the Floor control is inactive: per-side lining is off.
        assertFalse(c.control("Floor").active, "per-side lining is off");
        // Turning lining off, followed by a tick, greys out Thickness and Custom (All).
        c.click(c.control("Enable lining"), 0);
        c.tick();
        assertFalse(c.control("Thickness").active);
        assertFalse(c.control("Custom (All)").active);
        c.click(c.control("Enable lining"), 0);
        c.tick();
        c.click(c.control("Per-side lining"), 0);
        c.tick();
        assertTrue(c.control("Floor").active);

        c.click("Lighting");
        assertFalse(c.control("Spacing").active, "lights are off");
        c.click(c.control("Lights (master)"), 0);
        c.tick();
        assertTrue(c.control("Spacing").active);
        assertTrue(c.control("Ceiling").active, "a sea lantern may hang from the ceiling");
        // One click changes the light type to a torch, which greys out Ceiling while Placement
        // mode stays active.
        c.click(c.control("Light type"), 0);
        c.tick();
        assertFalse(c.control("Ceiling").active, "a torch may not, in a horizontal tunnel");
        assertTrue(c.control("Placement mode").active);

        c.click("General");
        assertFalse(c.control("Default disguise block").active);
        c.click(c.control("Creator mode"), 0);
        c.tick();
        assertTrue(c.control("Default disguise block").active);

        // The Mining / Rail tab greys its labels as it is built.
        c.click("Mining / Rail");
        // Labels for dependent controls start grey, 0xFF808080, while Mining mode itself is drawn
        // in 0xFFE0E0E0. Turning mining on makes Leave use the normal colour and become active.
        assertEquals(0xFF808080, c.color("Leave"), "mining is off");
        assertEquals(0xFF808080, c.color("Ore type"));
        assertEquals(0xFFE0E0E0, c.color("Mining mode"));
        assertFalse(c.control("Leave").active);
        c.click(c.control("Mining mode"), 0);
        c.tick();
        assertEquals(0xFFE0E0E0, c.color("Leave"));
        assertTrue(c.control("Leave").active);
    }

    @Test
    void verticalTunnelsDropSlopeAndRailsWhileArchesKeepTheirFrames() {
        Client c = new Client(new Play(true), true);
        MC.setScreen(new TunnelTNTConfigScreen(null));
        c.click("Mining / Rail");
        c.click(c.control("Lay rail tracks"), 0);
        c.click("General");
        // One click sets vertical mode to DOWN. Slope and the rails switched on earlier are
        // dropped when saved.
        c.click(c.control("Vertical mode"), 0);
        c.tick();
        c.click(c.control("Slope"), 0);
        c.tick();
        c.click("Save & Close");
        assertEquals(TunnelTNTConfig.VerticalMode.DOWN, TunnelTNTConfig.VERTICAL_MODE.get());
        assertEquals(TunnelTNTConfig.SlopeMode.OFF, TunnelTNTConfig.SLOPE_MODE.get());
        assertFalse(TunnelTNTConfig.RAILS_ENABLED.get());

        // An arch keeps its pillars: opening and saving the screen leaves PILLARS_ENABLED true.
        TunnelTNTConfig.TUNNEL_SHAPE.set(TunnelTNTConfig.TunnelShape.ARCH);
        TunnelTNTConfig.PILLARS_ENABLED.set(true);
        MC.setScreen(new TunnelTNTConfigScreen(null));
        c.tick();
        c.click("Save & Close");
        assertTrue(TunnelTNTConfig.PILLARS_ENABLED.get());
    }

    @Test
    void numberBoxesAreParsedClampedKeptAcrossTabsAndSizesFitTheShape() {
        Client c = new Client(new Play(true), true);
        MC.setScreen(new TunnelTNTConfigScreen(null));
        c.click("General");
        c.type(c.control("Width"), "4");
        c.type(c.control("Height"), "2");
        c.type(c.control("Length"), "99999");
        c.type(c.control("Fuse ticks"), "0");
        c.click(c.control("Slope"), 0);
        c.tick();
        // A non-digit is rejected, which leaves the box empty.
        c.type(c.control("Slope step"), "x");
        assertEquals("", value(c, "Slope step"), "only digits are taken");
        c.click("Lining");
        c.click("General");
        // After switching tabs, Length shows 99999 clamped to 4096, Fuse ticks shows 0 raised to
        // 1, and the empty Slope step shows 1. Width and height keep the typed 4 and 2.
        assertEquals(List.of("4", "2", "4096", "1", "1"), List.of(value(c, "Width"), value(c, "Height"), value(c, "Length"), value(c, "Fuse ticks"), value(c, "Slope step")));
        c.click("Save & Close");
        // On save, width 4 becomes 5 while height 2 is kept. The other clamped values are stored
        // as shown.
        assertEquals(List.of(5, 2, 4096, 1, 1), List.of(TunnelTNTConfig.TUNNEL_WIDTH.get(), TunnelTNTConfig.TUNNEL_HEIGHT.get(),
                TunnelTNTConfig.TUNNEL_LENGTH.get(), TunnelTNTConfig.FUSE_TICKS.get(), TunnelTNTConfig.SLOPE_STEP.get()));

        // A round tunnel is at least 5 by 5.
        MC.setScreen(new TunnelTNTConfigScreen(null));
        // Two clicks change the shape to ROUND. The typed height 3 is raised to that shape's
        // minimum of 5.
        c.click(c.control("Shape"), 0);
        c.click(c.control("Shape"), 0);
        c.type(c.control("Height"), "3");
        c.click("Save & Close");
        assertEquals(TunnelTNTConfig.TunnelShape.ROUND, TunnelTNTConfig.TUNNEL_SHAPE.get());
        assertEquals(5, TunnelTNTConfig.TUNNEL_HEIGHT.get());
    }
}
