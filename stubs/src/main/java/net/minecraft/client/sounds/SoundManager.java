// Stand-in for Minecraft 1.20.1 (not the game): plays and stops the client's sounds (prints them).
package net.minecraft.client.sounds;

import net.minecraft.client.main.Main;
import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    public void m_120367_(SoundInstance sound) {
        if (Main.soundKnown(sound.getSound())) Main.print(String.format("[sound] %s (ui), volume %.4f, pitch %.4f", sound.getSound(), sound.getVolume(), sound.getPitch()));
    }

    public void m_120399_(SoundInstance sound) {
        if (Main.soundKnown(sound.getSound())) Main.print("[sound] stopped " + sound.getSound());
    }
}
