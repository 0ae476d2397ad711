/*
 * Carves tunnels with Tunnel.dig into stone and checks the result cell by cell: lights, ore
 * mining, bedrock, pillar frames, rails and the animated build. Tunnels start at (0, 64, 0) and
 * run east. A 3 by 3 tunnel is air at y 63..65 and z -1..1, with lining at y 62 and 66 and at z -2
 * and 2. A 5 by 5 tunnel is air at y 62..66 and z -2..2. Ores passed to dig sit at x = 1, 2, ...
 * on the axis. Two checks instead go through Play, lighting a placed block.
 */
package com.ralremex.tunneltnt;

import static com.ralremex.tunneltnt.Tunnel.at;
import static com.ralremex.tunneltnt.Tunnel.dig;
import static com.ralremex.tunneltnt.Tunnel.state;
import static com.ralremex.tunneltnt.Tunnel.stoneWorld;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.PoweredRailBlock;
import net.minecraft.world.level.block.RailBlock;
import net.minecraft.world.level.block.RedstoneWallTorchBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.RailShape;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import org.junit.jupiter.api.Test;

class TunnelFeaturesTest {
    /**
     * Returns the full block state, so properties such as facing, axis and rail shape can be
     * compared; Tunnel.at compares only the block.
     */
    private static BlockState stateAt(ServerLevel level, int x, int y, int z) {
        return level.getBlockState(new BlockPos(x, y, z));
    }

    @Test
    void lightsFollowTheirKindPlacementAndSpacing() {
        // Torches in WALL mode hang in the air cell as wall torches facing away from the wall;
        // never on a horizontal ceiling.
        ServerLevel level = dig(1, t -> t.lights = t.lightLeft = t.lightRight = t.lightCeiling = true);
        // The torch at z = -1 hangs off the wall at z = -2 and faces SOUTH, away from it. The
        // torch at z = 1 faces NORTH.
        assertEquals(state(Blocks.WALL_TORCH).setValue(WallTorchBlock.FACING, Direction.SOUTH), stateAt(level, 0, 64, -1));
        assertEquals(state(Blocks.WALL_TORCH).setValue(WallTorchBlock.FACING, Direction.NORTH), stateAt(level, 0, 64, 1));
        // lightCeiling was set, but no torch is placed on the ceiling cell above the axis.
        assertEquals(Blocks.AIR, at(level, 0, 65, 0));

        // Lanterns hang from the ceiling in WALL mode, on every (length + spacing)th slice.
        level = dig(7, t -> {
            t.lights = t.lightCeiling = true;
            t.lightSpacing = 2;
            t.light = state(Blocks.LANTERN);
        });
        // Light length 1 plus spacing 2 gives a 3-slice cycle. Over slices 0..6, lanterns hang at
        // x = 0, 3 and 6, and every other slice is air.
        for (int x = 0; x < 7; x++)
            assertEquals(x % 3 == 0 ? Blocks.LANTERN : Blocks.AIR, at(level, x, 65, 0));
        assertTrue(stateAt(level, 0, 65, 0).getValue(LanternBlock.HANGING));

        // Recessed: the lantern stands in place of the ceiling cell; a torch stands on the floor.
        level = dig(1, t -> {
            t.lights = t.lightCeiling = true;
            t.placement = TunnelTNTConfig.TorchPlacement.RECESSED;
            t.light = state(Blocks.LANTERN);
        });
        // In recessed mode the lantern sits at y = 66, the ceiling lining row, not in the air cell
        // at 65.
        assertEquals(state(Blocks.LANTERN), stateAt(level, 0, 66, 0));
        level = dig(1, t -> t.lights = t.lightFloor = true);
        // A floor light with the default placement is a standing torch in the bottom air cell, y =
        // 63.
        assertEquals(Blocks.TORCH, at(level, 0, 63, 0));

        // Other blocks replace the wall, lightHeight rows high, lightLength slices long.
        level = dig(3, t -> {
            t.lights = t.lightLeft = true;
            t.lightHeight = 3;
            t.lightLength = 2;
            t.light = state(Blocks.SEA_LANTERN);
        });
        // lightHeight 3 covers wall rows 63..65 and lightLength 2 covers slices 0 and 1. Slice 2
        // is back to stone-brick lining, because the next cycle (2 + 8) would start at x = 10.
        for (int y = 63; y <= 65; y++) {
            assertEquals(Blocks.SEA_LANTERN, at(level, 0, y, -2));
            assertEquals(Blocks.SEA_LANTERN, at(level, 1, y, -2));
            assertEquals(Blocks.STONE_BRICKS, at(level, 2, y, -2));
        }
    }

