// Stand-in for Minecraft 1.20.1 (not the game): the player on the server; what it is told is printed.
package net.minecraft.server.level;

import net.minecraft.client.main.Main;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /**
     * Made with the player here, whereas the game sets the connection when the player logs in.
     */
    public final ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl(new Connection());
    private final PlayerAdvancements advancements = new PlayerAdvancements(this);
    private final int permissionLevel;

    public ServerPlayer(ServerLevel level, String name, int permissionLevel) {
        super(level, name);
        this.permissionLevel = permissionLevel;
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }
    public PlayerAdvancements m_8960_() { return advancements; }
    public int permissionLevel() { return permissionLevel; }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        boolean hurt = super.m_6469_(source, amount);
        if (hurt) Main.print(String.format("[player] %s hurt by %s: health %.1f/%.1f%s", getName(), source, m_21223_(), m_21233_(), m_6084_() ? "" : ", died"));
        return hurt;
    }

    @Override public boolean m_20310_(int level) { return permissionLevel >= level; }
    @Override public void m_213846_(Component message) { Main.print("[chat] " + message.getString()); }

    @Override public void m_5661_(Component message, boolean actionBar) {
        Main.print((actionBar ? "[actionbar] " : "[chat] ") + message.getString());
    }

    /**
     * Only prints, and only sounds Main.soundKnown accepts; the game sends a sound packet to this
     * player's client.
     */
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
        if (Main.soundKnown(sound)) Main.print(String.format("[sound] %s (%s) to %s, volume %.2f, pitch %.2f", sound, source, getName(), volume, pitch));
    }
}
