/*
 * Checks the carving rules through Tunnel.dig, which takes a tunnel length and a lambda that edits
 * a settings object, and returns a ServerLevel that Tunnel.at probes cell by cell. Judging by the
 * coordinates asserted, a tunnel starts at x = 0 and runs toward +x unless its direction is
 * changed, with its cross-section centred on y = 64, z = 0, and the checked cells outside the
 * carve are stone. Each test changes one group of settings, such as shape, size, direction, slope,
 * lining or shell, and checks chosen cells, so every expectation depends on that fixed origin.
 */
package com.ralremex.tunneltnt;

import static com.ralremex.tunneltnt.Tunnel.at;
import static com.ralremex.tunneltnt.Tunnel.state;
import static com.ralremex.tunneltnt.Tunnel.dig;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import com.ralremex.tunneltnt.TunnelTNTConfig.TunnelShape;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StairBlock;
import org.junit.jupiter.api.Test;

class TunnelTNTLogicTest {
    @Test
    void carvesAHollowTunnelLinedWithStoneBricks() {
        // With default settings the expected tunnel is a 3x3 hollow (y 63 to 65, z -1 to 1) inside
        // a one-block ring of stone bricks, covering x = 0 to 7 for a length of 8.
        ServerLevel level = dig(8, t -> { });
        for (int x = 0; x < 8; x++) {
            for (int y = 63; y <= 65; y++)
                for (int z = -1; z <= 1; z++)
                    assertEquals(Blocks.AIR, at(level, x, y, z));
            // c sweeps -2 to 2, so one loop checks the 5-wide floor and ceiling rows and the
            // 5-high wall columns; the four corners are checked twice, e.g. (y 62, z -2) as floor
            // and again as left wall.
            for (int c = -2; c <= 2; c++) {
                assertEquals(Blocks.STONE_BRICKS, at(level, x, 62, c), "floor");
                assertEquals(Blocks.STONE_BRICKS, at(level, x, 66, c), "ceiling");
                assertEquals(Blocks.STONE_BRICKS, at(level, x, 64 + c, -2), "left wall");
                assertEquals(Blocks.STONE_BRICKS, at(level, x, 64 + c, 2), "right wall");
            }
            // z = 3 is just past the right wall, so the lining is one block thick and nothing
            // beyond it is touched.
            assertEquals(Blocks.STONE, at(level, x, 64, 3));
        }
        // x = 8 and x = -1 bound the run: length 8 carves exactly slices 0 to 7 and nothing behind
        // the start.
        assertEquals(Blocks.STONE, at(level, 8, 64, 0));
        assertEquals(Blocks.STONE, at(level, -1, 64, 0));
    }

    @Test
    void sizesAreNormalisedPerShape() {
        // Expected values only: a negative rectangle width becomes 1, a width of 2 stays 2 but 4
        // becomes 5, an ARCH width of 9999 comes back as 525, and a ROUND width of 2, a DIAMOND
        // height of 3 and a TRIANGLE height of 8 become 5, 5 and 9.
        assertEquals(1, TunnelTNTConfig.normalizeWidthSizeForShape(TunnelShape.RECTANGLE, -3));
        assertEquals(2, TunnelTNTConfig.normalizeWidthSizeForShape(TunnelShape.RECTANGLE, 2));
        assertEquals(5, TunnelTNTConfig.normalizeWidthSizeForShape(TunnelShape.RECTANGLE, 4));
        assertEquals(525, TunnelTNTConfig.normalizeWidthSizeForShape(TunnelShape.ARCH, 9999));
        assertEquals(5, TunnelTNTConfig.normalizeWidthSizeForShape(TunnelShape.ROUND, 2));
        assertEquals(5, TunnelTNTConfig.normalizeHeightSizeForShape(TunnelShape.DIAMOND, 3));
        assertEquals(9, TunnelTNTConfig.normalizeHeightSizeForShape(TunnelShape.TRIANGLE, 8));
        assertEquals(3, TunnelTNTConfig.halfFromWidthSize(6));
        // A ROUND tunnel asked for 1x1 is carved 5x5.
        ServerLevel level = dig(1, t -> {
            t.shape = TunnelShape.ROUND;
            t.width = t.height = 1;
            t.lining = false;
        });
        // Air at z = 2 and at y = 66, two blocks from the centre each way, shows that the 1x1
        // request grew to a 5-wide, 5-high carve; lining is off, so those cells are not bricks.
        assertEquals(Blocks.AIR, at(level, 0, 64, 2));
        assertEquals(Blocks.AIR, at(level, 0, 66, 0));
    }

