// Stand-in for Minecraft 1.20.1 (not the game): which criteria of an advancement a player has.
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.List;

public class AdvancementProgress {
    private final List<String> remaining;

    public AdvancementProgress(Advancement advancement) { this.remaining = new ArrayList<>(advancement.getCriteria()); }

    public boolean m_8193_() { return remaining.isEmpty(); }
    public Iterable<String> m_8219_() { return List.copyOf(remaining); }
    public boolean grant(String criterion) { return remaining.remove(criterion); }
}
