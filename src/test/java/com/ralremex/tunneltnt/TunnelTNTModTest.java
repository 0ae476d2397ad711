/*
 * Drives the mod's in-game behaviour through a Play fixture: registration at load, placing the
 * block, lighting it with flint and steel, redstone or fire, the primer menu, disguises, opening
 * the menu, and saving. Play(false) is the survival setup, where lighting needs a torch in the
 * primer, and Play(true) lights without one. play.tnt puts a Tunnel TNT at a position with
 * settings edited by a lambda and returns its block entity, while play.use, play.tick and
 * play.actionBar handle interaction, time and the messages shown to the player. Several tests
 * write to shared config or server state, so each one builds its own Play.
 */
package com.ralremex.tunneltnt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.ralremex.tunneltnt.network.UndoTunnelPayload;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueInput;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.network.payload.AdvancedOpenScreenPayload;
import org.junit.jupiter.api.Test;

/** The jobs of the mod's start, as TunnelTNTMod joins them (see Tunnel's start of the mod). */
class TunnelTNTModTest {
    /**
     * One block west of x = 0, so the tunnel carved in the flint test begins at x = 0, matching
     * the positions it asserts.
     */
    static final BlockPos TNT = new BlockPos(-1, 64, 0);
    /**
     * A stone BlockItem built here rather than taken from the registry, used as an item the primer
     * slot must refuse.
     */
    static final Item STONE_ITEM = new BlockItem(Blocks.STONE, new Item.Properties());

    @Test
    void loadRegistersContentConfigsAndPayloads() {
        Play play = new Play(true);
        // The block, its item, the block entity type and the menu must all share the id
        // tunneltnt:tunnel_tnt.
        Identifier id = Identifier.fromNamespaceAndPath("tunneltnt", "tunnel_tnt");
        assertEquals(ModContent.TUNNEL_TNT.get(), BuiltInRegistries.BLOCK.getValue(id));
        assertEquals(ModContent.TUNNEL_TNT.get(), ((BlockItem) BuiltInRegistries.ITEM.getValue(id)).getBlock());
        assertEquals(ModContent.TUNNEL_TNT_BLOCK_ENTITY.get(), BuiltInRegistries.BLOCK_ENTITY_TYPE.getValue(id));
        assertEquals(ModContent.TUNNEL_TNT_MENU.get(), BuiltInRegistries.MENU.getValue(id));
        // TunnelTNTConfig.SPEC must be tracked as a COMMON config and ServerTunnelTNTConfig.SPEC
        // as a SERVER one.
        assertTrue(ConfigTracker.INSTANCE.configSets().get(ModConfig.Type.COMMON).stream().anyMatch(c -> c.getSpec() == TunnelTNTConfig.SPEC));
        assertTrue(ConfigTracker.INSTANCE.configSets().get(ModConfig.Type.SERVER).stream().anyMatch(c -> c.getSpec() == ServerTunnelTNTConfig.SPEC));
        // Sending the undo payload before any tunnel exists checks that its handler is registered
        // and answers on the action bar.
        play.player.connection.handleCustomPayload(new ServerboundCustomPayloadPacket(new UndoTunnelPayload()));
        assertEquals(List.of("No tunnel undo available"), play.actionBar);
    }

    @Test
    void placedBlockFacesThePlayerAndCopiesTheConfig() {
        Play play = new Play(false);
        // Yaw 270 has the player looking toward +x, so FACING EAST points the way the player
        // looks.
        play.player.setYRot(270);
        // The config length is changed for this test and set back to 32 in finally so that later
        // tests see that value; the snapshot length of 7 shows the config was copied into the
        // block entity at placement.
        TunnelTNTConfig.TUNNEL_LENGTH.set(7);
        try {
            ItemStack stack = new ItemStack(ModContent.TUNNEL_TNT_ITEM.get(), 2);
            // Using the stack on the block at (-3, 70, 0) places the TNT one block higher at (-3,
            // 71, 0) and uses one of the two items.
            assertEquals(InteractionResult.SUCCESS, play.use(new BlockPos(-3, 70, 0), stack));
            BlockPos placed = new BlockPos(-3, 71, 0);
            assertEquals(Direction.EAST, play.at(placed).getValue(TunnelTNTBlock.FACING));
            assertEquals(7, ((TunnelTNTBlockEntity) play.level.getBlockEntity(placed)).getSettingsSnapshot().length);
            assertEquals(1, stack.getCount());
        } finally {
            TunnelTNTConfig.TUNNEL_LENGTH.set(32);
        }
    }