    /** The slice at x = 0 of a 7x7 tunnel without lining, top row first, z from -3 to 3; o is carved. */
    @Test
    void eachShapeHasItsCrossSection() {
        // RIGID_RECTANGLE loses only its four corners, while ROUND, DIAMOND, TRIANGLE and ARCH
        // keep just the centre cell in the top row; ARCH is full width from the middle row down
        // and TRIANGLE from the row below the middle.
        String full = "ooooooo";
        assertEquals(List.of(full, full, full, full, full, full, full), crossSection(TunnelShape.RECTANGLE));
        assertEquals(List.of("#ooooo#", full, full, full, full, full, "#ooooo#"), crossSection(TunnelShape.RIGID_RECTANGLE));
        assertEquals(List.of("###o###", "#ooooo#", "#ooooo#", full, "#ooooo#", "#ooooo#", "###o###"), crossSection(TunnelShape.ROUND));
        assertEquals(List.of("###o###", "##ooo##", "#ooooo#", full, "#ooooo#", "##ooo##", "###o###"), crossSection(TunnelShape.DIAMOND));
        assertEquals(List.of("###o###", "##ooo##", "#ooooo#", "#ooooo#", full, full, full), crossSection(TunnelShape.TRIANGLE));
        assertEquals(List.of("###o###", "#ooooo#", "#ooooo#", full, full, full, full), crossSection(TunnelShape.ARCH));
    }

    /**
     * Digs a one-slice, 7x7, unlined tunnel of the given shape and turns the slice at x = 0 into
     * seven strings, 'o' for air and '#' for anything else.
     */
    private static List<String> crossSection(TunnelShape shape) {
        ServerLevel level = dig(1, t -> {
            t.shape = shape;
            t.width = t.height = 7;
            t.lining = false;
        });
        String[] rows = new String[7];
        // A 7-high carve centred on y = 64 spans y 61 to 67; rows[67 - y] puts y = 67 at index 0
        // and y = 61 at index 6, so the list reads top row first.
        for (int y = 67; y >= 61; y--) {
            StringBuilder row = new StringBuilder();
            for (int z = -3; z <= 3; z++)
                row.append(at(level, 0, y, z) == Blocks.AIR ? 'o' : '#');
            rows[67 - y] = row.toString();
        }
        // Stone at y = 68 checks that no shape carves above its 7-block height.
        assertEquals(Blocks.STONE, at(level, 0, 68, 0));
        return List.of(rows);
    }

    @Test
    void verticalShaftsAndDiagonalRuns() {
        // Direction DOWN makes the run descend from y = 64: five slices cover y 64 down to 60,
        // each a 3x3 square in x and z.
        ServerLevel level = dig(5, t -> {
            t.dir = Direction.DOWN;
            t.lining = false;
        });
        for (int y = 60; y <= 64; y++)
            for (int x = -1; x <= 1; x++)
                for (int z = -1; z <= 1; z++)
                    assertEquals(Blocks.AIR, at(level, x, y, z));
        // y = 59 stays stone because the length ends the shaft at y = 60, and x = 2 is stone
        // because the unlined 3x3 ends at x = 1.
        assertEquals(Blocks.STONE, at(level, 0, 59, 0));
        assertEquals(Blocks.STONE, at(level, 2, 62, 0));

        // A SOUTH lateral with a 1x1 section moves each slice one block east and one south, so
        // slice i sits at (i, 64, i).
        level = dig(4, t -> {
            t.lateral = Direction.SOUTH;
            t.width = t.height = 1;
            t.lining = false;
        });
        for (int i = 0; i < 4; i++)
            assertEquals(Blocks.AIR, at(level, i, 64, i));
        // (1, 64, 0), beside slices 0 and 1, stays stone, so the diagonal is not widened to join
        // its cells; (4, 64, 4) would be a fifth slice.
        assertEquals(Blocks.STONE, at(level, 1, 64, 0));
        assertEquals(Blocks.STONE, at(level, 4, 64, 4));
    }