    @Test
    void miningKeepsOrDropsTheSelectedOres() {
        Block[] ores = {Blocks.COAL_ORE, Blocks.DEEPSLATE_IRON_ORE, Blocks.DIAMOND_ORE};
        // The defaults keep all ores as blocks, so the three ores stay while x = 4 is carved to
        // air.
        ServerLevel level = dig(5, t -> t.mining = true, ores);
        assertEquals(List.of(Blocks.COAL_ORE, Blocks.DEEPSLATE_IRON_ORE, Blocks.DIAMOND_ORE), List.of(at(level, 1, 64, 0), at(level, 2, 64, 0), at(level, 3, 64, 0)));
        assertEquals(Blocks.AIR, at(level, 4, 64, 0));

        level = dig(5, t -> {
            t.mining = true;
            t.preserve = TunnelTNTConfig.MiningPreserveMode.LEAVE_ITEMS;
        }, ores);
        // With LEAVE_ITEMS, each ore becomes one drop at its own position, in x order, and its
        // cell is carved.
        assertEquals(List.of(new Level.Drop(new BlockPos(1, 64, 0), Blocks.COAL_ORE), new Level.Drop(new BlockPos(2, 64, 0), Blocks.DEEPSLATE_IRON_ORE),
                new Level.Drop(new BlockPos(3, 64, 0), Blocks.DIAMOND_ORE)), level.getDrops());
        assertEquals(Blocks.AIR, at(level, 2, 64, 0));

        // One ore type; other ores are carved like stone, without drops.
        level = dig(5, t -> {
            t.mining = true;
            t.allOres = false;
            t.oreType = TunnelTNTConfig.OreType.IRON;
        }, ores);
        // With only IRON chosen, the deepslate iron ore is kept, while coal and diamond are carved
        // with no drops.
        assertEquals(List.of(Blocks.AIR, Blocks.DEEPSLATE_IRON_ORE, Blocks.AIR), List.of(at(level, 1, 64, 0), at(level, 2, 64, 0), at(level, 3, 64, 0)));
        assertTrue(level.getDrops().isEmpty());

        // Custom ids win over the type; they need their namespace, case and spaces aside.
        level = dig(5, t -> {
            t.mining = true;
            t.allOres = false;
            t.customOres = new String[]{"", " Minecraft:Diamond_Ore ", "coal_ore"};
        }, ores);
        assertEquals(List.of(Blocks.AIR, Blocks.AIR, Blocks.DIAMOND_ORE), List.of(at(level, 1, 64, 0), at(level, 2, 64, 0), at(level, 3, 64, 0)));

        // Nether quartz is found through the c:nether_quartz_ores tag the mod ships.
        level = dig(5, t -> {
            t.mining = true;
            t.allOres = false;
            t.oreType = TunnelTNTConfig.OreType.NETHER_QUARTZ;
        }, Blocks.NETHER_QUARTZ_ORE, Blocks.COAL_ORE);
        // Quartz at x = 1 is kept through the tag, and coal at x = 2 is carved.
        assertEquals(List.of(Blocks.NETHER_QUARTZ_ORE, Blocks.AIR), List.of(at(level, 1, 64, 0), at(level, 2, 64, 0)));
    }

    @Test
    void bedrockIsKeptUnlessBreakBedrock() {
        Block[] protectedBlocks = {Blocks.BEDROCK, Blocks.BARRIER};
        ServerLevel level = dig(3, t -> { }, protectedBlocks);
        // By default both bedrock and barrier survive the carve.
        assertEquals(Blocks.BEDROCK, at(level, 1, 64, 0));
        assertEquals(Blocks.BARRIER, at(level, 2, 64, 0));
        // breakBedrock removes the bedrock but still leaves the barrier.
        level = dig(3, t -> t.breakBedrock = true, protectedBlocks);
        assertEquals(Blocks.AIR, at(level, 1, 64, 0));
        assertEquals(Blocks.BARRIER, at(level, 2, 64, 0));
    }

