// Stand-in for Minecraft 1.20.1 (not the game): a sound being played.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

public interface SoundInstance {
    SoundEvent getSound();
    float getVolume();
    float getPitch();
}
