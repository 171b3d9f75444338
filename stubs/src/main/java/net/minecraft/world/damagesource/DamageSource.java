// Stand-in for Minecraft 1.20.1 (not the game): what hurt an entity.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String type;
    private final Entity attacker;

    DamageSource(String type, Entity attacker) { this.type = type; this.attacker = attacker; }

    public Entity getEntity() { return attacker; }
    @Override public String toString() { return type; }
}
