// Stand-in for NeoForge (net.neoforged.neoforge.network.payload.AdvancedOpenScreenPayload): tells a
// client to open a menu, with the extra data the server wrote for its client side.
package net.neoforged.neoforge.network.payload;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.inventory.MenuType;

public record AdvancedOpenScreenPayload(int windowId, MenuType<?> menuType, Component name, byte[] additionalData) implements CustomPacketPayload {
    public static final Type<AdvancedOpenScreenPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("neoforge", "advanced_open_screen"));

    @Override
    public Type<AdvancedOpenScreenPayload> type() {
        return TYPE;
    }
}
