// Stand-in for Minecraft 1.20.1 (not the game): the damage sources an entity can be hurt by.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSources {
    public DamageSource m_269104_(Entity source, Entity attacker) { return new DamageSource("indirectMagic"); }
}
