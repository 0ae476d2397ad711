// Stand-in for Minecraft (net.minecraft.world.level.chunk.LevelChunk): a 16x16 column of a level; the
// stand-in saves nothing, so marking it unsaved does nothing.
package net.minecraft.world.level.chunk;

public class LevelChunk {
    public void markUnsaved() {
    }
}
