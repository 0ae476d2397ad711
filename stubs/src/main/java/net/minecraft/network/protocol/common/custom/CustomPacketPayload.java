// Stand-in for Minecraft (net.minecraft.network.protocol.common.custom.CustomPacketPayload): a mod's
// own message, identified by its type.
package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.Identifier;

public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    record Type<T extends CustomPacketPayload>(Identifier id) {
    }
}
