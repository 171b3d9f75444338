// Stand-in for Minecraft 1.20.1 (not the game): a particle type.
package net.minecraft.core.particles;

public class SimpleParticleType {
    private final String label;

    SimpleParticleType(String label) { this.label = label; }

    @Override public String toString() { return label; }
}
