/*
 * Animates a tunnel build over server ticks, then builds the finished tunnel in one call to
 * TunnelTNTLogic.carveTunnel. start queues a Job in the shared static JOBS list. onServerTick
 * advances every queued job once per tick and drops a job when its tick returns false, and
 * onServerStopped empties the list. Each job walks up to 192 slices along the tunnel: a carve
 * front cuts slices one by one, and lining, lights, supports, rails, shell and end-cap passes
 * trail it at fixed delays, re-running carveTunnel on single slices with more features switched
 * on. isTunnelBuildActive and getClientRumbleStrength read the same list to report running builds
 * and their rumble.
 */
package com.ralremex.tunneltnt;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Holds only static state and helpers; the private constructor keeps it from being instantiated.
 */
public final class TunnelTNTAnimatedTunnelEffect {
    private TunnelTNTAnimatedTunnelEffect() {
    }

    /**
     * Every queued build, in start order. start adds jobs, onServerTick removes a job once its
     * tick returns false, and onServerStopped drops them all; the two query methods only scan it.
     * A LinkedList keeps removal through the iterator cheap.
     */
    private static final List<Job> JOBS = new LinkedList<>();

    /**
     * Height change of a slice: the slope rises slopeStep blocks after each full run of
     * slopeLength slices, and both values are clamped to at least 1. For slopeStep 2, slopeLength
     * 3 and index 7, completed is 7 / 3 = 2 and the rise is 4, or -4 for DOWN. A vertical tunnel,
     * a null direction or mode, and OFF all give 0, and a negative index counts as 0.
     */
    private static int slopeVerticalOffset(final Direction forward, final TunnelTNTConfig.SlopeMode slopeMode, final int slopeStep, final int slopeLength, final int index) {
        if (forward == null || forward.getAxis() == Direction.Axis.Y || slopeMode == null || slopeMode == TunnelTNTConfig.SlopeMode.OFF) return 0;
        final int seg = Math.max(1, slopeLength);
        final int completed = Math.max(0, index) / seg;
        final int rise = Math.max(1, slopeStep) * completed;
        return slopeMode == TunnelTNTConfig.SlopeMode.DOWN ? -rise : rise;
    }

    /**
     * Centre block of slice index. It moves index steps along dir. When lateral is set and lies on
     * another axis, it also moves index steps sideways, so the tunnel runs diagonally. Last it
     * moves up or down by the slope offset. For dir NORTH, lateral EAST, index 3 and no slope, the
     * centre is 3 north and 3 east of start. A lateral on the same axis as dir is ignored.
     */
    private static BlockPos offsetSliceCenter(final BlockPos start, final Direction dir, final Direction lateral, final int index, final TunnelTNTConfig.SlopeMode slopeMode, final int slopeStep, final int slopeLength) {
        BlockPos center = start.relative(dir, index);
        if (lateral != null && lateral.getAxis() != dir.getAxis()) center = center.relative(lateral, index);

        final int yOff = slopeVerticalOffset(dir, slopeMode, slopeStep, slopeLength, index);
        if (yOff > 0)
            center = center.above(yOff);
        else if (yOff < 0) center = center.below(-yOff);
        return center;
    }


    /**
     * True while any job in the given dimension id has not finalized. A job counts from the moment
     * it is queued until its final full carve, even before its first tick. A null id or an empty
     * list gives false.
     */
    public static boolean isTunnelBuildActive(final String dimensionId) {
        if (dimensionId == null || JOBS.isEmpty()) return false;
        for (Job job : JOBS) {
            if (job == null || job.finalized) continue;
            if (job.dimensionId.equals(dimensionId)) return true;
        }
        return false;
    }

    /**
     * Strength from 0 to 1 of the strongest rumble felt at playerPos in the given dimension, using
     * the same timing as the job's own tick. A live job counts only inside its rumble window and
     * only within maxDist of its last carved slice. Its share is the time fade times a linear
     * distance fade, and the largest share is returned.
     */
    public static float getClientRumbleStrength(final String dimensionId, final BlockPos playerPos, final double maxDist) {
        if (dimensionId == null || playerPos == null || JOBS.isEmpty() || maxDist <= 0.0D)
            return 0.0F;
        // Squared distances are compared against this, so jobs out of range need no square root.
        final double maxDistSq = maxDist * maxDist;
        float best = 0.0F;

        for (Job job : JOBS) {
            if (job == null || job.finalized || !job.dimensionId.equals(dimensionId)) continue;

            // Rumble window in ticks: eight per animated slice, held between 320 and 760. For
            // example, 10 slices give 320, 50 give 400 and 192 give 760.
            final int rumbleDuration = Math.min(760, Math.max(320, job.animatedLength * 8));
            // A job that has not ticked yet has age 0 and gives no rumble.
            if (job.age <= 0 || job.age > rumbleDuration) continue;

            // carveIndex points at the next slice to carve, so carveIndex - 1 is the last slice
            // cut. It is clamped into 0..animatedLength-1.
            final int lead = Math.min(Math.max(job.carveIndex - 1, 0), Math.max(0, job.animatedLength - 1));
            final BlockPos rumblePos = job.sliceCenter(lead);

            double dx = playerPos.getX() + 0.5D - (rumblePos.getX() + 0.5D);
            double dy = playerPos.getY() + 0.5D - (rumblePos.getY() + 0.5D);
            double dz = playerPos.getZ() + 0.5D - (rumblePos.getZ() + 0.5D);
            final double distSq = dx * dx + dy * dy + dz * dz;
            if (distSq > maxDistSq) continue;

            // Worked case: age 200 of a 400-tick window gives progress 0.5 and a fade of 0.5^0.35,
            // about 0.78. At 48 blocks with maxDist 96 the distance fade is 0.5, so this job gives
            // about 0.39. The 0.35 power keeps the rumble strong for most of the window and drops
            // it sharply near the end.
            final float progress = (float) job.age / rumbleDuration;
            final float fade = (float) Math.pow(Math.max(0.0F, 1.0F - progress), 0.35F);
            final float distanceFade = (float) (1.0D - Math.sqrt(distSq) / maxDist);
            best = Math.max(best, fade * distanceFade);
        }

        return Mth.clamp(best, 0.0F, 1.0F);
    }


    /**
     * Queues a build with no lateral direction, no slope and slope stairs off, filling the extra
     * arguments of the full overload with fixed values.
     */
    public static void start(final ServerLevel level, final BlockPos start, final Direction dir, final TunnelTNTConfig.TunnelShape shape, final int tunnelWidth, final int tunnelHeight, final int length,
                             final boolean enableLining, final int liningThickness, final boolean perSideLining,
                             final BlockState liningAll, final BlockState liningFloor, final BlockState liningCeiling, final BlockState liningLeft, final BlockState liningRight,
                             final boolean outerShellEnabled, final BlockState outerShellBlock, final int outerShellThickness,
                             final TunnelTNTConfig.EndCapMode endCapMode, final BlockState endCapStartBlock, final BlockState endCapEndBlock,
                             final boolean lightsEnabled, final boolean lightLeft, final boolean lightRight, final boolean lightFloor, final boolean lightCeiling,
                             final int lightSpacing, final int lightLength, final int lightHeight, final boolean recessOptionAllowed, final TunnelTNTConfig.TorchPlacement placementMode, final BlockState lightBlockState,
                             final boolean miningEnabled, final TunnelTNTConfig.MiningPreserveMode miningPreserve, final boolean miningAllOres, final TunnelTNTConfig.OreType miningOreType, final String[] customOres,
                             final boolean pillarsEnabled, final BlockState pillarBlockState, final int pillarSpacing, final int pillarLength, final int pillarThickness,
                             final boolean railsEnabled, final boolean poweredRailsEnabled, final int poweredRailSpacing, final int poweredRailRunLength,
                             final boolean redstoneTorchesEnabled, final String customRailBlock, final String customPoweredRailBlock,
                             final TunnelTNTConfig.RailPlacementMode railPlacementMode, final TunnelTNTConfig.RailTrackMode railTrackMode, final boolean breakBedrock,
                             final boolean playExplosionSound, final boolean playBuildSounds) {
        start(level, start, dir, shape, tunnelWidth, tunnelHeight, length, enableLining, liningThickness, perSideLining,
                liningAll, liningFloor, liningCeiling, liningLeft, liningRight, outerShellEnabled, outerShellBlock, outerShellThickness,
                endCapMode, endCapStartBlock, endCapEndBlock, lightsEnabled, lightLeft, lightRight, lightFloor, lightCeiling,
                lightSpacing, lightLength, lightHeight, recessOptionAllowed, placementMode, lightBlockState,
                miningEnabled, miningPreserve, miningAllOres, miningOreType, customOres, pillarsEnabled, pillarBlockState,
                pillarSpacing, pillarLength, pillarThickness, railsEnabled, poweredRailsEnabled, poweredRailSpacing, poweredRailRunLength,
                redstoneTorchesEnabled, customRailBlock, customPoweredRailBlock, railPlacementMode, railTrackMode,
                breakBedrock, playExplosionSound, playBuildSounds, null, TunnelTNTConfig.SlopeMode.OFF, 1, 1, false, "minecraft:stone_brick_stairs", "");
    }

