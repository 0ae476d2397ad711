// Stand-in for NeoForge (net.neoforged.neoforge.network.handling.IPayloadContext): the player a payload
// came from and the main-thread queue its work runs on.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    Player player();

    CompletableFuture<Void> enqueueWork(Runnable task);
}
