// Stand-in for Minecraft 1.20.1 (not the game): a block's sounds.
package net.minecraft.world.level.block;

import net.minecraft.sounds.SoundEvent;

public class SoundType {
    private final SoundEvent breakSound;

    SoundType(SoundEvent breakSound) { this.breakSound = breakSound; }

    public SoundEvent m_56775_() { return breakSound; }
}
