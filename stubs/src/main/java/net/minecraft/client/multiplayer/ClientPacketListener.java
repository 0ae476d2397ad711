// Stand-in for Minecraft (net.minecraft.client.multiplayer.ClientPacketListener): the client's end of its
// connection to the server. It shows action-bar texts, loads block entity data into the client world and
// opens the screen of a menu the server opened; what the client sends goes to the server over the connection.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.Connection;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.TagValueInput;
import net.neoforged.neoforge.network.payload.AdvancedOpenScreenPayload;

/**
 * Handles each packet directly on the calling thread, while the game's listener moves action-bar
 * and block entity packets onto the client thread first.
 */
public class ClientPacketListener implements ClientGamePacketListener {
    private final Minecraft minecraft;
    private final Connection connection;

    public ClientPacketListener(Minecraft minecraft, Connection connection) {
        this.minecraft = minecraft;
        this.connection = connection;
    }

    public void send(Packet<?> packet) {
        connection.send(packet);
    }

    @Override
    public void setActionBarText(ClientboundSetActionBarTextPacket packet) {
        minecraft.gui.setOverlayMessage(packet.text(), false);
    }

    @Override
    public void handleBlockEntityData(ClientboundBlockEntityDataPacket packet) {
        // Finds the block entity by position alone; the game's listener also requires the packet's
        // block entity type.
        BlockEntity blockEntity = minecraft.level.getBlockEntity(packet.pos());
        if (blockEntity != null) blockEntity.loadWithComponents(new TagValueInput(packet.getTag(), minecraft.level.registryAccess()));
    }

    @Override
    public void handleCustomPayload(ClientboundCustomPayloadPacket packet) {
        if (packet.payload() instanceof AdvancedOpenScreenPayload open) openMenu(open);
    }

    private <T extends AbstractContainerMenu> void openMenu(AdvancedOpenScreenPayload open) {
        @SuppressWarnings("unchecked")
        MenuType<T> type = (MenuType<T>) open.menuType();
        T menu = type.create(open.windowId(), minecraft.player.getInventory(), new RegistryFriendlyByteBuf(open.additionalData(), minecraft.level.registryAccess()));
        minecraft.player.containerMenu = menu;
        MenuScreens.create(type, minecraft, menu, open.name());
    }
}
