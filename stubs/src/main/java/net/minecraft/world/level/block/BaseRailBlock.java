// Stand-in for Minecraft (net.minecraft.world.level.block.BaseRailBlock): any rail.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.block.state.properties.RailShape;

public abstract class BaseRailBlock extends Block {
    /**
     * Takes no straight-only flag, unlike Minecraft's constructor.
     */
    protected BaseRailBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    public abstract Property<RailShape> getShapeProperty();
}
