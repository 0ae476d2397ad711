// Stand-in for Minecraft (net.minecraft.core.registries.BuiltInRegistries): the game's built-in registries.
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BuiltInRegistries {
    public static final DefaultedRegistry<Block> BLOCK = new DefaultedRegistry<>(Identifier.withDefaultNamespace("air"));
    public static final DefaultedRegistry<Item> ITEM = new DefaultedRegistry<>(Identifier.withDefaultNamespace("air"));
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = new MappedRegistry<>();
    public static final Registry<MenuType<?>> MENU = new MappedRegistry<>();

    static {
        // Loading Blocks fills the block registry, as the game's bootstrap does.
        @SuppressWarnings("unused")
        Block air = Blocks.AIR;
    }

    private BuiltInRegistries() {
    }
}
