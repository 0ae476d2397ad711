// Stand-in for Minecraft (net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket): text
// for the player's action bar.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public record ClientboundSetActionBarTextPacket(Component text) implements Packet<ClientGamePacketListener> {
    @Override
    public void handle(ClientGamePacketListener handler) {
        handler.setActionBarText(this);
    }
}
