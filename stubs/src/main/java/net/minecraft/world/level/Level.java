// Stand-in for Minecraft (net.minecraft.world.level.Level): a world holding one block state per
// position; positions never set hold air, and positions outside the build height void air.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.level.chunk.LevelChunk;

public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final int MIN_BUILD_HEIGHT = -64;
    public static final int MAX_BUILD_HEIGHT = 319;
    private static final int MAX_HORIZONTAL = 30_000_000;

    /** An item left in the level, by the block it came from (stand-in for dropped item entities). */
    public record Drop(BlockPos pos, Block block) {
    }

    private final ResourceKey<Level> dimension;
    private final boolean isClientSide;
    private final RandomSource random = RandomSource.create();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final List<Drop> drops = new ArrayList<>();

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public RandomSource getRandom() {
        return random;
    }

    public boolean isInWorldBounds(BlockPos pos) {
        return pos.getY() >= MIN_BUILD_HEIGHT && pos.getY() <= MAX_BUILD_HEIGHT
                && Math.abs(pos.getX()) < MAX_HORIZONTAL && Math.abs(pos.getZ()) < MAX_HORIZONTAL;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        if (!isInWorldBounds(pos)) {
            return Blocks.VOID_AIR.defaultBlockState();
        }
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /** Returns false when pos is outside the world or already holds state. A new block tells the old one it was removed and drops the old block entity. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (!isInWorldBounds(pos)) {
            return false;
        }
        BlockState old = getBlockState(pos);
        if (old == state) {
            return false;
        }
        if (state.is(Blocks.AIR)) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        if (!old.is(state.getBlock())) {
            if (this instanceof ServerLevel serverLevel) old.affectNeighborsAfterRemoval(serverLevel, pos, false);
            blockEntities.remove(pos);
            if (state.getBlock() instanceof EntityBlock entityBlock) {
                BlockEntity blockEntity = entityBlock.newBlockEntity(pos, state);
                if (blockEntity != null) setBlockEntity(blockEntity);
            }
        }
        // Flag 1 updates the neighbours, flag 2 sends the change to clients.
        if ((flags & 1) != 0) updateNeighborsAt(pos, state.getBlock());
        if ((flags & 2) != 0) sendBlockUpdated(pos, old, state, flags);
        return true;
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        blockEntity.setLevel(this);
        blockEntities.put(blockEntity.getBlockPos(), blockEntity);
    }

    /** What Block.dropResources left in this level, oldest first. */
    public List<Drop> getDrops() {
        return drops;
    }

    /** Sounds are not played by the stand-in. */
    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    private final HolderLookup.Provider registryAccess = new HolderLookup.Provider() {
    };
    private final Map<Long, LevelChunk> chunks = new HashMap<>();

    public HolderLookup.Provider registryAccess() {
        return registryAccess;
    }

    public boolean isLoaded(BlockPos pos) {
        return isInWorldBounds(pos);
    }

    /** Whether the entity may change the block at pos; the stand-in's worlds have no spawn protection, so inside the build height it may. */
    public boolean mayInteract(Entity entity, BlockPos pos) {
        return isInWorldBounds(pos);
    }

    public LevelChunk getChunkAt(BlockPos pos) {
        return chunks.computeIfAbsent(((long) (pos.getX() >> 4) << 32) | ((pos.getZ() >> 4) & 0xFFFFFFFFL), key -> new LevelChunk());
    }

    /** Tells each of the six neighbours that the block at pos changed. */
    public void updateNeighborsAt(BlockPos pos, Block block) {
        for (Direction direction : Direction.values()) {
            BlockPos neighbor = pos.relative(direction);
            getBlockState(neighbor).handleNeighborChanged(this, neighbor, block, null, false);
        }
    }

    /** True when a neighbour gives pos redstone power. */
    public boolean hasNeighborSignal(BlockPos pos) {
        for (Direction direction : Direction.values()) {
            BlockPos neighbor = pos.relative(direction);
            BlockState state = getBlockState(neighbor);
            if (state.isSignalSource() && state.getSignal(this, neighbor, direction) > 0) return true;
        }
        return false;
    }

    /** Sends the block at pos to the clients that see it; a level without clients has none to tell. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }
}
