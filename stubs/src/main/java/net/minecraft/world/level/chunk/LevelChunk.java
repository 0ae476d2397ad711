// Stand-in for Minecraft (net.minecraft.world.level.chunk.LevelChunk): a 16x16 column of a level; the
// stand-in keeps only whether it has changes not yet saved.
package net.minecraft.world.level.chunk;

public class LevelChunk {
    private boolean unsaved;

    public void markUnsaved() {
        unsaved = true;
    }

    public boolean isUnsaved() {
        return unsaved;
    }
}
