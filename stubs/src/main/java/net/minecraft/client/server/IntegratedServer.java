// Stand-in for Minecraft (net.minecraft.client.server.IntegratedServer): the server a singleplayer client
// runs itself. The stand-in server runs on the caller's thread, so submitted work runs at once.
package net.minecraft.client.server;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class IntegratedServer extends MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new HashMap<>();

    public IntegratedServer(ServerLevel... levels) {
        for (ServerLevel level : levels) this.levels.put(level.dimension(), level);
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public <V> CompletableFuture<V> submit(Supplier<V> task) {
        try {
            return CompletableFuture.completedFuture(task.get());
        } catch (RuntimeException e) {
            return CompletableFuture.failedFuture(e);
        }
    }
}
