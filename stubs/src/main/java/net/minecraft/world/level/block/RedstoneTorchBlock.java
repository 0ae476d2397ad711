// Stand-in for Minecraft (net.minecraft.world.level.block.RedstoneTorchBlock): a standing redstone torch.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class RedstoneTorchBlock extends Block {
    public RedstoneTorchBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