    @Test
    void pillarsFrameTheTunnelEveryCycle() {
        // Pillar length 1 plus spacing 4 gives a 5-slice cycle. Over slices 0..9, frames stand at
        // x = 0 and 5.
        ServerLevel level = dig(10, t -> {
            t.width = t.height = 5;
            t.pillars = true;
        });
        // Frames on slices 0 and 5 (length 1 + spacing 4): side posts upright, the beam across.
        for (int x : new int[]{0, 5}) {
            for (int y = 62; y <= 65; y++) {
                // Side posts fill z = -2 and 2 from y = 62 to 65 and stand upright. The beam on y
                // = 66 lies along Z, across the tunnel.
                assertEquals(Direction.Axis.Y, stateAt(level, x, y, -2).getValue(RotatedPillarBlock.AXIS));
                assertEquals(Direction.Axis.Y, stateAt(level, x, y, 2).getValue(RotatedPillarBlock.AXIS));
            }
            for (int z = -2; z <= 2; z++)
                assertEquals(Direction.Axis.Z, stateAt(level, x, 66, z).getValue(RotatedPillarBlock.AXIS));
            assertEquals(Blocks.AIR, at(level, x, 64, 0));
        }
        // Slices between frames stay open: x = 1 beside the wall and x = 4 under the ceiling are
        // air.
        assertEquals(Blocks.AIR, at(level, 1, 64, -2));
        assertEquals(Blocks.AIR, at(level, 4, 66, 0));

        // A placed block frames with the frame block of its own settings.
        Play play = new Play(true);
        // fuseTicks 1 and tunnelEffect off make the tunnel carve instantly one tick after
        // lighting. The frame block here is BRICKS, not the default log.
        play.tnt(TunnelTNTModTest.TNT, s -> { s.fuseTicks = 1; s.tunnelEffect = false; s.pillarsEnabled = true; s.pillarBlock = "BRICKS"; });
        play.use(TunnelTNTModTest.TNT, Items.FLINT_AND_STEEL);
        play.tick(1);
        assertEquals(Blocks.BRICKS, play.at(new BlockPos(0, 64, -2)).getBlock());
    }

    @Test
    void railsRunAlongTheFloorWithPoweredRunsAndTorches() {
        // Powered spacing 3 plus run 1 gives a 4-slice cycle. Slices 0 and 4 get powered rails
        // with a redstone torch at z = 1, and the rest get plain rails running EAST_WEST.
        ServerLevel level = dig(8, t -> {
            t.rails = t.powered = t.railTorches = true;
        });
        for (int x = 0; x < 8; x++) {
            BlockState rail = stateAt(level, x, 63, 0);
            boolean powered = x % 4 == 0;
            assertEquals(powered ? Blocks.POWERED_RAIL : Blocks.RAIL, rail.getBlock());
            assertEquals(RailShape.EAST_WEST, rail.getValue(powered ? PoweredRailBlock.SHAPE : RailBlock.SHAPE));
            assertEquals(powered ? Blocks.REDSTONE_TORCH : Blocks.AIR, at(level, x, 63, 1));
        }
        // The torch beside slice 4 powers that rail.
        assertTrue(stateAt(level, 4, 63, 0).getValue(PoweredRailBlock.POWERED));

        // Sunken track: the torch hangs on the wall beside the track.
        level = dig(1, t -> {
            t.width = t.height = 5;
            t.rails = t.powered = t.railTorches = true;
            t.railPlacement = TunnelTNTConfig.RailPlacementMode.SUNKEN;
        });
        // Sunken track lies one row below the 5 by 5 floor (y = 62), at y = 61. Its torch is a
        // wall torch on the z = -2 wall, facing SOUTH.
        assertEquals(Blocks.POWERED_RAIL, at(level, 0, 61, 0));
        assertEquals(state(Blocks.REDSTONE_WALL_TORCH).setValue(RedstoneWallTorchBlock.FACING, Direction.SOUTH), stateAt(level, 0, 63, -2));

        // Double track closes both ends with a loop whose curves join the centre rail.
        level = dig(6, t -> {
            t.width = t.height = 5;
            t.rails = true;
            t.track = TunnelTNTConfig.RailTrackMode.DOUBLE;
        });
        // Tracks run at z = -1 and 1. At slice 0 the loop curves SOUTH_EAST, runs NORTH_SOUTH
        // through the centre and curves NORTH_EAST. At the last slice, x = 5, the loop closes with
        // SOUTH_WEST and NORTH_WEST.
        assertEquals(List.of(RailShape.SOUTH_EAST, RailShape.NORTH_SOUTH, RailShape.NORTH_EAST, RailShape.EAST_WEST),
                List.of(stateAt(level, 0, 62, -1).getValue(RailBlock.SHAPE), stateAt(level, 0, 62, 0).getValue(RailBlock.SHAPE),
                        stateAt(level, 0, 62, 1).getValue(RailBlock.SHAPE), stateAt(level, 1, 62, 1).getValue(RailBlock.SHAPE)));
        assertEquals(List.of(RailShape.SOUTH_WEST, RailShape.NORTH_WEST),
                List.of(stateAt(level, 5, 62, -1).getValue(RailBlock.SHAPE), stateAt(level, 5, 62, 1).getValue(RailBlock.SHAPE)));

        // A diagonal double track is bridged at its start by a straight run whose ends curve into both tracks.
        level = dig(4, t -> {
            t.width = t.height = 5;
            t.rails = true;
            t.track = TunnelTNTConfig.RailTrackMode.DOUBLE;
            t.dir = Direction.SOUTH;
            t.lateral = Direction.EAST;
        });
        // For a tunnel heading SOUTH with lateral EAST, the bridge at z = 0 runs from x = -2 to 2.
        // Curves sit at both ends and straight rails between them.
        assertEquals(List.of(RailShape.SOUTH_EAST, RailShape.EAST_WEST, RailShape.EAST_WEST, RailShape.EAST_WEST, RailShape.SOUTH_WEST),
                List.of(stateAt(level, -2, 62, 0).getValue(RailBlock.SHAPE), stateAt(level, -1, 62, 0).getValue(RailBlock.SHAPE),
                        stateAt(level, 0, 62, 0).getValue(RailBlock.SHAPE), stateAt(level, 1, 62, 0).getValue(RailBlock.SHAPE),
                        stateAt(level, 2, 62, 0).getValue(RailBlock.SHAPE)));

        // Raised track stands on a support row; on a slope the rail before the rise ascends.
        level = dig(4, t -> {
            t.rails = true;
            t.railPlacement = TunnelTNTConfig.RailPlacementMode.RAISED;
        });
        // Raised track lies on y = 64, with the support cell below it at y = 63 made of the lining
        // block.
        assertEquals(Blocks.RAIL, at(level, 2, 64, 0));
        assertEquals(Blocks.STONE_BRICKS, at(level, 2, 63, 0));
        level = dig(6, t -> {
            t.rails = true;
            t.slope = TunnelTNTConfig.SlopeMode.UP;
        });
        // With slope UP at the default step 1 and length 3, slices 0..2 share one floor. The rail
        // at x = 2 ascends east, and the rail at x = 3 lies flat one row higher.
        assertEquals(RailShape.ASCENDING_EAST, stateAt(level, 2, 63, 0).getValue(RailBlock.SHAPE));
        assertEquals(RailShape.EAST_WEST, stateAt(level, 3, 64, 0).getValue(RailBlock.SHAPE));
    }

