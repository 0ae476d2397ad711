// Stand-in for Minecraft (net.minecraft.core.particles.ParticleTypes): the particle kinds the mod shows.
package net.minecraft.core.particles;

/**
 * None of these particle types is registered or has an id here, unlike the game's, which are each
 * registered in the particle type registry.
 */
public final class ParticleTypes {
    public static final ParticleType<BlockParticleOption> BLOCK = new ParticleType<>();
    public static final ParticleType<BlockParticleOption> FALLING_DUST = new ParticleType<>();
    public static final ParticleType<ColorParticleOption> FLASH = new ParticleType<>();
    public static final SimpleParticleType CAMPFIRE_COSY_SMOKE = new SimpleParticleType();
    public static final SimpleParticleType CLOUD = new SimpleParticleType();
    public static final SimpleParticleType CRIT = new SimpleParticleType();
    public static final SimpleParticleType ELECTRIC_SPARK = new SimpleParticleType();
    public static final SimpleParticleType END_ROD = new SimpleParticleType();
    public static final SimpleParticleType EXPLOSION = new SimpleParticleType();
    public static final SimpleParticleType EXPLOSION_EMITTER = new SimpleParticleType();
    public static final SimpleParticleType FLAME = new SimpleParticleType();
    public static final SimpleParticleType LARGE_SMOKE = new SimpleParticleType();
    public static final SimpleParticleType POOF = new SimpleParticleType();
    public static final SimpleParticleType REVERSE_PORTAL = new SimpleParticleType();
    public static final SimpleParticleType SMOKE = new SimpleParticleType();
    public static final SimpleParticleType WAX_OFF = new SimpleParticleType();
    public static final SimpleParticleType WAX_ON = new SimpleParticleType();

    private ParticleTypes() {
    }
}