    /**
     * Queues a build job; nothing is carved here, and the first slice is cut on a later call of
     * onServerTick. lateral makes the tunnel diagonal as in offsetSliceCenter, and the slope
     * settings shift slices vertically. Arguments are stored as given, apart from the clamps and
     * null defaults in the Job constructor.
     */
    public static void start(final ServerLevel level, final BlockPos start, final Direction dir, final TunnelTNTConfig.TunnelShape shape, final int tunnelWidth, final int tunnelHeight, final int length,
                             final boolean enableLining, final int liningThickness, final boolean perSideLining,
                             final BlockState liningAll, final BlockState liningFloor, final BlockState liningCeiling, final BlockState liningLeft, final BlockState liningRight,
                             final boolean outerShellEnabled, final BlockState outerShellBlock, final int outerShellThickness,
                             final TunnelTNTConfig.EndCapMode endCapMode, final BlockState endCapStartBlock, final BlockState endCapEndBlock,
                             final boolean lightsEnabled, final boolean lightLeft, final boolean lightRight, final boolean lightFloor, final boolean lightCeiling,
                             final int lightSpacing, final int lightLength, final int lightHeight, final boolean recessOptionAllowed, final TunnelTNTConfig.TorchPlacement placementMode, final BlockState lightBlockState,
                             final boolean miningEnabled, final TunnelTNTConfig.MiningPreserveMode miningPreserve, final boolean miningAllOres, final TunnelTNTConfig.OreType miningOreType, final String[] customOres,
                             final boolean pillarsEnabled, final BlockState pillarBlockState, final int pillarSpacing, final int pillarLength, final int pillarThickness,
                             final boolean railsEnabled, final boolean poweredRailsEnabled, final int poweredRailSpacing, final int poweredRailRunLength,
                             final boolean redstoneTorchesEnabled, final String customRailBlock, final String customPoweredRailBlock,
                             final TunnelTNTConfig.RailPlacementMode railPlacementMode, final TunnelTNTConfig.RailTrackMode railTrackMode, final boolean breakBedrock,
                             final boolean playExplosionSound, final boolean playBuildSounds, final Direction lateral,
                             final TunnelTNTConfig.SlopeMode slopeMode, final int slopeStep, final int slopeLength, final boolean slopeStairsEnabled, final String slopeStairBlock, final String customSlopeStairBlock) {
        JOBS.add(new Job(level, start, dir, lateral, shape, tunnelWidth, tunnelHeight, length, enableLining, liningThickness, perSideLining,
                liningAll, liningFloor, liningCeiling, liningLeft, liningRight, outerShellEnabled, outerShellBlock, outerShellThickness,
                endCapMode, endCapStartBlock, endCapEndBlock, lightsEnabled, lightLeft, lightRight, lightFloor, lightCeiling,
                lightSpacing, lightLength, lightHeight, recessOptionAllowed, placementMode, lightBlockState,
                miningEnabled, miningPreserve, miningAllOres, miningOreType, customOres, pillarsEnabled, pillarBlockState,
                pillarSpacing, pillarLength, pillarThickness, railsEnabled, poweredRailsEnabled, poweredRailSpacing, poweredRailRunLength,
                redstoneTorchesEnabled, customRailBlock, customPoweredRailBlock, railPlacementMode, railTrackMode,
                breakBedrock, playExplosionSound, playBuildSounds, slopeMode, slopeStep, slopeLength, slopeStairsEnabled, slopeStairBlock, customSlopeStairBlock));
    }

    /**
     * Advances each job by one tick in list order. It removes the jobs whose tick reports they are
     * done, using the iterator so the list can shrink during the loop. The event itself is not
     * read.
     */
    public static void onServerTick(final ServerTickEvent.Post event) {
        if (JOBS.isEmpty()) return;
        final Iterator<Job> it = JOBS.iterator();
        while (it.hasNext()) {
            final Job job = it.next();
            if (!job.tick()) it.remove();
        }
    }

    /**
     * A stopped server's worlds are closed, so the builds running in them end with it and none is
     * left to tick or to count as active in the next world.
     */
    public static void onServerStopped(final ServerStoppedEvent event) {
        JOBS.clear();
    }

    /**
     * One tunnel build in progress. Its settings are fixed at creation. The changing state is the
     * age in ticks, one slice index per pass and the finalized flag, which tick advances until
     * every index has reached the animated length.
     */
    private static final class Job {
        private final ServerLevel level;
        private final String dimensionId;
        private final BlockPos start;
        private final Direction dir;
        private final Direction lateral;
        private final TunnelTNTConfig.TunnelShape shape;
        private final int tunnelWidth;
        private final int tunnelHeight;
        private final int length;

        private final boolean enableLining;
        private final int liningThickness;
        private final boolean perSideLining;
        private final BlockState liningAll;
        private final BlockState liningFloor;
        private final BlockState liningCeiling;
        private final BlockState liningLeft;
        private final BlockState liningRight;

        private final boolean outerShellEnabled;
        private final BlockState outerShellBlock;
        private final int outerShellThickness;

        private final TunnelTNTConfig.EndCapMode endCapMode;
        private final BlockState endCapStartBlock;
        private final BlockState endCapEndBlock;

        private final boolean lightsEnabled;
        private final boolean lightLeft;
        private final boolean lightRight;
        private final boolean lightFloor;
        private final boolean lightCeiling;
        private final int lightSpacing;
        private final int lightLength;
        private final int lightHeight;
        private final boolean recessOptionAllowed;
        private final TunnelTNTConfig.TorchPlacement placementMode;
        private final BlockState lightBlockState;

        private final boolean miningEnabled;
        private final TunnelTNTConfig.MiningPreserveMode miningPreserve;
        private final boolean miningAllOres;
        private final TunnelTNTConfig.OreType miningOreType;
        private final String[] customOres;

        private final boolean pillarsEnabled;
        private final BlockState pillarBlockState;
        private final int pillarSpacing;
        private final int pillarLength;
        private final int pillarThickness;

        private final boolean railsEnabled;
        private final boolean poweredRailsEnabled;
        private final int poweredRailSpacing;
        private final int poweredRailRunLength;
        private final boolean redstoneTorchesEnabled;
        private final String customRailBlock;
        private final String customPoweredRailBlock;
        private final TunnelTNTConfig.RailPlacementMode railPlacementMode;
        private final TunnelTNTConfig.RailTrackMode railTrackMode;
        private final boolean breakBedrock;
        private final boolean playExplosionSound;
        private final boolean playBuildSounds;
        private final TunnelTNTConfig.SlopeMode slopeMode;
        private final int slopeStep;
        private final int slopeLength;
        private final boolean slopeStairsEnabled;
        private final String slopeStairBlock;
        private final String customSlopeStairBlock;

        /**
         * Number of slices the animation walks: the tunnel length, capped at 192. Slices beyond it
         * are built only by the final full carve.
         */
        private final int animatedLength;

        /**
         * Two axes that span a slice's cross-section, used by offset. For a horizontal tunnel they
         * are the clockwise side and up; for a vertical one they are east and south.
         */
        private final Direction axisA;
        private final Direction axisB;
        /**
         * Half-width of the hollow, its lowest and highest row offsets, and the larger of the two
         * row offsets by size. spawnCarveFront and insideShape use them to walk the cross-section.
         */
        private final int hollowW;
        private final int hollowBottom;
        private final int hollowTop;
        private final int hollowH;

        /**
         * age counts ticks and is 1 on the first tick. Each pass index is the next slice that pass
         * will handle. A negative value is a delay that counts up by one every even tick before
         * the pass starts. A disabled pass starts at animatedLength, so it already counts as done.
         */
        private int age;
        private int carveIndex;
        private int liningIndex;
        private int lightsIndex;
        private int supportsIndex;
        private int railsIndex;
        private int shellIndex;
        private int endCapIndex;
        /**
         * Set once the full carve has run. A finalized job does no more work, and the query
         * methods ignore it.
         */
        private boolean finalized;

