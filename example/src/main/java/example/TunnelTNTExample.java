// Example run of Tunnel TNT on the stand-in (not part of the mod jar). It does only what NeoForge,
// the game and a player would do; the mod's own code makes and undoes the tunnel.
package example;

import java.util.Arrays;
import java.util.Map;

import com.mojang.blaze3d.platform.InputConstants;
import com.ralremex.tunneltnt.ModContent;
import com.ralremex.tunneltnt.TunnelTNTAnimatedTunnelEffect;
import com.ralremex.tunneltnt.TunnelTNTBlock;
import com.ralremex.tunneltnt.TunnelTNTMod;
import com.ralremex.tunneltnt.client.TunnelTNTClient;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.common.ServerCommonPacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import org.lwjgl.glfw.GLFW;

public final class TunnelTNTExample {
    static final Map<Block, Character> CHARS = Map.of(Blocks.STONE, '#', Blocks.STONE_BRICKS, '=', Blocks.AIR, '.');
    static final String LEGEND = "legend: # stone, = stone bricks (lining), . air, T Tunnel TNT, ? other, @ player";

    public static void main(String[] args) {
        // NeoForge starts a client: the game, then the mod's classes with their bus and container, then the registration events.
        Minecraft mc = new Minecraft();
        ModLoader.load(Dist.CLIENT, TunnelTNTMod.class, TunnelTNTClient.class);

        // A world of stone: flat ground west of x = 0, a stone hill from x = 0 on; singleplayer runs it as its integrated server.
        ServerLevel level = new ServerLevel(Level.OVERWORLD);
        for (int x = -8; x <= 40; x++)
            for (int y = 56; y <= (x < 0 ? 63 : 74); y++)
                for (int z = -8; z <= 8; z++) level.setBlock(new BlockPos(x, y, z), Blocks.STONE.defaultBlockState(), 3);
        ServerPlayer player = new ServerPlayer(level);
        player.getAbilities().instabuild = true;
        player.setPos(-4.5, 64, 0.5);
        player.setYRot(270);
        ClientPacketListener toServer = new ClientPacketListener(mc, new Connection((ServerCommonPacketListener) p -> player.connection.handleCustomPayload(p)));
        player.connection = new ServerGamePacketListenerImpl(new Connection(toServer), player);
        level.addNewPlayer(player);
        mc.setSingleplayerServer(new IntegratedServer(level));
        mc.level = new ClientLevel(level.dimension());
        mc.player = new LocalPlayer(mc.level, toServer);
        mc.player.setPos(player.getX(), player.getY(), player.getZ());

        // The player, looking east at the hill, places a Tunnel TNT on the ground before it and lights it with flint and steel.
        BlockPos tnt = new BlockPos(-1, 64, 0);
        use(player, level, tnt.below(), new ItemStack(ModContent.TUNNEL_TNT_ITEM.get()));
        System.out.println("Placed " + level.getBlockState(tnt).getBlock() + " at " + tnt + " facing " + level.getBlockState(tnt).getValue(TunnelTNTBlock.FACING));
        use(player, level, tnt, new ItemStack(Items.FLINT_AND_STEEL));

        // Server and client ticks until the fuse has burnt and the animated build is done.
        String dimension = level.dimension().identifier().toString();
        int ticks = 0;
        while (ticks < 10000 && (level.getBlockState(tnt).is(ModContent.TUNNEL_TNT.get()) || TunnelTNTAnimatedTunnelEffect.isTunnelBuildActive(dimension))) {
            level.tick();
            mc.tick();
            ticks++;
        }
        System.out.println("Tunnel built after " + ticks + " ticks.");
        print(level, player);

        // The player binds the undo key in the controls (it starts unbound) and presses it.
        KeyMapping undo = Arrays.stream(mc.options.keyMappings).filter(k -> k.getName().equals("key.tunneltnt.undo_tunnel")).findFirst().orElseThrow();
        undo.setKey(InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_U));
        mc.keyboardHandler.keyPress(0L, GLFW.GLFW_PRESS, new KeyEvent(GLFW.GLFW_KEY_U, 0, 0));
        mc.tick();
        level.tick();
        System.out.println("Pressed U (undo). Action bar: \"" + mc.gui.getOverlayMessage().getString() + "\"");
        print(level, player);
    }

    /** The player uses the stack on the top face of pos, as a right click does. */
    static void use(ServerPlayer player, ServerLevel level, BlockPos pos, ItemStack stack) {
        player.getInventory().setSelectedItem(stack);
        BlockHitResult hit = new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5), Direction.UP, pos, false);
        player.gameMode.useItemOn(player, level, stack, InteractionHand.MAIN_HAND, hit);
    }

    static char at(ServerLevel level, int x, int y, int z) {
        Block block = level.getBlockState(new BlockPos(x, y, z)).getBlock();
        return block == ModContent.TUNNEL_TNT.get() ? 'T' : CHARS.getOrDefault(block, '?');
    }

    /** A cross-section across the tunnel at x = 8 (looking east) and a top view at the height of the TNT, y = 64. */
    static void print(ServerLevel level, ServerPlayer player) {
        System.out.println(LEGEND);
        System.out.println("Cross-section at x = 8, looking east (y 69 at the top, z -6 on the left to 6 on the right):");
        for (int y = 69; y >= 59; y--) {
            StringBuilder row = new StringBuilder("  ");
            for (int z = -6; z <= 6; z++) row.append(at(level, 8, y, z));
            System.out.println(row.append("  y=").append(y));
        }
        System.out.println("Top view at y = 64, the height of the TNT (north at the top, x -8 on the left to 40 on the right):");
        for (int z = -6; z <= 6; z++) {
            StringBuilder row = new StringBuilder("  ");
            for (int x = -8; x <= 40; x++) row.append(player.blockPosition().equals(new BlockPos(x, 64, z)) ? '@' : at(level, x, 64, z));
            System.out.println(row.append("  z=").append(z));
        }
    }
}