    @Test
    void flintAndSteelLightsTheFuseThenTheTunnelIsCarved() {
        Play play = new Play(true);
        // With tunnelEffect off, every slice is already carved when the 20-tick fuse ends; length
        // 6 covers x = 0 to 5.
        play.tnt(TNT, s -> { s.fuseTicks = 20; s.tunnelEffect = false; s.length = 6; });
        assertEquals(InteractionResult.CONSUME, play.use(TNT, Items.FLINT_AND_STEEL));
        // FUSE starts at the configured fuse length and LIT is on.
        assertEquals(20, play.at(TNT).getValue(TunnelTNTBlock.FUSE));
        assertTrue(play.at(TNT).getValue(TunnelTNTBlock.LIT));
        play.tick(10);
        assertFalse(play.at(TNT).getValue(TunnelTNTBlock.LIT), "LIT flips every 10 ticks");
        play.tick(10);
        // After 20 ticks the TNT block is gone; with this profile the hollow reaches z = 2 with
        // bricks at z = 3, and x = 6 lies past the 6-slice run.
        assertEquals(Blocks.AIR, play.at(TNT).getBlock());
        for (int x = 0; x < 6; x++) assertEquals(Blocks.AIR, play.at(new BlockPos(x, 64, 2)).getBlock());
        assertEquals(Blocks.STONE_BRICKS, play.at(new BlockPos(3, 64, 3)).getBlock());
        assertEquals(Blocks.STONE, play.at(new BlockPos(6, 64, 0)).getBlock());
    }

    @Test
    void survivalIgnitionNeedsATorchInThePrimerAndUsesItUp() {
        Play play = new Play(false);
        // In survival with no primer torch, flint and steel returns PASS and the fuse stays 0.
        TunnelTNTBlockEntity be = play.tnt(TNT, s -> s.tunnelEffect = false);
        ItemStack flint = new ItemStack(Items.FLINT_AND_STEEL);
        assertEquals(InteractionResult.PASS, play.use(TNT, flint));
        assertEquals(0, play.at(TNT).getValue(TunnelTNTBlock.FUSE));

        // Using the block with an empty hand opens the menu that the quick moves below act on.
        play.use(TNT, ItemStack.EMPTY);
        TunnelTNTMenu menu = (TunnelTNTMenu) play.player.containerMenu;
        // A torch shift-clicked from the inventory goes into the primer; a stone block does not.
        play.player.getInventory().setItem(9, new ItemStack(Items.REDSTONE_TORCH, 2));
        play.player.getInventory().setItem(10, new ItemStack(STONE_ITEM));
        // Menu slot 0 is the primer, and slots 1 and 2 hold inventory indices 9 and 10, where the
        // torch and the stone were put.
        menu.clicked(1, 0, ClickType.QUICK_MOVE, play.player);
        menu.clicked(2, 0, ClickType.QUICK_MOVE, play.player);
        assertEquals(2, be.getPrimer().getItem(0).getCount());
        assertTrue(play.player.getInventory().getItem(10).is(STONE_ITEM));
        // And back out by hand: picked up, then one put back.
        menu.clicked(0, 0, ClickType.PICKUP, play.player);
        assertFalse(be.hasPrimerTorch());
        // split(1) takes one torch off the carried stack and makes it the new carried stack, so a
        // single torch goes back into the primer and the other is no longer held by the menu.
        menu.setCarried(menu.getCarried().split(1));
        menu.clicked(0, 0, ClickType.PICKUP, play.player);
        assertTrue(be.hasPrimerTorch());

        // With one torch in the primer, lighting succeeds, empties the primer and costs the flint
        // and steel one point of durability.
        assertEquals(InteractionResult.CONSUME, play.use(TNT, flint));
        assertTrue(play.at(TNT).getValue(TunnelTNTBlock.LIT));
        assertTrue(be.getPrimer().getItem(0).isEmpty(), "the torch is used up");
        assertEquals(1, flint.getDamageValue());
    }

    @Test
    void redstoneSignalLightsItWhenTheServerDefaultsToCreative() {
        Play play = new Play(false);
        play.tnt(TNT, s -> { });
        // setBlock with flag 3 updates neighbours, so each torch placement sends a fresh signal to
        // the TNT.
        play.level.setBlock(TNT.relative(Direction.NORTH), Blocks.REDSTONE_TORCH.defaultBlockState(), 3);
        assertEquals(0, play.at(TNT).getValue(TunnelTNTBlock.FUSE), "survival world, no primer");
        // Changing only the server's default game mode to CREATIVE lets the second torch, on the
        // south side, light the TNT without a primer.
        play.level.getServer().setDefaultGameMode(GameType.CREATIVE);
        play.level.setBlock(TNT.relative(Direction.SOUTH), Blocks.REDSTONE_TORCH.defaultBlockState(), 3);
        assertTrue(play.at(TNT).getValue(TunnelTNTBlock.LIT));
    }

    @Test
    void fireLightsItOnlyWithAPrimerInSurvival() {
        Play play = new Play(false);
        TunnelTNTBlockEntity be = play.tnt(TNT, s -> { });
        TunnelTNTBlock block = (TunnelTNTBlock) play.at(TNT).getBlock();
        // onCaughtFire returns false with no primer torch in survival, and true once a torch is in
        // slot 0, which also lights the block.
        assertFalse(block.onCaughtFire(play.at(TNT), play.level, TNT, Direction.UP, null));
        be.getPrimer().setItem(0, new ItemStack(Items.REDSTONE_TORCH));
        assertTrue(block.onCaughtFire(play.at(TNT), play.level, TNT, Direction.UP, null));
        assertTrue(play.at(TNT).getValue(TunnelTNTBlock.LIT));
    }

