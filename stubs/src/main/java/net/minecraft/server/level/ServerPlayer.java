// Stand-in for Minecraft (net.minecraft.server.level.ServerPlayer): a player on the server.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;
import java.util.OptionalInt;
import java.util.function.Consumer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.neoforge.network.payload.AdvancedOpenScreenPayload;

public class ServerPlayer extends Player {
    public ServerPlayer(ServerLevel level) {
        super(level);
    }

    /** The player's connection; what is sent on it reaches the player's client. */
    public ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    private int containerCounter;

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    /**
     * Opens the provider's menu for this player and tells the client to open its side, with the
     * extra data written by extraDataWriter.
     */
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        RegistryFriendlyByteBuf extraData = new RegistryFriendlyByteBuf(level().registryAccess());
        extraDataWriter.accept(extraData);
        connection.send(new ClientboundCustomPayloadPacket(new AdvancedOpenScreenPayload(containerCounter, menu.getType(), provider.getDisplayName(), extraData.array())));
        containerMenu = menu;
        return OptionalInt.of(containerCounter);
    }
}
