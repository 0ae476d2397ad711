// Stand-in for Minecraft (net.minecraft.sounds.SoundEvent): a sound, by id.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public record SoundEvent(Identifier location) {
}
