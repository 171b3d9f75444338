// Stand-in for Minecraft 1.20.1 (not the game): a sound, named by its id.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    private final String label;

    SoundEvent(String label) { this.label = label; }

    public static SoundEvent m_262824_(ResourceLocation location) { return new SoundEvent(location.toString()); }

    @Override public String toString() { return label; }
}
