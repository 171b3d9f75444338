// Stand-in for Minecraft 1.20.1 (not the game): a player's progress on the advancements.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.client.main.Main;
import net.minecraft.server.level.ServerPlayer;

public class PlayerAdvancements {
    private final ServerPlayer player;
    private final Map<Advancement, AdvancementProgress> progress = new HashMap<>();

    public PlayerAdvancements(ServerPlayer player) { this.player = player; }

    public AdvancementProgress m_135996_(Advancement advancement) {
        return progress.computeIfAbsent(advancement, AdvancementProgress::new);
    }

    public boolean m_135988_(Advancement advancement, String criterion) {
        AdvancementProgress done = m_135996_(advancement);
        if (!done.grant(criterion)) return false;
        // Unlike the game, this gives no rewards and prints the announcement without checking
        // whether the advancement announces to chat.
        if (done.m_8193_()) Main.print("[advancement] " + player.getName() + " has made the advancement [" + advancement.getId() + "]");
        return true;
    }
}
