/*
 * Carves a tunnel into a server level one cross-section slice at a time and fits it out. Each
 * slice centre steps along the tunnel direction, plus a sideways step for diagonal tunnels and a
 * rise or drop for slopes, and cells in a slice are addressed by (a, b) offsets across the tunnel
 * that offsetAB turns into world positions. carveTunnel runs fixed passes in order: carving with
 * lining and shell, then frames, lights, slope stairs, and finally rails with redstone torches.
 * Most writes go through setIfSafe, which reads a static bedrock flag that carveTunnel sets first.
 */
package com.ralremex.tunneltnt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.BaseRailBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.RedstoneWallTorchBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.block.state.properties.RailShape;

/**
 * All members are static, and the class keeps no per-tunnel state apart from the bedrock flag, so
 * every helper takes the level and the geometry it needs as parameters.
 */
public class TunnelTNTLogic {

    /**
     * Read by setIfSafe on every guarded write instead of being passed down. The full carveTunnel
     * overload assigns it before any block changes, and the value stays in force for later writes
     * until the next call replaces it.
     */
    private static boolean runtimeBreakBedrock = false;

    /**
     * Height of slice index above the start, negative when below: one slopeStep for each completed
     * run of slopeLength slices. Example: UP, step 1, length 4, index 9 gives 9 / 4 = 2 completed
     * runs, so +2; DOWN gives -2. Vertical shafts, a null direction and a null or OFF mode give 0.
     * A step or length below 1 counts as 1 and a negative index as 0, so the division is never by
     * zero.
     */
    private static int slopeVerticalOffset(Direction forward, TunnelTNTConfig.SlopeMode slopeMode, int slopeStep, int slopeLength, int index) {
        if (forward == null || forward.getAxis() == Direction.Axis.Y || slopeMode == null || slopeMode == TunnelTNTConfig.SlopeMode.OFF) {
            return 0;
        }
        int seg = Math.max(1, slopeLength);
        int completed = Math.max(0, index) / seg;
        int rise = Math.max(1, slopeStep) * completed;
        return slopeMode == TunnelTNTConfig.SlopeMode.DOWN ? -rise : rise;
    }

    /**
     * Level variant: with slope OFF, the slope step and length of 1 are never read, so this gives
     * the plain straight or diagonal centre.
     */
    private static BlockPos offsetSliceCenter(BlockPos start, Direction forward, Direction lateral, int index) {
        return offsetSliceCenter(start, forward, lateral, index, TunnelTNTConfig.SlopeMode.OFF, 1, 1);
    }

    /**
     * Slice centre: index blocks along forward, plus index blocks along lateral when lateral lies
     * on another axis, which makes a 45-degree diagonal. The result is then raised or lowered by
     * the slope offset. Example: forward EAST, lateral SOUTH, index 3, slope OFF gives start + (3,
     * 0, 3). A lateral on the same axis as forward is ignored, so it can neither double nor cancel
     * the forward step.
     */
    private static BlockPos offsetSliceCenter(BlockPos start, Direction forward, Direction lateral, int index, TunnelTNTConfig.SlopeMode slopeMode, int slopeStep, int slopeLength) {
        BlockPos center = start.relative(forward, index);
        if (lateral != null && lateral.getAxis() != forward.getAxis()) {
            center = center.relative(lateral, index);
        }
        int yOff = slopeVerticalOffset(forward, slopeMode, slopeStep, slopeLength, index);
        if (yOff > 0) {
            center = center.above(yOff);
        } else if (yOff < 0) {
            center = center.below(-yOff);
        }
        return center;
    }

    /**
     * Entry point for straight, level tunnels. It forwards every argument to the full overload
     * with no lateral drift, slope OFF with step and length 1, and slope stairs disabled.
     */
    public static void carveTunnel(
            ServerLevel level,
            BlockPos start,
            Direction dir,
            TunnelTNTConfig.TunnelShape shape,
            int tunnelWidth,
            int tunnelHeight,
            int length,
            boolean enableLining,
            int liningThickness,
            boolean perSideLining,
            BlockState liningAll,
            BlockState liningFloor,
            BlockState liningCeiling,
            BlockState liningLeft,
            BlockState liningRight,
            boolean outerShellEnabled,
            BlockState outerShellBlock,
            int outerShellThickness,
            TunnelTNTConfig.EndCapMode endCapMode,
            BlockState endCapStartBlock,
            BlockState endCapEndBlock,
            boolean lightsEnabled,
            boolean lightLeft,
            boolean lightRight,
            boolean lightFloor,
            boolean lightCeiling,
            int lightSpacing,
            int lightLength,
            int lightHeight,
            boolean recessOptionAllowed,
            TunnelTNTConfig.TorchPlacement placementMode,
            BlockState lightBlockState,

            boolean miningEnabled,
            TunnelTNTConfig.MiningPreserveMode miningPreserve,
            boolean miningAllOres,
            TunnelTNTConfig.OreType miningOreType,
            String[] customOres,
            boolean pillarsEnabled,
            BlockState pillarBlockState,
            int pillarSpacing,
            int pillarLength,
            int pillarThickness,
            boolean railsEnabled,
            boolean poweredRailsEnabled,
            int poweredRailSpacing,
            int poweredRailRunLength,
            boolean redstoneTorchesEnabled,
            String customRailBlockId,
            String customPoweredRailBlockId,
            TunnelTNTConfig.RailPlacementMode railPlacementMode,
            TunnelTNTConfig.RailTrackMode railTrackMode,
            boolean breakBedrock
    ) {
        carveTunnel(
                level,
                start,
                dir,
                shape,
                tunnelWidth,
                tunnelHeight,
                length,
                enableLining,
                liningThickness,
                perSideLining,
                liningAll,
                liningFloor,
                liningCeiling,
                liningLeft,
                liningRight,
                outerShellEnabled,
                outerShellBlock,
                outerShellThickness,
                endCapMode,
                endCapStartBlock,
                endCapEndBlock,
                lightsEnabled,
                lightLeft,
                lightRight,
                lightFloor,
                lightCeiling,
                lightSpacing,
                lightLength,
                lightHeight,
                recessOptionAllowed,
                placementMode,
                lightBlockState,
                miningEnabled,
                miningPreserve,
                miningAllOres,
                miningOreType,
                customOres,
                pillarsEnabled,
                pillarBlockState,
                pillarSpacing,
                pillarLength,
                pillarThickness,
                railsEnabled,
                poweredRailsEnabled,
                poweredRailSpacing,
                poweredRailRunLength,
                redstoneTorchesEnabled,
                customRailBlockId,
                customPoweredRailBlockId,
                railPlacementMode,
                railTrackMode,
                breakBedrock,
                null,
                TunnelTNTConfig.SlopeMode.OFF,
                1,
                1,
                false,
                "minecraft:stone_brick_stairs",
                ""
        );
    }

