// Stand-in for Minecraft 1.20.1 (not the game): the goal of swimming up in water (no water in this world).
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

public class FloatGoal extends Goal {
    public FloatGoal(Mob mob) {}

    /**
     * Never starts here; the game's starts in deep water or lava.
     */
    @Override public boolean m_8036_() { return false; }
}