    @Test
    void slopesStepEverySlopeLengthWithStairsAtStepOne() {
        // With slope UP and the default slope length, slices 0 to 2 keep the 3-high hollow (stone
        // at y 66); slice 3 is raised by one, carving y 66 and leaving y 63 as its new floor.
        ServerLevel level = dig(6, t -> {
            t.lining = false;
            t.slope = TunnelTNTConfig.SlopeMode.UP;
            t.stairs = true;
        });
        assertEquals(Blocks.STONE, at(level, 2, 66, 0));
        assertEquals(Blocks.AIR, at(level, 3, 66, 0));
        assertEquals(Blocks.STONE, at(level, 3, 63, 0));
        // The stair sits on the floor row of the last slice before the rise, facing the climb.
        for (int z = -1; z <= 1; z++)
            assertEquals(Direction.EAST, level.getBlockState(new BlockPos(2, 63, z)).getValue(StairBlock.FACING));
        // Slice 1's floor row stays air, so only the slice just before a rise gets stairs.
        assertEquals(Blocks.AIR, at(level, 1, 63, 0));

        // Going DOWN with slopeStep 2, slice 3 drops two blocks, so its hollow reaches y 61 while
        // slice 2 still has stone there.
        level = dig(6, t -> {
            t.lining = false;
            t.slope = TunnelTNTConfig.SlopeMode.DOWN;
            t.slopeStep = 2;
            t.stairs = true;
        });
        assertEquals(Blocks.AIR, at(level, 3, 61, 0));
        assertEquals(Blocks.STONE, at(level, 2, 61, 0));
        // Steps of two get no stairs.
        assertEquals(Blocks.AIR, at(level, 3, 61, -1));
    }

    @Test
    void liningPerSide() {
        // With perSide on, floor, ceiling, left and right each take their own block instead of one
        // lining material.
        ServerLevel level = dig(1, t -> {
            t.perSide = true;
            t.floor = state(Blocks.BRICKS);
            t.ceiling = state(Blocks.GLOWSTONE);
            t.left = state(Blocks.OAK_PLANKS);
            t.right = state(Blocks.DIRT);
        });
        // The corner (62, -2) holds floor bricks and (66, 2) holds ceiling glowstone, so floor and
        // ceiling take the corners and the walls only the rows between; with the run going east,
        // left is z = -2 and right is z = 2.
        assertEquals(Blocks.BRICKS, at(level, 0, 62, 0));
        assertEquals(Blocks.BRICKS, at(level, 0, 62, -2));
        assertEquals(Blocks.GLOWSTONE, at(level, 0, 66, 2));
        assertEquals(Blocks.OAK_PLANKS, at(level, 0, 64, -2));
        assertEquals(Blocks.DIRT, at(level, 0, 64, 2));
        assertEquals(Blocks.DIRT, at(level, 0, 63, 2));
    }

    @Test
    void outerShellAndEndCapsNeedLining() {
        // With lining, shell and both end caps, slices 0 and 7 of a length-8 run are obsidian
        // shell faces, slices 1 and 6 are the caps (bricks, then glowstone) and slice 2 is open.
        ServerLevel level = dig(8, t -> {
            t.shell = true;
            t.endCaps = TunnelTNTConfig.EndCapMode.BLOCK_BOTH;
        });
        // Shell face, start cap, open run, end cap, shell face.
        assertEquals(Blocks.OBSIDIAN, at(level, 0, 64, 0));
        // z = 3, just outside the brick wall at z = 2, is obsidian and z = 4 stays stone, so the
        // shell is one block thick; (2, 67, 3) shows it wraps the corner too.
        assertEquals(Blocks.OBSIDIAN, at(level, 0, 64, 3));
        assertEquals(Blocks.BRICKS, at(level, 1, 64, 0));
        assertEquals(Blocks.AIR, at(level, 2, 64, 0));
        assertEquals(Blocks.STONE_BRICKS, at(level, 2, 64, 2));
        assertEquals(Blocks.OBSIDIAN, at(level, 2, 64, 3));
        assertEquals(Blocks.OBSIDIAN, at(level, 2, 67, 3));
        assertEquals(Blocks.STONE, at(level, 2, 64, 4));
        assertEquals(Blocks.GLOWSTONE, at(level, 6, 64, 0));
        assertEquals(Blocks.OBSIDIAN, at(level, 7, 64, 0));

        // With the same settings but no lining, the whole run is air and z = 3 stays stone, so
        // neither shell nor caps are placed.
        level = dig(8, t -> {
            t.shell = true;
            t.endCaps = TunnelTNTConfig.EndCapMode.BLOCK_BOTH;
            t.lining = false;
        });
        for (int x = 0; x < 8; x++)
            assertEquals(Blocks.AIR, at(level, x, 64, 0));
        assertEquals(Blocks.STONE, at(level, 2, 64, 3));
    }
}
