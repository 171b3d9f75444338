// Stand-in for Minecraft 1.20.1 (not the game): a holder of a registered value.
package net.minecraft.core;

public class Holder<T> {
    private final T value;

    public Holder(T value) { this.value = value; }

    public T m_203334_() { return value; }
}
