/*
 * Checks that the server switches in ServerTunnelTNTConfig refuse the block GUI, block edits,
 * creator features and redstone lighting, and that turning a switch back on lets the same request
 * through. Block edits are sent the way a client sends them: as a SaveBlockSettingsPayload handled
 * by the player's server connection. The switches are static, so they are all turned back on after
 * each test to keep later tests unaffected.
 */
package com.ralremex.tunneltnt;

import static com.ralremex.tunneltnt.TunnelTNTModTest.TNT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.ralremex.tunneltnt.client.TunnelTNTProfiles;
import com.ralremex.tunneltnt.network.SaveBlockSettingsPayload;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ServerTunnelTNTConfigTest {
    @AfterEach
    void switchAllOn() {
        // Runs even when an assertion fails midway, so a test never leaves a switch off for the
        // next one.
        ServerTunnelTNTConfig.ALLOW_BLOCK_GUI.set(true);
        ServerTunnelTNTConfig.ALLOW_BLOCK_EDIT.set(true);
        ServerTunnelTNTConfig.ALLOW_CREATOR_FEATURES.set(true);
        ServerTunnelTNTConfig.ALLOW_REMOTE_REDSTONE.set(true);
    }

    /**
     * Handles the payload on the server connection exactly as an incoming client packet would be
     * handled, so the switch and reach checks apply to it.
     */
    private static void save(Play play, TunnelTNTProfiles.Snapshot snap) {
        play.player.connection.handleCustomPayload(new ServerboundCustomPayloadPacket(
                new SaveBlockSettingsPayload(TNT, TunnelTNTBlockSettings.toTag(snap, null))));
    }

    @Test
    void eachSwitchTurnedOffStopsItsJob() {
        Play play = new Play(true);
        // Creator mode is switched on here so that using a gold block on the TNT is a creator
        // action that the creator switch can refuse.
        TunnelTNTBlockEntity be = play.tnt(TNT, s -> s.creatorMode = true);
        ServerTunnelTNTConfig.ALLOW_BLOCK_GUI.set(false);
        ServerTunnelTNTConfig.ALLOW_BLOCK_EDIT.set(false);
        ServerTunnelTNTConfig.ALLOW_CREATOR_FEATURES.set(false);
        ServerTunnelTNTConfig.ALLOW_REMOTE_REDSTONE.set(false);

        // An empty-hand use is still consumed, but with the GUI switch off no container menu
        // opens.
        assertEquals(InteractionResult.CONSUME, play.use(TNT, ItemStack.EMPTY));
        assertNull(play.player.containerMenu);
        // Using a gold block on the TNT would disguise it; here the use is consumed and the block
        // stays undisguised.
        assertEquals(InteractionResult.CONSUME, play.use(TNT, new BlockItem(Blocks.GOLD_BLOCK, new Item.Properties())));
        assertFalse(play.at(TNT).getValue(TunnelTNTBlock.DISGUISED));
        TunnelTNTProfiles.Snapshot edit = be.getSettingsSnapshot();
        edit.length = 9;
        save(play, edit);
        // The refused edit leaves the length at 32, the value the block had before the edit.
        assertEquals(32, be.getSettingsSnapshot().length);
        // With flag 3 the torch placement updates the neighbouring TNT. With every switch off, the
        // TNT does not become lit.
        play.level.setBlock(TNT.relative(Direction.NORTH), Blocks.REDSTONE_TORCH.defaultBlockState(), 3);
        assertFalse(play.at(TNT).getValue(TunnelTNTBlock.LIT));
        // Only the GUI and creator refusals produce action-bar messages. The refused save and the
        // torch add nothing to the list.
        assertEquals(List.of("Tunnel TNT block GUI is disabled by the server.", "Tunnel TNT creator features are disabled by the server."), play.actionBar);

        // Only the edit switch is turned back on, and resending the same snapshot now stores
        // length 9.
        ServerTunnelTNTConfig.ALLOW_BLOCK_EDIT.set(true);
        save(play, edit);
        assertEquals(9, be.getSettingsSnapshot().length);

        // A player out of the block's reach can't edit it.
        play.player.setPos(-8.5, 64, 0.5);
        edit.length = 12;
        save(play, edit);
        assertEquals(9, be.getSettingsSnapshot().length);
    }

    @Test
    void blockEditsLoseCreatorSettingsWhileCreatorFeaturesAreOff() {
        // A survival player, to show the stripping does not depend on creative mode.
        Play play = new Play(false);
        TunnelTNTBlockEntity be = play.tnt(TNT, s -> { });
        TunnelTNTProfiles.Snapshot edit = be.getSettingsSnapshot();
        edit.length = 9;
        edit.creatorMode = true;
        edit.disguiseBlock = "minecraft:gold_block";
        // With creator features off, the save still applies length 9 but clears creatorMode and
        // sets disguiseBlock to the empty id. The block state stays undisguised.
        ServerTunnelTNTConfig.ALLOW_CREATOR_FEATURES.set(false);
        save(play, edit);
        assertEquals(9, be.getSettingsSnapshot().length);
        assertFalse(be.getSettingsSnapshot().creatorMode);
        assertEquals("", be.getSettingsSnapshot().disguiseBlock);
        assertFalse(play.at(TNT).getValue(TunnelTNTBlock.DISGUISED));

        // Resending the identical snapshot once creator features are back on does disguise the
        // block.
        ServerTunnelTNTConfig.ALLOW_CREATOR_FEATURES.set(true);
        save(play, edit);
        assertTrue(play.at(TNT).getValue(TunnelTNTBlock.DISGUISED));
    }
}
