/*
 * Creates a server player inside a level and gives it a client packet listener that records each
 * action-bar text and custom payload the server sends, so tests can check what the player was
 * told. Both constructors end in the second one. It sets the player's building ability and
 * position, connects the recording listener, and then adds the player to the level. use simulates
 * a click on a block's top face. tnt places the block and rewrites its settings, and tick advances
 * the level.
 */
package com.ralremex.tunneltnt;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.ralremex.tunneltnt.client.TunnelTNTProfiles;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Test helper: a player in a stone world (Tunnel.stoneWorld, which also starts the mod), whose
 * client keeps the action-bar texts and custom payloads the server sends it.
 */
final class Play {
    final ServerLevel level;
    final ServerPlayer player;
    /**
     * Holds the plain text of each action-bar message in the order it arrives.
     */
    final List<String> actionBar = new ArrayList<>();
    final List<CustomPacketPayload> payloads = new ArrayList<>();

    Play(boolean creative) {
        // stoneWorld(20, 6) fills x -6..26, y 58..70 and z -6..6 with stone, so the starting
        // position is inside that box.
        this(Tunnel.stoneWorld(20, 6), creative);
    }

    Play(ServerLevel level, boolean creative) {
        this.level = level;
        player = new ServerPlayer(level);
        // true lets the player build as in creative mode; false makes tests run as a survival
        // player.
        player.getAbilities().instabuild = creative;
        // This is the player's reach baseline. The config test moves the player to x = -8.5, five
        // blocks further west, to put it out of reach.
        player.setPos(-3.5, 64, 0.5);
        // The anonymous listener writes into this Play's own lists, so each Play records only the
        // packets sent to its own player.
        player.connection = new ServerGamePacketListenerImpl(new Connection(new ClientGamePacketListener() {
            @Override
            public void setActionBarText(ClientboundSetActionBarTextPacket packet) {
                actionBar.add(packet.text().getString());
            }

            @Override
            public void handleCustomPayload(ClientboundCustomPayloadPacket packet) {
                payloads.add(packet.payload());
            }
        }), player);
        level.addNewPlayer(player);
    }

    /** The player uses the stack on the top face of pos. */
    InteractionResult use(BlockPos pos, ItemStack stack) {
        // The stack is also put in the selected slot, so the inventory and the hand passed to
        // useItemOn hold the same stack.
        player.getInventory().setSelectedItem(stack);
        // Aims at the centre of the top face. For pos (0, 64, 0) the hit point is (0.5, 65, 0.5),
        // with face UP and inside false.
        BlockHitResult hit = new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5), Direction.UP, pos, false);
        return player.gameMode.useItemOn(player, level, stack, InteractionHand.MAIN_HAND, hit);
    }

    InteractionResult use(BlockPos pos, Item item) {
        // new ItemStack(item) makes a stack of one.
        return use(pos, new ItemStack(item));
    }

    /** Puts a Tunnel TNT facing east at pos, where nothing stood before, with settings changed by edit. */
    TunnelTNTBlockEntity tnt(BlockPos pos, Consumer<TunnelTNTProfiles.Snapshot> edit) {
        // Flag 3 updates neighbours and sends the change to clients, as an ordinary placement
        // would.
        level.setBlock(pos, ModContent.TUNNEL_TNT.get().defaultBlockState().setValue(TunnelTNTBlock.FACING, Direction.EAST), 3);
        // The cast relies on the Tunnel TNT block creating a TunnelTNTBlockEntity at pos when it
        // is placed.
        TunnelTNTBlockEntity be = (TunnelTNTBlockEntity) level.getBlockEntity(pos);
        TunnelTNTProfiles.Snapshot snap = be.getSettingsSnapshot();
        // edit changes the snapshot in place. Nothing reaches the block until the snapshot is
        // written back on the next line.
        edit.accept(snap);
        be.setSettingsSnapshot(snap, level.registryAccess());
        return be;
    }

    BlockState at(BlockPos pos) {
        return level.getBlockState(pos);
    }

    void tick(int ticks) {
        // Runs exactly ticks level ticks; zero or a negative count runs none.
        for (int i = 0; i < ticks; i++) level.tick();
    }
}
