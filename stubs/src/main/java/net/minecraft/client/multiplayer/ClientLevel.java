// Stand-in for Minecraft (net.minecraft.client.multiplayer.ClientLevel): the client's copy of a world, kept
// apart from the server's; what the server sends its players is applied to it.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }
}