    /**
     * Full entry point. It clamps the settings, derives three nested envelopes (air space, lining,
     * outer shell) and the slice ranges of shell faces and end caps, then runs the carving, frame,
     * light, stair and rail passes in that order. The rail pass ends the method early when no rail
     * slices remain between the caps or when the tunnel is diagonal.
     */
    public static void carveTunnel(
            ServerLevel level,
            BlockPos start,
            Direction dir,
            TunnelTNTConfig.TunnelShape shape,
            int tunnelWidth,
            int tunnelHeight,
            int length,
            boolean enableLining,
            int liningThickness,
            boolean perSideLining,
            BlockState liningAll,
            BlockState liningFloor,
            BlockState liningCeiling,
            BlockState liningLeft,
            BlockState liningRight,
            boolean outerShellEnabled,
            BlockState outerShellBlock,
            int outerShellThickness,
            TunnelTNTConfig.EndCapMode endCapMode,
            BlockState endCapStartBlock,
            BlockState endCapEndBlock,
            boolean lightsEnabled,
            boolean lightLeft,
            boolean lightRight,
            boolean lightFloor,
            boolean lightCeiling,
            int lightSpacing,
            int lightLength,
            int lightHeight,
            boolean recessOptionAllowed,
            TunnelTNTConfig.TorchPlacement placementMode,
            BlockState lightBlockState,

            boolean miningEnabled,
            TunnelTNTConfig.MiningPreserveMode miningPreserve,
            boolean miningAllOres,
            TunnelTNTConfig.OreType miningOreType,
            String[] customOres,
            boolean pillarsEnabled,
            BlockState pillarBlockState,
            int pillarSpacing,
            int pillarLength,
            int pillarThickness,
            boolean railsEnabled,
            boolean poweredRailsEnabled,
            int poweredRailSpacing,
            int poweredRailRunLength,
            boolean redstoneTorchesEnabled,
            String customRailBlockId,
            String customPoweredRailBlockId,
            TunnelTNTConfig.RailPlacementMode railPlacementMode,
            TunnelTNTConfig.RailTrackMode railTrackMode,
            boolean breakBedrock,
            Direction lateral,
            TunnelTNTConfig.SlopeMode slopeMode,
            int slopeStep,
            int slopeLength,
            boolean slopeStairsEnabled,
            String slopeStairBlockId,
            String customSlopeStairBlockId
    ) {
        // Must come before any write, because setIfSafe takes the flag from this field and not
        // from a parameter.
        runtimeBreakBedrock = breakBedrock;
        tunnelWidth = TunnelTNTConfig.normalizeWidthSizeForShape(shape, tunnelWidth);
        tunnelHeight = TunnelTNTConfig.normalizeHeightSizeForShape(shape, tunnelHeight);
        // A width of exactly 2 has no centre column; the rectangle helpers turn it into columns -1
        // and 0 instead of a span symmetric about 0.
        boolean evenTwoWide = tunnelWidth == 2;
        // Height 2 gives rows 0 and 1 (see bottomOffsetFromHeight and topOffsetFromHeight), which
        // rectMinB handles as a two-row box.
        boolean twoHigh = tunnelHeight == 2;
        // The upper limits bound the slice loop and the per-slice loops; a length below 1 still
        // carves one slice.
        length = clamp(length, 1, 8192);
        liningThickness = clamp(liningThickness, 1, 64);
        outerShellThickness = clamp(outerShellThickness, 1, 64);
        lightSpacing = clamp(lightSpacing, 1, 256);
        lightLength = clamp(lightLength, 1, 5);
        lightHeight = clamp(lightHeight, 1, 5);
        // End caps and the outer shell are built around the lining, so without lining both are
        // switched off here once instead of in every later test.
        if (!enableLining) {
            endCapMode = TunnelTNTConfig.EndCapMode.NONE;
            outerShellEnabled = false;
        }

        boolean vertical = dir.getAxis() == Direction.Axis.Y;
        Direction forward = dir;
        Direction axisA;
        Direction axisB;

        // Horizontal tunnels use a across the tunnel towards the right-hand side (clockwise from
        // forward) and b as world height. A vertical shaft has no right-hand side, so its
        // cross-section is laid on fixed EAST and SOUTH axes.
        if (!vertical) {
            axisA = forward.getClockWise();
            axisB = Direction.UP;
        } else {
            axisA = Direction.EAST;
            axisB = Direction.SOUTH;
        }

        // Half-width of the air space. The 2-wide case uses 1 so that rectMinA and rectMaxA
        // produce columns -1 to 0.
        int hollowW = evenTwoWide ? 1 : TunnelTNTConfig.halfFromWidthSize(tunnelWidth);
        // Rows of the air space relative to the slice centre. Example: height 5 gives rows -2 to 2
        // and hollowH 2; height 2 gives rows 0 to 1 and hollowH 1.
        int hollowBottom = bottomOffsetFromHeight(tunnelHeight);
        int hollowTop = topOffsetFromHeight(tunnelHeight);
        int hollowH = Math.max(Math.abs(hollowBottom), Math.abs(hollowTop));

        int effectiveLiningThickness = liningThickness;
        // Triangles get one extra lining layer, with a minimum of 2; this value also sets the
        // end-cap depth below.
        if (enableLining && shape == TunnelTNTConfig.TunnelShape.TRIANGLE) {
            effectiveLiningThickness = clamp(liningThickness + 1, 2, 64);
        }
        // Each envelope grows the one inside it by its thickness on every side. Example: hollowW
        // 2, rows -2 to 2, lining 1, shell 1 gives a lining half-width of 3 with rows -3 to 3, and
        // a shell half-width of 4 with rows -4 to 4.
        int liningW = hollowW + (enableLining ? effectiveLiningThickness : 0);
        int liningBottom = hollowBottom - (enableLining ? effectiveLiningThickness : 0);
        int liningTop = hollowTop + (enableLining ? effectiveLiningThickness : 0);
        int liningH = Math.max(Math.abs(liningBottom), Math.abs(liningTop));

        // A shell needs lining, a non-air block and a positive thickness; the thickness has
        // already been clamped to at least 1.
        boolean useShell = enableLining
                && outerShellEnabled
                && outerShellBlock != null
                && !outerShellBlock.isAir()
                && outerShellThickness > 0;
        int shellW = liningW + (useShell ? outerShellThickness : 0);
        int shellBottom = liningBottom - (useShell ? outerShellThickness : 0);
        int shellTop = liningTop + (useShell ? outerShellThickness : 0);
        int shellH = Math.max(Math.abs(shellBottom), Math.abs(shellTop));

        // Caps are as deep as the lining, so a closed end is as thick as the walls.
        int capDepth = (enableLining && endCapMode != TunnelTNTConfig.EndCapMode.NONE)
                ? effectiveLiningThickness
                : 0;
        // Slice ranges along the tunnel, outermost first. Example: length 20, shell 1, cap 2 gives
        // the start shell face at slice 0, the start cap at 1-2, the end cap at 17-18 and the end
        // shell face at 19. With a very short length the start and end ranges can overlap, and the
        // start range is then tested first.
        int shellFaceDepth = useShell ? outerShellThickness : 0;
        int startCapBegin = shellFaceDepth;
        int startCapEndExclusive = shellFaceDepth + capDepth;
        int endCapBegin = length - shellFaceDepth - capDepth;
        int endCapEndExclusive = length - shellFaceDepth;

        // Null settings take defaults here so the loops below never test for null.
        if (miningPreserve == null) {
            miningPreserve = TunnelTNTConfig.MiningPreserveMode.LEAVE_BLOCKS;
        }

        if (miningOreType == null) {
            miningOreType = TunnelTNTConfig.OreType.COAL;
        }
        if (customOres == null) {
            customOres = new String[0];
        }
        // Custom ids count only when at least one entry is non-blank. isSelectedOre then uses them
        // instead of the ore type, unless all ores are selected.
        boolean anyCustomOre = hasAnyCustomOre(customOres);

        // Oak log is the default frame block. Spacing, length and thickness are clamped here and
        // clamped again, more tightly, inside the frame pass.
        BlockState pillarBlockStateLocal = pillarBlockState == null ? Blocks.OAK_LOG.defaultBlockState() : pillarBlockState;
        int pillarSpacingLocal = clamp(pillarSpacing, 1, 256);
        int pillarLengthLocal = clamp(pillarLength, 1, 4);
        int pillarThicknessLocal = clamp(pillarThickness, 1, 4);

        // A powered spacing of 0 makes the cycle equal to the run, so every rail slice is powered.
        int poweredRailSpacingLocal = clamp(poweredRailSpacing, 0, 256);
        int poweredRailRunLengthLocal = clamp(poweredRailRunLength, 1, 9);
        TunnelTNTConfig.RailPlacementMode railPlacementModeLocal = railPlacementMode == null ? TunnelTNTConfig.RailPlacementMode.NORMAL : railPlacementMode;
        TunnelTNTConfig.RailTrackMode railTrackModeLocal = railTrackMode == null ? TunnelTNTConfig.RailTrackMode.SINGLE : railTrackMode;
        TunnelTNTConfig.SlopeMode slopeModeLocal = slopeMode == null ? TunnelTNTConfig.SlopeMode.OFF : slopeMode;
        // The rise per segment is 1 to 4 blocks; only a rise of exactly 1 gets ascending rails and
        // slope stairs.
        slopeStep = clamp(slopeStep, 1, 4);
        slopeLength = clamp(slopeLength, 1, 100);
        // Resolved once up front; used only when stairs are enabled and the result is a
        // StairBlock.
        Block slopeStairBlock = resolveSlopeStairBlock(customSlopeStairBlockId, slopeStairBlockId);

        // Carving pass: each slice scans the bounding box of its outermost envelope and classes
        // each cell from the inside out. Cells outside every envelope are never written.
        for (int i = 0; i < length; i++) {
            BlockPos center = offsetSliceCenter(start, forward, lateral, i, slopeMode, slopeStep, slopeLength);

            int maxW = useShell ? shellW : (enableLining ? liningW : hollowW);
            int minB = useShell ? shellBottom : (enableLining ? liningBottom : hollowBottom);
            int maxB = useShell ? shellTop : (enableLining ? liningTop : hollowTop);
            // Shell faces exist only at capped ends, so an open end leaves the shell open just
            // like the air space.
            boolean isStartShellSlice = useShell && capDepth > 0 && endCapMode.blocksStart() && i < shellFaceDepth;
            boolean isEndShellSlice = useShell && capDepth > 0 && endCapMode.blocksEnd() && i >= (length - shellFaceDepth);

            // Cap slices are the lining-deep band just inside any shell face; there the air space
            // is filled with the cap block instead of being cleared.
            boolean isStartCapSlice = enableLining
                    && endCapMode.blocksStart()
                    && capDepth > 0
                    && i >= startCapBegin
                    && i < startCapEndExclusive;

            boolean isEndCapSlice = enableLining
                    && endCapMode.blocksEnd()
                    && capDepth > 0
                    && i >= endCapBegin
                    && i < endCapEndExclusive;

            for (int b = minB; b <= maxB; b++) {
                for (int a = -maxW; a <= maxW; a++) {
                    BlockPos target = offsetAB(center, vertical, axisA, axisB, a, b);
                    // Cells beyond the build limits are skipped one by one, so a tunnel that
                    // crosses a limit is cut off there rather than aborted.
                    if (!level.isInWorldBounds(target)) {
                        continue;
                    }

                    // Shell face slices fill the whole shell envelope with the shell block, air
                    // space and lining included, sealing the end behind the cap.
                    if (isStartShellSlice || isEndShellSlice) {
                        if (!useShell) {
                            continue;
                        }
                        boolean inShell = insideShape(shape, a, b, shellW, shellH, evenTwoWide, twoHigh);
                        if (inShell) {
                            setIfSafe(level, target, outerShellBlock);
                        }
                        continue;
                    }

                    // Inside the air space the order decides the result: cap fill first, then
                    // rigid corners, then kept ores, then plain clearing.
                    boolean insideHollow = insideShape(shape, a, b, hollowW, hollowH, evenTwoWide, twoHigh);
                    if (insideHollow) {
                        if (isStartCapSlice) {
                            setIfSafe(level, target, endCapStartBlock);
                            continue;
                        }

                        if (isEndCapSlice) {
                            setIfSafe(level, target, endCapEndBlock);
                            continue;
                        }

                        // Rigid rectangles keep the four corner cells of the air space solid. They
                        // use ceiling lining when b is above the centre and floor lining
                        // otherwise; with lining off, those corners are left as found.
                        if (shape == TunnelTNTConfig.TunnelShape.RIGID_RECTANGLE
                                && Math.abs(a) == hollowW
                                && (b == hollowBottom || b == hollowTop)) {
                            if (enableLining) {
                                BlockState corner = perSideLining
                                        ? (b > 0 ? liningCeiling : liningFloor)
                                        : liningAll;
                                setIfSafe(level, target, corner);
                            }
                            continue;
                        }

                        // Mining: a selected ore is either left standing in the tunnel or dropped
                        // as items and then cleared. Every other cell in the air space is cleared.
                        if (miningEnabled) {
                            BlockState existing = level.getBlockState(target);
                            if (isSelectedOre(existing, miningAllOres, anyCustomOre, customOres, miningOreType)) {
                                if (miningPreserve == TunnelTNTConfig.MiningPreserveMode.LEAVE_BLOCKS) {
                                    continue;
                                }

                                // A failing drop is swallowed so the cell is still cleared in the
                                // next step.
                                try {
                                    Block.dropResources(existing, level, target);
                                } catch (Throwable ignored) {
                                }
                                setIfSafe(level, target, Blocks.AIR.defaultBlockState());
                                continue;
                            }
                        }

                        setIfSafe(level, target, Blocks.AIR.defaultBlockState());
                    } else if (enableLining) {
                        boolean insideLiningEnvelope = insideShape(shape, a, b, liningW, liningH, evenTwoWide, twoHigh);
                        boolean insideShellEnvelope = useShell && insideShape(shape, a, b, shellW, shellH, evenTwoWide, twoHigh);
                        if (useShell && insideShellEnvelope && !insideLiningEnvelope) {
                            setIfSafe(level, target, outerShellBlock);
                        } else if (insideLiningEnvelope) {
                            // With per-side lining, the block depends on where the cell lies
                            // against the air space; see chooseLiningBlock.
                            BlockState chosen = chooseLiningBlock(
                                    shape, perSideLining,
                                    a, b,
                                    hollowW, hollowH,
                                    evenTwoWide, twoHigh,
                                    liningAll, liningFloor, liningCeiling, liningLeft, liningRight
                            );
                            setIfSafe(level, target, chosen);
                        }
                    }
                }
            }
        }

        // Frames need at least one column beside the centre, and a 2-by-2 tunnel gets none.
        boolean supportsAllowedForSize = hollowW >= 1 && !(evenTwoWide && twoHigh);
        if ((shape == TunnelTNTConfig.TunnelShape.RECTANGLE || shape == TunnelTNTConfig.TunnelShape.RIGID_RECTANGLE || shape == TunnelTNTConfig.TunnelShape.ARCH || shape == TunnelTNTConfig.TunnelShape.ROUND) && pillarsEnabled && supportsAllowedForSize) {
            // Frames are pillarLength slices deep and repeat every length + spacing slices, with a
            // gap of at least 2. Example: length 1, spacing 4 gives frames at pillarStart, +5, +10
            // and so on.
            int pillarSpacingForPass = clamp(pillarSpacingLocal, 2, 256);
            int pillarLengthForPass = clamp(pillarLengthLocal, 1, 4);
            // Thickness is capped so a frame leaves room across the tunnel and below the ceiling;
            // see effectiveSupportThickness.
            int pillarThicknessForPass = effectiveSupportThickness(shape, vertical, hollowW, tunnelHeight, railTrackModeLocal, pillarThicknessLocal);
            int frontSkip = 0;
            int backSkip = 0;
            // Frames, lights and rails each skip the shell face and cap slices at a closed end,
            // worked out the same way in each pass.
            if (enableLining && capDepth > 0 && endCapMode.blocksStart()) {
                frontSkip = shellFaceDepth + capDepth;
            }
            if (enableLining && capDepth > 0 && endCapMode.blocksEnd()) {
                backSkip = shellFaceDepth + capDepth;
            }

            int pillarStart = frontSkip;
            int pillarEndExclusive = length - backSkip;
            int pillarCycle = pillarLengthForPass + pillarSpacingForPass;
            for (int i = pillarStart; i < pillarEndExclusive; i += pillarCycle) {
                for (int lenSlice = 0; lenSlice < pillarLengthForPass; lenSlice++) {
                    int sliceIndex = i + lenSlice;
                    if (sliceIndex >= pillarEndExclusive) {
                        break;
                    }

                    BlockPos center = offsetSliceCenter(start, forward, lateral, sliceIndex, slopeMode, slopeStep, slopeLength);
                    // Rectangular frames in horizontal diagonal tunnels are drawn by
                    // placeDiagonalRectSupportFrame, which offsets the two posts along the
                    // diagonal and joins them with a beam.
                    boolean diagonalHorizontalRectFrame = !vertical
                            && lateral != null
                            && lateral.getAxis() == axisA.getAxis()
                            && (shape == TunnelTNTConfig.TunnelShape.RECTANGLE || shape == TunnelTNTConfig.TunnelShape.RIGID_RECTANGLE);
                    if (diagonalHorizontalRectFrame) {
                        placeDiagonalRectSupportFrame(level, center, forward, lateral, axisA, axisB, hollowW, hollowBottom, hollowTop, hollowH, pillarThicknessForPass, pillarBlockStateLocal);
                        continue;
                    }
                    for (int b = hollowBottom; b <= hollowTop; b++) {
                        for (int a = -hollowW; a <= hollowW; a++) {
                            if (!insideShape(shape, a, b, hollowW, hollowH, evenTwoWide, twoHigh)) {
                                continue;
                            }

                            // Only cells in the frame band of the shape take part: the posts and
                            // ceiling beam of a horizontal rectangle, or the ring near the
                            // boundary of curved shapes.
                            if (!isSupportFrameCell(shape, vertical, a, b, hollowW, hollowBottom, hollowTop, hollowH, pillarThicknessForPass)) {
                                continue;
                            }

                            // In diagonal tunnels of other shapes, each frame cell moves forward
                            // by a shift that depends on its column, so the frame follows the
                            // diagonal instead of cutting straight across.
                            int diagonalShift = diagonalSupportForwardShift(lateral, axisA, shape, a, b, hollowW, hollowBottom, hollowTop, hollowH, pillarThicknessForPass);
                            BlockPos targetCenter = diagonalShift == 0 ? center : center.relative(forward, diagonalShift);
                            BlockPos target = offsetAB(targetCenter, vertical, axisA, axisB, a, b);
                            if (!level.isInWorldBounds(target)) {
                                continue;
                            }

                            // A one-thick frame cell is placed only when a neighbour outside the
                            // air space is solid, so it does not hang in open space; thicker
                            // frames skip this check.
                            if (pillarThicknessForPass > 1 || hasFrameBacking(level, targetCenter, vertical, axisA, axisB, shape, a, b, hollowW, hollowH)) {
                                BlockState placedPillarState = pillarBlockStateLocal;
                                // The top beam rows of a rectangular frame run across the tunnel,
                                // so a block with an AXIS property, such as a log, is turned to
                                // lie along axisA.
                                boolean horizontalTopBeam = !vertical
                                        && (shape == TunnelTNTConfig.TunnelShape.RECTANGLE || shape == TunnelTNTConfig.TunnelShape.RIGID_RECTANGLE)
                                        && b >= hollowTop - (pillarThicknessForPass - 1);
                                if (horizontalTopBeam && pillarBlockStateLocal.hasProperty(RotatedPillarBlock.AXIS)) {
                                    placedPillarState = pillarBlockStateLocal.setValue(RotatedPillarBlock.AXIS, axisA.getAxis());
                                }
                                setIfSafe(level, target, placedPillarState);
                            }
                        }
                    }
                }
            }
        }

        // Light pass: runs of lightLength lit slices repeat every lightLength + lightSpacing
        // slices. Example: length 2, spacing 6 gives lit slices 0, 1, 8, 9, 16, 17 counted from
        // lightStart. An air or null light block disables the pass.
        if (lightsEnabled && lightBlockState != null && !lightBlockState.isAir()) {
            int frontSkip = 0;
            int backSkip = 0;
            if (enableLining && capDepth > 0 && endCapMode.blocksStart()) {
                frontSkip = shellFaceDepth + capDepth;
            }
            if (enableLining && capDepth > 0 && endCapMode.blocksEnd()) {
                backSkip = shellFaceDepth + capDepth;
            }

            int lightStart = frontSkip;
            int lightEndExclusive = length - backSkip;
            int lightCycle = Math.max(1, lightLength + lightSpacing);

            for (int i = lightStart; i < lightEndExclusive; i += lightCycle) {
                for (int j = 0; j < lightLength; j++) {
                    int slice = i + j;
                    if (slice >= lightEndExclusive) break;
                    placeLightsForSlice(
                            level,
                            offsetSliceCenter(start, forward, lateral, slice, slopeMode, slopeStep, slopeLength),
                            vertical, axisA, axisB,
                            shape,
                            hollowW, hollowBottom, hollowTop,
                            lightLeft, lightRight, lightFloor, lightCeiling,
                            lightHeight,
                            recessOptionAllowed,
                            placementMode,
                            lightBlockState
                    );
                }
            }
        }

        // Stairs only suit horizontal tunnels that rise exactly one block per segment, and only a
        // real StairBlock is placed.
        if (!vertical && slopeModeLocal != TunnelTNTConfig.SlopeMode.OFF && slopeStairsEnabled && slopeStep == 1 && slopeStairBlock instanceof StairBlock) {
            placeSlopeStairs(level, start, forward, lateral, axisA, axisB, shape, hollowW, hollowH, hollowBottom, length, evenTwoWide, twoHigh, slopeMode, slopeStep, slopeLength, slopeStairBlock.defaultBlockState(), railsEnabled, railPlacementModeLocal, railTrackModeLocal);
        }

        // Rail pass, for horizontal tunnels only; vertical shafts get no rails.
        if (!vertical && railsEnabled) {
            int frontSkip = 0;
            int backSkip = 0;
            if (enableLining && capDepth > 0 && endCapMode.blocksStart()) {
                frontSkip = shellFaceDepth + capDepth;
            }
            if (enableLining && capDepth > 0 && endCapMode.blocksEnd()) {
                backSkip = shellFaceDepth + capDepth;
            }

            int railStart = frontSkip;
            int railEndExclusive = length - backSkip;
            // If no rail slice is left between the caps, the whole method ends here, after the
            // earlier passes have run.
            if (railEndExclusive - railStart < 1) {
                return;
            }

            // The straight shape follows the world axis of forward: EAST or WEST gives EAST_WEST,
            // otherwise NORTH_SOUTH.
            RailShape straightShape = (forward == Direction.EAST || forward == Direction.WEST)
                    ? RailShape.EAST_WEST
                    : RailShape.NORTH_SOUTH;

            Block normalRailBlock = TunnelTNTConfig.resolveCustomRailBlock(customRailBlockId, Blocks.RAIL);
            Block poweredRailBlock = TunnelTNTConfig.resolveCustomRailBlock(customPoweredRailBlockId, Blocks.POWERED_RAIL);
            // Round and diamond floors form a groove. Sunken rails are turned off there, and a
            // double track falls back to one unless the track is raised.
            boolean grooveShape = shape == TunnelTNTConfig.TunnelShape.ROUND || shape == TunnelTNTConfig.TunnelShape.DIAMOND;
            boolean supportsRaised = railPlacementModeLocal == TunnelTNTConfig.RailPlacementMode.RAISED;
            boolean supportsSunken = railPlacementModeLocal == TunnelTNTConfig.RailPlacementMode.SUNKEN;
            boolean effectiveSunken = supportsSunken && !grooveShape;
            TunnelTNTConfig.RailTrackMode effectiveTrackMode = railTrackModeLocal;
            if (grooveShape && !supportsRaised) {
                effectiveTrackMode = TunnelTNTConfig.RailTrackMode.SINGLE;
            }

            // Rail row: the floor row, one higher for raised rails, which stand on a placed
            // support, or one lower for sunken rails, which are cut into the floor.
            int railB = hollowBottom;
            if (supportsRaised) {
                railB = hollowBottom + 1;
            } else if (effectiveSunken) {
                railB = hollowBottom - 1;
            }

            BlockState floorSupportState = resolveRailFloorSupportState(enableLining, perSideLining, liningAll, liningFloor);
            // Sunken rails lie below the air space, so whether a track column fits is judged at
            // the floor row instead of the rail row.
            int placementInteriorB = effectiveSunken ? hollowBottom : railB;
            int[] trackOffsets = resolveTrackOffsets(shape, hollowW, hollowH, placementInteriorB, effectiveTrackMode, evenTwoWide, twoHigh);
            // A second track exists only when resolveTrackOffsets found room for columns -1 and
            // +1.
            boolean doubleTrack = trackOffsets.length == 2;

            // Diagonal tunnels build their rails as node paths in placeDiagonalRails, with wider
            // double-track columns, and return before the straight-track code below.
            if (lateral != null && lateral.getAxis() != forward.getAxis()) {
                int[] diagonalTrackOffsets = trackOffsets;
                if (diagonalTrackOffsets.length == 2) {
                    diagonalTrackOffsets = resolveDiagonalTrackOffsets(shape, hollowW, hollowH, placementInteriorB, evenTwoWide, twoHigh);
                }

                placeDiagonalRails(
                        level,
                        start,
                        forward,
                        lateral,
                        axisA,
                        axisB,
                        railStart,
                        railEndExclusive,
                        shape,
                        hollowW,
                        hollowH,
                        hollowBottom,
                        hollowTop,
                        railB,
                        placementInteriorB,
                        evenTwoWide,
                        twoHigh,
                        poweredRailsEnabled,
                        poweredRailRunLengthLocal,
                        poweredRailSpacingLocal,
                        redstoneTorchesEnabled,
                        normalRailBlock,
                        poweredRailBlock,
                        floorSupportState,
                        supportsRaised,
                        effectiveSunken,
                        diagonalTrackOffsets,
                        slopeMode,
                        slopeStep,
                        slopeLength
                );
                return;
            }

            // Straight rails: one rail per track column in every slice of the range.
            for (int i = railStart; i < railEndExclusive; i++) {
                BlockPos sliceCenter = offsetSliceCenter(start, forward, lateral, i, slopeMode, slopeStep, slopeLength);
                int rel = i - railStart;
                // On any slope each powered run is one rail. Example without slope: run 1, spacing
                // 8 gives a cycle of 9 and powered slices at rel 0, 9, 18.
                int effectivePoweredRailRunLength = (slopeMode != null && slopeMode != TunnelTNTConfig.SlopeMode.OFF) ? 1 : poweredRailRunLengthLocal;
                int effectivePoweredCycle = Math.max(1, effectivePoweredRailRunLength + poweredRailSpacingLocal);
                int posInCycle = rel % effectivePoweredCycle;
                boolean powered = poweredRailsEnabled && posInCycle < effectivePoweredRailRunLength;

                // A slice is a ramp when a neighbouring slice is exactly one block higher; ramps
                // get an ascending rail and are powered whenever powered rails are on. Example, UP
                // with slopeLength 4: slice 3 is at 0 and slice 4 at +1, so slice 3 is the ramp. A
                // rise of 2 or more never counts as a ramp.
                int curY = slopeVerticalOffset(forward, slopeMode, slopeStep, slopeLength, i);
                int prevY = slopeVerticalOffset(forward, slopeMode, slopeStep, slopeLength, i - 1);
                int nextY = slopeVerticalOffset(forward, slopeMode, slopeStep, slopeLength, i + 1);
                boolean slopeRailSlice = (nextY == curY + 1) || (prevY == curY + 1);
                boolean poweredThisSlice = powered || (poweredRailsEnabled && slopeRailSlice);

                for (int trackOffset : trackOffsets) {
                    BlockPos railPos = offsetAB(sliceCenter, false, axisA, axisB, trackOffset, railB);
                    BlockPos supportPos = offsetAB(sliceCenter, false, axisA, axisB, trackOffset, railB - 1);
                    if (!level.isInWorldBounds(railPos) || !level.isInWorldBounds(supportPos)) {
                        continue;
                    }

                    // Track columns outside the shape at the judged row, as in narrow groove
                    // floors, are skipped.
                    if (!insideShape(shape, trackOffset, placementInteriorB, hollowW, hollowH, evenTwoWide, twoHigh)) {
                        continue;
                    }

                    // Raised rails get a support block under them; sunken rails get one and also
                    // have their own cell cleared.
                    if (supportsRaised) {
                        setIfSafe(level, supportPos, floorSupportState);
                    } else if (effectiveSunken) {
                        setIfSafe(level, supportPos, floorSupportState);
                        setIfSafe(level, railPos, Blocks.AIR.defaultBlockState());
                    }

                    // Only sunken rails may overwrite the cell; others need it empty. All rails
                    // need solid support below.
                    if (!canPlaceRailAt(level, railPos, supportPos, effectiveSunken)) {
                        continue;
                    }

                    Block railBlockToUse = poweredThisSlice ? poweredRailBlock : normalRailBlock;
                    RailShape railShapeToUse = straightShape;
                    // The ascending shape points at the higher neighbour: forward when the next
                    // slice is higher, backwards when the previous one is.
                    if (nextY == curY + 1) {
                        railShapeToUse = ascendingRailShape(forward);
                    } else if (prevY == curY + 1) {
                        railShapeToUse = ascendingRailShape(forward.getOpposite());
                    }

                    // Rails that will get a torch are created already powered.
                    BlockState railState = createRailState(railBlockToUse, railShapeToUse, poweredThisSlice && redstoneTorchesEnabled);

                    setIfSafe(level, railPos, railState);
                }

                // A torch goes at the first slice of each powered run and at every ramp slice.
                boolean needsTorchThisSlice = poweredRailsEnabled
                        && redstoneTorchesEnabled
                        && ((powered && posInCycle == 0) || slopeRailSlice);

                if (needsTorchThisSlice) {
                    boolean torchPlaced = false;
                    // First, cells around each track rail are tried. The sunken double track
                    // without a lateral skips this and uses its centre column below.
                    if (!doubleTrack || !effectiveSunken || lateral != null) {
                        for (int trackOffset : trackOffsets) {
                            BlockPos poweredRailPos = offsetAB(sliceCenter, false, axisA, axisB, trackOffset, railB);
                            torchPlaced = placeDiagonalRailPowerTorch(level, poweredRailPos, forward, null, axisA, axisB, trackOffset, railB, doubleTrack, effectiveSunken, floorSupportState, shape, supportsRaised);
                            if (torchPlaced) {
                                break;
                            }
                        }
                    }

                    if (!torchPlaced) {
                        // For the fallback, the torch slice is moved to the higher slice beside a
                        // ramp, except for sunken tracks.
                        int torchSlice = effectiveSunken ? i : adjustTorchSliceIndexForSlope(i, railStart, railEndExclusive, slopeMode, slopeLength);
                        BlockPos torchCenter = offsetSliceCenter(start, forward, lateral, torchSlice, slopeMode, slopeStep, slopeLength);
                        if (doubleTrack && effectiveSunken && lateral == null) {
                            placeSunkenDoubleTrackCenterTorch(level, torchCenter, axisA, railB, hollowBottom, floorSupportState);
                        } else {
                            placeRailPowerTorch(level, torchCenter, forward, axisA, axisB, hollowW, hollowBottom, hollowTop, railB, doubleTrack, effectiveSunken, floorSupportState, shape, supportsRaised);
                        }
                    }
                }
            }

            // Double tracks of at least 3 slices: each end either joins existing rails up to 4
            // blocks beyond it or gets a U-turn loop joining the two tracks.
            if (doubleTrack && (railEndExclusive - railStart) >= 3) {
                BlockPos startLoopCenter = offsetSliceCenter(start, forward, lateral, railStart, slopeMode, slopeStep, slopeLength);
                BlockPos endLoopCenter = offsetSliceCenter(start, forward, lateral, railEndExclusive - 1, slopeMode, slopeStep, slopeLength);
                boolean startConnected = connectStraightRailEndpointToNearbyRails(level, startLoopCenter, forward, axisA, railB, trackOffsets, true);
                boolean endConnected = connectStraightRailEndpointToNearbyRails(level, endLoopCenter, forward, axisA, railB, trackOffsets, false);
                if (!startConnected) {
                    placeDoubleTrackEndLoop(level, startLoopCenter, forward, axisA, railB, floorSupportState, true);
                }
                if (!endConnected) {
                    placeDoubleTrackEndLoop(level, endLoopCenter, forward, axisA, railB, floorSupportState, false);
                }
                // An unconnected start loop also gets a torch near slice railStart + 1; with at
                // least 3 slices here, the offset is 1.
                if (poweredRailsEnabled && redstoneTorchesEnabled && !startConnected) {
                    int firstPoweredOffset = ((railEndExclusive - railStart) >= 2) ? 1 : 0;
                    int firstPoweredSlice = railStart + firstPoweredOffset;
                    int torchSlice = effectiveSunken ? firstPoweredSlice : adjustTorchSliceIndexForSlope(firstPoweredSlice, railStart, railEndExclusive, slopeMode, slopeLength);
                    BlockPos firstPoweredCenter = offsetSliceCenter(start, forward, lateral, torchSlice, slopeMode, slopeStep, slopeLength);
                    if (effectiveSunken && lateral == null) {
                        placeSunkenDoubleTrackCenterTorch(level, firstPoweredCenter, axisA, railB, hollowBottom, floorSupportState);
                    } else {
                        placeRailPowerTorch(level, firstPoweredCenter, forward, axisA, axisB, hollowW, hollowBottom, hollowTop, railB, true, effectiveSunken, floorSupportState, shape, supportsRaised);
                    }
                }
            }
        }
    }