        private BlockPos sliceCenter(final int index) {
            return TunnelTNTAnimatedTunnelEffect.offsetSliceCenter(start, dir, lateral, index, slopeMode, slopeStep, slopeLength);
        }

        private Job(final ServerLevel level, final BlockPos start, final Direction dir, final Direction lateral, final TunnelTNTConfig.TunnelShape shape, final int tunnelWidth, final int tunnelHeight, final int length,
                    final boolean enableLining, final int liningThickness, final boolean perSideLining,
                    final BlockState liningAll, final BlockState liningFloor, final BlockState liningCeiling, final BlockState liningLeft, final BlockState liningRight,
                    final boolean outerShellEnabled, final BlockState outerShellBlock, final int outerShellThickness,
                    final TunnelTNTConfig.EndCapMode endCapMode, final BlockState endCapStartBlock, final BlockState endCapEndBlock,
                    final boolean lightsEnabled, final boolean lightLeft, final boolean lightRight, final boolean lightFloor, final boolean lightCeiling,
                    final int lightSpacing, final int lightLength, final int lightHeight, final boolean recessOptionAllowed, final TunnelTNTConfig.TorchPlacement placementMode, final BlockState lightBlockState,
                    final boolean miningEnabled, final TunnelTNTConfig.MiningPreserveMode miningPreserve, final boolean miningAllOres, final TunnelTNTConfig.OreType miningOreType, final String[] customOres,
                    final boolean pillarsEnabled, final BlockState pillarBlockState, final int pillarSpacing, final int pillarLength, final int pillarThickness,
                    final boolean railsEnabled, final boolean poweredRailsEnabled, final int poweredRailSpacing, final int poweredRailRunLength,
                    final boolean redstoneTorchesEnabled, final String customRailBlock, final String customPoweredRailBlock,
                    final TunnelTNTConfig.RailPlacementMode railPlacementMode, final TunnelTNTConfig.RailTrackMode railTrackMode, final boolean breakBedrock,
                    final boolean playExplosionSound, final boolean playBuildSounds,
                    final TunnelTNTConfig.SlopeMode slopeMode, final int slopeStep, final int slopeLength, final boolean slopeStairsEnabled, final String slopeStairBlock, final String customSlopeStairBlock) {
            this.level = level;
            // Dimension key as a string, compared by isTunnelBuildActive and
            // getClientRumbleStrength.
            this.dimensionId = level.dimension().identifier().toString();
            this.start = start;
            this.dir = dir;
            this.lateral = lateral;
            this.shape = shape;
            this.tunnelWidth = tunnelWidth;
            this.tunnelHeight = tunnelHeight;
            // Length is at least 1, so animatedLength is at least 1 and the last-slice index
            // animatedLength - 1 is never negative.
            this.length = Math.max(1, length);

            this.animatedLength = Math.min(this.length, 192);

            this.enableLining = enableLining;
            this.liningThickness = liningThickness;
            this.perSideLining = perSideLining;
            this.liningAll = liningAll;
            this.liningFloor = liningFloor;
            this.liningCeiling = liningCeiling;
            this.liningLeft = liningLeft;
            this.liningRight = liningRight;

            this.outerShellEnabled = outerShellEnabled;
            this.outerShellBlock = outerShellBlock;
            this.outerShellThickness = outerShellThickness;

            this.endCapMode = endCapMode;
            this.endCapStartBlock = endCapStartBlock;
            this.endCapEndBlock = endCapEndBlock;

            this.lightsEnabled = lightsEnabled;
            this.lightLeft = lightLeft;
            this.lightRight = lightRight;
            this.lightFloor = lightFloor;
            this.lightCeiling = lightCeiling;
            this.lightSpacing = lightSpacing;
            this.lightLength = lightLength;
            this.lightHeight = lightHeight;
            this.recessOptionAllowed = recessOptionAllowed;
            this.placementMode = placementMode;
            this.lightBlockState = lightBlockState;

            this.miningEnabled = miningEnabled;
            this.miningPreserve = miningPreserve;
            this.miningAllOres = miningAllOres;
            this.miningOreType = miningOreType;
            // A null ore list becomes an empty array, so this field is never null when passed to
            // carveTunnel.
            this.customOres = customOres == null ? new String[0] : customOres;

            this.pillarsEnabled = pillarsEnabled;
            this.pillarBlockState = pillarBlockState;
            this.pillarSpacing = pillarSpacing;
            this.pillarLength = pillarLength;
            this.pillarThickness = pillarThickness;

            this.railsEnabled = railsEnabled;
            this.poweredRailsEnabled = poweredRailsEnabled;
            this.poweredRailSpacing = poweredRailSpacing;
            this.poweredRailRunLength = poweredRailRunLength;
            this.redstoneTorchesEnabled = redstoneTorchesEnabled;
            this.customRailBlock = customRailBlock;
            this.customPoweredRailBlock = customPoweredRailBlock;
            // Null rail modes fall back to NORMAL and SINGLE. NORMAL is also one of the two
            // conditions for animating rails slice by slice.
            this.railPlacementMode = railPlacementMode == null ? TunnelTNTConfig.RailPlacementMode.NORMAL : railPlacementMode;
            this.railTrackMode = railTrackMode == null ? TunnelTNTConfig.RailTrackMode.SINGLE : railTrackMode;
            this.breakBedrock = breakBedrock;
            this.playExplosionSound = playExplosionSound;
            this.playBuildSounds = playBuildSounds;
            // A null slope mode means OFF, and step and run are at least 1, matching the clamps in
            // slopeVerticalOffset.
            this.slopeMode = slopeMode == null ? TunnelTNTConfig.SlopeMode.OFF : slopeMode;
            this.slopeStep = Math.max(1, slopeStep);
            this.slopeLength = Math.max(1, slopeLength);
            this.slopeStairsEnabled = slopeStairsEnabled;
            this.slopeStairBlock = slopeStairBlock;
            this.customSlopeStairBlock = customSlopeStairBlock;

            if (dir.getAxis() == Direction.Axis.Y) {
                this.axisA = Direction.EAST;
                this.axisB = Direction.SOUTH;
            } else {
                this.axisA = dir.getClockWise();
                this.axisB = Direction.UP;
            }

            // hollowW comes from TunnelTNTConfig.halfFromWidthSize. For any height of 1 or more,
            // the row offsets span exactly tunnelHeight rows: -2..2 for height 5 and -3..2 for
            // height 6.
            this.hollowW = TunnelTNTConfig.halfFromWidthSize(tunnelWidth);
            this.hollowBottom = TunnelTNTAnimatedTunnelEffect.bottomOffsetFromHeight(tunnelHeight);
            this.hollowTop = TunnelTNTAnimatedTunnelEffect.topOffsetFromHeight(tunnelHeight);
            this.hollowH = Math.max(Math.abs(hollowBottom), Math.abs(hollowTop));

            this.carveIndex = 0;
            // Pass delays in even ticks: lining waits 6, lights 14, supports 22, rails 30, shell
            // 38 and end caps 46. Each pass moves one slice per two ticks, so each trails the one
            // before it by 8 slices. With lining on, -6 reaches 0 at age 12 and slice 0 is lined
            // at age 14.
            this.liningIndex = enableLining ? -6 : animatedLength;
            this.lightsIndex = lightsEnabled ? -14 : animatedLength;
            this.supportsIndex = pillarsEnabled ? -22 : animatedLength;
            this.railsIndex = railsEnabled ? -30 : animatedLength;
            this.shellIndex = outerShellEnabled ? -38 : animatedLength;
            this.endCapIndex = endCapMode != TunnelTNTConfig.EndCapMode.NONE ? -46 : animatedLength;
        }

