// Stand-in for Minecraft 1.20.1 (not the game): the players on the server and its view distance.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> m_11314_() { return players; }
    public int m_11312_() { return 10; }
}