    /**
     * Lights one slice on each enabled face. The faces are handled independently, so any mix can
     * be lit.
     */
    private static void placeLightsForSlice(
            ServerLevel level,
            BlockPos sliceCenter,
            boolean vertical,
            Direction axisA,
            Direction axisB,
            TunnelTNTConfig.TunnelShape shape,
            int hollowW,
            int hollowBottom,
            int hollowTop,
            boolean lightLeft,
            boolean lightRight,
            boolean lightFloor,
            boolean lightCeiling,
            int lightHeight,
            boolean recessOptionAllowed,
            TunnelTNTConfig.TorchPlacement placementMode,
            BlockState lightBlockState
    ) {
        if (lightLeft) {
            placeClusteredOnSide(level, sliceCenter, vertical, axisA, axisB, shape, Side.LEFT, hollowW, hollowBottom, hollowTop,
                    lightHeight, recessOptionAllowed, placementMode, lightBlockState);
        }
        if (lightRight) {
            placeClusteredOnSide(level, sliceCenter, vertical, axisA, axisB, shape, Side.RIGHT, hollowW, hollowBottom, hollowTop,
                    lightHeight, recessOptionAllowed, placementMode, lightBlockState);
        }
        if (lightFloor) {
            placeClusteredOnSide(level, sliceCenter, vertical, axisA, axisB, shape, Side.FLOOR, hollowW, hollowBottom, hollowTop,
                    lightHeight, recessOptionAllowed, placementMode, lightBlockState);
        }
        if (lightCeiling) {
            placeClusteredOnSide(level, sliceCenter, vertical, axisA, axisB, shape, Side.CEILING, hollowW, hollowBottom, hollowTop,
                    lightHeight, recessOptionAllowed, placementMode, lightBlockState);
        }
    }

    /**
     * Spreads span positions around the face centre, starting at -((span - 1) / 2). Example: span
     * 3 gives -1 to 1, span 4 gives -1 to 2, span 5 gives -2 to 2. placeOnSide treats each delta
     * as a row on a wall and as a column on the floor or ceiling.
     */
    private static void placeClusteredOnSide(
            ServerLevel level,
            BlockPos sliceCenter,
            boolean vertical,
            Direction axisA,
            Direction axisB,
            TunnelTNTConfig.TunnelShape shape,
            Side side,
            int hollowW,
            int hollowBottom,
            int hollowTop,
            int lightHeight,
            boolean recessOptionAllowed,
            TunnelTNTConfig.TorchPlacement placementMode,
            BlockState lightBlockState
    ) {
        int span = clamp(lightHeight, 1, 5);
        int start = -((span - 1) / 2);
        int end = start + span - 1;

        for (int delta = start; delta <= end; delta++) {
            placeOnSide(level, sliceCenter, vertical, axisA, axisB, shape, side,
                    hollowW, hollowBottom, hollowTop, delta,
                    recessOptionAllowed, placementMode, lightBlockState);
        }
    }

    /**
     * Moves a point along the face of the given side: by b on walls and by a on floors and
     * ceilings. Delta 0 returns the centre unchanged.
     */
    private static BlockPos shiftClusterCenter(BlockPos center, boolean vertical, Direction axisA, Direction axisB, Side side, int delta) {
        if (delta == 0) {
            return center;
        }
        return switch (side) {
            case LEFT, RIGHT -> offsetAB(center, vertical, axisA, axisB, 0, delta);
            case FLOOR, CEILING -> offsetAB(center, vertical, axisA, axisB, delta, 0);
        };
    }

    /**
     * Face of the cross-section a light is placed on; LEFT is the -a side and RIGHT the +a side.
     */
    private enum Side {LEFT, RIGHT, FLOOR, CEILING}

    /**
     * Places one light. It first finds two cells for the face and delta: the wall cell in the
     * boundary and the air cell just inside the tunnel, with torchToWallDir pointing from the air
     * cell to the wall. It then places the light according to its kind and the placement mode;
     * every early return leaves the slice as it was.
     */
    private static void placeOnSide(
            ServerLevel level,
            BlockPos center,
            boolean vertical,
            Direction axisA,
            Direction axisB,
            TunnelTNTConfig.TunnelShape shape,
            Side side,
            int hollowW,
            int hollowBottom,
            int hollowTop,
            int delta,
            boolean recessOptionAllowed,
            TunnelTNTConfig.TorchPlacement placementMode,
            BlockState lightBlockState
    ) {
        LightKind kind = detectLightKind(lightBlockState);

        // Torches and lanterns always use their own paths below; only blocks of kind OTHER with
        // recess turned off are set flush into the wall.
        boolean effectiveRecessAllowed = recessOptionAllowed || (kind != LightKind.OTHER);

        // Horizontal tunnels put no torch on the ceiling, and a one-column horizontal tunnel gets
        // none on its walls.
        if (!vertical && side == Side.CEILING && kind == LightKind.TORCH_LIKE) {
            return;
        }

        if (!vertical && hollowW <= 0 && (side == Side.LEFT || side == Side.RIGHT) && kind == LightKind.TORCH_LIKE) {
            return;
        }

        int hollowH = Math.max(Math.abs(hollowBottom), Math.abs(hollowTop));

        int aWall = 0, bWall = 0;
        int aAir = 0, bAir = 0;

        Direction torchToWallDir = null;

        // Vertical shafts always use the rectangular wall layout.
        if ((shape == TunnelTNTConfig.TunnelShape.TRIANGLE || shape == TunnelTNTConfig.TunnelShape.DIAMOND) && !vertical) {
            // Sloped shapes: a wall light sits at its row's boundary column, so it follows the
            // slanted side. Example: a diamond with hollowW 3, hollowH 2, row 1 has boundary 2,
            // giving air at ±2 and wall at ±3.
            int row = clamp(delta, hollowBottom, hollowTop);
            int boundaryA = (shape == TunnelTNTConfig.TunnelShape.DIAMOND)
                    ? diamondBoundaryA(hollowW, hollowH, row)
                    : triangleBoundaryA_Supercover(hollowW, hollowH, row);

            switch (side) {
                case LEFT -> {
                    aAir = -Math.max(0, boundaryA);
                    bAir = row;
                    aWall = aAir - 1;
                    bWall = bAir;
                    torchToWallDir = axisA.getOpposite();
                }
                case RIGHT -> {
                    aAir = Math.max(0, boundaryA);
                    bAir = row;
                    aWall = aAir + 1;
                    bWall = bAir;
                    torchToWallDir = axisA;
                }
                case FLOOR -> {
                    int col = clamp(delta, -hollowW, hollowW);
                    aAir = col;
                    bAir = hollowBottom;
                    aWall = col;
                    bWall = bAir - 1;
                    if (vertical) {
                        torchToWallDir = axisB.getOpposite();
                    }
                }
                case CEILING -> {
                    int col = clamp(delta, -hollowW, hollowW);
                    aAir = col;
                    bAir = hollowTop;
                    aWall = col;
                    bWall = bAir + 1;
                    if (vertical) {
                        torchToWallDir = axisB;
                    }
                }
            }
        } else if ((shape == TunnelTNTConfig.TunnelShape.ARCH || shape == TunnelTNTConfig.TunnelShape.ROUND) && !vertical) {
            switch (side) {
                case LEFT, RIGHT -> {
                    int row = clamp(delta, hollowBottom, hollowTop);
                    // The narrowest boundary among this row and the rows above and below is used;
                    // -1 means no usable row, and nothing is placed.
                    int boundary = smoothCurvedSideLightBoundary(shape, hollowW, hollowH, row);
                    if (boundary < 0) return;
                    int sign = (side == Side.LEFT) ? -1 : 1;
                    aWall = sign * (boundary + 1);
                    bWall = row;
                    aAir = sign * boundary;
                    bAir = row;
                    torchToWallDir = (side == Side.LEFT) ? axisA.getOpposite() : axisA;
                }
                case FLOOR -> {
                    int col = clamp(delta, -hollowW, hollowW);
                    // Arch floors are flat. Round floors curve, so the wall cell is the lowest row
                    // of that column and the air cell is one above it, capped at the top row.
                    if (shape == TunnelTNTConfig.TunnelShape.ARCH) {
                        aWall = col;
                        bWall = hollowBottom - 1;
                        aAir = col;
                        bAir = hollowBottom;
                    } else {
                        int bottom = roundBottomBoundaryB(hollowW, hollowH, col);
                        if (bottom > hollowTop) return;
                        aWall = col;
                        bWall = bottom;
                        aAir = col;
                        bAir = Math.min(hollowTop, bottom + 1);
                    }
                }
                case CEILING -> {
                    int col = clamp(delta, -hollowW, hollowW);
                    // Ceilings of curved shapes use the top boundary row of that column as the air
                    // cell and the row above it as the wall. A column outside the shape gives -1
                    // and is skipped.
                    int top = (shape == TunnelTNTConfig.TunnelShape.ARCH)
                            ? archTopBoundaryB(hollowW, hollowH, col)
                            : roundTopBoundaryB(hollowW, hollowH, col);
                    if (top < 0) return;
                    aWall = col;
                    bWall = top + 1;
                    aAir = col;
                    bAir = top;
                    if (vertical) {
                        torchToWallDir = axisB;
                    }
                }
            }
        } else {
            // Rectangles, and every shape in a vertical shaft, use fixed walls one column outside
            // ±hollowW and fixed floor and ceiling rows one outside the air space.
            switch (side) {
                case LEFT -> {
                    int row = clamp(delta, hollowBottom, hollowTop);
                    aWall = -(hollowW + 1);
                    bWall = row;
                    aAir = -hollowW;
                    bAir = row;
                    torchToWallDir = axisA.getOpposite();
                }
                case RIGHT -> {
                    int row = clamp(delta, hollowBottom, hollowTop);
                    aWall = (hollowW + 1);
                    bWall = row;
                    aAir = hollowW;
                    bAir = row;
                    torchToWallDir = axisA;
                }
                case FLOOR -> {
                    int col = clamp(delta, -hollowW, hollowW);
                    aWall = col;
                    bWall = hollowBottom - 1;
                    aAir = col;
                    bAir = hollowBottom;
                    if (vertical) {
                        torchToWallDir = axisB.getOpposite();
                    }
                }
                case CEILING -> {
                    int col = clamp(delta, -hollowW, hollowW);
                    aWall = col;
                    bWall = hollowTop + 1;
                    aAir = col;
                    bAir = hollowTop;
                    if (vertical) {
                        torchToWallDir = axisB;
                    }
                }
            }
        }

        BlockPos wallPos = offsetAB(center, vertical, axisA, axisB, aWall, bWall);
        BlockPos airPos = offsetAB(center, vertical, axisA, axisB, aAir, bAir);

        // Both cells must be inside the build limits before anything is read or written.
        if (!level.isInWorldBounds(wallPos) || !level.isInWorldBounds(airPos)) {
            return;
        }

        // Flush mode: the solid wall block itself is replaced by the light.
        if (!effectiveRecessAllowed) {
            BlockState wallState = level.getBlockState(wallPos);
            if (!isValidSupportMaterial(wallState)) {
                return;
            }

            setIfSafe(level, wallPos, lightBlockState);
            return;
        }

        if (kind == LightKind.TORCH_LIKE) {
            // Floor torches in horizontal tunnels stand upright in the air cell on a solid block;
            // torch-like blocks without a standing form replace the floor cell.
            if (!vertical && side == Side.FLOOR) {
                BlockState stand = toStandingTorch(lightBlockState);
                if (stand != null) {
                    if (!level.getBlockState(airPos).isAir()) {
                        return;
                    }

                    BlockPos below = airPos.below();
                    BlockState belowState = level.getBlockState(below);
                    if (!isValidSupportMaterial(belowState)) {
                        return;
                    }

                    setIfSafe(level, airPos, stand);
                    return;
                }

                setIfSafe(level, wallPos, lightBlockState);
                return;
            }

            // Without a known wall direction, the torch-like block simply replaces the wall cell.
            if (torchToWallDir == null) {
                setIfSafe(level, wallPos, lightBlockState);
                return;
            }

            // Wall mode: the torch goes into the empty air cell, fixed to the solid wall cell and
            // facing into the tunnel.
            if (placementMode == TunnelTNTConfig.TorchPlacement.WALL) {
                if (!level.getBlockState(airPos).isAir()) {
                    return;
                }
                BlockState wallState = level.getBlockState(wallPos);
                if (!isValidSupportMaterial(wallState)) {
                    return;
                }

                // Standing torches take their wall form here, as toStandingTorch does for floors.
                Block mounted = lightBlockState.is(Blocks.TORCH) ? Blocks.WALL_TORCH : lightBlockState.is(Blocks.SOUL_TORCH) ? Blocks.SOUL_WALL_TORCH : null;
                BlockState placed = applyTorchLikeFacing(mounted == null ? lightBlockState : mounted.defaultBlockState(), torchToWallDir);
                setIfSafe(level, airPos, placed);
                return;
            }

            // Recessed mode: the wall cell becomes a one-block niche. Both the wall cell and the
            // block behind it must be solid; the wall cell is emptied and the torch placed there,
            // facing away from the block behind.
            int aBack = aWall;
            int bBack = bWall;

            if (side == Side.LEFT) {
                aBack = aWall - 1;
            } else if (side == Side.RIGHT) {
                aBack = aWall + 1;
            } else if (side == Side.FLOOR) {
                bBack = bWall - 1;
            } else if (side == Side.CEILING) {
                bBack = bWall + 1;
            }

            BlockPos backPos = offsetAB(center, vertical, axisA, axisB, aBack, bBack);
            if (!level.isInWorldBounds(backPos)) {
                return;
            }

            BlockState wallState = level.getBlockState(wallPos);
            if (!isValidSupportMaterial(wallState)) {
                return;
            }

            BlockState backState = level.getBlockState(backPos);
            if (!isValidSupportMaterial(backState)) {
                return;
            }

            setIfSafe(level, wallPos, Blocks.AIR.defaultBlockState());

            BlockState placed = applyTorchLikeFacing(lightBlockState, torchToWallDir);
            setIfSafe(level, wallPos, placed);
            return;
        }

        // Lanterns are only placed on ceilings. In wall mode they hang in the air cell below a
        // solid ceiling; otherwise they stand in place of the solid ceiling block.
        if (kind == LightKind.LANTERN_LIKE) {
            if (side != Side.CEILING) {
                return;
            }

            if (placementMode == TunnelTNTConfig.TorchPlacement.WALL) {
                if (!level.getBlockState(airPos).isAir()) {
                    return;
                }

                BlockState above = level.getBlockState(wallPos);
                if (!isValidSupportMaterial(above)) {
                    return;
                }
                setIfSafe(level, airPos, applyLanternHanging(lightBlockState, true));
            } else {
                BlockState below = level.getBlockState(wallPos);
                if (!isValidSupportMaterial(below)) {
                    return;
                }
                setIfSafe(level, wallPos, applyLanternHanging(lightBlockState, false));
            }
            return;
        }

        // Other light blocks: in wall mode they go into the empty air cell beside a solid wall;
        // otherwise they replace the solid wall cell.
        if (placementMode == TunnelTNTConfig.TorchPlacement.WALL) {
            if (!level.getBlockState(airPos).isAir()) {
                return;
            }

            BlockState wallState = level.getBlockState(wallPos);
            if (!isValidSupportMaterial(wallState)) {
                return;
            }
            setIfSafe(level, airPos, lightBlockState);
        } else {
            BlockState wallState = level.getBlockState(wallPos);
            if (!isValidSupportMaterial(wallState)) {
                return;
            }
            setIfSafe(level, wallPos, lightBlockState);
        }
    }

