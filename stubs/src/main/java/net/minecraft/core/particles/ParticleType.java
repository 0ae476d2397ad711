// Stand-in for Minecraft (net.minecraft.core.particles.ParticleType): a kind of particle.
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
}
