package com.ralremex.tunneltnt;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Remembers the blocks a tunnel is about to change, so the latest tunnel of a level can be put
 * back. Captures are kept per level, newest last, and live only as long as the level does.
 */
public final class TunnelTNTUndoManager {
    public enum UndoResult { APPLIED, BUSY, NONE }

    /**
     * Cells outside the lining and shell that carving still writes: wall cells of recessed lights,
     * rail torch niches, the support under sunken rails two rows below the floor, and the odd
     * column and row of 2-wide and 2-high tunnels.
     */
    private static final int EXTRA_REACH = 2;
    /**
     * Slices before the start and past the end that rails can reach: a double track joins rails
     * up to four blocks beyond either end.
     */
    private static final int EXTRA_SLICES = 4;

    private static final Map<ServerLevel, Deque<Map<BlockPos, BlockState>>> CAPTURES = new WeakHashMap<>();

    private TunnelTNTUndoManager() {}

    /**
     * Records the state of every cell this tunnel's carving can change. The region follows the
     * slices as TunnelTNTLogic lays them and is widened by the lining, the shell (plus one for
     * triangle lining) and EXTRA_REACH; it runs EXTRA_SLICES past both ends, and past the end
     * also by the half width that diagonal pillar frames are shifted forward.
     */
    public static void captureTunnel(ServerLevel level, BlockPos pos, BlockPos start, Direction carveDir, Direction lateralDir,
                                     int width, int height, int length, boolean enableLining, int liningThickness,
                                     boolean outerShellEnabled, int outerShellThickness,
                                     TunnelTNTConfig.SlopeMode slopeMode, int slopeStep, int slopeLength) {
        length = Math.max(1, Math.min(8192, length));
        int reach = EXTRA_REACH;
        if (enableLining) {
            reach += Math.max(1, Math.min(64, liningThickness)) + 1;
            if (outerShellEnabled) reach += Math.max(1, Math.min(64, outerShellThickness));
        }
        int halfW = TunnelTNTConfig.halfFromWidthSize(width) + reach;
        int halfH = TunnelTNTConfig.halfFromHeightSize(height) + reach;

        boolean vertical = carveDir.getAxis() == Direction.Axis.Y;
        Direction axisA = vertical ? Direction.EAST : carveDir.getClockWise();
        Direction axisB = vertical ? Direction.SOUTH : Direction.UP;
        Direction lateral = lateralDir != null && lateralDir.getAxis() != carveDir.getAxis() ? lateralDir : null;

        Map<BlockPos, BlockState> states = new LinkedHashMap<>();
        int last = length - 1 + EXTRA_SLICES + halfW;
        for (int i = -EXTRA_SLICES; i <= last; i++) {
            // Slices past either end stay level with the nearest real slice.
            int slice = Math.max(0, Math.min(length - 1, i));
            BlockPos center = start.relative(carveDir, i);
            if (lateral != null) center = center.relative(lateral, i);
            center = center.above(slopeOffset(vertical, slopeMode, slopeStep, slopeLength, slice));
            for (int b = -halfH; b <= halfH + 1; b++) {
                for (int a = -halfW; a <= halfW; a++) {
                    BlockPos p = center.relative(axisA, a).relative(axisB, b);
                    if (level.isInWorldBounds(p) && !states.containsKey(p)) {
                        states.put(p, level.getBlockState(p));
                    }
                }
            }
        }
        CAPTURES.computeIfAbsent(level, l -> new ArrayDeque<>()).addLast(states);
    }

    /**
     * BUSY while a tunnel is still being built in this level, since the build would keep writing
     * over the restored blocks. Otherwise the newest capture is put back and dropped.
     */
    public static UndoResult undoLatest(ServerLevel level) {
        Deque<Map<BlockPos, BlockState>> captures = CAPTURES.get(level);
        if (captures == null || captures.isEmpty()) {
            return UndoResult.NONE;
        }
        if (TunnelTNTAnimatedTunnelEffect.isTunnelBuildActive(level.dimension().identifier().toString())) {
            return UndoResult.BUSY;
        }
        for (Map.Entry<BlockPos, BlockState> entry : captures.removeLast().entrySet()) {
            // UPDATE_CLIENTS sends the change to clients without neighbour updates, so restored blocks
            // do not react to cells not yet restored.
            level.setBlock(entry.getKey(), entry.getValue(), Block.UPDATE_CLIENTS);
        }
        return UndoResult.APPLIED;
    }

    /**
     * The same rise as TunnelTNTLogic gives slice index: slopeStep after each full run of
     * slopeLength slices, negative for DOWN, none for vertical tunnels.
     */
    private static int slopeOffset(boolean vertical, TunnelTNTConfig.SlopeMode slopeMode, int slopeStep, int slopeLength, int index) {
        if (vertical || slopeMode == null || slopeMode == TunnelTNTConfig.SlopeMode.OFF) return 0;
        int rise = Math.max(1, slopeStep) * (index / Math.max(1, slopeLength));
        return slopeMode == TunnelTNTConfig.SlopeMode.DOWN ? -rise : rise;
    }
}