    /**
     * Picks the stair block for slopes: the custom id wins when it names a StairBlock, then the
     * selected id, then stone brick stairs. Ids are normalised first, so "oak_stairs" is looked up
     * as "minecraft:oak_stairs". An id that does not parse, or names any other block, is passed
     * over.
     */
    private static Block resolveSlopeStairBlock(String customId, String selectedId) {
        Block fallback = Blocks.STONE_BRICK_STAIRS;
        if (selectedId != null && !selectedId.isBlank()) {
            Identifier rl = Identifier.tryParse(normalizeBlockId(selectedId));
            if (rl != null) {
                Block b = BuiltInRegistries.BLOCK.getValue(rl);
                if (b instanceof StairBlock) {
                    fallback = b;
                }
            }
        }
        if (customId == null || customId.isBlank()) {
            return fallback;
        }
        Identifier rl = Identifier.tryParse(normalizeBlockId(customId));
        if (rl == null) {
            return fallback;
        }
        Block b = BuiltInRegistries.BLOCK.getValue(rl);
        if (b instanceof StairBlock) {
            return b;
        }
        return fallback;
    }

    /**
     * Trims and lower-cases an id and adds the minecraft namespace when none is given. Example: "
     * Stone_Brick_Stairs " becomes "minecraft:stone_brick_stairs"; an id already holding a colon
     * keeps its namespace.
     */
    private static String normalizeBlockId(String id) {
        if (id == null) {
            return "";
        }
        String s = id.trim().toLowerCase();
        if (s.isEmpty()) {
            return "";
        }
        return s.contains(":") ? s : ("minecraft:" + s);
    }

    /**
     * Maps the side a rail rises towards onto its ascending shape; UP and DOWN have none and give
     * NORTH_SOUTH.
     */
    private static RailShape ascendingRailShape(Direction higherSide) {
        return switch (higherSide) {
            case NORTH -> RailShape.ASCENDING_NORTH;
            case SOUTH -> RailShape.ASCENDING_SOUTH;
            case EAST -> RailShape.ASCENDING_EAST;
            case WEST -> RailShape.ASCENDING_WEST;
            default -> RailShape.NORTH_SOUTH;
        };
    }

    /**
     * Sets the stair's horizontal facing, which is the side of its tall back. States without that
     * property, or that reject the value, come back unchanged.
     */
    private static BlockState applyStairFacing(BlockState state, Direction facing) {
        if (state.hasProperty(HorizontalDirectionalBlock.FACING)) {
            try {
                return state.setValue(HorizontalDirectionalBlock.FACING, facing);
            } catch (Exception ignored) {
                return state;
            }
        }
        return state;
    }

    /**
     * Lays a row of stairs across the floor at each height change so the floor can be walked.
     * Segment boundaries are i = slopeLength, 2 x slopeLength and so on. Going UP, the stair sits
     * on the last low slice i - 1 facing forward; going DOWN, it sits on the first low slice i
     * facing back. Example, UP with slopeLength 4: stairs at slices 3, 7, 11.
     */
    private static void placeSlopeStairs(
            ServerLevel level,
            BlockPos start,
            Direction forward,
            Direction lateral,
            Direction axisA,
            Direction axisB,
            TunnelTNTConfig.TunnelShape shape,
            int hollowW,
            int hollowH,
            int hollowBottom,
            int length,
            boolean evenTwoWide,
            boolean twoHigh,
            TunnelTNTConfig.SlopeMode slopeMode,
            int slopeStep,
            int slopeLength,
            BlockState stairState,
            boolean railsEnabled,
            TunnelTNTConfig.RailPlacementMode railPlacementMode,
            TunnelTNTConfig.RailTrackMode railTrackMode
    ) {
        if (slopeMode == null || slopeMode == TunnelTNTConfig.SlopeMode.OFF || slopeStep != 1 || forward.getAxis() == Direction.Axis.Y) {
            return;
        }

        // Stairs face the way up: forward when rising, back when falling.
        Direction facing = slopeMode == TunnelTNTConfig.SlopeMode.DOWN ? forward.getOpposite() : forward;
        BlockState placed = applyStairFacing(stairState, facing);
        // Rail columns come from the floor row and the configured track mode; those columns are
        // left free of stairs.
        int[] railTrackOffsets = railsEnabled
                ? resolveTrackOffsets(shape, hollowW, hollowH, hollowBottom, railTrackMode, evenTwoWide, twoHigh)
                : new int[0];

        // Boundaries start at slopeLength itself, so the first segment never gets a stair at slice
        // 0.
        for (int i = Math.max(1, slopeLength); i < length; i += Math.max(1, slopeLength)) {
            int stairSlice = slopeMode == TunnelTNTConfig.SlopeMode.UP ? Math.max(0, i - 1) : i;
            BlockPos center = offsetSliceCenter(start, forward, lateral, stairSlice, slopeMode, slopeStep, slopeLength);
            for (int a = -hollowW; a <= hollowW; a++) {
                // Only floor cells inside the shape get a stair; the stair takes the lowest air
                // row, the row walked in.
                if (!insideShape(shape, a, hollowBottom, hollowW, hollowH, evenTwoWide, twoHigh)) {
                    continue;
                }

                boolean blockedByRail = false;
                if (railsEnabled) {
                    for (int off : railTrackOffsets) {
                        if (a == off) {
                            blockedByRail = true;
                            break;
                        }
                    }
                }
                if (blockedByRail) {
                    continue;
                }

                BlockPos p = offsetAB(center, false, axisA, axisB, a, hollowBottom);
                if (!level.isInWorldBounds(p)) {
                    continue;
                }

                setIfSafe(level, p, placed);
            }
        }
    }

    /**
     * Chooses the slice for a fallback rail torch beside a ramp. The slice is first clamped into
     * the rail range; if it is a ramp slice, it then moves to the higher neighbour. Going DOWN it
     * moves back one when it starts a segment; going UP it moves forward one when the next slice
     * starts one. Example with slopeLength 4: DOWN slice 8 becomes 7, UP slice 7 becomes 8.
     * Segment starts use the absolute slice index, as slopeVerticalOffset does.
     */
    private static int adjustTorchSliceIndexForSlope(int slice, int railStart, int railEndExclusive, TunnelTNTConfig.SlopeMode slopeMode, int slopeLength) {
        int clamped = Math.max(railStart, Math.min(slice, railEndExclusive - 1));
        if (slopeMode == null || slopeMode == TunnelTNTConfig.SlopeMode.OFF) {
            return clamped;
        }
        int seg = Math.max(1, slopeLength);
        if (slopeMode == TunnelTNTConfig.SlopeMode.DOWN && clamped > railStart && Math.floorMod(clamped, seg) == 0) {
            return clamped - 1;
        }
        if (slopeMode == TunnelTNTConfig.SlopeMode.UP && (clamped + 1) < railEndExclusive && Math.floorMod(clamped + 1, seg) == 0) {
            return clamped + 1;
        }
        return clamped;
    }

    /**
     * One rail position on a diagonal path. A non-null forcedShape overrides the shape worked out
     * from the neighbours; the short constructors leave the flags false and the shape null.
     */
    private record RailPathNode(BlockPos pos, boolean forcePowered, boolean forceNormal, RailShape forcedShape) {
        RailPathNode(BlockPos pos) {
            this(pos, false, false, null);
        }

        RailPathNode(BlockPos pos, boolean forcePowered, boolean forceNormal) {
            this(pos, forcePowered, forceNormal, null);
        }
    }

    /**
     * Rails for diagonal tunnels. Each track is a path of unit steps through the slice centres,
     * then shaped, powered and placed node by node, with torches placed afterwards. The two tracks
     * of a level double track are then joined at both ends, and level paths are stitched to rails
     * already beside their ends.
     */
    private static void placeDiagonalRails(
            ServerLevel level,
            BlockPos start,
            Direction forward,
            Direction lateral,
            Direction axisA,
            Direction axisB,
            int railStart,
            int railEndExclusive,
            TunnelTNTConfig.TunnelShape shape,
            int hollowW,
            int hollowH,
            int hollowBottom,
            int hollowTop,
            int railB,
            int placementInteriorB,
            boolean evenTwoWide,
            boolean twoHigh,
            boolean poweredRailsEnabled,
            int poweredRailRunLength,
            int poweredRailSpacing,
            boolean redstoneTorchesEnabled,
            Block normalRailBlock,
            Block poweredRailBlock,
            BlockState floorSupportState,
            boolean raisedTrack,
            boolean sunkenTrack,
            int[] trackOffsets,
            TunnelTNTConfig.SlopeMode slopeMode,
            int slopeStep,
            int slopeLength
    ) {
        // A diagonal slope needs slope turned on and both directions horizontal; it changes the
        // powering rules below.
        boolean diagonalSlope = slopeMode != null
                && slopeMode != TunnelTNTConfig.SlopeMode.OFF
                && slopeStep > 0
                && forward != null
                && lateral != null
                && forward.getAxis().isHorizontal()
                && lateral.getAxis().isHorizontal();
        // On any slope, powered runs are one rail long. A diagonal slope also fixes the gap at 5,
        // so the cycle is 6 eligible rails.
        int effectivePoweredRailRunLength = (slopeMode != null && slopeMode != TunnelTNTConfig.SlopeMode.OFF) ? 1 : poweredRailRunLength;
        int effectivePoweredRailSpacing = diagonalSlope ? 5 : poweredRailSpacing;
        int poweredCycle = Math.max(1, effectivePoweredRailRunLength + effectivePoweredRailSpacing);

        List<List<RailPathNode>> allPaths = new ArrayList<>();
        // A second path exists only when resolveDiagonalTrackOffsets returned a pair.
        boolean doubleTrack = trackOffsets.length == 2;
        for (int trackOffset : trackOffsets) {
            List<RailPathNode> path = new ArrayList<>();
            // Each path starts at its track cell in the first rail slice.
            BlockPos current = offsetAB(offsetSliceCenter(start, forward, lateral, railStart, slopeMode, slopeStep, slopeLength), false, axisA, axisB, trackOffset, railB);
            path.add(new RailPathNode(current));
            boolean forwardFirst = true;

            // Between consecutive slice centres, a track moves one block forward and one block
            // sideways, plus any rise. The path adds a node per unit step, so neighbouring nodes
            // are always orthogonal neighbours that rails can join.
            for (int slice = railStart; slice < railEndExclusive - 1; slice++) {
                BlockPos nextSlicePos = offsetAB(offsetSliceCenter(start, forward, lateral, slice + 1, slopeMode, slopeStep, slopeLength), false, axisA, axisB, trackOffset, railB);
                int dx = nextSlicePos.getX() - current.getX();
                int dy = nextSlicePos.getY() - current.getY();
                int dz = nextSlicePos.getZ() - current.getZ();

                List<Direction> stepDirs = new ArrayList<>(2);
                Direction xDir = dx > 0 ? Direction.EAST : (dx < 0 ? Direction.WEST : null);
                Direction zDir = dz > 0 ? Direction.SOUTH : (dz < 0 ? Direction.NORTH : null);
                Direction forwardDir = null;
                if (forward != null && forward.getAxis().isHorizontal()) {
                    if ((forward.getAxis() == Direction.Axis.X && xDir == forward) || (forward.getAxis() == Direction.Axis.Z && zDir == forward)) {
                        forwardDir = forward;
                    }
                }
                Direction lateralDir = null;
                if (lateral != null && lateral.getAxis().isHorizontal()) {
                    if ((lateral.getAxis() == Direction.Axis.X && xDir == lateral) || (lateral.getAxis() == Direction.Axis.Z && zDir == lateral)) {
                        lateralDir = lateral;
                    }
                }
                // Forward and lateral steps are preferred, in that order, when the displacement
                // matches them.
                if (forwardDir != null) {
                    stepDirs.add(forwardDir);
                }
                if (lateralDir != null) {
                    stepDirs.add(lateralDir);
                }

                // If neither matches, the raw signs of X and then Z are used instead.
                if (stepDirs.isEmpty()) {
                    if (xDir != null) {
                        stepDirs.add(xDir);
                    }
                    if (zDir != null) {
                        stepDirs.add(zDir);
                    }
                }

                // Fixed approach on diagonal slopes: the forward step carries the height change
                // and the sideways step follows at the new height, the same in every slice, so
                // each ramp rail points forward.
                boolean useFixedSlopeApproach = diagonalSlope && dy != 0 && stepDirs.size() == 2 && forwardDir != null && lateralDir != null;
                // Otherwise the two steps swap order every slice. Example: slice 0 gives forward
                // then sideways, and slice 1 gives sideways then forward, so the path runs F, L,
                // L, F, F, L, L, and curved and straight rails alternate along it.
                if (!useFixedSlopeApproach && stepDirs.size() == 2 && !forwardFirst) {
                    Collections.reverse(stepDirs);
                }

                if (useFixedSlopeApproach) {
                    current = current.relative(forwardDir).offset(0, dy, 0);
                    path.add(new RailPathNode(current));

                    current = current.relative(lateralDir);
                    path.add(new RailPathNode(current));
                } else {
                    for (int s = 0; s < stepDirs.size(); s++) {
                        Direction stepDir = stepDirs.get(s);
                        BlockPos moved = current.relative(stepDir);
                        // The height change rides on the last step of the slice.
                        if (dy != 0 && s == stepDirs.size() - 1) {
                            moved = moved.offset(0, dy, 0);
                        }
                        current = moved;
                        path.add(new RailPathNode(current));
                    }

                    if (stepDirs.size() == 2) {
                        forwardFirst = !forwardFirst;
                    }
                }
            }

            // Per-node results, filled in three sweeps: shapes, then powering, then placement and
            // torches.
            RailShape[] shapes = new RailShape[path.size()];
            boolean[] powerable = new boolean[path.size()];
            boolean[] poweredNode = new boolean[path.size()];
            boolean[] torchNode = new boolean[path.size()];

            for (int i = 0; i < path.size(); i++) {
                BlockPos prevPos = i > 0 ? path.get(i - 1).pos() : null;
                BlockPos railPos = path.get(i).pos();
                BlockPos nextPos = (i + 1) < path.size() ? path.get(i + 1).pos() : null;
                RailShape forcedShape = path.get(i).forcedShape();
                RailShape shapeForNode = forcedShape != null ? forcedShape : railShapeForPath(prevPos, railPos, nextPos);
                shapes[i] = shapeForNode;
                // Powered rails have no curved shapes in the game, so only straight and ascending
                // nodes are eligible for power.
                powerable[i] = isPoweredRailShapeSupported(shapeForNode);
            }

            // The cycle counts eligible nodes only, so curves neither use up nor break a powered
            // slot.
            int eligibleIndex = 0;
            for (int i = 0; i < path.size(); i++) {
                if (!powerable[i]) {
                    continue;
                }

                int posInCycle = Math.floorMod(eligibleIndex, poweredCycle);
                boolean powered = poweredRailsEnabled && posInCycle < effectivePoweredRailRunLength;
                boolean slopeNode = shapes[i] == RailShape.ASCENDING_EAST
                        || shapes[i] == RailShape.ASCENDING_WEST
                        || shapes[i] == RailShape.ASCENDING_NORTH
                        || shapes[i] == RailShape.ASCENDING_SOUTH;
                // Diagonal slopes power only real ramp rails, meaning nodes whose next node
                // changes height through a forward step, and give each one a torch when torches
                // are on.
                if (diagonalSlope) {
                    boolean actualSlopePiece = false;
                    if ((i + 1) < path.size()) {
                        BlockPos here = path.get(i).pos();
                        BlockPos next = path.get(i + 1).pos();
                        if (next.getY() != here.getY()) {
                            Direction horiz = horizontalDirFromTo(here, next);
                            actualSlopePiece = horiz == forward;
                        }
                    }
                    poweredNode[i] = poweredRailsEnabled && powerable[i] && actualSlopePiece;
                    torchNode[i] = redstoneTorchesEnabled && poweredNode[i];
                } else {
                    // Elsewhere the cycle decides; in addition, every ascending node is powered,
                    // and the first node of each run and every ascending node get a torch.
                    poweredNode[i] = powered || (poweredRailsEnabled && slopeNode);
                    torchNode[i] = redstoneTorchesEnabled && ((powered && posInCycle == 0) || slopeNode);
                }
                eligibleIndex++;
            }

            for (int i = 0; i < path.size(); i++) {
                BlockPos railPos = path.get(i).pos();
                BlockPos supportPos = railPos.below();
                if (!level.isInWorldBounds(railPos) || !level.isInWorldBounds(supportPos)) {
                    continue;
                }

                // Raised nodes get a support block; sunken nodes get one and have their cell
                // cleared; level nodes have their cell cleared. Each node also clears the cell
                // above for headroom.
                if (raisedTrack) {
                    setIfSafe(level, supportPos, floorSupportState);
                } else if (sunkenTrack) {
                    setIfSafe(level, supportPos, floorSupportState);
                    setIfSafe(level, railPos, Blocks.AIR.defaultBlockState());
                } else {
                    setIfSafe(level, railPos, Blocks.AIR.defaultBlockState());
                }

                BlockPos headroomPos = railPos.above();
                if (level.isInWorldBounds(headroomPos)) {
                    setIfSafe(level, headroomPos, Blocks.AIR.defaultBlockState());
                }

                // Raised rails need an empty cell, while sunken and level rails may overwrite it.
                // All need solid support below.
                if (!canPlaceRailAt(level, railPos, supportPos, sunkenTrack || !raisedTrack)) {
                    continue;
                }

                // A curve is never a powered rail, even if its slot is powered. A rail starts
                // powered only when torches are on and the powered block is used.
                Block railBlockToUse = (poweredNode[i] && powerable[i]) ? poweredRailBlock : normalRailBlock;
                BlockState railState = createRailState(railBlockToUse, shapes[i], poweredNode[i] && redstoneTorchesEnabled && railBlockToUse == poweredRailBlock);
                setIfSafe(level, railPos, railState);
            }

            // Torches are placed after every rail of the path, so the cells they test already hold
            // their rails.
            for (int i = 0; i < path.size(); i++) {
                if (!torchNode[i]) {
                    continue;
                }
                BlockPos railPos = path.get(i).pos();
                // The rail cell shifted back across the tunnel by the track offset, giving the
                // centre column at this node; it is the centre of the fallback torch search.
                BlockPos centerLike = offsetAB(railPos, false, axisA, axisB, -trackOffset, 0);
                if (!placeDiagonalRailPowerTorch(level, railPos, forward, lateral, axisA, axisB, trackOffset, railB, doubleTrack, sunkenTrack, floorSupportState, shape, raisedTrack)) {
                    placeRailPowerTorch(level, centerLike, forward, axisA, axisB, hollowW, hollowBottom, hollowTop, railB, doubleTrack, sunkenTrack, floorSupportState, shape, raisedTrack);
                }
            }

            allPaths.add(path);
        }

        // Level double tracks are joined crosswise at both ends so carts can pass from one track
        // to the other.
        if (!diagonalSlope && trackOffsets.length == 2 && allPaths.size() == 2) {
            bridgeDoubleTrackPathEnd(level, allPaths.get(0), allPaths.get(1), true, floorSupportState);
            bridgeDoubleTrackPathEnd(level, allPaths.get(0), allPaths.get(1), false, floorSupportState);
        }

        // Level paths are also stitched to existing rails beside their ends.
        if (!diagonalSlope) {
            for (List<RailPathNode> path : allPaths) {
                stitchPathToAdjacentRails(level, path);
            }
        }
    }

