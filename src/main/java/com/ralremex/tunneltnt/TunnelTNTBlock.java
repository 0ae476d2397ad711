/*
 * Defines a directional explosive block that counts down a fuse stored in its block state and then
 * removes itself and carves a tunnel using per-block settings. The settings come as a profile
 * snapshot, normally held by the block entity. They are read at ignition for the fuse length and
 * sounds, and read again at detonation for the tunnel geometry and decoration. Each ignition path
 * (flint and steel or a fire charge, redstone, fire) goes through canIgniteInThisContext and then
 * ignite, which schedules one-tick block ticks until tick hands off to detonate. In creator mode,
 * using a full block on it sets a disguise instead: the block renders invisible and a summoned
 * block display entity, tagged with the block's coordinates, shows the disguise block. Server
 * config switches can turn off the settings GUI, the creator features and remote redstone
 * ignition.
 */
package com.ralremex.tunneltnt;

import com.ralremex.tunneltnt.client.TunnelTNTProfiles;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Implements EntityBlock so that each placed block gets a TunnelTNTBlockEntity. That block entity
 * holds the block's settings snapshot and its primer torch.
 */
public class TunnelTNTBlock extends Block implements EntityBlock {
    /**
     * Limited to the four horizontal directions. It is set from the placer's horizontal look
     * direction, so with vertical mode off the tunnel is carved away from the player who placed
     * the block.
     */
    public static final EnumProperty<Direction> FACING = EnumProperty.create(
            "facing",
            Direction.class,
            Direction.NORTH,
            Direction.SOUTH,
            Direction.EAST,
            Direction.WEST
    );
    /**
     * Set true at ignition, then flipped every FLASH_INTERVAL_TICKS while the fuse runs, which
     * makes a lit block flash.
     */
    public static final BooleanProperty LIT = BooleanProperty.create("lit");
    /**
     * True while the effective snapshot is in creator mode and names a non-blank disguise block.
     * getRenderShape reads it to hide the block's own model.
     */
    public static final BooleanProperty DISGUISED = BooleanProperty.create("disguised");
    /**
     * Remaining fuse ticks, where 0 means not lit. ignite clamps the configured fuse into 1..1000
     * to fit this range, and tick lowers it by one per scheduled tick.
     */
    public static final IntegerProperty FUSE = IntegerProperty.create("fuse", 0, 1000);

    /**
     * Period of the LIT flip. tick flips LIT whenever the decremented fuse is a multiple of this
     * value.
     */
    private static final int FLASH_INTERVAL_TICKS = 10;

