// Stand-in for Minecraft 1.20.1 (not the game): a player; a dead player stays in the world until it respawns.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final String name;

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
    }

    public String getName() { return name; }

    @Override public float m_20192_() { return 1.62F; }
    @Override public Component m_5446_() { return Component.m_237113_(name); }
    @Override public SoundSource m_5720_() { return SoundSource.PLAYERS; }
    /**
     * This is left empty, so none of the game's death handling for players runs.
     */
    @Override protected void die(DamageSource source) {}

    public void m_5661_(Component message, boolean actionBar) {}
}