    /**
     * Tries candidate torch cells around one rail in a fixed order, places one redstone torch at
     * the first that works, and returns whether it did. Order: the cells beside the rail across
     * the tunnel (centre side first for a double track), then the cells diagonally ahead and
     * behind on the centre side, then all four forward and back diagonals, then the lateral
     * diagonals. The LinkedHashSet drops repeats but keeps this order.
     */
    private static boolean placeDiagonalRailPowerTorch(ServerLevel level, BlockPos railPos, Direction forward, Direction lateral, Direction axisA, Direction axisB, int trackOffset, int railB, boolean doubleTrack, boolean sunkenTrack, BlockState supportState, TunnelTNTConfig.TunnelShape shape, boolean raisedTrack) {
        boolean grooveFloorTorch = (shape == TunnelTNTConfig.TunnelShape.ROUND || shape == TunnelTNTConfig.TunnelShape.DIAMOND)
                && !raisedTrack
                && !sunkenTrack;
        LinkedHashSet<BlockPos> candidates = new LinkedHashSet<>();
        if (doubleTrack) {
            candidates.add(railPos.relative(axisA, trackOffset > 0 ? -1 : 1));
            candidates.add(railPos.relative(axisA, trackOffset > 0 ? 1 : -1));
        } else {
            candidates.add(railPos.relative(axisA, 1));
            candidates.add(railPos.relative(axisA, -1));
        }

        if (forward != null && forward.getAxis().isHorizontal()) {
            // With trackOffset 0, the -axisA side counts as the centre side.
            candidates.add(railPos.relative(forward).relative(axisA, trackOffset >= 0 ? -1 : 1));
            candidates.add(railPos.relative(forward.getOpposite()).relative(axisA, trackOffset >= 0 ? -1 : 1));
        }

        if (forward != null && forward.getAxis().isHorizontal()) {
            if (doubleTrack) {
                candidates.add(railPos.relative(axisA, trackOffset > 0 ? -1 : 1).relative(forward));
                candidates.add(railPos.relative(axisA, trackOffset > 0 ? -1 : 1).relative(forward.getOpposite()));
                candidates.add(railPos.relative(axisA, trackOffset > 0 ? 1 : -1).relative(forward));
                candidates.add(railPos.relative(axisA, trackOffset > 0 ? 1 : -1).relative(forward.getOpposite()));
            } else {
                candidates.add(railPos.relative(axisA, 1).relative(forward));
                candidates.add(railPos.relative(axisA, 1).relative(forward.getOpposite()));
                candidates.add(railPos.relative(axisA, -1).relative(forward));
                candidates.add(railPos.relative(axisA, -1).relative(forward.getOpposite()));
            }
        }

        if (lateral != null && lateral.getAxis().isHorizontal()) {
            if (doubleTrack) {
                candidates.add(railPos.relative(axisA, trackOffset > 0 ? -1 : 1).relative(lateral));
                candidates.add(railPos.relative(axisA, trackOffset > 0 ? -1 : 1).relative(lateral.getOpposite()));
                candidates.add(railPos.relative(axisA, trackOffset > 0 ? 1 : -1).relative(lateral));
                candidates.add(railPos.relative(axisA, trackOffset > 0 ? 1 : -1).relative(lateral.getOpposite()));
            } else {
                candidates.add(railPos.relative(axisA, 1).relative(lateral));
                candidates.add(railPos.relative(axisA, 1).relative(lateral.getOpposite()));
                candidates.add(railPos.relative(axisA, -1).relative(lateral));
                candidates.add(railPos.relative(axisA, -1).relative(lateral.getOpposite()));
            }
        }

        // A candidate succeeds only when it ends up as an empty cell above a solid base.
        for (BlockPos torchPos : candidates) {
            BlockPos basePos = torchPos.below();
            if (!level.isInWorldBounds(torchPos) || !level.isInWorldBounds(basePos)) {
                continue;
            }

            // Each candidate tried gets its base block set and its cell cleared before the test,
            // so a candidate that fails is still changed.
            setIfSafe(level, basePos, supportState);
            clearForRailTorch(level, torchPos);

            // Sunken and groove floors also clear the cell above the torch.
            if (sunkenTrack || grooveFloorTorch) {
                BlockPos headroomPos = torchPos.above();
                if (level.isInWorldBounds(headroomPos)) {
                    setIfSafe(level, headroomPos, Blocks.AIR.defaultBlockState());
                }
            }

            if (!level.getBlockState(torchPos).isAir() || !isValidSupportMaterial(level.getBlockState(basePos))) {
                continue;
            }

            setIfSafe(level, torchPos, Blocks.REDSTONE_TORCH.defaultBlockState());
            return true;
        }
        return false;
    }

    /**
     * Direction of a unit step. Any height change wins, so (0,0,0) to (1,1,0) gives UP; otherwise
     * the step must be exactly one block along X or Z, and anything else gives null.
     */
    private static Direction dirFromTo(BlockPos from, BlockPos to) {
        int dx = to.getX() - from.getX();
        int dy = to.getY() - from.getY();
        int dz = to.getZ() - from.getZ();

        if (dy != 0) {
            return dy > 0 ? Direction.UP : Direction.DOWN;
        }
        if (Math.abs(dx) + Math.abs(dz) != 1) {
            return null;
        }
        if (dx > 0) {
            return Direction.EAST;
        }
        if (dx < 0) {
            return Direction.WEST;
        }
        if (dz > 0) {
            return Direction.SOUTH;
        }
        if (dz < 0) {
            return Direction.NORTH;
        }
        return null;
    }

    /**
     * Shape of a rail whose neighbours lie towards prevDir and nextDir. One missing or vertical
     * direction gives a straight rail along the other; two on one axis give a straight rail; two
     * on different axes give the curve joining them, so NORTH and EAST give NORTH_EAST. Both null
     * gives NORTH_SOUTH.
     */
    private static RailShape railShapeForPath(Direction prevDir, Direction nextDir) {
        if (prevDir == null && nextDir == null) {
            return RailShape.NORTH_SOUTH;
        }
        if (prevDir == null) {
            return railShapeForSingleDir(nextDir);
        }
        if (nextDir == null) {
            return railShapeForSingleDir(prevDir);
        }

        if (prevDir == Direction.UP || prevDir == Direction.DOWN) {
            return railShapeForSingleDir(nextDir);
        }

        if (nextDir == Direction.UP || nextDir == Direction.DOWN) {
            return railShapeForSingleDir(prevDir);
        }

        if (prevDir.getAxis() == nextDir.getAxis()) {
            return prevDir.getAxis() == Direction.Axis.X ? RailShape.EAST_WEST : RailShape.NORTH_SOUTH;
        }

        EnumSet<Direction> dirs = EnumSet.of(prevDir, nextDir);
        if (dirs.contains(Direction.NORTH) && dirs.contains(Direction.EAST)) {
            return RailShape.NORTH_EAST;
        }
        if (dirs.contains(Direction.NORTH) && dirs.contains(Direction.WEST)) {
            return RailShape.NORTH_WEST;
        }
        if (dirs.contains(Direction.SOUTH) && dirs.contains(Direction.EAST)) {
            return RailShape.SOUTH_EAST;
        }
        if (dirs.contains(Direction.SOUTH) && dirs.contains(Direction.WEST)) {
            return RailShape.SOUTH_WEST;
        }
        return railShapeForSingleDir(nextDir);
    }

    /**
     * Position form: a neighbour one block higher or lower makes the rail a ramp, checking next
     * before prev. The rail rises towards a higher neighbour and away from a lower one; otherwise
     * the direction form decides. Example: current (0,64,0), next (1,65,0) gives nextDir EAST and
     * dy +1, so ASCENDING_EAST.
     */
    private static RailShape railShapeForPath(BlockPos prev, BlockPos current, BlockPos next) {
        Direction prevDir = prev == null ? null : horizontalDirFromTo(current, prev);
        Direction nextDir = next == null ? null : horizontalDirFromTo(current, next);

        if (next != null) {
            int dyNext = next.getY() - current.getY();
            if (dyNext == 1 && nextDir != null) {
                return ascendingRailShape(nextDir);
            }
            if (dyNext == -1 && nextDir != null) {
                return ascendingRailShape(nextDir.getOpposite());
            }
        }

        if (prev != null) {
            int dyPrev = prev.getY() - current.getY();
            if (dyPrev == 1 && prevDir != null) {
                return ascendingRailShape(prevDir);
            }
            if (dyPrev == -1 && prevDir != null) {
                return ascendingRailShape(prevDir.getOpposite());
            }
        }

        return railShapeForPath(prevDir, nextDir);
    }

    /**
     * Uses only the signs of the X and Z differences and ignores Y, so (0,0,0) to (3,5,0) still
     * gives EAST; diagonal or equal positions give null.
     */
    private static Direction horizontalDirFromTo(BlockPos from, BlockPos to) {
        if (from == null || to == null) {
            return null;
        }
        int dx = Integer.compare(to.getX(), from.getX());
        int dz = Integer.compare(to.getZ(), from.getZ());
        if (Math.abs(dx) + Math.abs(dz) != 1) {
            return null;
        }
        if (dx > 0) {
            return Direction.EAST;
        }
        if (dx < 0) {
            return Direction.WEST;
        }
        if (dz > 0) {
            return Direction.SOUTH;
        }
        return Direction.NORTH;
    }

    /**
     * For each track whose end cell holds a rail, looks up to 4 blocks further out for another
     * rail. When one is found, the gap is filled with plain rails on stone brick supports. The end
     * rail, the found rail and the rail one step inward are then set straight along forward, with
     * powered rail blocks set powered. Returns true if any track joined. Example: a rail 3 blocks
     * out gives 2 filler rails.
     */
    private static boolean connectStraightRailEndpointToNearbyRails(ServerLevel level, BlockPos endCenter, Direction forward, Direction axisA, int railB, int[] trackOffsets, boolean startEnd) {
        boolean connectedAny = false;
        // outward points away from the tunnel at this end: backwards at the start, forward at the
        // end.
        Direction outward = startEnd ? forward.getOpposite() : forward;
        Direction inward = outward.getOpposite();
        RailShape straightShape = railShapeForSingleDir(forward);

        for (int trackOffset : trackOffsets) {
            BlockPos endpoint = offsetAB(endCenter, false, axisA, Direction.UP, trackOffset, railB);
            BlockState endpointState = level.getBlockState(endpoint);
            if (!(endpointState.getBlock() instanceof BaseRailBlock)) {
                continue;
            }

            BlockPos found = null;
            // The search stops at the first rail found.
            for (int dist = 1; dist <= 4; dist++) {
                BlockPos candidate = endpoint.relative(outward, dist);
                BlockState cs = level.getBlockState(candidate);
                if (cs.getBlock() instanceof BaseRailBlock) {
                    found = candidate;
                    break;
                }
            }
            if (found == null) {
                continue;
            }

            // The fill runs from the end outward and stops short of the found rail.
            BlockPos cursor = endpoint;
            for (int dist = 1; dist < endpoint.distManhattan(found); dist++) {
                cursor = cursor.relative(outward);
                ensureRailSupport(level, cursor, Blocks.STONE_BRICKS.defaultBlockState());
                level.setBlock(cursor, createRailState(Blocks.RAIL, straightShape, false), Block.UPDATE_ALL);
            }

            // All three rails are set to the same straight shape, so the join forms one straight
            // line.
            level.setBlock(endpoint, createRailState(endpointState.getBlock(), straightShape, endpointState.is(Blocks.POWERED_RAIL)), Block.UPDATE_ALL);
            BlockState foundState = level.getBlockState(found);
            if (foundState.getBlock() instanceof BaseRailBlock) {
                level.setBlock(found, createRailState(foundState.getBlock(), straightShape, foundState.is(Blocks.POWERED_RAIL)), Block.UPDATE_ALL);
            }
            BlockPos inner = endpoint.relative(inward);
            BlockState innerState = level.getBlockState(inner);
            if (innerState.getBlock() instanceof BaseRailBlock) {
                level.setBlock(inner, createRailState(innerState.getBlock(), straightShape, innerState.is(Blocks.POWERED_RAIL)), Block.UPDATE_ALL);
            }
            connectedAny = true;
        }
        return connectedAny;
    }

    /**
     * Stitches both ends of a path; a null or empty path is ignored.
     */
    private static void stitchPathToAdjacentRails(ServerLevel level, List<RailPathNode> path) {
        if (path == null || path.isEmpty()) {
            return;
        }

        stitchRailEndpoint(level, path, true);
        stitchRailEndpoint(level, path, false);
    }