        /**
         * Runs one tick of the build and returns whether the job should stay queued. An opening
         * burst plays once at age 1. Each tick then shows the scout effect and advances all seven
         * passes in a fixed order. Inside the rumble window it also plays sounds, dust and shake
         * at the last carved slice. When every pass index has reached animatedLength, the full
         * tunnel is carved and false is returned.
         */
        private boolean tick() {
            // A client level or an already finished job is dropped without doing any work.
            if (level.isClientSide() || finalized) return false;
            age++;

            // Opening effects at the start block, played only on the first tick; the ground dust
            // runs at full strength here.
            if (age == 1) {
                final double x = start.getX() + 0.5D;
                final double y = start.getY() + 0.5D;
                final double z = start.getZ() + 0.5D;
                level.sendParticles(ColorParticleOption.create(ParticleTypes.FLASH, 0xFFFFFF), x, y, z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
                level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, x, y, z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
                level.sendParticles(ParticleTypes.LARGE_SMOKE, x, y, z, 18, 0.25D, 0.15D, 0.25D, 0.02D);
                if (playExplosionSound)
                    level.playSound(null, start, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.BLOCKS, 1.40F, 0.92F);
                if (playBuildSounds)
                    level.playSound(null, start, SoundEvents.PISTON_EXTEND, SoundSource.BLOCKS, 1.10F, 0.60F);
                if (playBuildSounds)
                    level.playSound(null, start, SoundEvents.ANVIL_LAND, SoundSource.BLOCKS, 0.95F, 0.58F);
                if (playBuildSounds)
                    level.playSound(null, start, SoundEvents.BASALT_BREAK, SoundSource.BLOCKS, 0.80F, 0.52F);
                spawnGroundRumbleDust(start, 1.0F);
            }

            spawnScoutFront();

            // Each later pass lags the carve front by its delay. For example, carving reaches
            // slice k at age k + 1 or sooner, while lining reaches it at age 14 + 2k.
            stepCarve();
            stepLining();
            stepLights();
            stepSupports();
            stepRails();
            stepShell();
            stepEndCaps();

            // Same window as getClientRumbleStrength, so the local effects end on the same tick
            // that the reported rumble drops to zero.
            final int rumbleDuration = Math.min(760, Math.max(320, animatedLength * 8));
            if (age <= rumbleDuration) {
                // carveIndex has already advanced this tick, so carveIndex - 1 is the slice just
                // carved.
                final int lead = Math.min(Math.max(carveIndex - 1, 0), animatedLength - 1);
                final float progress = (float) age / rumbleDuration;
                final float fade = (float) Math.pow(Math.max(0.0F, 1.0F - progress), 0.35F);
                final BlockPos rumblePos = sliceCenter(lead);
                if (playBuildSounds) {
                    // Stone and basalt breaks play every second tick, and the heavier anvil,
                    // piston and heartbeat set every sixth. All are scaled by fade, with a small
                    // random pitch spread.
                    if ((age & 1) == 0) {
                        level.playSound(null, rumblePos, SoundEvents.STONE_BREAK, SoundSource.BLOCKS, 2.70F * fade, 0.48F + level.getRandom().nextFloat() * 0.05F);
                        level.playSound(null, rumblePos, SoundEvents.BASALT_BREAK, SoundSource.BLOCKS, 2.15F * fade, 0.42F + level.getRandom().nextFloat() * 0.05F);
                    }
                    if ((age % 6) == 0) {
                        level.playSound(null, rumblePos, SoundEvents.ANVIL_LAND, SoundSource.BLOCKS, 1.95F * fade, 0.34F + level.getRandom().nextFloat() * 0.04F);
                        level.playSound(null, rumblePos, SoundEvents.PISTON_EXTEND, SoundSource.BLOCKS, 1.25F * fade, 0.32F + level.getRandom().nextFloat() * 0.05F);
                        level.playSound(null, rumblePos, SoundEvents.WARDEN_HEARTBEAT, SoundSource.BLOCKS, 0.95F * fade, 0.70F + level.getRandom().nextFloat() * 0.05F);
                    }
                }
                spawnGroundRumbleDust(rumblePos, fade);
                // The shake is 1.35 times the fade, capped at 1, so it stays at full strength
                // until the fade drops below about 0.74.
                applyRumbleShake(rumblePos, Math.min(1.0F, fade * 1.35F));
            }

            // A disabled pass started at animatedLength, so only enabled passes hold this back.
            // Without extra passes, a short tunnel finishes when carving does. With end caps on
            // and 50 slices, the end-cap index reaches 50 at age 192.
            if (carveIndex >= animatedLength
                    && liningIndex >= animatedLength
                    && lightsIndex >= animatedLength
                    && supportsIndex >= animatedLength
                    && railsIndex >= animatedLength
                    && shellIndex >= animatedLength
                    && endCapIndex >= animatedLength) {
                finalizeTunnel();
                return false;
            }
            return true;
        }

        /**
         * Smoke, cloud and two spirals eight slices ahead of the carve front, clamped to the last
         * slice, so the effect leads the cutting. It stops once carving is complete. The spiral
         * phase grows with the scout slice, so the rings turn as the front moves, and every third
         * tick adds end-rod particles.
         */
        private void spawnScoutFront() {
            if (animatedLength <= 0 || carveIndex >= animatedLength) return;
            final int scout = Math.min(carveIndex + 8, animatedLength - 1);
            final BlockPos center = sliceCenter(scout);
            final double x = center.getX() + 0.5D;
            final double y = center.getY() + 0.5D;
            final double z = center.getZ() + 0.5D;

            level.sendParticles(ParticleTypes.SMOKE, x, y, z, 8, 0.18D, 0.18D, 0.18D, 0.004D);
            level.sendParticles(ParticleTypes.CLOUD, x, y, z, 6, 0.12D, 0.12D, 0.12D, 0.006D);
            spawnSpiral(center, scout * 3, 1.18D, 14, ParticleTypes.SMOKE, 0.09D);
            spawnSpiral(center, scout * 3 + 9, 0.92D, 10, new DustParticleOptions(0xD1CCB8, 1.3F), 0.07D);
            if ((age % 3) == 0)
                level.sendParticles(ParticleTypes.END_ROD, x, y, z, 2, dir.getStepX() * 0.08D, dir.getStepY() * 0.08D, dir.getStepZ() * 0.08D, 0.0D);
        }

        /**
         * Cuts one or two slices per tick and stops at animatedLength. The speed test reads the
         * full length rather than animatedLength, so any tunnel over 36 blocks gets the faster
         * rate. For 50 slices, carving ends at age 38, since 38 + 38 / 3 = 50.
         */
        private void stepCarve() {
            // Long tunnels carve two slices every third tick to move the front along faster.
            final int slices = (length > 36 && (age % 3) == 0) ? 2 : 1;
            for (int i = 0; i < slices && carveIndex < animatedLength; i++) {
                final BlockPos center = sliceCenter(carveIndex);
                // Effects run before carveSingleSlice, so their block particles are made from the
                // blocks the slice held before it was cut.
                spawnCarveFront(center, carveIndex);
                carveSingleSlice(center);
                carveIndex++;
            }
        }

        /**
         * Lining pass. It acts only on even ticks: it first spends its delay, then lines one slice
         * per even tick until animatedLength. The other step methods follow the same pattern, each
         * with its own delay, effect and slice call.
         */
        private void stepLining() {
            if (!enableLining) return;
            if ((age & 1) != 0) return;
            if (liningIndex < 0) {
                liningIndex++;
                return;
            }
            if (liningIndex >= animatedLength) return;
            final BlockPos center = sliceCenter(liningIndex);
            spawnLiningSweep(center, liningIndex);
            lineSingleSlice(center);
            liningIndex++;
        }

        /**
         * Same even-tick pattern as stepLining. The slice number is handed on so that
         * lightSingleSlice can test it against the light pattern.
         */
        private void stepLights() {
            if (!lightsEnabled) return;
            if ((age & 1) != 0) return;
            if (lightsIndex < 0) {
                lightsIndex++;
                return;
            }
            if (lightsIndex >= animatedLength) return;
            final BlockPos center = sliceCenter(lightsIndex);
            spawnLightSweep(center, lightsIndex);
            lightSingleSlice(center, lightsIndex);
            lightsIndex++;
        }

        /**
         * Same pattern. Through isSupportSlice, the slice number decides whether this slice gets a
         * support.
         */
        private void stepSupports() {
            if (!pillarsEnabled) return;
            if ((age & 1) != 0) return;
            if (supportsIndex < 0) {
                supportsIndex++;
                return;
            }
            if (supportsIndex >= animatedLength) return;
            final BlockPos center = sliceCenter(supportsIndex);
            spawnSupportSweep(center, supportsIndex);
            supportSingleSlice(center, supportsIndex);
            supportsIndex++;
        }

        /**
         * Same pattern, but railSingleSlice works out its own pattern index from the slice
         * position rather than using this index.
         */
        private void stepRails() {
            if (!railsEnabled) return;
            if ((age & 1) != 0) return;
            if (railsIndex < 0) {
                railsIndex++;
                return;
            }
            if (railsIndex >= animatedLength) return;
            final BlockPos center = sliceCenter(railsIndex);
            spawnRailSweep(center, railsIndex);
            railSingleSlice(center);
            railsIndex++;
        }

        /**
         * Same pattern, applying the outer shell slice by slice behind the rail pass.
         */
        private void stepShell() {
            if (!outerShellEnabled) return;
            if ((age & 1) != 0) return;
            if (shellIndex < 0) {
                shellIndex++;
                return;
            }
            if (shellIndex >= animatedLength) return;
            final BlockPos center = sliceCenter(shellIndex);
            spawnShellSweep(center, shellIndex);
            shellSingleSlice(center);
            shellIndex++;
        }

        /**
         * Same pattern over all animated slices, but endCapSingleSlice builds only at index 0.
         * Later indices only show the sweep effect and keep the job queued until the index reaches
         * animatedLength.
         */
        private void stepEndCaps() {
            if (endCapMode == TunnelTNTConfig.EndCapMode.NONE) return;
            if ((age & 1) != 0) return;
            if (endCapIndex < 0) {
                endCapIndex++;
                return;
            }
            if (endCapIndex >= animatedLength) return;
            final BlockPos center = sliceCenter(endCapIndex);
            spawnEndCapSweep(center, endCapIndex);
            endCapSingleSlice(center);
            endCapIndex++;
        }

        /**
         * Builds the whole tunnel, at full length and with every enabled feature, in one
         * carveTunnel call, then plays closing effects. It is the only call that covers slices
         * past animatedLength.
         */
        private void finalizeTunnel() {
            // Set before the carve, so the job no longer counts as active and any later tick
            // returns at once.
            finalized = true;
            TunnelTNTLogic.carveTunnel(level, start, dir, shape, tunnelWidth, tunnelHeight, length,
                    enableLining, liningThickness, perSideLining,
                    liningAll, liningFloor, liningCeiling, liningLeft, liningRight,
                    outerShellEnabled, outerShellBlock, outerShellThickness,
                    endCapMode, endCapStartBlock, endCapEndBlock,
                    lightsEnabled, lightLeft, lightRight, lightFloor, lightCeiling,
                    lightSpacing, lightLength, lightHeight, recessOptionAllowed, placementMode, lightBlockState,
                    miningEnabled, miningPreserve, miningAllOres, miningOreType, customOres,
                    pillarsEnabled, pillarBlockState, pillarSpacing, pillarLength, pillarThickness,
                    railsEnabled, poweredRailsEnabled, poweredRailSpacing, poweredRailRunLength,
                    redstoneTorchesEnabled, customRailBlock, customPoweredRailBlock, railPlacementMode, railTrackMode,
                    breakBedrock, lateral, slopeMode, slopeStep, slopeLength, slopeStairsEnabled, slopeStairBlock, customSlopeStairBlock);

            // Closing effects sit on the last slice of the full length, not of the animated part;
            // a length of 1 uses slice 0.
            final BlockPos end = sliceCenter(Math.max(length - 1, 0));
            level.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE, end.getX() + 0.5D, end.getY() + 0.5D, end.getZ() + 0.5D, 16, 0.35D, 0.20D, 0.35D, 0.01D);
            if (playBuildSounds)
                level.playSound(null, end, SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 0.80F, 1.08F);
            if (playBuildSounds)
                level.playSound(null, start, SoundEvents.ANVIL_LAND, SoundSource.BLOCKS, 0.70F, 1.35F);
        }

