package com.ralremex.tunneltnt;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The registered content: the Tunnel TNT block, its item, its block entity type and its menu
 * type. The holders are filled when the mod bus posts registration.
 */
public final class ModContent {
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(TunnelTNTMod.MOD_ID);
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(TunnelTNTMod.MOD_ID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, TunnelTNTMod.MOD_ID);
    public static final DeferredRegister<MenuType<?>> MENU_TYPES = DeferredRegister.create(Registries.MENU, TunnelTNTMod.MOD_ID);

    public static final DeferredBlock<TunnelTNTBlock> TUNNEL_TNT = BLOCKS.registerBlock("tunnel_tnt", TunnelTNTBlock::new, BlockBehaviour.Properties.of());
    public static final DeferredItem<BlockItem> TUNNEL_TNT_ITEM = ITEMS.registerSimpleBlockItem(TUNNEL_TNT);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TunnelTNTBlockEntity>> TUNNEL_TNT_BLOCK_ENTITY = BLOCK_ENTITY_TYPES.register(
            "tunnel_tnt", () -> new BlockEntityType<>(TunnelTNTBlockEntity::new, TUNNEL_TNT.get()));
    // The client builds its side of the menu from the block position that
    // TunnelTNTBlock.useWithoutItem writes into the open buffer.
    public static final DeferredHolder<MenuType<?>, MenuType<TunnelTNTMenu>> TUNNEL_TNT_MENU = MENU_TYPES.register(
            "tunnel_tnt", () -> IMenuTypeExtension.create(TunnelTNTMenu::new));

    private ModContent() {}

    public static void register(IEventBus modBus) {
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        BLOCK_ENTITY_TYPES.register(modBus);
        MENU_TYPES.register(modBus);
    }
}