    /**
     * Looks for an existing rail, not on the path itself, beside the endpoint; failing that, one
     * at Manhattan distance 2 or 3 within ±2 blocks, reached by a straight fill or one corner
     * rail. The endpoint then curves between its path neighbour and that rail, and the adjacent
     * rail is pointed back at it.
     */
    private static void stitchRailEndpoint(ServerLevel level, List<RailPathNode> path, boolean start) {
        if (path.isEmpty()) {
            return;
        }

        int idx = start ? 0 : (path.size() - 1);
        BlockPos pos = path.get(idx).pos();
        BlockState state = level.getBlockState(pos);
        // Only an end that actually holds a rail is stitched.
        if (!(state.getBlock() instanceof BaseRailBlock)) {
            return;
        }

        // pathDir points from the end to its neighbour on the path. A one-node path has none, and
        // then nothing is reshaped.
        Direction pathDir = null;
        if (start && path.size() > 1) {
            pathDir = dirFromTo(pos, path.get(1).pos());
        }
        if (!start && path.size() > 1) {
            pathDir = dirFromTo(pos, path.get(path.size() - 2).pos());
        }

        Direction existingDir = null;
        BlockPos existingPos = null;
        // First choice: a rail directly beside the end that is not part of this path, checked
        // north, south, east, then west.
        for (Direction d : new Direction[]{Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST}) {
            BlockPos np = pos.relative(d);
            BlockState ns = level.getBlockState(np);
            if (ns.getBlock() instanceof BaseRailBlock && path.stream().noneMatch(node -> node.pos().equals(np))) {
                existingDir = d;
                existingPos = np;
                break;
            }
        }

        // Second choice: rails two or three blocks away within a 5-by-5 square, scanned by dx then
        // dz, skipping cells on the path.
        if (existingDir == null) {
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    if (Math.abs(dx) + Math.abs(dz) < 2 || Math.abs(dx) + Math.abs(dz) > 3) {
                        continue;
                    }
                    BlockPos candidate = pos.offset(dx, 0, dz);
                    BlockState cs = level.getBlockState(candidate);
                    if (!(cs.getBlock() instanceof BaseRailBlock) || path.stream().anyMatch(node -> node.pos().equals(candidate))) {
                        continue;
                    }
                    // On a straight line, the cells in between are filled with plain rails and the
                    // candidate itself becomes the target.
                    if (dx == 0 || dz == 0) {
                        Direction dir = dx > 0 ? Direction.EAST : (dx < 0 ? Direction.WEST : (dz > 0 ? Direction.SOUTH : Direction.NORTH));
                        int steps = Math.abs(dx) + Math.abs(dz);
                        BlockPos cursor = pos;
                        for (int i = 1; i < steps; i++) {
                            cursor = cursor.relative(dir);
                            ensureRailSupport(level, cursor, Blocks.STONE_BRICKS.defaultBlockState());
                            level.setBlock(cursor, createRailState(Blocks.RAIL, railShapeForSingleDir(dir), false), Block.UPDATE_ALL);
                        }
                        existingDir = dir;
                        existingPos = candidate;
                        break;
                    }

                    BlockPos elbowA = pos.offset(dx, 0, 0);
                    BlockPos elbowB = pos.offset(0, 0, dz);
                    // Corner join: the elbow goes on the X-side cell when that cell is empty or
                    // replaceable, otherwise on the Z-side cell, and gets a curve built from the
                    // two step directions; it then becomes the target. Only a rail one block away
                    // on each axis can be reached this way, since both steps must be unit steps.
                    BlockPos elbow = level.getBlockState(elbowA).canBeReplaced() || level.getBlockState(elbowA).isAir() ? elbowA : elbowB;
                    Direction toElbow = dirFromTo(pos, elbow);
                    Direction elbowToExisting = dirFromTo(elbow, candidate);
                    if (toElbow == null || elbowToExisting == null) {
                        continue;
                    }

                    ensureRailSupport(level, elbow, Blocks.STONE_BRICKS.defaultBlockState());
                    level.setBlock(elbow, createRailState(Blocks.RAIL, railShapeForPath(toElbow, elbowToExisting), false), Block.UPDATE_ALL);
                    existingDir = toElbow;
                    existingPos = elbow;
                    break;
                }
                if (existingDir != null) {
                    break;
                }
            }
        }

        // Nothing is reshaped without both a target and a path direction.
        if (existingDir == null || pathDir == null) {
            return;
        }

        // The end is reshaped to join its path neighbour and the target, keeping powered rail
        // blocks powered.
        RailShape newShape = railShapeForPath(pathDir, existingDir);
        level.setBlock(pos, createRailState(state.getBlock(), newShape, state.is(Blocks.POWERED_RAIL)), Block.UPDATE_ALL);
        if (existingPos != null) {
            BlockState es = level.getBlockState(existingPos);
            // The target is pointed back at the end when it is directly beside it, or when it is a
            // plain rail.
            if (existingPos.distManhattan(pos) == 1 || es.is(Blocks.RAIL)) {
                if (es.getBlock() instanceof BaseRailBlock) {
                    Direction backToEndpoint = dirFromTo(existingPos, pos);
                    if (backToEndpoint != null) {
                        level.setBlock(existingPos, createRailState(es.getBlock(), railShapeForSingleDir(backToEndpoint), es.is(Blocks.POWERED_RAIL)), Block.UPDATE_ALL);
                    }
                }
            }
        }
    }

    /**
     * Straight shape along the axis of dir. Null and vertical directions give NORTH_SOUTH.
     */
    private static RailShape railShapeForSingleDir(Direction dir) {
        if (dir == null) {
            return RailShape.NORTH_SOUTH;
        }
        return dir.getAxis() == Direction.Axis.X ? RailShape.EAST_WEST : RailShape.NORTH_SOUTH;
    }

    /**
     * Sets the HANGING property when the block has it; any other block, or a rejected value, is
     * returned unchanged.
     */
    private static BlockState applyLanternHanging(BlockState state, boolean hanging) {
        try {
            if (!state.hasProperty(LanternBlock.HANGING)) {
                return state;
            }

            return state.setValue(LanternBlock.HANGING, hanging);
        } catch (Throwable ignored) {
            return state;
        }
    }

    /**
     * Support block under placed rails and torches: the floor lining when per-side lining is on
     * and a floor block is set, else the general lining. Without lining, or when the chosen block
     * is null or air, plain stone is used.
     */
    private static BlockState resolveRailFloorSupportState(boolean enableLining, boolean perSideLining, BlockState liningAll, BlockState liningFloor) {
        if (enableLining) {
            BlockState state = perSideLining && liningFloor != null ? liningFloor : liningAll;
            if (state != null && !state.isAir()) {
                return state;
            }
        }

        return Blocks.STONE.defaultBlockState();
    }

    /**
     * Builds a rail state for any rail block by finding its properties by name. "shape" is set
     * only when the block allows the value, so asking a powered rail for a curve keeps its default
     * shape; "powered" is set when present. A null block means the plain rail.
     */
    private static BlockState createRailState(Block railBlock, RailShape railShape, boolean poweredActive) {
        BlockState state = (railBlock == null ? Blocks.RAIL : railBlock).defaultBlockState();
        for (Property<?> prop : state.getProperties()) {
            if (prop instanceof EnumProperty<?> ep && ep.getName().equals("shape")) {
                try {
                    @SuppressWarnings("unchecked")
                    EnumProperty<RailShape> railProp = (EnumProperty<RailShape>) ep;
                    if (railProp.getPossibleValues().contains(railShape)) {
                        state = state.setValue(railProp, railShape);
                    }
                } catch (Throwable ignored) {
                }
            }
            if (prop instanceof BooleanProperty bp && bp.getName().equals("powered")) {
                try {
                    state = state.setValue(bp, poweredActive);
                } catch (Throwable ignored) {
                }
            }
        }

        return state;
    }

    /**
     * Shapes a powered rail can take in the game: straight and ascending, with no curves.
     */
    private static boolean isPoweredRailShapeSupported(RailShape shape) {
        return shape == RailShape.NORTH_SOUTH
                || shape == RailShape.EAST_WEST
                || shape == RailShape.ASCENDING_EAST
                || shape == RailShape.ASCENDING_WEST
                || shape == RailShape.ASCENDING_NORTH
                || shape == RailShape.ASCENDING_SOUTH;
    }

    /**
     * With replaceCurrent, the rail may overwrite whatever is there; otherwise the cell must be
     * air, cave air or void air. Either way, the block below must be solid support.
     */
    private static boolean canPlaceRailAt(ServerLevel level, BlockPos railPos, BlockPos belowPos, boolean replaceCurrent) {
        BlockState current = level.getBlockState(railPos);
        if (!replaceCurrent && !current.isAir() && current.getBlock() != Blocks.CAVE_AIR && current.getBlock() != Blocks.VOID_AIR) {
            return false;
        }

        BlockState below = level.getBlockState(belowPos);
        return isValidSupportMaterial(below);
    }

    /**
     * Track columns: a 2-wide tunnel always gets one track in its column 0. A double track needs
     * hollowW of at least 2 and both columns -1 and +1 inside the shape at the judged row;
     * otherwise there is one centre track. Example: a rectangle with hollowW 2 gives {-1, 1}.
     */
    private static int[] resolveTrackOffsets(TunnelTNTConfig.TunnelShape shape, int hollowW, int hollowH, int railB, TunnelTNTConfig.RailTrackMode trackMode, boolean evenTwoWide, boolean twoHigh) {
        if (evenTwoWide) {
            return new int[]{0};
        }

        if (trackMode == TunnelTNTConfig.RailTrackMode.DOUBLE && hollowW >= 2) {
            if (insideShape(shape, -1, railB, hollowW, hollowH, evenTwoWide, twoHigh)
                    && insideShape(shape, 1, railB, hollowW, hollowH, evenTwoWide, twoHigh)) {
                return new int[]{-1, 1};
            }
        }

        return new int[]{0};
    }

    /**
     * Double-track columns for diagonal tunnels: tries ±2, then ±3, and keeps the first pair whose
     * cells are both inside the shape at the judged row; otherwise there is one centre track.
     */
    private static int[] resolveDiagonalTrackOffsets(TunnelTNTConfig.TunnelShape shape, int hollowW, int hollowH, int railB, boolean evenTwoWide, boolean twoHigh) {
        if (evenTwoWide) {
            return new int[]{0};
        }

        int[][] candidates = new int[][]{
                {-2, 2},
                {-3, 3}
        };
        for (int[] candidate : candidates) {
            if (insideShape(shape, candidate[0], railB, hollowW, hollowH, evenTwoWide, twoHigh)
                    && insideShape(shape, candidate[1], railB, hollowW, hollowH, evenTwoWide, twoHigh)) {
                return candidate;
            }
        }
        return new int[]{0};
    }

    /**
     * Cells a rail torch may clear: air, replaceable blocks and stairs, so slope stairs give way
     * to torches.
     */
    private static boolean canReplaceTorchOccupant(BlockState state) {
        return state.isAir() || state.canBeReplaced() || state.getBlock() instanceof StairBlock;
    }

    /**
     * Clears the torch cell and the cell above when they hold something replaceable, and removes a
     * stair directly below, all within the build limits.
     */
    private static void clearForRailTorch(ServerLevel level, BlockPos torchPos) {
        if (!level.isInWorldBounds(torchPos)) {
            return;
        }
        BlockState existing = level.getBlockState(torchPos);
        if (canReplaceTorchOccupant(existing)) {
            setIfSafe(level, torchPos, Blocks.AIR.defaultBlockState());
        }
        BlockPos above = torchPos.above();
        if (level.isInWorldBounds(above)) {
            BlockState aboveState = level.getBlockState(above);
            if (canReplaceTorchOccupant(aboveState)) {
                setIfSafe(level, above, Blocks.AIR.defaultBlockState());
            }
        }
        BlockPos below = torchPos.below();
        if (level.isInWorldBounds(below)) {
            BlockState belowState = level.getBlockState(below);
            if (belowState.getBlock() instanceof StairBlock) {
                setIfSafe(level, below, Blocks.AIR.defaultBlockState());
            }
        }
    }

    /**
     * Torch between the two tracks of a sunken double track, in column 0 at the rail row on a base
     * block one row lower. The column from the rail row up to the floor row is cleared first so
     * the torch has room.
     */
    private static void placeSunkenDoubleTrackCenterTorch(ServerLevel level, BlockPos center, Direction axisA, int railB, int hollowBottom, BlockState supportState) {
        BlockPos torchPos = offsetAB(center, false, axisA, Direction.UP, 0, railB);
        BlockPos basePos = offsetAB(center, false, axisA, Direction.UP, 0, railB - 1);
        if (!level.isInWorldBounds(torchPos) || !level.isInWorldBounds(basePos)) {
            return;
        }

        for (int b = railB; b <= hollowBottom; b++) {
            BlockPos clearPos = offsetAB(center, false, axisA, Direction.UP, 0, b);
            if (!level.isInWorldBounds(clearPos)) {
                continue;
            }
            setIfSafe(level, clearPos, Blocks.AIR.defaultBlockState());
        }

        setIfSafe(level, basePos, supportState);
        clearForRailTorch(level, torchPos);

        if (level.getBlockState(torchPos).isAir() && isValidSupportMaterial(level.getBlockState(basePos))) {
            setIfSafe(level, torchPos, Blocks.REDSTONE_TORCH.defaultBlockState());
        }
    }

    /**
     * Places one redstone torch for a powered run, trying positions in order and stopping at the
     * first success. A single one-column tunnel gets a wall niche. Otherwise, at this slice and
     * the slices just ahead and behind, it tries the centre column between double tracks, then
     * columns beside the track, and finally a wall torch on the left or right wall. If every
     * position fails, no torch is placed.
     */
    private static void placeRailPowerTorch(ServerLevel level, BlockPos center, Direction forward, Direction axisA, Direction axisB, int hollowW, int hollowBottom, int hollowTop, int railB, boolean doubleTrack, boolean sunkenTrack, BlockState supportState, TunnelTNTConfig.TunnelShape shape, boolean raisedTrack) {
        boolean grooveFloorTorch = (shape == TunnelTNTConfig.TunnelShape.ROUND || shape == TunnelTNTConfig.TunnelShape.DIAMOND)
                && !raisedTrack
                && !sunkenTrack;
        // A one-column single track has no floor cell beside the rail, so the torch goes into a
        // wall niche.
        if (!doubleTrack && hollowW <= 0) {
            placeNarrowRailPowerTorch(level, center, axisA, axisB, hollowW, hollowBottom, hollowTop, railB, sunkenTrack, supportState);
            return;
        }

        LinkedHashSet<BlockPos> candidateCenters = new LinkedHashSet<>();
        candidateCenters.add(center);
        if (forward != null && forward.getAxis().isHorizontal()) {
            candidateCenters.add(center.relative(forward));
            candidateCenters.add(center.relative(forward.getOpposite()));
        }

        for (BlockPos candidateCenter : candidateCenters) {
            if (doubleTrack && !sunkenTrack) {
                BlockPos torchPos = offsetAB(candidateCenter, false, axisA, axisB, 0, railB);
                BlockPos basePos = offsetAB(candidateCenter, false, axisA, axisB, 0, railB - 1);
                if (level.isInWorldBounds(torchPos) && level.isInWorldBounds(basePos)) {
                    setIfSafe(level, basePos, supportState);
                    clearForRailTorch(level, torchPos);
                    if (sunkenTrack || grooveFloorTorch) {
                        BlockPos headroomPos = offsetAB(candidateCenter, false, axisA, axisB, 0, railB + 1);
                        if (level.isInWorldBounds(headroomPos)) {
                            setIfSafe(level, headroomPos, Blocks.AIR.defaultBlockState());
                        }
                    }
                    if (level.getBlockState(torchPos).isAir() && isValidSupportMaterial(level.getBlockState(basePos))) {
                        setIfSafe(level, torchPos, Blocks.REDSTONE_TORCH.defaultBlockState());
                        return;
                    }
                }
            }

            if (hollowW >= 1) {
                int[] sideTorchOffsets;
                // Sunken double tracks sit at ±1, so side torches move out to ±2; otherwise they
                // go at ±1.
                if (doubleTrack && sunkenTrack && hollowW >= 2) {
                    sideTorchOffsets = new int[]{-2, 2};
                } else {
                    sideTorchOffsets = new int[]{-1, 1};
                }
                for (int side : sideTorchOffsets) {
                    BlockPos sideTorchPos = offsetAB(candidateCenter, false, axisA, axisB, side, railB);
                    BlockPos sideBasePos = offsetAB(candidateCenter, false, axisA, axisB, side, railB - 1);
                    if (!level.isInWorldBounds(sideTorchPos) || !level.isInWorldBounds(sideBasePos)) {
                        continue;
                    }

                    setIfSafe(level, sideBasePos, supportState);
                    clearForRailTorch(level, sideTorchPos);
                    if (sunkenTrack || grooveFloorTorch) {
                        BlockPos sideHeadroomPos = offsetAB(candidateCenter, false, axisA, axisB, side, railB + 1);
                        if (level.isInWorldBounds(sideHeadroomPos)) {
                            setIfSafe(level, sideHeadroomPos, Blocks.AIR.defaultBlockState());
                        }
                    }
                    if (!level.getBlockState(sideTorchPos).isAir() || !isValidSupportMaterial(level.getBlockState(sideBasePos))) {
                        continue;
                    }

                    setIfSafe(level, sideTorchPos, Blocks.REDSTONE_TORCH.defaultBlockState());
                    return;
                }
            }
        }

        // Wall torches need at least two rows of air space.
        if (hollowTop < hollowBottom + 1) {
            return;
        }

        LinkedHashSet<BlockPos> wallCenters = new LinkedHashSet<>();
        wallCenters.add(center);
        if (forward != null && forward.getAxis().isHorizontal()) {
            wallCenters.add(center.relative(forward));
            wallCenters.add(center.relative(forward.getOpposite()));
        }

        // Wall torch row: the rail row or the row above the floor, whichever is higher, capped at
        // the top row. Example: floor -2 with level or sunken rails gives -1.
        int bTorch = Math.min(Math.max(railB, hollowBottom + 1), hollowTop);
        for (BlockPos candidateCenter : wallCenters) {
            BlockPos airPos = offsetAB(candidateCenter, false, axisA, axisB, -hollowW, bTorch);
            BlockPos leftWall = offsetAB(candidateCenter, false, axisA, axisB, -(hollowW + 1), bTorch);
            if (level.isInWorldBounds(airPos) && level.isInWorldBounds(leftWall)) {
                clearForRailTorch(level, airPos);
                if (level.getBlockState(airPos).isAir() && isValidSupportMaterial(level.getBlockState(leftWall))) {
                    // A wall torch's facing points away from its wall, so the left wall torch
                    // faces axisA and the right one faces the opposite way.
                    setIfSafe(level, airPos, Blocks.REDSTONE_WALL_TORCH.defaultBlockState().setValue(RedstoneWallTorchBlock.FACING, axisA));
                    return;
                }
            }

            airPos = offsetAB(candidateCenter, false, axisA, axisB, hollowW, bTorch);
            BlockPos rightWall = offsetAB(candidateCenter, false, axisA, axisB, hollowW + 1, bTorch);
            if (level.isInWorldBounds(airPos) && level.isInWorldBounds(rightWall)) {
                clearForRailTorch(level, airPos);
                if (level.getBlockState(airPos).isAir() && isValidSupportMaterial(level.getBlockState(rightWall))) {
                    setIfSafe(level, airPos, Blocks.REDSTONE_WALL_TORCH.defaultBlockState().setValue(RedstoneWallTorchBlock.FACING, axisA.getOpposite()));
                    return;
                }
            }
        }
    }

    /**
     * Wall niche torch for a one-column tunnel. When the block behind is solid, the torch replaces
     * the wall cell at ±(hollowW + 1) in the rail row, clamped into the air rows, left side first.
     * The niche cell is overwritten whatever it holds, unless setIfSafe refuses it.
     */
    private static void placeNarrowRailPowerTorch(ServerLevel level, BlockPos center, Direction axisA, Direction axisB, int hollowW, int hollowBottom, int hollowTop, int railB, boolean sunkenTrack, BlockState supportState) {
        int bTorch = Math.min(Math.max(railB, hollowBottom), hollowTop);

        int leftNicheA = -(hollowW + 1);
        int leftBackA = leftNicheA - 1;
        BlockPos leftNichePos = offsetAB(center, false, axisA, axisB, leftNicheA, bTorch);
        BlockPos leftBackPos = offsetAB(center, false, axisA, axisB, leftBackA, bTorch);
        if (level.isInWorldBounds(leftNichePos) && level.isInWorldBounds(leftBackPos)
                && isValidSupportMaterial(level.getBlockState(leftBackPos))) {
            clearForRailTorch(level, leftNichePos);
            setIfSafe(level, leftNichePos, Blocks.REDSTONE_WALL_TORCH.defaultBlockState().setValue(RedstoneWallTorchBlock.FACING, axisA));
            return;
        }

        int rightNicheA = hollowW + 1;
        int rightBackA = rightNicheA + 1;
        BlockPos rightNichePos = offsetAB(center, false, axisA, axisB, rightNicheA, bTorch);
        BlockPos rightBackPos = offsetAB(center, false, axisA, axisB, rightBackA, bTorch);
        if (level.isInWorldBounds(rightNichePos) && level.isInWorldBounds(rightBackPos)
                && isValidSupportMaterial(level.getBlockState(rightBackPos))) {
            clearForRailTorch(level, rightNichePos);
            setIfSafe(level, rightNichePos, Blocks.REDSTONE_WALL_TORCH.defaultBlockState().setValue(RedstoneWallTorchBlock.FACING, axisA.getOpposite()));
        }
    }

    /**
     * Sets the block under a rail position, within the build limits.
     */
    private static void ensureRailSupport(ServerLevel level, BlockPos railPos, BlockState supportState) {
        BlockPos support = railPos.below();
        if (!level.isInWorldBounds(support)) {
            return;
        }
        setIfSafe(level, support, supportState);
    }

    /**
     * Joins the two tracks of a level diagonal double track at one end with straight rails across
     * the gap, then curves each end node towards the bridge. Both paths are built from the same
     * slices with opposite offsets, so they have equal length and matching nodes differ only
     * across the tunnel. Ends less than two blocks apart are left alone. Example: offsets ±2 give
     * a span of 4 and 3 bridge rails.
     */
    private static void bridgeDoubleTrackPathEnd(ServerLevel level, List<RailPathNode> pathA, List<RailPathNode> pathB, boolean start, BlockState supportState) {
        if (pathA == null || pathB == null || pathA.isEmpty() || pathB.isEmpty()) {
            return;
        }

        int idx = start ? 0 : (pathA.size() - 1);
        // The neighbour index points one node into each path, giving each end its path direction.
        int nextIdx = start ? Math.min(1, pathA.size() - 1) : Math.max(0, pathA.size() - 2);
        BlockPos a = pathA.get(idx).pos();
        BlockPos b = pathB.get(idx).pos();
        BlockPos aNext = pathA.get(nextIdx).pos();
        BlockPos bNext = pathB.get(nextIdx).pos();

        Direction aDir = dirFromTo(a, aNext);
        Direction bDir = dirFromTo(b, bNext);
        if (!start) {
            aDir = dirFromTo(a, aNext);
            bDir = dirFromTo(b, bNext);
        }

        // The bridge runs along X if the ends differ in X, otherwise along Z.
        int dx = Integer.compare(b.getX(), a.getX());
        int dz = Integer.compare(b.getZ(), a.getZ());
        Direction bridgeDir;
        if (dx != 0) {
            bridgeDir = dx > 0 ? Direction.EAST : Direction.WEST;
        } else {
            bridgeDir = dz > 0 ? Direction.SOUTH : Direction.NORTH;
        }
        Direction bridgeBack = bridgeDir.getOpposite();

        int span = Math.abs(b.getX() - a.getX()) + Math.abs(b.getZ() - a.getZ());
        if (span < 2) {
            return;
        }

        BlockPos cursor = a;
        for (int i = 1; i < span; i++) {
            cursor = cursor.relative(bridgeDir);
            ensureRailSupport(level, cursor, supportState);
            level.setBlock(cursor, createRailState(Blocks.RAIL, railShapeForSingleDir(bridgeDir), false), Block.UPDATE_ALL);
        }

        BlockState aState = level.getBlockState(a);
        BlockState bState = level.getBlockState(b);
        if (aState.getBlock() instanceof BaseRailBlock) {
            level.setBlock(a, createRailState(aState.getBlock(), railShapeForPath(aDir, bridgeDir), aState.is(Blocks.POWERED_RAIL)), Block.UPDATE_ALL);
        }
        if (bState.getBlock() instanceof BaseRailBlock) {
            level.setBlock(b, createRailState(bState.getBlock(), railShapeForPath(bDir, bridgeBack), bState.is(Blocks.POWERED_RAIL)), Block.UPDATE_ALL);
        }
    }

    /**
     * Closes an end of a double track (columns -1 and +1) with a U-turn: a crosswise rail at
     * column 0 and a curve in each track column joining the track to it, each on a fresh support
     * block. continuation points from the end back into the tunnel.
     */
    private static void placeDoubleTrackEndLoop(ServerLevel level, BlockPos endCenter, Direction forward, Direction axisA, int railB, BlockState supportState, boolean startEnd) {
        RailShape crossShape = (axisA == Direction.EAST || axisA == Direction.WEST)
                ? RailShape.EAST_WEST
                : RailShape.NORTH_SOUTH;
        Direction continuation = startEnd ? forward : forward.getOpposite();
        // Column -1 lies on the -axisA side, so its curve joins +axisA (the centre column) and the
        // continuing track; column +1 mirrors it.
        RailShape leftCurve = railShapeForPath(continuation, axisA);
        RailShape rightCurve = railShapeForPath(continuation, axisA.getOpposite());

        // Columns -1, 0 and +1 across the tunnel in the end slice; supports are set even when the
        // rail cell is out of bounds.
        for (int a = -1; a <= 1; a++) {
            BlockPos p = offsetAB(endCenter, false, axisA, Direction.UP, a, railB);
            BlockPos support = offsetAB(endCenter, false, axisA, Direction.UP, a, railB - 1);
            if (level.isInWorldBounds(support)) {
                setIfSafe(level, support, supportState);
            }
            if (!level.isInWorldBounds(p)) {
                continue;
            }

            if (a == 0) {
                setIfSafe(level, p, createRailState(Blocks.RAIL, crossShape, false));
            } else if (a < 0) {
                setIfSafe(level, p, createRailState(Blocks.RAIL, leftCurve, false));
            } else {
                setIfSafe(level, p, createRailState(Blocks.RAIL, rightCurve, false));
            }
        }
    }

    /**
     * Forward shift of a frame cell in a diagonal tunnel whose lateral runs along axisA; other
     * tunnels get 0. The side opposite the drift shifts forward by max(1, hollowW), the other side
     * by 0, and top cells are interpolated between them. Example: hollowW 3, lateral equal to
     * axisA, rectangle top cell a = 0 gives 3 + floorDiv(3 x -3, 6) = 1.
     */
    private static int diagonalSupportForwardShift(Direction lateral, Direction axisA, TunnelTNTConfig.TunnelShape shape, int a, int b, int hollowW, int hollowBottom, int hollowTop, int hollowH, int supportThickness) {
        if (lateral == null || lateral.getAxis() != axisA.getAxis()) {
            return 0;
        }

        boolean diagonalRight = lateral == axisA;
        int frameSpan = Math.max(1, hollowW);
        int leftShift = diagonalRight ? frameSpan : 0;
        int rightShift = diagonalRight ? 0 : frameSpan;

        int t = Math.max(1, supportThickness);

        return switch (shape) {
            case RECTANGLE, RIGID_RECTANGLE -> {
                // Post cells lie within t columns of either wall, and top cells within t rows of
                // the ceiling. Post cells below the beam take the whole shift of their side.
                boolean leftCell = a <= -Math.max(0, hollowW - (t - 1));
                boolean rightCell = a >= Math.max(0, hollowW - (t - 1));
                boolean topCell = b >= hollowTop - (t - 1);

                if (leftCell && !topCell) {
                    yield leftShift;
                }
                if (rightCell && !topCell) {
                    yield rightShift;
                }
                if (topCell) {
                    yield steppedDiagonalShift(a, -hollowW, hollowW, leftShift, rightShift);
                }
                yield 0;
            }
            case ARCH -> {
                // Arch rows at or below the centre are straight walls; above the centre, the shift
                // is stepped across the row's width.
                if (b <= 0) {
                    int boundary = hollowW;
                    if (a <= -Math.max(0, boundary - (t - 1))) {
                        yield leftShift;
                    }
                    if (a >= Math.max(0, boundary - (t - 1))) {
                        yield rightShift;
                    }
                    yield 0;
                }

                int rowBoundary = archBoundaryA(hollowW, hollowH, b);
                if (rowBoundary < 0) {
                    yield 0;
                }
                yield steppedDiagonalShift(a, -rowBoundary, rowBoundary, leftShift, rightShift);
            }
            case ROUND -> {
                int rowBoundary = roundBoundaryA(hollowW, hollowH, b);
                if (rowBoundary < 0) {
                    yield 0;
                }
                // Round frames in horizontal tunnels stand only in the upper half, rows b >= 0.
                if (!verticalRoundSupportRowAllowed(b)) {
                    yield 0;
                }
                yield steppedDiagonalShift(a, -rowBoundary, rowBoundary, leftShift, rightShift);
            }
            default -> 0;
        };
    }

    /**
     * Rows a round frame may use; the lower half stays free.
     */
    private static boolean verticalRoundSupportRowAllowed(int b) {
        return b >= 0;
    }

    /**
     * Moves a centre shift slices ahead along the diagonal, forward and lateral alike, without any
     * slope offset. Example: shift 3, forward EAST, lateral SOUTH gives +3 X and +3 Z.
     */
    private static BlockPos offsetDiagonalSlice(BlockPos center, Direction forward, Direction lateral, int shift) {
        if (shift == 0) {
            return center;
        }
        BlockPos shifted = center.relative(forward, shift);
        if (lateral != null) {
            shifted = shifted.relative(lateral, shift);
        }
        return shifted;
    }

    /**
     * Frame for a rectangular horizontal diagonal tunnel. Left posts stand around one slice centre
     * and right posts around another, shift slices apart along the diagonal. The t top rows of
     * beam are drawn as straight lines between the matching left and right post cells.
     */
    private static void placeDiagonalRectSupportFrame(ServerLevel level, BlockPos center, Direction forward, Direction lateral, Direction axisA, Direction axisB, int hollowW, int hollowBottom, int hollowTop, int hollowH, int supportThickness, BlockState pillarState) {
        boolean diagonalRight = lateral == axisA;
        int frameShift = Math.max(1, hollowW);
        int leftShift = diagonalRight ? frameShift : 0;
        int rightShift = diagonalRight ? 0 : frameShift;
        int t = Math.max(1, supportThickness);

        BlockPos leftCenter = offsetDiagonalSlice(center, forward, lateral, leftShift);
        BlockPos rightCenter = offsetDiagonalSlice(center, forward, lateral, rightShift);

        // Posts take t columns inward from each wall over the full height, and each cell is still
        // subject to the backing test.
        for (int b = hollowBottom; b <= hollowTop; b++) {
            for (int i = 0; i < t; i++) {
                int leftA = -hollowW + i;
                int rightA = hollowW - i;
                placeDiagonalRectSupportCell(level, leftCenter, axisA, axisB, leftA, b, hollowW, hollowH, pillarState);
                placeDiagonalRectSupportCell(level, rightCenter, axisA, axisB, rightA, b, hollowW, hollowH, pillarState);
            }
        }

        BlockState beamState = pillarState;
        if (beamState.hasProperty(RotatedPillarBlock.AXIS)) {
            // The beam lies across the tunnel, so a rotatable block is turned to axisA.
            beamState = beamState.setValue(RotatedPillarBlock.AXIS, axisA.getAxis());
        }

        // Beam: t rows down from the ceiling, with t lines per row, each inset one column further
        // from both ends; beam cells need no backing.
        for (int row = 0; row < t; row++) {
            int b = hollowTop - row;
            for (int inset = 0; inset < t; inset++) {
                int leftA = -hollowW + inset;
                int rightA = hollowW - inset;
                BlockPos start = offsetAB(leftCenter, false, axisA, axisB, leftA, b);
                BlockPos end = offsetAB(rightCenter, false, axisA, axisB, rightA, b);
                placeHorizontalBlockLine(level, start, end, beamState);
            }
        }
    }

    /**
     * Places one post cell if a neighbour outside the rectangle is solid. If the cell below is air
     * and the block under that is not, the post is extended down by one to close the gap.
     */
    private static void placeDiagonalRectSupportCell(ServerLevel level, BlockPos targetCenter, Direction axisA, Direction axisB, int a, int b, int hollowW, int hollowH, BlockState state) {
        BlockPos target = offsetAB(targetCenter, false, axisA, axisB, a, b);
        if (!level.isInWorldBounds(target)) {
            return;
        }

        if (!hasFrameBacking(level, targetCenter, false, axisA, axisB, TunnelTNTConfig.TunnelShape.RECTANGLE, a, b, hollowW, hollowH)) {
            return;
        }

        setIfSafe(level, target, state);

        BlockPos below = target.below();
        if (level.isInWorldBounds(below) && level.getBlockState(below).isAir()) {
            BlockPos below2 = below.below();
            if (level.isInWorldBounds(below2) && !level.getBlockState(below2).isAir()) {
                setIfSafe(level, below, state);
            }
        }
    }

    /**
     * Bresenham line in the X-Z plane at start's height, with both ends included. Example: (0,0)
     * to (3,1) places (0,0), (1,0), (2,1), (3,1).
     */
    private static void placeHorizontalBlockLine(ServerLevel level, BlockPos start, BlockPos end, BlockState state) {
        int x1 = start.getX();
        int z1 = start.getZ();
        int x2 = end.getX();
        int z2 = end.getZ();
        int y = start.getY();

        int dx = Math.abs(x2 - x1);
        int dz = Math.abs(z2 - z1);
        int sx = Integer.compare(x2, x1);
        int sz = Integer.compare(z2, z1);
        int err = dx - dz;

        int x = x1;
        int z = z1;
        while (true) {
            BlockPos pos = new BlockPos(x, y, z);
            if (level.isInWorldBounds(pos)) {
                setIfSafe(level, pos, state);
            }

            if (x == x2 && z == z2) {
                return;
            }

            // e2 is twice the error; the two tests decide whether this step moves along X, along
            // Z, or along both.
            int e2 = err << 1;
            if (e2 > -dz) {
                err -= dz;
                x += sx;
            }
            if (e2 < dx) {
                err += dx;
                z += sz;
            }
        }
    }

    /**
     * Linear interpolation of the shift across minA..maxA, rounded down. Example: a = 0 in -3..3,
     * shifting from 3 to 0, gives 3 + floorDiv(-9, 6) = 1. A range of zero width returns minShift.
     */
    private static int steppedDiagonalShift(int a, int minA, int maxA, int minShift, int maxShift) {
        if (maxA <= minA) {
            return minShift;
        }

        int clampedA = Mth.clamp(a, minA, maxA);
        int width = maxA - minA;
        int shiftDelta = maxShift - minShift;
        int numerator = (clampedA - minA) * shiftDelta;
        return minShift + Math.floorDiv(numerator, width);
    }

    /**
     * Whether a cell of the air space belongs to a frame of thickness t. Horizontal rectangles use
     * the two posts and the ceiling beam, leaving the floor free; vertical shafts get a ring on
     * all four sides. Arches use posts below the centre, then cells within t of each row's curve.
     * Round shapes use cells within t of the curve, only in the upper half for horizontal tunnels.
     * Example: hollowW 2, rows -2 to 2, t 1 gives posts at a = ±2 and the beam at b = 2.
     */
    private static boolean isSupportFrameCell(TunnelTNTConfig.TunnelShape shape, boolean vertical, int a, int b, int hollowW, int hollowBottom, int hollowTop, int hollowH, int supportThickness) {
        int t = Math.max(1, supportThickness);

        return switch (shape) {
            case RECTANGLE, RIGID_RECTANGLE -> {
                if (vertical) {
                    yield Math.abs(a) >= Math.max(0, hollowW - (t - 1))
                            || b <= hollowBottom + (t - 1)
                            || b >= hollowTop - (t - 1);
                }

                boolean sidePillars = Math.abs(a) >= Math.max(0, hollowW - (t - 1));
                boolean ceilingBeam = b >= hollowTop - (t - 1);
                yield sidePillars || ceilingBeam;
            }
            case ARCH -> {
                if (b <= 0) {
                    yield Math.abs(a) >= Math.max(0, hollowW - (t - 1));
                }
                int rowBoundary = archBoundaryA(hollowW, hollowH, b);
                yield rowBoundary >= 0 && Math.abs(a) >= Math.max(0, rowBoundary - (t - 1));
            }
            case ROUND -> {
                int rowBoundary = roundBoundaryA(hollowW, hollowH, b);
                if (rowBoundary < 0 || Math.abs(a) < Math.max(0, rowBoundary - (t - 1))) {
                    yield false;
                }
                if (vertical) {
                    yield true;
                }
                yield b >= 0;
            }
            default -> false;
        };
    }

    /**
     * True when any of the four neighbours lying outside the shape holds a solid support block.
     * Neighbours inside the shape are the tunnel's own cells and are skipped.
     */
    private static boolean hasFrameBacking(ServerLevel level, BlockPos center, boolean vertical, Direction axisA, Direction axisB, TunnelTNTConfig.TunnelShape shape, int a, int b, int hollowW, int hollowH) {
        int[][] checks = new int[][]{{-1, 0}, {1, 0}, {0, -1}, {0, 1}};
        for (int[] check : checks) {
            int na = a + check[0];
            int nb = b + check[1];
            if (insideShape(shape, na, nb, hollowW, hollowH)) {
                continue;
            }

            BlockPos backing = offsetAB(center, vertical, axisA, axisB, na, nb);
            if (hasBackingBlock(level, backing)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Cell one step inside the boundary of its row for arches and round shapes, keeping the side
     * of a. The centre column, other shapes and rows with no width return the cell unchanged.
     */
    private static int[] supportInteriorTarget(TunnelTNTConfig.TunnelShape shape, int a, int b, int hollowW, int hollowH) {
        int sign = Integer.compare(a, 0);
        if (sign == 0) {
            return new int[]{a, b};
        }

        if (shape == TunnelTNTConfig.TunnelShape.ARCH) {
            int boundary = b <= 0 ? hollowW : archBoundaryA(hollowW, hollowH, b);
            if (boundary <= 0) {
                return new int[]{a, b};
            }
            return new int[]{sign * Math.max(1, boundary - 1), b};
        }

        if (shape == TunnelTNTConfig.TunnelShape.ROUND) {
            int boundary = roundBoundaryA(hollowW, hollowH, b);
            if (boundary <= 0) {
                return new int[]{a, b};
            }
            return new int[]{sign * Math.max(1, boundary - 1), b};
        }

        return new int[]{a, b};
    }

    /**
     * Boundary column for a wall light on a curved shape: the smallest non-negative boundary among
     * the row and its two neighbours. Arch rows at or below the centre count as hollowW. Example,
     * round with hollowW 3, hollowH 3, row 2: boundaries 3, 3 and 0 give 0. Other shapes give -1.
     */
    private static int smoothCurvedSideLightBoundary(TunnelTNTConfig.TunnelShape shape, int hollowW, int hollowH, int row) {
        if (shape == TunnelTNTConfig.TunnelShape.ARCH) {
            if (row <= 0) {
                return hollowW;
            }
            int current = archBoundaryA(hollowW, hollowH, row);
            int below = (row - 1) <= 0 ? hollowW : archBoundaryA(hollowW, hollowH, row - 1);
            int above = archBoundaryA(hollowW, hollowH, row + 1);
            return minPositiveBoundary(current, below, above);
        }

        if (shape == TunnelTNTConfig.TunnelShape.ROUND) {
            int current = roundBoundaryA(hollowW, hollowH, row);
            int below = roundBoundaryA(hollowW, hollowH, row - 1);
            int above = roundBoundaryA(hollowW, hollowH, row + 1);
            return minPositiveBoundary(current, below, above);
        }

        return -1;
    }

    /**
     * Smallest non-negative value, or -1 when all are negative, -1 being the no-boundary mark of
     * the boundary helpers. Example: (3, -1, 2) gives 2.
     */
    private static int minPositiveBoundary(int... values) {
        int best = Integer.MAX_VALUE;
        for (int value : values) {
            if (value >= 0 && value < best) {
                best = value;
            }
        }
        return best == Integer.MAX_VALUE ? -1 : best;
    }

    /**
     * Caps frame thickness. Across the tunnel it may use the half-width, reduced for a horizontal
     * double track by max(1, hollowW / 2) columns kept for the tracks; downwards it may use the
     * height minus 2. The result is at least 1. Example: hollowW 3, height 5, double track,
     * request 4: across 3 - 1 = 2, down 3, so 2.
     */
    private static int effectiveSupportThickness(TunnelTNTConfig.TunnelShape shape, boolean vertical, int hollowW, int tunnelHeight, TunnelTNTConfig.RailTrackMode railTrackMode, int requestedThickness) {
        int lateralAllowance = hollowW;
        if (!vertical && railTrackMode == TunnelTNTConfig.RailTrackMode.DOUBLE) {
            int trackOffset = Math.max(1, hollowW / 2);
            lateralAllowance = Math.max(0, hollowW - trackOffset);
        }
        int topAllowance = Math.max(0, tunnelHeight - 2);
        int allowed = Math.max(1, Math.min(lateralAllowance, topAllowance));
        return Math.max(1, Math.min(requestedThickness, allowed));
    }

    /**
     * True only if every cell of both side walls, and of the ceiling row just outside the air
     * space, is solid support.
     */
    private static boolean hasCompletePillarSupport(ServerLevel level, BlockPos center, boolean vertical, Direction axisA, Direction axisB, int hollowW, int hollowBottom, int hollowTop) {
        for (int b = hollowBottom; b <= hollowTop; b++) {
            if (!hasBackingBlock(level, offsetAB(center, vertical, axisA, axisB, -(hollowW + 1), b))) {
                return false;
            }
            if (!hasBackingBlock(level, offsetAB(center, vertical, axisA, axisB, (hollowW + 1), b))) {
                return false;
            }
        }

        for (int a = -hollowW; a <= hollowW; a++) {
            if (!hasBackingBlock(level, offsetAB(center, vertical, axisA, axisB, a, hollowTop + 1))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Out-of-bounds positions never count as backing.
     */
    private static boolean hasBackingBlock(ServerLevel level, BlockPos pos) {
        if (!level.isInWorldBounds(pos)) {
            return false;
        }

        return isValidSupportMaterial(level.getBlockState(pos));
    }

    /**
     * Solid support for torches, rails and frames: not air, holding no fluid (so waterlogged
     * blocks fail), not leaves or logs, and solid by the block's own test.
     */
    private static boolean isValidSupportMaterial(BlockState state) {
        if (state == null || state.isAir()) {
            return false;
        }

        if (!state.getFluidState().isEmpty()) {
            return false;
        }

        if (state.is(BlockTags.LEAVES) || state.is(BlockTags.LOGS)) {
            return false;
        }

        return state.isSolid();
    }

    /**
     * Lowest air row relative to the centre: 0 for heights up to 2, otherwise -((h - 1) / 2).
     * Example: height 5 gives -2, height 7 gives -3.
     */
    private static int bottomOffsetFromHeight(int tunnelHeight) {
        tunnelHeight = TunnelTNTConfig.normalizeHeightSize(tunnelHeight);
        if (tunnelHeight <= 2) {
            return 0;
        }
        return -((tunnelHeight - 1) / 2);
    }

    /**
     * Highest air row: 0 for height 1, 1 for height 2, otherwise (h - 1) / 2. Example: height 5
     * gives 2.
     */
    private static int topOffsetFromHeight(int tunnelHeight) {
        tunnelHeight = TunnelTNTConfig.normalizeHeightSize(tunnelHeight);
        if (tunnelHeight <= 1) {
            return 0;
        }
        if (tunnelHeight == 2) {
            return 1;
        }
        return (tunnelHeight - 1) / 2;
    }

    /**
     * Turns (a, b) into a world position: a runs along axisA, and b runs along axisB in vertical
     * shafts and straight up in horizontal tunnels, where axisB is UP anyway.
     */
    private static BlockPos offsetAB(BlockPos center, boolean vertical, Direction axisA, Direction axisB, int a, int b) {
        return vertical
                ? center.relative(axisA, a).relative(axisB, b)
                : center.relative(axisA, a).offset(0, b, 0);
    }

    /**
     * True for every spacing-th index counted from startIndex. spacing must not be 0, and an index
     * before startIndex matches only at exact multiples.
     */
    private static boolean shouldPlaceAt(int i, int startIndex, int spacing) {
        return ((i - startIndex) % spacing) == 0;
    }

    /**
     * Standing form of a torch block: only the plain and soul torches have one here, and other
     * blocks give null.
     */
    private static BlockState toStandingTorch(BlockState chosen) {
        Block b = chosen.getBlock();
        if (b == Blocks.TORCH) return Blocks.TORCH.defaultBlockState();
        if (b == Blocks.SOUL_TORCH) return Blocks.SOUL_TORCH.defaultBlockState();
        return null;
    }

    /**
     * Turns a wall-mounted light away from its wall: a wall torch's facing is the side it points
     * to, the opposite of the block holding it. Blocks without a facing come back unchanged.
     */
    private static BlockState applyTorchLikeFacing(BlockState state, Direction torchToWallDir) {
        Direction faceAwayFromWall = torchToWallDir.getOpposite();

        if (state.hasProperty(WallTorchBlock.FACING)) {
            return state.setValue(WallTorchBlock.FACING, faceAwayFromWall);
        }

        if (state.hasProperty(HorizontalDirectionalBlock.FACING)) {
            return state.setValue(HorizontalDirectionalBlock.FACING, faceAwayFromWall);
        }

        return state;
    }

    /**
     * How a light block is placed: torch-like blocks mount on walls or stand on floors,
     * lantern-like ones hang from or sit in ceilings, and others are set into the wall.
     */
    private enum LightKind {TORCH_LIKE, LANTERN_LIKE, OTHER}

    /**
     * Classifies a light block. Torch tests come first, and any block with a horizontal FACING
     * property counts as torch-like; a block with a HANGING property counts as lantern-like. Null
     * or air is OTHER.
     */
    private static LightKind detectLightKind(BlockState state) {
        if (state == null || state.isAir()) return LightKind.OTHER;

        Block block = state.getBlock();

        boolean torchLike = (block == Blocks.TORCH) || (block == Blocks.SOUL_TORCH);

        boolean lanternLike = (block == Blocks.LANTERN) || (block == Blocks.SOUL_LANTERN);

        if (!torchLike && block instanceof WallTorchBlock) {
            torchLike = true;
        }

        if (!lanternLike && block instanceof LanternBlock) {
            lanternLike = true;
        }

        if (!torchLike) {
            if (state.hasProperty(HorizontalDirectionalBlock.FACING)) {
                torchLike = true;
            }
        }

        if (!lanternLike) {
            if (state.hasProperty(LanternBlock.HANGING)) {
                lanternLike = true;
            }
        }

        if (torchLike) return LightKind.TORCH_LIKE;
        if (lanternLike) return LightKind.LANTERN_LIKE;
        return LightKind.OTHER;
    }

    /**
     * Lining block for a cell outside the air space; without per-side lining it is always the
     * general block. Rectangles test floor and ceiling before the walls, so corners take floor or
     * ceiling. Round cells go to the walls where their row is full width. Arches and triangles
     * send only rows below the floor to the floor, and diamonds use only the two walls. Other
     * shapes go to the nearest face.
     */
    private static BlockState chooseLiningBlock(
            TunnelTNTConfig.TunnelShape shape, boolean perSide, int a, int b,
            int hollowW, int hollowH, boolean evenTwoWide, boolean twoHigh,
            BlockState all, BlockState floor, BlockState ceiling, BlockState left, BlockState right
    ) {
        if (!perSide) return all;

        if (shape == TunnelTNTConfig.TunnelShape.RECTANGLE || shape == TunnelTNTConfig.TunnelShape.RIGID_RECTANGLE) {
            int minA = rectMinA(hollowW, evenTwoWide);
            int maxA = rectMaxA(hollowW, evenTwoWide);
            int minB = rectMinB(hollowH, twoHigh);
            int maxB = rectMaxB(hollowH, twoHigh);

            if (b < minB) return floor;
            if (b > maxB) return ceiling;
            if (a < minA) return left;
            if (a > maxA) return right;
            return all;
        }

        if (shape == TunnelTNTConfig.TunnelShape.ROUND) {
            // Example: hollowW 3, hollowH 3. Rows -2 to 2 have boundary 3, so lining beside them
            // goes to the walls; rows beyond, clamped to ±3, have boundary 0 and go to the floor
            // or ceiling.
            int rowBoundary = roundBoundaryA(hollowW, hollowH, clamp(b, -hollowH, hollowH));
            if (rowBoundary >= hollowW) {
                return a < 0 ? left : right;
            }
            return b < 0 ? floor : ceiling;
        }

        if (shape == TunnelTNTConfig.TunnelShape.ARCH) {
            if (b <= (-hollowH - 1)) return floor;
            if (b > 0) {
                int rowBoundary = archBoundaryA(hollowW, hollowH, b);
                if (rowBoundary >= Math.max(0, hollowW - 1)) {
                    return a < 0 ? left : right;
                }
                return ceiling;
            }
            return (a < 0) ? left : right;
        }

        if (shape == TunnelTNTConfig.TunnelShape.TRIANGLE) {
            if (b <= (-hollowH - 1)) return floor;
            return (a < 0) ? left : right;
        }

        if (shape == TunnelTNTConfig.TunnelShape.DIAMOND) {
            return (a < 0) ? left : right;
        }

        // Fallback: compares how far the cell lies beyond the width and beyond the height, with
        // ties going to the walls.
        int dx = Math.max(0, Math.abs(a) - hollowW);
        int dy = Math.max(0, Math.abs(b) - hollowH);
        if (dx >= dy) return (a < 0) ? left : right;
        return (b < 0) ? floor : ceiling;
    }

    /**
     * Leftmost air column: -max(1, halfW) in the 2-wide case, otherwise -halfW.
     */
    private static int rectMinA(int halfW, boolean evenTwoWide) {
        return evenTwoWide ? -Math.max(1, halfW) : -Math.max(0, halfW);
    }

    /**
     * Rightmost air column: one less than max(1, halfW) in the 2-wide case, otherwise halfW.
     * Example: halfW 1, 2-wide gives columns -1 to 0.
     */
    private static int rectMaxA(int halfW, boolean evenTwoWide) {
        return evenTwoWide ? (Math.max(1, halfW) - 1) : Math.max(0, halfW);
    }

    /**
     * Lowest air row: 0 in the 2-high case with halfH 1, otherwise -halfH, always with at least
     * one row below the centre.
     */
    private static int rectMinB(int halfH, boolean twoHigh) {
        return twoHigh ? (1 - Math.max(1, halfH)) : -Math.max(1, halfH);
    }

    /**
     * Highest air row: halfH, at least 1.
     */
    private static int rectMaxB(int halfH, boolean twoHigh) {
        return Math.max(1, halfH);
    }

    /**
     * Whether (a, b) lies in a shape of the given half-sizes; half-width is raised to at least 0
     * and half-height to at least 1. Rectangles use the rect helpers; arches are a half-ellipse
     * over a flat-floored box; round shapes are a full ellipse; triangles narrow to a point at the
     * top; diamonds narrow towards top and bottom. Example, round with halfW 3, halfH 2: (2, 1)
     * gives 0.44 + 0.25, inside; (3, 1) gives 1.25, outside.
     */
    private static boolean insideShape(
            TunnelTNTConfig.TunnelShape shape,
            int a, int b,
            int halfW, int halfH,
            boolean evenTwoWide,
            boolean twoHigh
    ) {
        halfW = Math.max(0, halfW);
        halfH = Math.max(1, halfH);

        switch (shape) {
            case RECTANGLE:
            case RIGID_RECTANGLE:
                {
                    int minA = rectMinA(halfW, evenTwoWide);
                    int maxA = rectMaxA(halfW, evenTwoWide);
                    int minB = rectMinB(halfH, twoHigh);
                    int maxB = rectMaxB(halfH, twoHigh);
                    return (a >= minA && a <= maxA) && (b >= minB && b <= maxB);
                }

            case ARCH:
                if (b < -halfH || b > halfH) return false;
                // A zero-width arch is the single centre column.
                if (halfW <= 0) return a == 0 && b <= halfH;
                if (b <= 0) return Math.abs(a) <= halfW;
                {
                    double x = a / (double) halfW;
                    double y = b / (double) halfH;
                    return (x * x + y * y) <= 1.0;
                }

            case ROUND:
                if (halfW <= 0) return a == 0 && Math.abs(b) <= halfH;
                {
                    double x = a / (double) halfW;
                    double y = b / (double) halfH;
                    return (x * x + y * y) <= 1.0;
                }

            case TRIANGLE:
                if (b < -halfH || b > halfH) return false;
                {
                    int maxA = triangleBoundaryA_Supercover(Math.max(1, halfW), halfH, b);
                    return Math.abs(a) <= maxA;
                }

            case DIAMOND:
                if (b < -halfH || b > halfH) return false;
                {
                    int maxA = diamondBoundaryA(Math.max(1, halfW), halfH, b);
                    return Math.abs(a) <= maxA;
                }
        }
        return false;
    }

    /**
     * Shape test without the 2-wide and 2-high special cases.
     */
    private static boolean insideShape(TunnelTNTConfig.TunnelShape shape, int a, int b, int halfW, int halfH) {
        return insideShape(shape, a, b, halfW, halfH, false, false);
    }

    /**
     * Half-width of a triangle row: halfW at the bottom row, 0 at the top, and in between
     * ceil(halfW x (2 halfH - 2b + 1) / (4 halfH)), computed in long. Example, halfW 3, halfH 3: b
     * = -2 gives ceil(33 / 12) = 3, b = 0 gives ceil(21 / 12) = 2, b = 2 gives ceil(9 / 12) = 1.
     */
    private static int triangleBoundaryA_Supercover(int halfW, int halfH, int b) {
        if (halfH <= 0) return 0;
        if (b >= halfH) return 0;
        if (b <= -halfH) return halfW;

        long denom = 4L * halfH;

        long num = 1L * halfW * (2L * halfH - 2L * b + 1L);

        int maxA = (int) ((num + denom - 1L) / denom);
        if (maxA < 0) maxA = 0;
        if (maxA > halfW) maxA = halfW;
        return maxA;
    }

    /**
     * Half-width of a diamond row: ceil(halfW x (halfH - |b|) / halfH), which is halfW at the
     * centre row and 0 at the tips; -1 outside. Example: halfW 3, halfH 2, b = 1 gives ceil(1.5) =
     * 2.
     */
    private static int diamondBoundaryA(int halfW, int halfH, int b) {
        if (halfH <= 0) return 0;
        int absB = Math.abs(b);
        if (absB > halfH) return -1;
        long num = 1L * halfW * (halfH - absB);
        return (int) ((num + halfH - 1L) / halfH);
    }

    /**
     * Half-width of an ellipse row: ceil(halfW x sqrt(1 - (b / halfH)^2)), or -1 outside the rows.
     * Example: halfW 3, halfH 3, b = 2 gives ceil(2.24) = 3.
     */
    private static int roundBoundaryA(int halfW, int halfH, int b) {
        if (halfH <= 0) return Math.abs(b) <= 0 ? halfW : -1;
        if (b < -halfH || b > halfH) return -1;
        double y = b / (double) halfH;
        double value = 1.0 - (y * y);
        if (value < 0) value = 0;
        return (int) Math.ceil(halfW * Math.sqrt(value));
    }

    /**
     * The same ellipse width, for the upper half of an arch only; rows below 0 give -1, and
     * callers treat those rows as straight walls of width hollowW.
     */
    private static int archBoundaryA(int halfW, int halfH, int b) {
        if (b < 0 || b > halfH) return -1;
        double y = b / (double) Math.max(1, halfH);
        double value = 1.0 - (y * y);
        if (value < 0) value = 0;
        return (int) Math.ceil(halfW * Math.sqrt(value));
    }

    /**
     * Height of an ellipse column: ceil(halfH x sqrt(1 - (a / halfW)^2)), or -1 outside the
     * columns. Example: halfW 3, halfH 3, a = 2 gives ceil(2.24) = 3.
     */
    private static int roundTopBoundaryB(int halfW, int halfH, int a) {
        if (halfW <= 0) return Math.abs(a) <= 0 ? halfH : -1;
        if (a < -halfW || a > halfW) return -1;
        double x = a / (double) halfW;
        double value = 1.0 - (x * x);
        if (value < 0) value = 0;
        return (int) Math.ceil(halfH * Math.sqrt(value));
    }

    /**
     * Mirror of the top row. A column outside the shape gives Integer.MAX_VALUE, which fails the
     * caller's test against hollowTop.
     */
    private static int roundBottomBoundaryB(int halfW, int halfH, int a) {
        int top = roundTopBoundaryB(halfW, halfH, a);
        return top < 0 ? Integer.MAX_VALUE : -top;
    }

    /**
     * Arch ceiling row of column a, using the same ellipse as the round shape.
     */
    private static int archTopBoundaryB(int halfW, int halfH, int a) {
        if (halfW <= 0) return Math.abs(a) <= 0 ? halfH : -1;
        if (a < -halfW || a > halfW) return -1;
        double x = a / (double) halfW;
        double value = 1.0 - (x * x);
        if (value < 0) value = 0;
        return (int) Math.ceil(halfH * Math.sqrt(value));
    }

    /**
     * Bounds v to [min, max]; callers pass min no greater than max.
     */
    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }

    /**
     * True when any entry is non-null and non-blank.
     */
    private static boolean hasAnyCustomOre(String[] filters) {
        if (filters == null) return false;
        for (String s : filters) {
            if (s == null) continue;
            if (!s.trim().isEmpty()) return true;
        }
        return false;
    }

    private static TagKey<Block> oreTag(String namespace, String path) {
        return TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath(namespace, path));
    }

    /**
     * Matches the tag path under the c, forge and minecraft namespaces, so ores tagged under any
     * of them count.
     */
    private static boolean isInOreTagAnyNamespace(BlockState state, String path) {
        return state.is(oreTag("c", path))
                || state.is(oreTag("forge", path))
                || state.is(oreTag("minecraft", path));
    }

    /**
     * Ore filter with three exclusive modes, in order: all ores, custom ids, then one ore type.
     * All ores matches the ores tag, ancient debris, or an id path ending in _ore or _ores or
     * containing _ore_, such as deepslate_iron_ore. Custom ids must match the full namespaced id,
     * ignoring case and outer spaces, with no namespace added. Air or null never matches.
     */
    private static boolean isSelectedOre(BlockState state, boolean allOres, boolean anyCustom, String[] customFilters, TunnelTNTConfig.OreType oreType) {
        if (state == null || state.isAir()) return false;

        if (allOres) {
            if (isInOreTagAnyNamespace(state, "ores")) return true;
            if (state.is(Blocks.ANCIENT_DEBRIS)) return true;

            Identifier key = BuiltInRegistries.BLOCK.getKey(state.getBlock());
            if (key != null) {
                String p = key.getPath();
                if (p != null && p.contains("ore") && (p.endsWith("_ore") || p.endsWith("_ores") || p.contains("_ore_"))) {
                    return true;
                }
            }

            return false;
        }

        if (anyCustom) {
            Identifier key = BuiltInRegistries.BLOCK.getKey(state.getBlock());
            if (key == null) return false;

            String id = key.toString();
            if (customFilters != null) {
                for (String s : customFilters) {
                    if (s == null) continue;
                    String f = s.trim();
                    if (f.isEmpty()) continue;

                    if (id.equalsIgnoreCase(f)) return true;
                }
            }

            return false;
        }

        if (oreType == null) return false;

        return switch (oreType) {
            case COAL -> isInOreTagAnyNamespace(state, "coal_ores");
            case COPPER -> isInOreTagAnyNamespace(state, "copper_ores");
            case IRON -> isInOreTagAnyNamespace(state, "iron_ores");
            case GOLD -> isInOreTagAnyNamespace(state, "gold_ores");
            case REDSTONE -> isInOreTagAnyNamespace(state, "redstone_ores");
            case LAPIS -> isInOreTagAnyNamespace(state, "lapis_ores");
            case DIAMOND -> isInOreTagAnyNamespace(state, "diamond_ores");
            case EMERALD -> isInOreTagAnyNamespace(state, "emerald_ores");
            case NETHER_QUARTZ -> isInOreTagAnyNamespace(state, "nether_quartz_ores");
            case NETHER_GOLD -> isInOreTagAnyNamespace(state, "nether_gold_ores");
            case ANCIENT_DEBRIS -> state.is(Blocks.ANCIENT_DEBRIS);
        };
    }

    /**
     * Writes newState unless the old block is protected: bedrock unless the flag is on, barriers
     * and end portal frames always, and wither-immune or unbreakable blocks (negative destroy
     * speed) except bedrock when the flag is on. Writes use UPDATE_ALL, so neighbours and clients
     * are updated.
     */
    private static void setIfSafe(ServerLevel level, BlockPos pos, BlockState newState) {
        BlockState old = level.getBlockState(pos);
        boolean breakBedrock = runtimeBreakBedrock;
        if (old.is(Blocks.BEDROCK) && !breakBedrock) return;
        if (old.is(Blocks.BARRIER) || old.is(Blocks.END_PORTAL_FRAME)) return;
        if (old.is(BlockTags.WITHER_IMMUNE) && !(breakBedrock && old.is(Blocks.BEDROCK))) return;
        if (old.getDestroySpeed(level, pos) < 0.0F && !(breakBedrock && old.is(Blocks.BEDROCK))) return;
        level.setBlock(pos, newState, Block.UPDATE_ALL);
    }

    /**
     * Light block from a custom id, else the fallback, else a plain torch when the fallback is
     * null. The id is trimmed but not otherwise normalised; an id that does not parse, or resolves
     * to air, falls through to the fallback.
     */
    public static BlockState resolveLightStateFromIdOrEnum(String customId, BlockState fallback) {
        if (customId != null) {
            String s = customId.trim();
            if (!s.isEmpty()) {
                Identifier rl = Identifier.tryParse(s);
                if (rl != null) {
                    Block b = BuiltInRegistries.BLOCK.getValue(rl);
                    if (b != null && b != Blocks.AIR) {
                        return b.defaultBlockState();
                    }
                }
            }
        }

        return fallback == null ? Blocks.TORCH.defaultBlockState() : fallback;
    }
}