        /**
         * One light run plus its gap, at least 1; a negative spacing counts as 0.
         */
        private int lightCycle() {
            return Math.max(1, lightLength + Math.max(0, lightSpacing));
        }

        /**
         * True on the first lightLength slices of each cycle, at least one. With lightLength 1 and
         * spacing 5 the cycle is 6, so slices 0, 6 and 12 are lit. floorMod keeps a negative index
         * in the same pattern.
         */
        private boolean isLightSlice(final int index) {
            if (!lightsEnabled) return false;
            final int cycle = lightCycle();
            final int within = Math.floorMod(index, cycle);
            return within < Math.max(1, lightLength);
        }

        /**
         * Support runs of pillarLength slices separated by pillarSpacing slices, both at least 1.
         * With length 1 and spacing 7 the cycle is 8, so slices 0, 8 and 16 get supports. The
         * local length hides the field of that name.
         */
        private boolean isSupportSlice(final int index) {
            if (!pillarsEnabled) return false;
            final int length = Math.max(1, pillarLength);
            final int spacing = Math.max(1, pillarSpacing);
            final int cycle = length + spacing;
            final int within = Math.floorMod(index, cycle);
            return within < length;
        }

        /**
         * Every slice carries rails when rails are on; the index is not read.
         */
        private boolean isRailSlice(final int index) {
            return railsEnabled;
        }

        /**
         * Powered runs of poweredRailRunLength slices, each followed by poweredRailSpacing plain
         * slices. Spacing 8 and run 2 give a cycle of 10, with slices 0, 1, 10 and 11 powered. A
         * run of 0 or less powers nothing.
         */
        private boolean isPoweredRailSlice(final int index) {
            if (!railsEnabled || !poweredRailsEnabled) return false;
            final int poweredCycle = Math.max(1, poweredRailSpacing + poweredRailRunLength);
            return Math.floorMod(index, poweredCycle) < poweredRailRunLength;
        }

        /**
         * A redstone torch goes on the first slice of each powered run: slices 0, 10 and 20 in the
         * example above.
         */
        private boolean isRailTorchSlice(final int index) {
            if (!redstoneTorchesEnabled || !isPoweredRailSlice(index)) return false;
            final int poweredCycle = Math.max(1, poweredRailSpacing + poweredRailRunLength);
            return Math.floorMod(index, poweredCycle) == 0;
        }

        /**
         * Cuts one slice by calling carveTunnel with length 1, with lining, shell, end caps,
         * lights, supports and rails all passed as off. The job's own values that go through are
         * shape and size, the mining options, the rail blocks and modes, and breakBedrock.
         */
        private void carveSingleSlice(final BlockPos center) {
            TunnelTNTLogic.carveTunnel(level, center, dir, shape, tunnelWidth, tunnelHeight, 1,
                    false, 1, false,
                    Blocks.STONE_BRICKS.defaultBlockState(), Blocks.STONE_BRICKS.defaultBlockState(), Blocks.STONE_BRICKS.defaultBlockState(), Blocks.STONE_BRICKS.defaultBlockState(), Blocks.STONE_BRICKS.defaultBlockState(),
                    false, Blocks.OBSIDIAN.defaultBlockState(), 1,
                    TunnelTNTConfig.EndCapMode.NONE, Blocks.STONE_BRICKS.defaultBlockState(), Blocks.STONE_BRICKS.defaultBlockState(),
                    false, false, false, false, false,
                    1, 1, 1, false, TunnelTNTConfig.TorchPlacement.RECESSED, Blocks.TORCH.defaultBlockState(),
                    miningEnabled, miningPreserve, miningAllOres, miningOreType, customOres,
                    false, pillarBlockState, 1, 1, 1,
                    false, false, 0, 1, false, customRailBlock, customPoweredRailBlock, railPlacementMode, railTrackMode, breakBedrock);
        }

        /**
         * Re-runs the slice with lining forced on, and with shell, end caps, lights, supports and
         * rails passed as off.
         */
        private void lineSingleSlice(final BlockPos center) {
            TunnelTNTLogic.carveTunnel(level, center, dir, shape, tunnelWidth, tunnelHeight, 1,
                    true, liningThickness, perSideLining,
                    liningAll, liningFloor, liningCeiling, liningLeft, liningRight,
                    false, outerShellBlock, outerShellThickness,
                    TunnelTNTConfig.EndCapMode.NONE, endCapStartBlock, endCapEndBlock,
                    false, false, false, false, false,
                    1, 1, 1, recessOptionAllowed, placementMode, lightBlockState,
                    miningEnabled, miningPreserve, miningAllOres, miningOreType, customOres,
                    false, pillarBlockState, 1, 1, 1,
                    false, false, 0, 1, false, customRailBlock, customPoweredRailBlock, railPlacementMode, railTrackMode, breakBedrock);
        }

        /**
         * The light pass keeps the job's lining setting and turns lights on for the slices of the
         * light pattern, using the slice number as its index like the support pass.
         */
        private void lightSingleSlice(final BlockPos center, final int index) {
            TunnelTNTLogic.carveTunnel(level, center, dir, shape, tunnelWidth, tunnelHeight, 1,
                    enableLining, liningThickness, perSideLining,
                    liningAll, liningFloor, liningCeiling, liningLeft, liningRight,
                    false, outerShellBlock, outerShellThickness,
                    TunnelTNTConfig.EndCapMode.NONE, endCapStartBlock, endCapEndBlock,
                    isLightSlice(index), lightLeft, lightRight, lightFloor, lightCeiling,
                    lightSpacing, lightLength, lightHeight, recessOptionAllowed, placementMode, lightBlockState,
                    miningEnabled, miningPreserve, miningAllOres, miningOreType, customOres,
                    false, pillarBlockState, pillarSpacing, pillarLength, pillarThickness,
                    false, false, poweredRailSpacing, poweredRailRunLength, false, customRailBlock, customPoweredRailBlock, railPlacementMode, railTrackMode, breakBedrock);
        }

