// Stand-in for Minecraft (net.minecraft.core.particles.DustParticleOptions): coloured dust.
package net.minecraft.core.particles;

public record DustParticleOptions(int color, float scale) implements ParticleOptions {
}
