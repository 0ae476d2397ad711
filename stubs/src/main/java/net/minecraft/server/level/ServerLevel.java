// Stand-in for Minecraft (net.minecraft.server.level.ServerLevel): the server's world, with its
// players, scheduled block ticks and a tick that runs them and posts ServerTickEvent.Post.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ServerLevel extends Level {
    private record ScheduledTick(BlockPos pos, Block block, long dueTime) {
    }

    private final List<ServerPlayer> players = new ArrayList<>();
    private final List<ScheduledTick> scheduledTicks = new ArrayList<>();
    private long gameTime;

    public ServerLevel(ResourceKey<Level> dimension) {
        super(dimension, false);
    }

    public List<ServerPlayer> players() {
        return players;
    }

    public void addNewPlayer(ServerPlayer player) {
        players.add(player);
    }

    public void scheduleTick(BlockPos pos, Block block, int delay) {
        scheduledTicks.add(new ScheduledTick(pos, block, gameTime + delay));
    }

    /**
     * One game tick: runs the block ticks now due (on blocks still of the scheduled kind), then
     * posts ServerTickEvent.Post.
     */
    public void tick() {
        gameTime++;
        List<ScheduledTick> due = new ArrayList<>();
        for (Iterator<ScheduledTick> it = scheduledTicks.iterator(); it.hasNext(); ) {
            ScheduledTick t = it.next();
            if (t.dueTime() <= gameTime) {
                due.add(t);
                it.remove();
            }
        }
        for (ScheduledTick t : due) {
            BlockState state = getBlockState(t.pos());
            if (state.is(t.block())) {
                state.tick(this, t.pos(), getRandom());
            }
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post());
    }

    /** Particles are not shown by the stand-in; returns the number of players reached (none). */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count, double xDist, double yDist, double zDist, double speed) {
        return 0;
    }

    private final MinecraftServer server = new MinecraftServer();

    public MinecraftServer getServer() {
        return server;
    }

    /** Sends the block entity's update packet, if it has one, to every player in this level. */
    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        BlockEntity blockEntity = getBlockEntity(pos);
        Packet<ClientGamePacketListener> packet = blockEntity == null ? null : blockEntity.getUpdatePacket();
        if (packet == null) return;
        for (ServerPlayer player : players) {
            if (player.connection != null) player.connection.send(packet);
        }
    }
}
