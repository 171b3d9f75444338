// Stand-in for Minecraft 1.20.1 (not the game): what hurt an entity.
package net.minecraft.world.damagesource;

public class DamageSource {
    private final String type;

    DamageSource(String type) { this.type = type; }

    @Override public String toString() { return type; }
}
