// Stand-in for Minecraft (net.minecraft.network.RegistryFriendlyByteBuf): a FriendlyByteBuf that also
// knows the registries of the world it travels in.
package net.minecraft.network;

import net.minecraft.core.HolderLookup;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    private final HolderLookup.Provider registryAccess;

    public RegistryFriendlyByteBuf(HolderLookup.Provider registryAccess) {
        this.registryAccess = registryAccess;
    }

    public RegistryFriendlyByteBuf(byte[] data, HolderLookup.Provider registryAccess) {
        super(data);
        this.registryAccess = registryAccess;
    }
}