        /**
         * Re-runs the slice with the job's lining setting and with supports on only where
         * isSupportSlice allows. Lights, shell, end caps and rails are passed as off.
         */
        private void supportSingleSlice(final BlockPos center, final int index) {
            final boolean keepSupports = isSupportSlice(index);
            TunnelTNTLogic.carveTunnel(level, center, dir, shape, tunnelWidth, tunnelHeight, 1,
                    enableLining, liningThickness, perSideLining,
                    liningAll, liningFloor, liningCeiling, liningLeft, liningRight,
                    false, outerShellBlock, outerShellThickness,
                    TunnelTNTConfig.EndCapMode.NONE, endCapStartBlock, endCapEndBlock,
                    false, lightLeft, lightRight, lightFloor, lightCeiling,
                    lightSpacing, lightLength, lightHeight, recessOptionAllowed, placementMode, lightBlockState,
                    miningEnabled, miningPreserve, miningAllOres, miningOreType, customOres,
                    keepSupports, pillarBlockState, pillarSpacing, pillarLength, pillarThickness,
                    false, false, poweredRailSpacing, poweredRailRunLength, false, customRailBlock, customPoweredRailBlock, railPlacementMode, railTrackMode, breakBedrock);
        }

        /**
         * Re-runs the slice with lining as set for the job, and with lights and supports from
         * their patterns. Rails are laid only in NORMAL placement with a lateral direction set.
         * The pattern index is the Manhattan distance from start to the slice centre, which equals
         * the slice number on a straight, level tunnel. The powered and torch tests repeat the
         * cycle rules with % in place of floorMod, which gives the same result for these
         * non-negative indices.
         */
        private void railSingleSlice(final BlockPos center) {
            final int index = Math.max(0, center.distManhattan(start));
            final boolean keepLights = isLightSlice(index);
            final boolean keepSupports = isSupportSlice(index);
            // The shorter start overload passes no lateral, so for its jobs rails are passed as on
            // only in the final full carve.
            final boolean animateRailsHere = railPlacementMode == TunnelTNTConfig.RailPlacementMode.NORMAL && lateral != null;
            final int poweredCycle = Math.max(1, poweredRailSpacing + poweredRailRunLength);
            final boolean poweredThisSlice = animateRailsHere && poweredRailsEnabled && ((index % poweredCycle) < poweredRailRunLength);
            final boolean torchThisSlice = animateRailsHere && redstoneTorchesEnabled && poweredThisSlice && ((index % poweredCycle) == 0);
            TunnelTNTLogic.carveTunnel(level, center, dir, shape, tunnelWidth, tunnelHeight, 1,
                    enableLining, liningThickness, perSideLining,
                    liningAll, liningFloor, liningCeiling, liningLeft, liningRight,
                    false, outerShellBlock, outerShellThickness,
                    TunnelTNTConfig.EndCapMode.NONE, endCapStartBlock, endCapEndBlock,
                    keepLights, lightLeft, lightRight, lightFloor, lightCeiling,
                    lightSpacing, lightLength, lightHeight, recessOptionAllowed, placementMode, lightBlockState,
                    miningEnabled, miningPreserve, miningAllOres, miningOreType, customOres,
                    keepSupports, pillarBlockState, pillarSpacing, pillarLength, pillarThickness,
                    animateRailsHere, poweredThisSlice, 1, 1, torchThisSlice, customRailBlock, customPoweredRailBlock, railPlacementMode, railTrackMode, breakBedrock);
        }

        /**
         * Re-runs the slice with the outer shell on and lining as set for the job. Lights,
         * supports and rails come from their patterns at the same Manhattan-distance index as the
         * rail pass.
         */
        private void shellSingleSlice(final BlockPos center) {
            final int index = Math.max(0, center.distManhattan(start));
            final boolean keepLights = isLightSlice(index);
            final boolean keepSupports = isSupportSlice(index);
            final boolean animateRailsHere = railPlacementMode == TunnelTNTConfig.RailPlacementMode.NORMAL && lateral != null;
            final boolean keepRails = animateRailsHere && isRailSlice(index);
            final boolean poweredThisSlice = animateRailsHere && isPoweredRailSlice(index);
            final boolean torchThisSlice = animateRailsHere && isRailTorchSlice(index);
            TunnelTNTLogic.carveTunnel(level, center, dir, shape, tunnelWidth, tunnelHeight, 1,
                    enableLining, liningThickness, perSideLining,
                    liningAll, liningFloor, liningCeiling, liningLeft, liningRight,
                    true, outerShellBlock, outerShellThickness,
                    TunnelTNTConfig.EndCapMode.NONE, endCapStartBlock, endCapEndBlock,
                    keepLights, lightLeft, lightRight, lightFloor, lightCeiling,
                    lightSpacing, lightLength, lightHeight, recessOptionAllowed, placementMode, lightBlockState,
                    miningEnabled, miningPreserve, miningAllOres, miningOreType, customOres,
                    keepSupports, pillarBlockState, pillarSpacing, pillarLength, pillarThickness,
                    keepRails, poweredThisSlice, 1, 1, torchThisSlice, customRailBlock, customPoweredRailBlock, railPlacementMode, railTrackMode, breakBedrock);
        }

        /**
         * Builds the slice with every feature as the job sets it, end caps included, but only
         * while the end-cap index is 0. It therefore runs once, on the first slice, with every
         * pattern test taken at index 0.
         */
        private void endCapSingleSlice(final BlockPos center) {
            if (endCapIndex != 0) return;
            final int index = 0;
            final boolean animateRailsHere = railPlacementMode == TunnelTNTConfig.RailPlacementMode.NORMAL && lateral != null;
            final boolean keepRails = animateRailsHere && isRailSlice(index);
            TunnelTNTLogic.carveTunnel(level, center, dir, shape, tunnelWidth, tunnelHeight, 1,
                    enableLining, liningThickness, perSideLining,
                    liningAll, liningFloor, liningCeiling, liningLeft, liningRight,
                    outerShellEnabled, outerShellBlock, outerShellThickness,
                    endCapMode, endCapStartBlock, endCapEndBlock,
                    isLightSlice(index), lightLeft, lightRight, lightFloor, lightCeiling,
                    lightSpacing, lightLength, lightHeight, recessOptionAllowed, placementMode, lightBlockState,
                    miningEnabled, miningPreserve, miningAllOres, miningOreType, customOres,
                    isSupportSlice(index), pillarBlockState, pillarSpacing, pillarLength, pillarThickness,
                    keepRails, isPoweredRailSlice(index), 1, 1, isRailTorchSlice(index), customRailBlock, customPoweredRailBlock, railPlacementMode, railTrackMode, breakBedrock);
        }

        /**
         * Explosion, smoke, cloud and two spirals at the slice centre, followed by block and
         * falling-dust particles for each solid cell of the cross-section. The spiral phase steps
         * by two per slice.
         */
        private void spawnCarveFront(final BlockPos center, final int slice) {
            final double x = center.getX() + 0.5D;
            final double y = center.getY() + 0.5D;
            final double z = center.getZ() + 0.5D;

            level.sendParticles(ParticleTypes.EXPLOSION, x, y, z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
            level.sendParticles(ParticleTypes.LARGE_SMOKE, x, y, z, 14, 0.45D, 0.22D, 0.45D, 0.01D);
            level.sendParticles(ParticleTypes.CLOUD, x, y, z, 16, 0.34D, 0.12D, 0.34D, 0.022D);
            spawnSpiral(center, slice * 2, 1.04D, 12, ParticleTypes.SMOKE, 0.035D);
            spawnSpiral(center, slice * 2 + 12, 0.78D, 10, new DustParticleOptions(0xBFB8A8, 1.2F), 0.025D);

            // Walks every cell of the hollow's bounding box in slice coordinates and keeps only
            // those inside the tunnel shape. Air, bedrock and barrier cells give no particles.
            for (int a = -hollowW; a <= hollowW; a++) {
                for (int b = hollowBottom; b <= hollowTop; b++) {
                    if (!TunnelTNTAnimatedTunnelEffect.insideShape(shape, a, b, hollowW, hollowH)) continue;
                    final BlockPos p = offset(center, a, b);
                    final BlockState state = level.getBlockState(p);
                    if (state.isAir() || state.getBlock() == Blocks.BEDROCK || state.getBlock() == Blocks.BARRIER) continue;

                    final double px = p.getX() + 0.5D;
                    final double py = p.getY() + 0.5D;
                    final double pz = p.getZ() + 0.5D;
                    // Particle spread leans along the tunnel direction, with a random sideways
                    // part and an upward lift. For vertical tunnels the vertical value is fixed at
                    // 0.12, signed by the direction, and the sideways values are random.
                    double vx = dir.getStepX() * 0.05D + (level.getRandom().nextDouble() - 0.5D) * 0.05D;
                    double vy = 0.08D + level.getRandom().nextDouble() * 0.05D;
                    double vz = dir.getStepZ() * 0.05D + (level.getRandom().nextDouble() - 0.5D) * 0.05D;
                    if (dir.getAxis() == Direction.Axis.Y) {
                        vy = dir == Direction.DOWN ? -0.12D : 0.12D;
                        vx = (level.getRandom().nextDouble() - 0.5D) * 0.08D;
                        vz = (level.getRandom().nextDouble() - 0.5D) * 0.08D;
                    }
                    level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, state), px, py, pz, 12, vx, vy, vz, 0.14D);
                    level.sendParticles(new BlockParticleOption(ParticleTypes.FALLING_DUST, state), px, py + 0.15D, pz, 8, 0.12D, 0.05D, 0.12D, 0.01D);
                }
            }

