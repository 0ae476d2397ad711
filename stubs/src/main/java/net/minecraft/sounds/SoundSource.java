// Stand-in for Minecraft (net.minecraft.sounds.SoundSource): the volume channel of a sound.
package net.minecraft.sounds;

public enum SoundSource {
    BLOCKS
}
