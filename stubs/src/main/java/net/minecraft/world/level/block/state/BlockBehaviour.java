// Stand-in for Minecraft (net.minecraft.world.level.block.state.BlockBehaviour): the behaviour a
// block gets from its Properties, and the hooks a block overrides.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;

public abstract class BlockBehaviour {
    final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    /** A scheduled tick (ServerLevel.scheduleTick) has come due. */
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    /** Stand-in for the game's shapes: whether this block's collision shape is the full cube. */
    protected boolean isFullCube() {
        return properties.hasCollision;
    }

    public static class Properties {
        float destroyTime;
        boolean hasCollision = true;
        boolean canOcclude = true;
        boolean isAir;
        boolean replaceable;

        public static Properties of() {
            return new Properties();
        }

        /** Destroy time; negative means unbreakable (bedrock). */
        public Properties strength(float destroyTime) {
            this.destroyTime = destroyTime;
            return this;
        }

        public Properties noCollision() {
            this.hasCollision = false;
            this.canOcclude = false;
            return this;
        }

        public Properties noOcclusion() {
            this.canOcclude = false;
            return this;
        }

        public Properties air() {
            this.isAir = true;
            return this;
        }

        public Properties replaceable() {
            this.replaceable = true;
            return this;
        }
    }
}