            // Break sounds play on even slice numbers only, halving their rate.
            if ((slice % 2) == 0) {
                if (playBuildSounds)
                    level.playSound(null, center, SoundEvents.STONE_BREAK, SoundSource.BLOCKS, 0.95F, 0.72F);
                if (playBuildSounds)
                    level.playSound(null, center, SoundEvents.BASALT_BREAK, SoundSource.BLOCKS, 0.55F, 0.80F);
            }
        }

        /**
         * Lining effect in the lining block, which safeState replaces with stone bricks when it is
         * null or air. Placement sounds play on every third slice.
         */
        private void spawnLiningSweep(final BlockPos center, final int slice) {
            final double x = center.getX() + 0.5D;
            final double y = center.getY() + 0.5D;
            final double z = center.getZ() + 0.5D;
            final BlockState state = safeState(liningAll);
            level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, state), x, y, z, 14, 0.36D, 0.24D, 0.36D, 0.02D);
            level.sendParticles(ParticleTypes.CRIT, x, y, z, 8, 0.28D, 0.20D, 0.28D, 0.01D);
            spawnSpiral(center, slice + 3, 0.62D, 7, ParticleTypes.END_ROD, 0.0D);
            if ((slice % 3) == 0) {
                if (playBuildSounds)
                    level.playSound(null, center, SoundEvents.NETHER_BRICKS_PLACE, SoundSource.BLOCKS, 1.35F, 1.00F);
                if (playBuildSounds)
                    level.playSound(null, center, SoundEvents.ANVIL_PLACE, SoundSource.BLOCKS, 0.75F, 1.65F);
                if (playBuildSounds)
                    level.playSound(null, center, SoundEvents.CHAIN_PLACE, SoundSource.BLOCKS, 0.90F, 1.22F);
            }
        }

        /**
         * Wax spiral and sparks on each slice of the light pass, with chime sounds on every fifth
         * slice.
         */
        private void spawnLightSweep(final BlockPos center, final int slice) {
            final double x = center.getX() + 0.5D;
            final double y = center.getY() + 0.5D;
            final double z = center.getZ() + 0.5D;
            spawnSpiral(center, slice + 8, 0.56D, 7, ParticleTypes.WAX_ON, 0.0D);
            level.sendParticles(ParticleTypes.ELECTRIC_SPARK, x, y, z, 3, 0.18D, 0.22D, 0.18D, 0.01D);
            if ((slice % 5) == 0) {
                if (playBuildSounds)
                    level.playSound(null, center, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS, 0.80F, 1.48F);
                if (playBuildSounds)
                    level.playSound(null, center, SoundEvents.IRON_TRAPDOOR_CLOSE, SoundSource.BLOCKS, 0.55F, 1.35F);
                if (playBuildSounds)
                    level.playSound(null, center, SoundEvents.CHAIN_PLACE, SoundSource.BLOCKS, 0.70F, 1.55F);
            }
        }

        /**
         * Block particles in the pillar block on each slice of the support pass, with placement
         * sounds on every fourth slice.
         */
        private void spawnSupportSweep(final BlockPos center, final int slice) {
            final double x = center.getX() + 0.5D;
            final double y = center.getY() + 0.5D;
            final double z = center.getZ() + 0.5D;
            level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, safeState(pillarBlockState)), x, y, z, 7, 0.30D, 0.30D, 0.30D, 0.01D);
            if ((slice % 4) == 0) {
                if (playBuildSounds)
                    level.playSound(null, center, SoundEvents.WOOD_PLACE, SoundSource.BLOCKS, 0.95F, 0.92F);
                if (playBuildSounds)
                    level.playSound(null, center, SoundEvents.ANVIL_HIT, SoundSource.BLOCKS, 0.82F, 1.35F);
                if (playBuildSounds)
                    level.playSound(null, center, SoundEvents.CHAIN_PLACE, SoundSource.BLOCKS, 0.78F, 0.86F);
            }
        }

        /**
         * Crit and wax-off particles kept low, near the base of the centre block, with metal
         * sounds on every fourth slice.
         */
        private void spawnRailSweep(final BlockPos center, final int slice) {
            final double x = center.getX() + 0.5D;
            final double y = center.getY() + 0.08D;
            final double z = center.getZ() + 0.5D;
            level.sendParticles(ParticleTypes.CRIT, x, y, z, 4, 0.20D, 0.02D, 0.20D, 0.01D);
            level.sendParticles(ParticleTypes.WAX_OFF, x, y, z, 3, 0.14D, 0.01D, 0.14D, 0.0D);
            if ((slice % 4) == 0) {
                if (playBuildSounds)
                    level.playSound(null, center, SoundEvents.METAL_PLACE, SoundSource.BLOCKS, 0.95F, 1.12F);
                if (playBuildSounds)
                    level.playSound(null, center, SoundEvents.ANVIL_HIT, SoundSource.BLOCKS, 0.68F, 1.75F);
                if (playBuildSounds)
                    level.playSound(null, center, SoundEvents.CHAIN_PLACE, SoundSource.BLOCKS, 0.72F, 1.02F);
            }
        }

        /**
         * Block particles in the shell block plus a cloud spiral, with placement sounds on every
         * fourth slice.
         */
        private void spawnShellSweep(final BlockPos center, final int slice) {
            final double x = center.getX() + 0.5D;
            final double y = center.getY() + 0.5D;
            final double z = center.getZ() + 0.5D;
            level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, safeState(outerShellBlock)), x, y, z, 9, 0.42D, 0.26D, 0.42D, 0.01D);
            spawnSpiral(center, slice + 12, 0.68D, 7, ParticleTypes.CLOUD, 0.0D);
            if ((slice % 4) == 0) {
                if (playBuildSounds)
                    level.playSound(null, center, SoundEvents.DEEPSLATE_BRICKS_PLACE, SoundSource.BLOCKS, 1.05F, 0.96F);
                if (playBuildSounds)
                    level.playSound(null, center, SoundEvents.ANVIL_HIT, SoundSource.BLOCKS, 0.78F, 1.10F);
                if (playBuildSounds)
                    level.playSound(null, center, SoundEvents.CHAIN_PLACE, SoundSource.BLOCKS, 0.82F, 0.98F);
            }
        }

        /**
         * Portal particles on every slice the end-cap pass visits, with sounds on every sixth
         * slice.
         */
        private void spawnEndCapSweep(final BlockPos center, final int slice) {
            final double x = center.getX() + 0.5D;
            final double y = center.getY() + 0.5D;
            final double z = center.getZ() + 0.5D;
            level.sendParticles(ParticleTypes.REVERSE_PORTAL, x, y, z, 5, 0.25D, 0.25D, 0.25D, 0.0D);
            if ((slice % 6) == 0) {
                if (playBuildSounds)
                    level.playSound(null, center, SoundEvents.BEACON_POWER_SELECT, SoundSource.BLOCKS, 0.72F, 1.30F);
                if (playBuildSounds)
                    level.playSound(null, center, SoundEvents.ANVIL_LAND, SoundSource.BLOCKS, 0.42F, 1.85F);
            }
        }



        /**
         * Ground dust around a slice centre, scaled with fade but never dropping below fixed
         * floors; a fade at or below 0.02 shows nothing. With fade 1 there are 28 clouds. Fade 0.2
         * gives 5.6, which is truncated to 5 and raised to the floor of 8.
         */
        private void spawnGroundRumbleDust(final BlockPos center, final float fade) {
            if (fade <= 0.02F) return;
            final double x = center.getX() + 0.5D;
            // For heights of 3 or more, hollowBottom is negative and this offset is 0.05; heights
            // 1 and 2 give 0.15.
            final double y = center.getY() + Math.max(0.05D, hollowBottom + 0.15D);
            final double z = center.getZ() + 0.5D;
            // Horizontal spread grows with the half-width, counted as at least 1; hollowW 2 gives
            // 1.65.
            final double spreadXZ = 0.55D + 0.55D * Math.max(1, hollowW);

            level.sendParticles(ParticleTypes.CLOUD, x, y, z, Math.max(8, (int) (28.0F * fade)), spreadXZ, 0.08D, spreadXZ, 0.02D + 0.025D * fade);
            level.sendParticles(ParticleTypes.POOF, x, y, z, Math.max(6, (int) (20.0F * fade)), spreadXZ * 0.80D, 0.05D, spreadXZ * 0.80D, 0.012D);
            level.sendParticles(ParticleTypes.SMOKE, x, y + 0.05D, z, Math.max(4, (int) (12.0F * fade)), spreadXZ * 0.65D, 0.05D, spreadXZ * 0.65D, 0.008D);

            // Dust takes the look of the shell block when the shell is on, otherwise of the lining
            // block, with stone bricks for a null or air state.
            final BlockState dustState = safeState(outerShellEnabled ? outerShellBlock : liningAll);
            level.sendParticles(new BlockParticleOption(ParticleTypes.FALLING_DUST, dustState), x, y + 0.18D, z, Math.max(14, (int) (40.0F * fade)), spreadXZ, 0.10D, spreadXZ, 0.01D);
            level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, dustState), x, y + 0.10D, z, Math.max(6, (int) (18.0F * fade)), spreadXZ * 0.70D, 0.06D, spreadXZ * 0.70D, 0.02D);
        }

        /**
         * Nudges every player in the level within 96 blocks of the slice centre by a small random
         * push. Strength is 0.035 plus 0.115 times fade, scaled down linearly with distance. Fade
         * 1 at distance 0 gives 0.15, so each horizontal push lies within ±0.075 and the vertical
         * push within ±0.0135; at 48 blocks both halve.
         */
        private void applyRumbleShake(final BlockPos center, final float fade) {
            if (fade <= 0.02F) return;
            final double cx = center.getX() + 0.5D;
            final double cy = center.getY() + 0.5D;
            final double cz = center.getZ() + 0.5D;

            for (ServerPlayer player : level.players()) {
                final double dx = player.getX() - cx;
                final double dy = player.getY() - cy;
                final double dz = player.getZ() - cz;
                final double distSq = dx * dx + dy * dy + dz * dz;
                final double maxDist = 96.0D;
                if (distSq > maxDist * maxDist) continue;

                final double dist = Math.sqrt(distSq);
                final double distanceFade = 1.0D - (dist / maxDist);
                final double strength = (0.035D + 0.115D * fade) * distanceFade;

                final double pushX = (level.getRandom().nextDouble() - 0.5D) * strength;
                final double pushZ = (level.getRandom().nextDouble() - 0.5D) * strength;
                final double pushY = (level.getRandom().nextDouble() - 0.5D) * strength * 0.18D;

                player.setDeltaMovement(player.getDeltaMovement().add(pushX, pushY, pushZ));
                // Flags the player so the server sends the changed motion to that player's client.
                player.hurtMarked = true;
            }
        }


        /**
         * One ring of points spread evenly around the centre, turned by step times 0.55 radians,
         * so calls with rising steps rotate it. For horizontal tunnels the ring is flattened to
         * 0.45 of the radius vertically; for vertical tunnels it is flattened to 0.65 along z.
         * Each point is a single particle whose offset arguments point along the tunnel direction,
         * scaled by speed.
         */
        private void spawnSpiral(final BlockPos center, final int step, final double radius, final int points, final ParticleOptions particle, final double speed) {
            final double cx = center.getX() + 0.5D;
            final double cy = center.getY() + 0.5D;
            final double cz = center.getZ() + 0.5D;
            for (int i = 0; i < points; i++) {
                final double ang = step * 0.55D + (Math.PI * 2.0D) * i / points;
                double ox = Math.cos(ang) * radius;
                double oy = Math.sin(ang) * (radius * 0.45D);
                double oz = Math.sin(ang + 1.25D) * radius;
                if (dir.getAxis() == Direction.Axis.Y) {
                    ox = Math.cos(ang) * radius;
                    oy = Math.sin(ang) * radius;
                    oz = Math.sin(ang + 1.25D) * (radius * 0.65D);
                }
                level.sendParticles(particle, cx + ox, cy + oy, cz + oz, 1, dir.getStepX() * speed, dir.getStepY() * speed, dir.getStepZ() * speed, 0.0D);
            }
        }

        /**
         * Stone bricks replace a null or air state, so block particles always show a visible
         * block.
         */
        private BlockState safeState(final BlockState state) {
            return state == null || state.isAir() ? Blocks.STONE_BRICKS.defaultBlockState() : state;
        }

        /**
         * Moves a steps along axisA and b steps along axisB from the centre. a runs across the
         * tunnel; b runs up for horizontal tunnels and south for vertical ones.
         */
        private BlockPos offset(final BlockPos center, final int a, final int b) {
            return center.relative(axisA, a).relative(axisB, b);
        }
    }

    /**
     * Lowest row offset of a hollow of the given height, measured from the slice centre. It is 0
     * for heights 1 and 2, -1 for 3 and 4, and minus half the height beyond that, so height 7
     * gives -3.
     */
    private static int bottomOffsetFromHeight(final int height) {
        return switch (height) {
            case 1 -> 0;
            case 2 -> 0;
            case 3 -> -1;
            case 4 -> -1;
            default -> -(height / 2);
        };
    }

    /**
     * Highest row offset. Past height 4 it is chosen so the rows from bottom to top number exactly
     * height: height 7 gives 7 - 1 - 3 = 3 and rows -3..3, while height 6 gives -3..2, one more
     * row below the centre than above.
     */
    private static int topOffsetFromHeight(final int height) {
        return switch (height) {
            case 1 -> 0;
            case 2 -> 1;
            case 3 -> 1;
            case 4 -> 2;
            default -> height - 1 + bottomOffsetFromHeight(height);
        };
    }

    /**
     * Whether cross-section cell (a, b) lies in the hollow for the shape, with a across and b the
     * row offset; half-sizes below 1 are raised to 1 where they divide. Rectangles take every
     * cell, DIAMOND takes cells where |a|/hollowW + |b|/hollowH is at most 1, and ARCH is full
     * width below the centre row with an elliptical top.
     */
    private static boolean insideShape(final TunnelTNTConfig.TunnelShape shape, final int a, final int b, final int hollowW, final int hollowH) {
        return switch (shape) {
            case RECTANGLE, RIGID_RECTANGLE -> true;
            // With hollowW and hollowH both 2: (2, 0) is inside at exactly 1, (1, 1) gives 0.5 and
            // is inside, and (2, 1) gives 1.25 and is outside.
            case ROUND -> {
                final double ew = Math.max(1.0D, hollowW);
                final double eh = Math.max(1.0D, hollowH);
                yield a * a / (ew * ew) + b * b / (eh * eh) <= 1.0D;
            }
            // Width shrinks linearly from hollowW at b = -hollowH to 0 at b = hollowH, rounded up.
            // With hollowW 2 and hollowH 2, row -2 allows |a| up to 2, row 0 up to 1, and row 2
            // only a = 0. A hollow with no height keeps only the centre column.
            case TRIANGLE -> {
                if (hollowH <= 0)
                    yield a == 0;
                else {
                    final double t = (b + hollowH) / (hollowH * 2.0D);
                    final double maxA = (1.0D - t) * hollowW;
                    yield Math.abs(a) <= Math.ceil(maxA);
                }
            }
            case DIAMOND ->
                    ((double) Math.abs(a)) / Math.max(1, hollowW) + ((double) Math.abs(b)) / Math.max(1, hollowH) <= 1.0D;
            case ARCH -> {
                if (b < 0)
                    yield Math.abs(a) <= hollowW;
                else {
                    final double ew = Math.max(1.0D, hollowW);
                    final double eh = Math.max(1.0D, hollowH);
                    yield a * a / (ew * ew) + b * b / (eh * eh) <= 1.0D;
                }
            }
        };
    }
}
