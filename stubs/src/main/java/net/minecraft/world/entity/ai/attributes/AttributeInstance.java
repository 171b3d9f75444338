// Stand-in for Minecraft 1.20.1 (not the game): one attribute of a living entity, from its type's value until set.
package net.minecraft.world.entity.ai.attributes;

public class AttributeInstance {
    private double baseValue;

    public AttributeInstance(double baseValue) { this.baseValue = baseValue; }

    /**
     * Base only: no modifiers here, unlike the game.
     */
    public double value() { return baseValue; }
    public void m_22100_(double baseValue) { this.baseValue = baseValue; }
}
