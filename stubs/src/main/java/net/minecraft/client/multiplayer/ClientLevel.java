// Stand-in for Minecraft 1.20.1 (not the game): the client's level; it sees the server level's blocks and entities.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ServerLevel server) { super(true, server.world()); }
}
