/*
 * Checks that TunnelTNTUndoManager.undoLatest restores the blocks each tunnel changed, newest
 * tunnel first, and that the undo payload is refused while an animated build is still running.
 * world() takes a snapshot of every block state in a fixed box, and goOff fires a fully featured
 * tunnel from the shared TNT position. The tests compare snapshots taken before and after each
 * blast and each undo, and read the action-bar replies.
 */
package com.ralremex.tunneltnt;

import static com.ralremex.tunneltnt.TunnelTNTModTest.TNT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import com.ralremex.tunneltnt.TunnelTNTUndoManager.UndoResult;
import com.ralremex.tunneltnt.client.TunnelTNTProfiles;
import com.ralremex.tunneltnt.network.UndoTunnelPayload;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;

class TunnelTNTUndoManagerTest {
    /** Every block state in a box well around the tunnels. */
    private static Map<BlockPos, BlockState> world(Play play) {
        // The box spans x -10 to 30, y 54 to 74 and z -10 to 10, which is 41 x 21 x 21 = 18081
        // positions, enough to cover a 12-long tunnel from x = 0 with its shell and rails.
        Map<BlockPos, BlockState> states = new HashMap<>();
        for (int x = -10; x <= 30; x++)
            for (int y = 54; y <= 74; y++)
                for (int z = -10; z <= 10; z++)
                    states.put(new BlockPos(x, y, z), play.at(new BlockPos(x, y, z)));
        return states;
    }

    /** A creative player lights a one-tick Tunnel TNT at TNT with lining, shell, recessed lights and powered rails. */
    private static void goOff(Play play, Consumer<TunnelTNTProfiles.Snapshot> edit) {
        // One fuse tick with tunnelEffect off means a single tick after lighting finishes the
        // tunnel; edit runs last, so it can override any of these settings.
        play.tnt(TNT, s -> {
            s.fuseTicks = 1;
            s.length = 12;
            s.tunnelEffect = false;
            s.outerShellEnabled = true;
            s.lightsEnabled = s.lightLeft = s.lightRight = s.lightFloor = true;
            s.lightSpacing = 2;
            s.torchPlacement = "RECESSED";
            s.railsEnabled = s.poweredRailsEnabled = s.redstoneTorchesEnabled = true;
            s.railPlacementMode = "SUNKEN";
            edit.accept(s);
        });
        // Lighting with flint and steel without a primer depends on the callers using Play(true).
        play.use(TNT, Items.FLINT_AND_STEEL);
        play.tick(1);
    }

    @Test
    void tunnelsUndoNewestFirstBackToTheWorldBefore() {
        Play play = new Play(true);
        // TNT's spot is cleared before the snapshot, so the final comparison expects air there
        // once both tunnels are undone.
        play.level.setBlock(TNT, Blocks.AIR.defaultBlockState(), 3);
        Map<BlockPos, BlockState> before = world(play);
        goOff(play, s -> { });
        Map<BlockPos, BlockState> first = world(play);
        // Each of the five block types must appear somewhere in the box after the first tunnel, so
        // the set of missing types must be empty.
        assertEquals(Set.of(), Set.of(Blocks.POWERED_RAIL, Blocks.RAIL, Blocks.REDSTONE_WALL_TORCH, Blocks.OBSIDIAN, Blocks.SEA_LANTERN).stream()
                .filter(b -> first.values().stream().noneMatch(state -> state.is(b))).collect(Collectors.toSet()), "placed by the tunnel");
        // The second blast runs through the first with a different slope, caps and rails, so it
        // changes blocks the first one placed.
        goOff(play, s -> { s.slopeMode = "DOWN"; s.slopeStairsEnabled = true; s.endCapMode = "BLOCK_BOTH"; s.railTrackMode = "DOUBLE"; s.railPlacementMode = "RAISED"; });
        assertNotEquals(first, world(play));

        // Each undo removes only the latest tunnel: the first goes back to the one-tunnel world,
        // the second to the world before any tunnel, and a third finds nothing.
        assertEquals(UndoResult.APPLIED, TunnelTNTUndoManager.undoLatest(play.level));
        assertEquals(first, world(play));
        assertEquals(UndoResult.APPLIED, TunnelTNTUndoManager.undoLatest(play.level));
        assertEquals(before, world(play));
        assertEquals(UndoResult.NONE, TunnelTNTUndoManager.undoLatest(play.level));
    }

    @Test
    void animatedTunnelIsBusyUntilBuiltThenUndoesByHotkeyPayload() {
        Play play = new Play(true);
        play.level.setBlock(TNT, Blocks.AIR.defaultBlockState(), 3);
        Map<BlockPos, BlockState> before = world(play);
        // With tunnelEffect on, the tunnel is built over later ticks rather than at once.
        goOff(play, s -> s.tunnelEffect = true);
        ServerboundCustomPayloadPacket undo = new ServerboundCustomPayloadPacket(new UndoTunnelPayload());
        // Undo asked for during the build is refused with the in-progress message and changes
        // nothing.
        play.player.connection.handleCustomPayload(undo);
        String dimension = play.level.dimension().identifier().toString();
        // Ticks until the build is no longer active, giving up after 3000 ticks.
        for (int tick = 0; tick < 3000 && TunnelTNTAnimatedTunnelEffect.isTunnelBuildActive(dimension); tick++) play.tick(1);
        assertNotEquals(before, world(play));
        // Once the build is done, one undo restores the world before, and a further undo finds
        // nothing to undo.
        play.player.connection.handleCustomPayload(undo);
        assertEquals(before, world(play));
        play.player.connection.handleCustomPayload(undo);
        assertEquals(List.of("Tunnel undo already in progress...", "Tunnel undo applied", "No tunnel undo available"), play.actionBar);
    }
}