    @Test
    void creatorModeDisguisesWithFullBlocksOnly() {
        Play play = new Play(true);
        // With creatorMode on, using a block item on the TNT tries to disguise it, and both
        // attempts below return CONSUME.
        play.tnt(TNT, s -> s.creatorMode = true);
        assertEquals(InteractionResult.CONSUME, play.use(TNT, new BlockItem(Blocks.GLASS, new Item.Properties())));
        // Glass is refused with an action-bar message, and DISGUISED stays false.
        assertEquals(List.of("Only full blocks can be used as disguises."), play.actionBar);
        assertFalse(play.at(TNT).getValue(TunnelTNTBlock.DISGUISED));

        assertEquals(InteractionResult.CONSUME, play.use(TNT, new BlockItem(Blocks.GOLD_BLOCK, new Item.Properties())));
        assertTrue(play.at(TNT).getValue(TunnelTNTBlock.DISGUISED));
        // The last entry in the server's command record is the summon issued for the gold
        // disguise.
        List<Commands.Performed> performed = play.level.getServer().getCommands().getPerformed();
        // The display is summoned in the block's own world.
        assertSame(play.level, performed.get(performed.size() - 1).source().getLevel());
        List<String> commands = performed.stream().map(c -> c.command()).toList();
        String last = commands.get(commands.size() - 1);
        // The display is placed at the TNT position plus 0.5 on each axis (-1 to -0.5, 64 to 64.5,
        // 0 to 0.5) and carries a tag built from the block coordinates.
        assertTrue(last.startsWith("summon minecraft:block_display -0.5 64.5 0.5 {Tags:[\"tunneltnt_disguise_-1_64_0\"]"), last);
        assertTrue(last.endsWith("block_state:{Name:\"minecraft:gold_block\"}}"), last);

        // A player breaking the block issues a kill command that selects the display by that same
        // tag.
        play.at(TNT).getBlock().playerWillDestroy(play.level, TNT, play.at(TNT), play.player);
        List<String> after = play.level.getServer().getCommands().getPerformed().stream().map(c -> c.command()).toList();
        assertEquals("kill @e[type=minecraft:block_display,tag=tunneltnt_disguise_-1_64_0]", after.get(after.size() - 1));
    }

    @Test
    void usingTheBlockOpensItsMenuOnBothSides() {
        Play play = new Play(false);
        play.tnt(TNT, s -> { });
        assertEquals(InteractionResult.CONSUME, play.use(TNT, ItemStack.EMPTY));
        TunnelTNTMenu server = assertInstanceOf(TunnelTNTMenu.class, play.player.containerMenu);
        assertEquals(TNT, server.getBlockPos());
        // 37 slots: the primer slot plus the 36 player inventory slots.
        assertEquals(37, server.slots.size());
        // The first payload sent to the player is the open-screen packet, and a client menu built
        // from its extra data must recover the same block position.
        AdvancedOpenScreenPayload open = (AdvancedOpenScreenPayload) play.payloads.get(0);
        TunnelTNTMenu client = ModContent.TUNNEL_TNT_MENU.get().create(open.windowId(), play.player.getInventory(),
                new RegistryFriendlyByteBuf(open.additionalData(), play.level.registryAccess()));
        assertEquals(TNT, client.getBlockPos());
        assertEquals("Tunnel TNT", open.name().getString());
    }

    @Test
    void settingsAndPrimerSurviveSaveAndLoad() {
        Play play = new Play(false);
        // Settings and the primer are set, then written with saveWithFullMetadata and read back
        // through loadStatic into a new block entity.
        TunnelTNTBlockEntity be = play.tnt(TNT, s -> { s.length = 77; s.shape = "ROUND"; s.railsEnabled = true; });
        be.getPrimer().setItem(0, new ItemStack(Items.REDSTONE_TORCH, 3));
        BlockState state = play.at(TNT);
        TunnelTNTBlockEntity loaded = (TunnelTNTBlockEntity) BlockEntity.loadStatic(TNT, state, be.saveWithFullMetadata(play.level.registryAccess()), play.level.registryAccess());
        assertEquals(77, loaded.getSettingsSnapshot().length);
        assertEquals("ROUND", loaded.getSettingsSnapshot().shape);
        assertTrue(loaded.getSettingsSnapshot().railsEnabled);
        assertEquals(3, loaded.getPrimer().getItem(0).getCount());
        assertTrue(loaded.hasPrimerTorch());
        // Clients get the same data when the block updates.
        TunnelTNTBlockEntity client = new TunnelTNTBlockEntity(TNT, state);
        // The update packet's tag, loaded into a fresh entity as a client would, carries the
        // settings too.
        client.loadWithComponents(new TagValueInput(((ClientboundBlockEntityDataPacket) be.getUpdatePacket()).getTag(), null));
        assertEquals(77, client.getSettingsSnapshot().length);
    }
}
