// Stand-in for Minecraft (net.minecraft.client.sounds.SoundManager): plays the client's sounds. Nothing is heard;
// each sound played is kept, in order.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.sounds.SoundEvent;

public class SoundManager {
    public record Played(SoundEvent sound, float volume, float pitch) {}

    private final List<Played> played = new ArrayList<>();

    public void play(SoundEvent sound, float volume, float pitch) {
        played.add(new Played(sound, volume, pitch));
    }

    public List<Played> played() {
        return played;
    }
}
