// Stand-in for Minecraft (net.minecraft.core.registries.BuiltInRegistries): the game's built-in registries.
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BuiltInRegistries {
    public static final DefaultedRegistry<Block> BLOCK = new DefaultedRegistry<>(Identifier.withDefaultNamespace("air"));

    static {
        // Loading Blocks fills the block registry, as the game's bootstrap does.
        @SuppressWarnings("unused")
        Block air = Blocks.AIR;
    }

    private BuiltInRegistries() {
    }
}
