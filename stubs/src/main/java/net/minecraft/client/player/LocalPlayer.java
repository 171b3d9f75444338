// Stand-in for Minecraft 1.20.1 (not the game): the client's player, kept at the server player's place.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private final ServerPlayer serverPlayer;

    public LocalPlayer(ClientLevel level, ServerPlayer serverPlayer) {
        super(level, serverPlayer.getName());
        this.serverPlayer = serverPlayer;
        follow();
    }

    public void follow() {
        m_146884_(serverPlayer.m_20182_());
        setRot(serverPlayer.m_146908_(), serverPlayer.getXRot());
    }
}
