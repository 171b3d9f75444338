// Stand-in for Minecraft 1.20.1 (not the game): holds a mob's goals by priority (the stand-in does not run them).
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.List;

public class GoalSelector {
    private final List<Goal> goals = new ArrayList<>();

    /**
     * Priority is dropped; the game ranks goals by it.
     */
    public void m_25352_(int priority, Goal goal) { goals.add(goal); }
}
