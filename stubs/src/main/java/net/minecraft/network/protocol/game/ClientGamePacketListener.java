// Stand-in for Minecraft (net.minecraft.network.protocol.game.ClientGamePacketListener): the client's
// handler for in-game messages.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.common.ClientCommonPacketListener;

public interface ClientGamePacketListener extends ClientCommonPacketListener {
    default void setActionBarText(ClientboundSetActionBarTextPacket packet) {
    }

    default void handleBlockEntityData(ClientboundBlockEntityDataPacket packet) {
    }
}