    @Test
    void animatedTunnelRumblesAndEndsAsTheInstantOne() {
        Consumer<Tunnel> setup = t -> {
            t.width = t.height = 5;
            t.length = 12;
            t.endCaps = TunnelTNTConfig.EndCapMode.BLOCK_BOTH;
            t.lights = t.lightCeiling = true;
            t.lightSpacing = 2;
            t.light = state(Blocks.LANTERN);
            t.pillars = true;
            t.rails = true;
        };
        // The same setup is built once instantly and once animated, so the two worlds can be
        // compared.
        ServerLevel instant = dig(12, setup);
        ServerLevel animated = stoneWorld(14, 5);
        // The player stands at (2, 64, 0), inside the tunnel's path, so the animation must push it
        // and rumble where it stands.
        ServerPlayer player = new ServerPlayer(animated);
        player.setPos(2, 64, 0);
        animated.addNewPlayer(player);
        Tunnel t = new Tunnel();
        setup.accept(t);
        float rumble = t.animate(animated);

        assertTrue(rumble > 0.0F);
        assertNotEquals(Vec3.ZERO, player.getDeltaMovement());
        assertEquals(Blocks.AIR, at(animated, 2, 64, 0));
        // Once the animation ends, every cell must match the instant carve.
        assertSameCells(instant, animated);

        // Unlined, where the final carve does not cover the walls, only the light slices get torches.
        setup = u -> {
            u.width = u.height = 5;
            u.lining = false;
            u.lights = u.lightLeft = u.lightRight = true;
            u.lightSpacing = 3;
            u.placement = TunnelTNTConfig.TorchPlacement.RECESSED;
        };
        instant = dig(12, setup);
        animated = stoneWorld(14, 5);
        t = new Tunnel();
        t.length = 12;
        setup.accept(t);
        t.animate(animated);
        assertSameCells(instant, animated);

        // A build ends when its server stops, so the next world's ticks neither carve the old one nor count it as active.
        ServerLevel closed = stoneWorld(14, 5);
        new Tunnel().start(closed);
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(closed.getServer()));
        ServerLevel next = stoneWorld(14, 5);
        for (int tick = 0; tick < 200; tick++)
            next.tick();
        assertFalse(TunnelTNTAnimatedTunnelEffect.isTunnelBuildActive("minecraft:overworld"));
        assertEquals(Blocks.STONE, at(closed, 2, 64, 0));
    }

    private static void assertSameCells(ServerLevel instant, ServerLevel animated) {
        // The box x -5..19, y 59..69, z -5..5 is exactly stoneWorld(14, 5). The message names the
        // first cell that differs.
        for (int x = -5; x <= 19; x++)
            for (int y = 59; y <= 69; y++)
                for (int z = -5; z <= 5; z++)
                    assertEquals(stateAt(instant, x, y, z), stateAt(animated, x, y, z), x + " " + y + " " + z);
    }
}