    public TunnelTNTBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Every registered property needs a default value. The default state faces north, is
        // unlit, is not disguised and has no fuse.
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(LIT, false)
                .setValue(DISGUISED, false)
                .setValue(FUSE, 0));
    }

    /**
     * Resets LIT, DISGUISED and FUSE explicitly, so a freshly placed block is never lit or
     * disguised whatever state it starts from.
     */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        return this.defaultBlockState()
                .setValue(FACING, ctx.getHorizontalDirection())
                .setValue(LIT, false)
                .setValue(DISGUISED, false)
                .setValue(FUSE, 0);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // The block entity exists once the block is placed. It copies the current configuration
        // here, so the block keeps its own settings from placement on.
        BlockEntity be = level.getBlockEntity(pos);
        if (be instanceof TunnelTNTBlockEntity tbe) {
            tbe.initializeFromCurrentConfig(level.registryAccess());
        }
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<net.minecraft.world.level.block.Block, BlockState> builder) {
        // Registers all four properties. The defaults in the constructor and every setValue call
        // elsewhere depend on each property being added here.
        builder.add(FACING, LIT, DISGUISED, FUSE);
    }

    /**
     * Returns the side opposite FACING, which is the face turned toward the player who placed the
     * block.
     */
    private static Direction uiFace(BlockState state) {
        return state.getValue(FACING).getOpposite();
    }

    /**
     * Sends text to the player's action bar rather than chat. Every refusal message in this class
     * goes through it.
     */
    private static void sendActionBar(ServerPlayer player, Component message) {
        player.connection.send(new ClientboundSetActionBarTextPacket(message));
    }

    /**
     * Returns false when no block entity of this mod's type is at the position, for example after
     * the block has been replaced.
     */
    private static boolean hasPrimerTorch(Level level, BlockPos pos) {
        BlockEntity be = level.getBlockEntity(pos);
        if (be instanceof TunnelTNTBlockEntity tbe) {
            return tbe.hasPrimerTorch();
        }
        return false;
    }

    /**
     * Decides whether ignition may go ahead. A player in creative (instabuild) always may. With no
     * igniter, as with redstone, it is allowed when the server's default game type is creative or
     * any player in this level has instabuild. In every other case a primer torch must be loaded.
     * Example: a survival player with no torch gets false, and useItemOn then returns PASS.
     */
    private static boolean canIgniteInThisContext(Level level, BlockPos pos, @Nullable Entity igniter) {
        if (igniter instanceof Player player && player.getAbilities().instabuild) {
            return true;
        }
        if (igniter == null) {
            if (level instanceof ServerLevel serverLevel) {
                if (serverLevel.getServer().getDefaultGameType().isCreative()) {
                    return true;
                }
                // Only players in this level are checked, not every player on the server.
                if (!serverLevel.players().isEmpty()
                        && serverLevel.players().stream().anyMatch(candidate -> candidate.getAbilities().instabuild)) {
                    return true;
                }
            }
            return hasPrimerTorch(level, pos);
        }
        return hasPrimerTorch(level, pos);
    }

    /**
     * Returns a provider only when the block entity implements MenuProvider. useWithoutItem opens
     * nothing when this returns null.
     */
    @Nullable
    public MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        BlockEntity be = level.getBlockEntity(pos);
        return be instanceof MenuProvider provider ? provider : null;
    }

    /**
     * Empty-hand use opens the settings menu on the server. The client returns SUCCESS and the
     * server returns CONSUME, so the hand swings and the interaction stops here.
     */
    @Override
    protected InteractionResult useWithoutItem(
            BlockState state,
            Level level,
            BlockPos pos,
            Player player,
            BlockHitResult hit
    ) {
        // When the server disables the GUI, the click is still consumed and the player gets only
        // an action bar message.
        if (!ServerTunnelTNTConfig.ALLOW_BLOCK_GUI.get()) {
            if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer) {
                sendActionBar(serverPlayer, Component.literal("Tunnel TNT block GUI is disabled by the server."));
            }
            return level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.CONSUME;
        }

        if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer) {
            MenuProvider provider = this.getMenuProvider(state, level, pos);
            if (provider != null) {
                // The block position is written into the open-menu buffer so the client-side menu
                // can find the same block entity.
                serverPlayer.openMenu(provider, buf -> buf.writeBlockPos(pos));
            }
        }
        return level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.CONSUME;
    }

    @Override
    protected InteractionResult useItemOn(
            ItemStack stack,
            BlockState state,
            Level level,
            BlockPos pos,
            Player player,
            net.minecraft.world.InteractionHand hand,
            BlockHitResult hit
    ) {
        // Starts from the configuration defaults and switches to the block entity's own snapshot
        // when there is one, so per-block settings take priority.
        TunnelTNTProfiles.Snapshot snap = TunnelTNTBlockSettings.snapshotFromConfig();
        BlockEntity be = level.getBlockEntity(pos);
        if (be instanceof TunnelTNTBlockEntity tbe) {
            snap = tbe.getSettingsSnapshot();
        }
        // Creator mode counts as on if either the block's snapshot or the TunnelTNTConfig flag
        // turns it on.
        boolean creatorEnabled = snap.creatorMode || TunnelTNTConfig.CREATOR_MODE.get();

        // The disguise path takes any block item except a redstone torch or this block itself.
        // Items that are not block items never enter it.
        if (creatorEnabled && !stack.isEmpty() && stack.getItem() instanceof BlockItem blockItem) {
            if (stack.is(Items.REDSTONE_TORCH) || blockItem.getBlock() == this) {
                // Redstone torches and this block itself fall through to the ignition handling below.
            } else {
                // When the server forbids creator features, the click is consumed, so the held
                // block is not placed against this one.
                if (!ServerTunnelTNTConfig.ALLOW_CREATOR_FEATURES.get()) {
                    if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer) {
                        sendActionBar(serverPlayer, Component.literal("Tunnel TNT creator features are disabled by the server."));
                    }
                    return level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.CONSUME;
                }
                // Blocks that isValidDisguiseBlock rejects are refused before anything is written.
                // The click is still consumed.
                if (!TunnelTNTBlockSettings.isValidDisguiseBlock(blockItem.getBlock())) {
                    if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer) {
                        sendActionBar(serverPlayer, Component.literal("Only full blocks can be used as disguises."));
                    }
                    return level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.CONSUME;
                }
                // Only the server edits settings. It stores the block's registry ID, such as
                // minecraft:stone, and writes the changed snapshot back through
                // setSettingsSnapshot. updateDisguiseDisplay later resolves that ID.
                if (!level.isClientSide() && be instanceof TunnelTNTBlockEntity tbe) {
                    String id = BuiltInRegistries.BLOCK.getKey(blockItem.getBlock()).toString();
                    TunnelTNTProfiles.Snapshot updated = tbe.getSettingsSnapshot();
                    updated.creatorMode = true;
                    updated.disguiseBlock = id;
                    tbe.setSettingsSnapshot(updated, level.registryAccess());
                    if (player instanceof ServerPlayer serverPlayer) {
                        sendActionBar(serverPlayer, Component.literal("Tunnel TNT disguise set: " + id));
                    }
                }
                return level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.CONSUME;
            }
        }

        // Any other item returns TRY_WITH_EMPTY_HAND, so the game falls back to useWithoutItem and
        // opens the menu. A redstone torch that fell through the check above also ends up here.
        if (!stack.is(Items.FLINT_AND_STEEL) && !stack.is(Items.FIRE_CHARGE)) {
                return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        // The permission check runs on both sides so the client predicts the result, but only the
        // server changes state and uses up the item.
        if (canIgniteInThisContext(level, pos, player)) {
            if (!level.isClientSide()) {
                ignite((ServerLevel) level, pos, state, player);
                // Flint and steel loses one point of durability. A fire charge is used up unless
                // the player is in creative.
                if (stack.is(Items.FLINT_AND_STEEL)) {
                    stack.hurtAndBreak(1, player, hand.asEquipmentSlot());
                } else if (!player.getAbilities().instabuild) {
                    stack.shrink(1);
                }
            }
            return level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.CONSUME;
        }
        // PASS when ignition is not allowed, leaving the interaction to other handling.
        return InteractionResult.PASS;
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, net.minecraft.world.level.block.Block neighborBlock, @Nullable Orientation orientation, boolean movedByPiston) {
        if (level.isClientSide()) {
            return;
        }
        // With remote redstone disabled by the server, power never lights the block.
        if (!ServerTunnelTNTConfig.ALLOW_REMOTE_REDSTONE.get()) {
            return;
        }
        // Runs on every neighbour update while the block is powered. ignite returns early once
        // FUSE is above zero, so later updates do not restart the countdown. The igniter is null,
        // so a loaded primer torch is required but ignite does not consume it.
        if (level.hasNeighborSignal(pos) && canIgniteInThisContext(level, pos, null)) {
            ignite((ServerLevel) level, pos, state, null);
        }
    }

    @Override
    public boolean onCaughtFire(BlockState state, Level level, BlockPos pos, @Nullable Direction direction, @Nullable LivingEntity igniter) {
        if (level.isClientSide()) {
            return false;
        }

        if (canIgniteInThisContext(level, pos, igniter)) {
            ignite((ServerLevel) level, pos, state, igniter);
            return true;
        }

        return false;
    }

    /**
     * Brings DISGUISED and the display entity in line with the given snapshot, or with
     * TunnelTNTBlockSettings.getEffectiveSnapshot when null is passed. It does nothing if the
     * position no longer holds this block.
     */
    public static void syncDisguiseState(Level level, BlockPos pos, @Nullable TunnelTNTProfiles.Snapshot snapshot) {
        if (level == null) return;
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof TunnelTNTBlock) || !state.hasProperty(DISGUISED)) return;
        TunnelTNTProfiles.Snapshot effective = snapshot != null ? snapshot : TunnelTNTBlockSettings.getEffectiveSnapshot(level, pos);
        // Uses the same condition as updateDisguiseDisplay, so the block state and the display
        // entity agree.
        boolean disguised = effective != null && effective.creatorMode && effective.disguiseBlock != null && !effective.disguiseBlock.isBlank();
        if (state.getValue(DISGUISED) != disguised) {
            // UPDATE_ALL updates neighbours and sends the change to clients, so the render shape
            // switches for players.
            level.setBlock(pos, state.setValue(DISGUISED, disguised), Block.UPDATE_ALL);
        }
        // Refreshes the display even when DISGUISED did not change, so a newly chosen disguise
        // block replaces the old entity.
        updateDisguiseDisplay(level, pos, effective);
    }

    /**
     * One tag per block coordinate, for example tunneltnt_disguise_10_64_-3. The kill and summon
     * commands both find displays by this tag.
     */
    private static String disguiseDisplayTag(BlockPos pos) {
        return "tunneltnt_disguise_" + pos.getX() + "_" + pos.getY() + "_" + pos.getZ();
    }

    /**
     * Removes the display by running a kill command from a server command source bound to this
     * level, with output suppressed so no feedback is shown. Client levels are skipped.
     */
    private static void removeDisguiseDisplay(Level level, BlockPos pos) {
        if (!(level instanceof ServerLevel serverLevel) || serverLevel.getServer() == null) {
            return;
        }
        net.minecraft.commands.CommandSourceStack source = serverLevel.getServer().createCommandSourceStack().withLevel(serverLevel).withSuppressedOutput();
        String tag = disguiseDisplayTag(pos);
        serverLevel.getServer().getCommands().performPrefixedCommand(source, "kill @e[type=minecraft:block_display,tag=" + tag + "]");
    }

    /**
     * Always removes the old display first, so repeated calls never leave two entities on one
     * block. It then summons a new one only when a disguise is active.
     */
    private static void updateDisguiseDisplay(Level level, BlockPos pos, @Nullable TunnelTNTProfiles.Snapshot snapshot) {
        if (!(level instanceof ServerLevel serverLevel) || serverLevel.getServer() == null) {
            return;
        }
        removeDisguiseDisplay(level, pos);
        if (snapshot == null || !snapshot.creatorMode || snapshot.disguiseBlock == null || snapshot.disguiseBlock.isBlank()) {
            return;
        }
        // Unknown, air, bedrock, barrier and wither-immune IDs all resolve to the AIR fallback,
        // and then no display is summoned.
        BlockState disguiseState = resolveBlockState(snapshot.disguiseBlock, Blocks.AIR);
        if (disguiseState.isAir()) {
            return;
        }
        // Takes the ID from the resolved block, and the summoned block_state carries only a Name,
        // so the display shows that block's default state.
        String blockId = BuiltInRegistries.BLOCK.getKey(disguiseState.getBlock()).toString();
        String tag = disguiseDisplayTag(pos);
        // The entity stands at the block's center and its transformation shifts it by -0.5 on each
        // axis, so the rendered block fills exactly the cell. Full sky and block brightness keep
        // it lit. Locale.ROOT keeps the decimal point a dot, as in 10.5 rather than 10,5, as the
        // command parser requires.
        String command = String.format(
                Locale.ROOT,
                "summon minecraft:block_display %.1f %.1f %.1f {Tags:[\"%s\"],brightness:{sky:15,block:15},interpolation_duration:0,teleport_duration:0,transformation:{translation:[-0.5f,-0.5f,-0.5f],left_rotation:[0.0f,0.0f,0.0f,1.0f],scale:[1.0f,1.0f,1.0f],right_rotation:[0.0f,0.0f,0.0f,1.0f]},block_state:{Name:\"%s\"}}",
                pos.getX() + 0.5D,
                pos.getY() + 0.5D,
                pos.getZ() + 0.5D,
                tag,
                blockId
        );
        net.minecraft.commands.CommandSourceStack source = serverLevel.getServer().createCommandSourceStack().withLevel(serverLevel).withSuppressedOutput();
        serverLevel.getServer().getCommands().performPrefixedCommand(source, command);
    }

    /**
     * Lights the fuse, returning at once when FUSE is already above zero. A player who is not in
     * creative and has no primer torch gets a message and nothing happens. Igniters that are not
     * players are not checked here.
     */
    private void ignite(ServerLevel level, BlockPos pos, BlockState state, @Nullable Entity igniter) {
        if (state.getValue(FUSE) > 0) {
            return;
        }

        if (igniter instanceof Player player && !player.getAbilities().instabuild && !hasPrimerTorch(level, pos)) {
            if (player instanceof ServerPlayer serverPlayer) {
                sendActionBar(serverPlayer, Component.literal("Insert a Redstone Torch primer first."));
            }
            return;
        }

        // The settings are read here only for the fuse length and the sounds. detonate reads them
        // again when the fuse runs out.
        TunnelTNTProfiles.Snapshot snapForIgnition = TunnelTNTBlockSettings.getEffectiveSnapshot(level, pos);
        // For example, a configured 0 becomes 1 and 5000 becomes 1000, which keeps the value
        // inside the FUSE property.
        int fuse = Mth.clamp(snapForIgnition.fuseTicks, 1, 1000);
        BlockState litState = state.setValue(FUSE, fuse).setValue(LIT, true);
        // The lit state is written before the block entity lookup and the scheduled tick, which
        // both work on the block now in place.
        level.setBlock(pos, litState, Block.UPDATE_ALL);

        BlockEntity be = level.getBlockEntity(pos);
        // Only ignition by a player who is not in creative uses up the primer torch. Redstone,
        // fire and creative ignition leave it in place.
        if (be instanceof TunnelTNTBlockEntity tbe && igniter instanceof Player igniterPlayer && !igniterPlayer.getAbilities().instabuild) {
            tbe.consumePrimerTorch();
        }

        if (snapForIgnition.explosionSound) {
            level.playSound(null, pos, SoundEvents.TNT_PRIMED, SoundSource.BLOCKS, 1.0F, 1.0F);
        }

        // Smoke and flame are sent just above the center to nearby clients, whatever the sound
        // setting.
        level.sendParticles(
                ParticleTypes.SMOKE,
                pos.getX() + 0.5,
                pos.getY() + 0.60,
                pos.getZ() + 0.5,
                12,
                0.20,
                0.20,
                0.20,
                0.01
        );

        level.sendParticles(
                ParticleTypes.FLAME,
                pos.getX() + 0.5,
                pos.getY() + 0.55,
                pos.getZ() + 0.5,
                6,
                0.15,
                0.15,
                0.15,
                0.01
        );

        if (snapForIgnition.explosionSound) {
            level.playSound(null, pos, SoundEvents.FIRECHARGE_USE, SoundSource.BLOCKS, 0.9F, 1.1F);
        }
        // Starts the countdown loop. Each tick call schedules the next one until detonation.
        level.scheduleTick(pos, this, 1);
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int fuse = state.getValue(FUSE);
        // A leftover tick on an unlit block does nothing.
        if (fuse <= 0) {
            return;
        }

        int nextFuse = fuse - 1;
        if (nextFuse <= 0) {
            // The settings are captured before the runtime snapshot is cleared and the block is
            // replaced with air, since afterwards the position no longer holds this block and its
            // entity.
            TunnelTNTProfiles.Snapshot snap = TunnelTNTBlockSettings.getEffectiveSnapshot(level, pos);
            TunnelTNTBlockSettings.clearRuntimeSnapshot(level, pos);
            removeDisguiseDisplay(level, pos);
            // The block is turned to air before carving. The old state, with its FACING, still
            // reaches detonate as a parameter.
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            detonate(level, pos, state, snap);
            return;
        }

        boolean nextLit = state.getValue(LIT);
        // Example: LIT flips when nextFuse reaches 70, 60, 50 and so on, so the block flashes
        // every 10 ticks. Between those values LIT keeps its current value.
        if (nextFuse % FLASH_INTERVAL_TICKS == 0) {
            nextLit = !nextLit;
        }

        level.setBlock(pos, state.setValue(FUSE, nextFuse).setValue(LIT, nextLit), Block.UPDATE_ALL);
        level.scheduleTick(pos, this, 1);
    }

    /**
     * Geometry resolved from the facing and the modes. detonate reads start, carveDir, lateralDir,
     * width, height and shape back from it.
     */
    private record DetonationPlan(
            BlockPos start,
            Direction carveDir,
            Direction lateralDir,
            int width,
            int height,
            TunnelTNTConfig.TunnelShape shape,
            TunnelTNTConfig.VerticalMode verticalMode,
            TunnelTNTConfig.DiagonalMode diagonalMode,
            TunnelTNTConfig.SlopeMode slopeMode,
            int slopeStep,
            int slopeLength
    ) {
    }

    /**
     * Result of findNearbyTunnelForContinuation: the opening's floor center (walked forward when
     * canPlaneSnap is true), the floor height, the normalized width and height, the guessed shape,
     * and whether the opening qualified as a tunnel plane.
     */
    private record NearbyTunnelInfo(
            BlockPos openingFloorCenter,
            int floorY,
            int width,
            int height,
            TunnelTNTConfig.TunnelShape shape,
            boolean canPlaneSnap
    ) {
    }

    /**
     * Vertical mode UP or DOWN replaces the facing as the carve direction. Diagonal mode picks a
     * sideways direction relative to the facing, or null when off. Example: facing north, vertical
     * OFF, diagonal RIGHT gives carve north and lateral east; without startFromBlock the start is
     * the block one step north. Width, height and the modes pass through unchanged.
     */
    private static DetonationPlan resolveDetonationPlan(
            ServerLevel level,
            BlockPos pos,
            BlockState stateAtIgnition,
            TunnelTNTProfiles.Snapshot snap,
            int tunnelWidth,
            int tunnelHeight,
            TunnelTNTConfig.TunnelShape shape,
            TunnelTNTConfig.VerticalMode verticalMode,
            TunnelTNTConfig.DiagonalMode diagonalMode,
            TunnelTNTConfig.SlopeMode slopeMode,
            int slopeStep,
            int slopeLength
    ) {
        Direction dir = stateAtIgnition.getValue(FACING);
        Direction carveDir = switch (verticalMode) {
            case DOWN -> Direction.DOWN;
            case UP -> Direction.UP;
            case OFF -> dir;
        };
        Direction lateralDir = switch (diagonalMode) {
            case LEFT -> dir.getCounterClockWise();
            case RIGHT -> dir.getClockWise();
            case OFF -> null;
        };
        BlockPos start = snap.startFromBlock ? pos : pos.relative(carveDir);

        return new DetonationPlan(start, carveDir, lateralDir, tunnelWidth, tunnelHeight, shape, verticalMode, diagonalMode, slopeMode, slopeStep, slopeLength);
    }

    // Detect a nearby tunnel opening and measure its floor position, dimensions and shape.
    private static NearbyTunnelInfo findNearbyTunnelForContinuation(
            ServerLevel level,
            BlockPos around,
            Direction forward,
            int fallbackWidth,
            int fallbackHeight
    ) {
        // The width of the opening is measured along this axis, clockwise of forward.
        Direction axisA = forward.getClockWise();

        // Find the nearest "opening floor" around ignition point.
        BlockPos bestFloor = null;
        double bestDist2 = Double.MAX_VALUE;

        // Scans a 9 by 11 by 9 box around the point. Each cell is reduced to a floor cell up to
        // six blocks lower, and that floor counts only with two air blocks above it.
        for (int dx = -4; dx <= 4; dx++) {
            for (int dz = -4; dz <= 4; dz++) {
                for (int dy = -5; dy <= 5; dy++) {
                    BlockPos p = around.offset(dx, dy, dz);
                    BlockPos floor = normalizeNearbyFloor(level, p);
                    if (floor == null) continue;

                    if (!hasHeadroom(level, floor, 2)) continue;

                    // A strict less-than comparison means ties keep the first floor found.
                    double dist2 = floor.distSqr(around);
                    if (dist2 < bestDist2) {
                        bestDist2 = dist2;
                        bestFloor = floor;
                    }
                }
            }
        }

        if (bestFloor == null || bestDist2 > 57.0) { // ~7.5 blocks in squared distance
            return null;
        }

        // Measure opening width and height from the floor by scanning air left/right and up.
        int left = scanAir(level, bestFloor, axisA.getOpposite(), 40);
        int right = scanAir(level, bestFloor, axisA, 40);
        int up = scanAir(level, bestFloor, Direction.UP, 40);

        // Example: 1 air cell to the left and 3 to the right give width 5. The center moves (3 -
        // 1) / 2 = 1 step toward the right, which leaves it two cells from each wall.
        int width = Math.max(1, left + right + 1);
        int height = Math.max(1, up + 1);
        BlockPos centeredFloor = bestFloor.relative(axisA, (right - left) / 2);

        // Only treat the opening as a tunnel plane if it is at least 2x2 and clear across its width.
        boolean canPlaneSnap = width >= 2 && height >= 2
                && looksLikeOpeningAtFloor(level, centeredFloor, forward, width, height);

        BlockPos openingFloorCenter = centeredFloor;
        if (canPlaneSnap) {
            // Walk forward to the last floor position that still looks like the same opening.
            openingFloorCenter = findTunnelEndFloor(level, centeredFloor, forward, width, height);
        }

        // The shape is guessed at the centered floor, not at the end reached by walking forward.
        TunnelTNTConfig.TunnelShape guessedShape = guessOpeningShapeFromFloor(level, centeredFloor, forward, width, height);
        // Clamped to 1..525 and then normalized, the same way detonate treats snapshot sizes.
        width = TunnelTNTConfig.normalizeWidthSize(Mth.clamp(width, 1, 525));
        height = TunnelTNTConfig.normalizeHeightSize(Mth.clamp(height, 1, 525));
        return new NearbyTunnelInfo(openingFloorCenter, centeredFloor.getY(), width, height, guessedShape, canPlaneSnap);
    }

    // Returns the first air cell with a non-air block below it, starting at the point and moving down.
    private static BlockPos normalizeNearbyFloor(ServerLevel level, BlockPos p) {
        if (level.getBlockState(p).isAir() && !level.getBlockState(p.below()).isAir()) {
            return p; // already standing-space floor cell
        }

        // Otherwise search up to 6 blocks below.
        for (int d = 1; d <= 6; d++) {
            BlockPos q = p.below(d);
            if (level.getBlockState(q).isAir() && !level.getBlockState(q.below()).isAir()) {
                return q;
            }
        }
        return null;
    }

    /**
     * True when each of the neededAirAbove blocks directly above the floor is air. A count of 0
     * always returns true.
     */
    private static boolean hasHeadroom(ServerLevel level, BlockPos floor, int neededAirAbove) {
        for (int i = 1; i <= neededAirAbove; i++) {
            if (!level.getBlockState(floor.above(i)).isAir()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Counts consecutive air cells after start in dir, not counting start itself. It stops at the
     * first non-air block or after max steps. Example: air, air, stone gives 2.
     */
    private static int scanAir(ServerLevel level, BlockPos start, Direction dir, int max) {
        int count = 0;
        BlockPos cursor = start;
        for (int i = 0; i < max; i++) {
            cursor = cursor.relative(dir);
            if (!level.getBlockState(cursor).isAir()) {
                break;
            }
            count++;
        }
        return count;
    }

    /**
     * Steps forward at most 48 times while the next position still passes looksLikeOpeningAtFloor
     * with the same width and height. It returns the last position that passed, or the start if
     * the first step fails.
     */
    private static BlockPos findTunnelEndFloor(ServerLevel level, BlockPos startFloorCenter, Direction forward, int width, int height) {
        BlockPos cursor = startFloorCenter;
        for (int i = 0; i < 48; i++) {
            BlockPos next = cursor.relative(forward);
            if (!looksLikeOpeningAtFloor(level, next, forward, width, height)) {
                break;
            }
            cursor = next;
        }
        return cursor;
    }

    private static boolean looksLikeOpeningAtFloor(ServerLevel level, BlockPos floorCenter, Direction forward, int width, int height) {
        Direction axisA = forward.getClockWise();
        // Half-width comes from the normalized width, so the checked span follows the same size
        // rules as carving.
        int halfW = TunnelTNTConfig.halfFromWidthSize(TunnelTNTConfig.normalizeWidthSize(width));
        // Every floor cell across the width must be air with up to 3 clear blocks above it.
        for (int a = -halfW; a <= halfW; a++) {
            BlockPos floor = floorCenter.relative(axisA, a);
            if (!level.getBlockState(floor).isAir()) {
                return false;
            }
            int clear = 0;
            // Example: height 2 checks 1 block above each floor cell, height 3 checks 2, and
            // height 6 or more checks 3. Height 1 still checks 1.
            int need = Math.max(1, Math.min(height - 1, 3));
            for (int y = 1; y <= need; y++) {
                if (level.getBlockState(floor.above(y)).isAir()) {
                    clear++;
                }
            }
            if (clear < need) {
                return false;
            }
        }
        return true;
    }

    /**
     * Measures the air width of up to 12 rows, starting at the floor row and going upward. If
     * every row is as wide as the floor row the shape is a rectangle; otherwise the arch or round
     * rule below decides.
     */
    private static TunnelTNTConfig.TunnelShape guessOpeningShapeFromFloor(
            ServerLevel level,
            BlockPos floorCenter,
            Direction forward,
            int width,
            int height
    ) {
        Direction axisA = forward.getClockWise();
        int rows = Math.max(1, Math.min(height, 12));
        int[] rowWidths = new int[rows];
        int maxWidth = 0;
        boolean constant = true;

        for (int y = 0; y < rows; y++) {
            BlockPos rowCenter = floorCenter.above(y);
            int left = scanAir(level, rowCenter, axisA.getOpposite(), 32);
            int right = scanAir(level, rowCenter, axisA, 32);
            rowWidths[y] = left + right + 1;
            if (rowWidths[y] > maxWidth) maxWidth = rowWidths[y];
            if (y > 0 && rowWidths[y] != rowWidths[0]) constant = false;
        }

        if (constant) {
            return TunnelTNTConfig.TunnelShape.RECTANGLE;
        }

        // Heuristic: full-width lower rows with a narrower top row suggest an arch; otherwise assume round.
        int lowerFullRows = 0;
        for (int i = 0; i < rowWidths.length && rowWidths[i] == maxWidth; i++) lowerFullRows++;
        // Example: row widths [5,5,5,3] have 3 leading full rows, at least 4 / 3 = 1, and a
        // narrower top row, so the result is ARCH. [3,5,5,3] has no leading full row, so the
        // result is ROUND.
        if (lowerFullRows >= Math.max(1, rowWidths.length / 3) && rowWidths[rowWidths.length - 1] < maxWidth) {
            return TunnelTNTConfig.TunnelShape.ARCH;
        }
        return TunnelTNTConfig.TunnelShape.ROUND;
    }

    /**
     * Lowest row offset relative to the center row. For a normalized height of 5 it returns -2,
     * and with topOffsetFromHeight's 2 the span covers rows -2..2. For height 2 the pair is 0 and
     * 1.
     */
    private static int bottomOffsetFromHeight(int tunnelHeight) {
        tunnelHeight = TunnelTNTConfig.normalizeHeightSize(tunnelHeight);
        if (tunnelHeight <= 2) {
            return 0;
        } else {
            return -((tunnelHeight - 1) / 2);
        }
    }

    private static int topOffsetFromHeight(int tunnelHeight) {
        tunnelHeight = TunnelTNTConfig.normalizeHeightSize(tunnelHeight);
        if (tunnelHeight <= 1) {
            return 0;
        } else if (tunnelHeight == 2) {
            return 1;
        } else {
            return (tunnelHeight - 1) / 2;
        }
    }

    /**
     * Clamps and parses every setting from the snapshot, resolves the plan, plays the explosion
     * effects, records an undo snapshot, and then builds the tunnel either animated or all at
     * once.
     */
    private void detonate(ServerLevel level, BlockPos pos, BlockState stateAtIgnition, TunnelTNTProfiles.Snapshot snap) {
        // Clamped before normalizing, to width and height 1..525 and length 1..4096, so
        // out-of-range snapshot numbers cannot reach the carving code.
        int tunnelWidth = TunnelTNTConfig.normalizeWidthSize(Mth.clamp(snap.width, 1, 525));
        int tunnelHeight = TunnelTNTConfig.normalizeHeightSize(Mth.clamp(snap.height, 1, 525));
        int length = Mth.clamp(snap.length, 1, 4096);

        TunnelTNTConfig.TunnelShape shape = TunnelTNTBlockSettings.parseEnum(TunnelTNTConfig.TunnelShape.class, snap.shape, TunnelTNTConfig.TunnelShape.RECTANGLE);

        TunnelTNTConfig.VerticalMode verticalMode = TunnelTNTBlockSettings.parseEnum(TunnelTNTConfig.VerticalMode.class, snap.verticalMode, TunnelTNTConfig.VerticalMode.OFF);

        TunnelTNTConfig.DiagonalMode diagonalMode = TunnelTNTBlockSettings.parseEnum(TunnelTNTConfig.DiagonalMode.class, snap.diagonalMode, TunnelTNTConfig.DiagonalMode.OFF);

        boolean enableLining = snap.liningEnabled;
        TunnelTNTConfig.SlopeMode slopeMode = TunnelTNTBlockSettings.parseEnum(TunnelTNTConfig.SlopeMode.class, snap.slopeMode, TunnelTNTConfig.SlopeMode.OFF);
        int slopeStep = Mth.clamp(snap.slopeStep, 1, 4);
        int slopeLength = Mth.clamp(snap.slopeLength, 1, 100);
        DetonationPlan plan = resolveDetonationPlan(level, pos, stateAtIgnition, snap, tunnelWidth, tunnelHeight, shape, verticalMode, diagonalMode, slopeMode, slopeStep, slopeLength);

        Direction carveDir = plan.carveDir();
        BlockPos start = plan.start();
        Direction lateralDir = plan.lateralDir();

        // The plan carries these unchanged, so the carve uses exactly the values the plan was
        // built from.
        tunnelWidth = plan.width();
        tunnelHeight = plan.height();
        shape = plan.shape();

        // The explosion sound follows explosionSound, but the explosion and white flash particles
        // are always sent.
        if (snap.explosionSound) {
            level.playSound(null, pos, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.BLOCKS, 4.0F, 1.0F);
        }
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        level.sendParticles(
                ColorParticleOption.create(ParticleTypes.FLASH, 0xFFFFFF),
                pos.getX() + 0.5,
                pos.getY() + 0.5,
                pos.getZ() + 0.5,
                1,
                0.0D,
                0.0D,
                0.0D,
                0.0D
        );

        boolean slopeStairsEnabled = snap.slopeStairsEnabled;
        String slopeStairBlock = snap.slopeStairBlock;
        String customSlopeStairBlock = snap.customSlopeStairBlock;

        int liningThickness = snap.liningThickness;
        boolean perSide = snap.perSide;

        // Each surface uses its custom block ID when resolveBlockState accepts it, and otherwise
        // the chosen preset, which defaults to stone bricks. The outer shell defaults to obsidian.
        BlockState liningAll = resolveBlockState(snap.customAll, TunnelTNTBlockSettings.parseEnum(TunnelTNTConfig.LiningBlock.class, snap.liningAll, TunnelTNTConfig.LiningBlock.STONE_BRICKS).getBlock());
        BlockState liningFloor = resolveBlockState(snap.customFloor, TunnelTNTBlockSettings.parseEnum(TunnelTNTConfig.LiningBlock.class, snap.liningFloor, TunnelTNTConfig.LiningBlock.STONE_BRICKS).getBlock());
        BlockState liningCeiling = resolveBlockState(snap.customCeiling, TunnelTNTBlockSettings.parseEnum(TunnelTNTConfig.LiningBlock.class, snap.liningCeiling, TunnelTNTConfig.LiningBlock.STONE_BRICKS).getBlock());
        BlockState liningLeft = resolveBlockState(snap.customLeft, TunnelTNTBlockSettings.parseEnum(TunnelTNTConfig.LiningBlock.class, snap.liningLeft, TunnelTNTConfig.LiningBlock.STONE_BRICKS).getBlock());
        BlockState liningRight = resolveBlockState(snap.customRight, TunnelTNTBlockSettings.parseEnum(TunnelTNTConfig.LiningBlock.class, snap.liningRight, TunnelTNTConfig.LiningBlock.STONE_BRICKS).getBlock());

        boolean outerShellEnabled = snap.outerShellEnabled;
        BlockState outerShellBlock = resolveBlockState(snap.customOuterShell, TunnelTNTBlockSettings.parseEnum(TunnelTNTConfig.LiningBlock.class, snap.outerShellBlock, TunnelTNTConfig.LiningBlock.OBSIDIAN).getBlock());
        int outerShellThickness = snap.outerShellThickness;
        
        TunnelTNTConfig.EndCapMode endCapMode = TunnelTNTBlockSettings.parseEnum(TunnelTNTConfig.EndCapMode.class, snap.endCapMode, TunnelTNTConfig.EndCapMode.NONE);
        BlockState endCapStart = resolveBlockState(snap.customEndCapStart, TunnelTNTBlockSettings.parseEnum(TunnelTNTConfig.LiningBlock.class, snap.endCapStart, TunnelTNTConfig.LiningBlock.STONE_BRICKS).getBlock());
        BlockState endCapEnd = resolveBlockState(snap.customEndCapEnd, TunnelTNTBlockSettings.parseEnum(TunnelTNTConfig.LiningBlock.class, snap.endCapEnd, TunnelTNTConfig.LiningBlock.STONE_BRICKS).getBlock());

        boolean lightsEnabled = snap.lightsEnabled;
        boolean lightLeft = snap.lightLeft;
        boolean lightRight = snap.lightRight;
        boolean lightFloor = snap.lightFloor;
        boolean lightCeiling = snap.lightCeiling;
        int lightSpacing = Mth.clamp(snap.lightSpacing, 1, 256);
        int lightLength = Mth.clamp(snap.lightLength, 1, 5);
        int lightHeight = Mth.clamp(snap.lightHeight, 1, 5);
        TunnelTNTConfig.TorchPlacement placementMode = TunnelTNTBlockSettings.parseEnum(TunnelTNTConfig.TorchPlacement.class, snap.torchPlacement, TunnelTNTConfig.TorchPlacement.RECESSED);

        // Maps the preset to a block. A valid customLight ID replaces it in the next step.
        Block defaultLightBlock = switch (TunnelTNTBlockSettings.parseEnum(TunnelTNTConfig.LightBlock.class, snap.lightBlock, TunnelTNTConfig.LightBlock.SEA_LANTERN)) {
            case TORCH -> Blocks.TORCH;
            case SOUL_TORCH -> Blocks.SOUL_TORCH;
            case LANTERN -> Blocks.LANTERN;
            case SOUL_LANTERN -> Blocks.SOUL_LANTERN;
            case GLOWSTONE -> Blocks.GLOWSTONE;
            case SEA_LANTERN -> Blocks.SEA_LANTERN;
        };
        BlockState lightBlock = resolveBlockState(snap.customLight, defaultLightBlock);

        boolean miningEnabled = snap.miningEnabled;
        TunnelTNTConfig.MiningPreserveMode miningPreserve = TunnelTNTBlockSettings.parseEnum(TunnelTNTConfig.MiningPreserveMode.class, snap.miningPreserveMode, TunnelTNTConfig.MiningPreserveMode.LEAVE_BLOCKS);
        boolean miningAllOres = snap.miningAllOres;
        TunnelTNTConfig.OreType miningOreType = TunnelTNTBlockSettings.parseEnum(TunnelTNTConfig.OreType.class, snap.miningOreType, TunnelTNTConfig.OreType.COAL);

        String[] customOres = new String[] { snap.customOre1, snap.customOre2, snap.customOre3, snap.customOre4 };

        boolean pillarsEnabled = snap.pillarsEnabled;
        BlockState pillarBlock = resolveBlockState(snap.customPillarBlock, TunnelTNTBlockSettings.parseEnum(TunnelTNTConfig.PillarBlock.class, snap.pillarBlock, TunnelTNTConfig.PillarBlock.OAK_LOG).getBlock());
        int pillarSpacing = Mth.clamp(snap.pillarSpacing, 1, 256);
        int pillarLength = Mth.clamp(snap.pillarLength, 1, 4);
        int pillarThickness = Mth.clamp(snap.pillarThickness, 1, 4);

        boolean railsEnabled = snap.railsEnabled;
        boolean poweredRailsEnabled = snap.poweredRailsEnabled;
        // Powered rail spacing may be 0, while the other spacings start at 1.
        int poweredRailSpacing = Mth.clamp(snap.poweredRailSpacing, 0, 256);
        int poweredRailRunLength = Mth.clamp(snap.poweredRailRunLength, 1, 9);
        boolean redstoneTorchesEnabled = snap.redstoneTorchesEnabled;
        String customRailBlock = snap.customRailBlock;
        String customPoweredRailBlock = snap.customPoweredRailBlock;
        TunnelTNTConfig.RailPlacementMode railPlacementMode = TunnelTNTBlockSettings.parseEnum(TunnelTNTConfig.RailPlacementMode.class, snap.railPlacementMode, TunnelTNTConfig.RailPlacementMode.NORMAL);
        TunnelTNTConfig.RailTrackMode railTrackMode = TunnelTNTBlockSettings.parseEnum(TunnelTNTConfig.RailTrackMode.class, snap.railTrackMode, TunnelTNTConfig.RailTrackMode.SINGLE);

        // The undo record is captured before any block changes, so it holds the area as it was
        // before the carve.
        TunnelTNTUndoManager.captureTunnel(
                level, pos, start, carveDir, lateralDir, tunnelWidth, tunnelHeight, length, enableLining, liningThickness, outerShellEnabled, outerShellThickness,
                slopeMode, slopeStep, slopeLength
        );

        // With tunnelEffect, the same settings go to the animated builder, which also receives
        // both sound flags. Otherwise TunnelTNTLogic carves the whole tunnel at once.
        if (snap.tunnelEffect) {
                TunnelTNTAnimatedTunnelEffect.start(
                    level, start, carveDir, shape, tunnelWidth, tunnelHeight, length,
                    enableLining, liningThickness, perSide,
                    liningAll, liningFloor, liningCeiling, liningLeft, liningRight,
                    outerShellEnabled, outerShellBlock, outerShellThickness,
                    endCapMode, endCapStart, endCapEnd,
                    lightsEnabled, lightLeft, lightRight, lightFloor, lightCeiling, lightSpacing, lightLength, lightHeight, true, placementMode, lightBlock,
                    miningEnabled, miningPreserve, miningAllOres, miningOreType, customOres,
                    pillarsEnabled, pillarBlock, pillarSpacing, pillarLength, pillarThickness,
                    railsEnabled, poweredRailsEnabled, poweredRailSpacing, poweredRailRunLength, redstoneTorchesEnabled, customRailBlock, customPoweredRailBlock, railPlacementMode, railTrackMode,
                    snap.breakBedrock, snap.explosionSound, snap.tunnelBuildingSounds, lateralDir, slopeMode, slopeStep, slopeLength,
                    slopeStairsEnabled, slopeStairBlock, customSlopeStairBlock
                );
        } else {
                TunnelTNTLogic.carveTunnel(
                    level, start, carveDir, shape, tunnelWidth, tunnelHeight, length,
                    enableLining, liningThickness, perSide,
                    liningAll, liningFloor, liningCeiling, liningLeft, liningRight,
                    outerShellEnabled, outerShellBlock, outerShellThickness,
                    endCapMode, endCapStart, endCapEnd,
                    lightsEnabled, lightLeft, lightRight, lightFloor, lightCeiling, lightSpacing, lightLength, lightHeight, true, placementMode, lightBlock,
                    miningEnabled, miningPreserve, miningAllOres, miningOreType, customOres,
                    pillarsEnabled, pillarBlock, pillarSpacing, pillarLength, pillarThickness,
                    railsEnabled, poweredRailsEnabled, poweredRailSpacing, poweredRailRunLength, redstoneTorchesEnabled, customRailBlock, customPoweredRailBlock, railPlacementMode, railTrackMode,
                    snap.breakBedrock, lateralDir, slopeMode, slopeStep, slopeLength, slopeStairsEnabled, slopeStairBlock, customSlopeStairBlock
                );
        }
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
        // However else the block goes (an explosion, a command, a tunnel carve), its display goes too.
        removeDisguiseDisplay(level, pos);
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // The display is removed on the server before the normal destroy handling runs.
        if (!level.isClientSide()) {
            removeDisguiseDisplay(level, pos);
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    /**
     * Turns an optional block ID into that block's default state. Null, blank, unparseable,
     * unknown or air IDs give the fallback, and so do bedrock, barrier and wither-immune blocks. A
     * null fallback becomes stone bricks. Example: " minecraft:glass " is trimmed and resolves to
     * glass, while "minecraft:bedrock" returns the fallback.
     */
    private static BlockState resolveBlockState(@Nullable String customId, Block fallback) {
        Block fallbackBlock = fallback == null ? Blocks.STONE_BRICKS : fallback;

        if (customId != null) {
                String trimmed = customId.trim();
                if (!trimmed.isEmpty()) {
                    Identifier registryLocation = Identifier.tryParse(trimmed);
                    if (registryLocation != null) {
                        Block block = BuiltInRegistries.BLOCK.getValue(registryLocation);
                        if (block != null && block != Blocks.AIR) {
                           if (block == Blocks.BEDROCK || block == Blocks.BARRIER) {
                            // Bedrock and barriers are never allowed, even via custom IDs.
                            return fallbackBlock.defaultBlockState();
                                }
                                if (block.defaultBlockState().is(net.minecraft.tags.BlockTags.WITHER_IMMUNE)) {
                                    // Wither-immune blocks are substituted with the fallback.
                                    return fallbackBlock.defaultBlockState();
                                }
                                return block.defaultBlockState();
                        }
                    }
                }
        }

        return fallbackBlock.defaultBlockState();
    }

    /**
     * While disguised the model is not drawn, so only the block display entity shows the disguise.
     */
    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return state.getValue(DISGUISED) ? RenderShape.INVISIBLE : RenderShape.MODEL;
    }

    /**
     * Every placed block gets its own TunnelTNTBlockEntity, which setPlacedBy then fills from the
     * current configuration.
     */
    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new TunnelTNTBlockEntity(pos, state);
    }
}
