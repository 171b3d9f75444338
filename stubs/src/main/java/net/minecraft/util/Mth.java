// Stand-in for Minecraft 1.20.1 (not the game): math helpers.
package net.minecraft.util;

public class Mth {
    public static float m_14036_(float value, float min, float max) { return value < min ? min : Math.min(value, max); }
    public static float m_14179_(float t, float a, float b) { return a + t * (b - a); }
}
