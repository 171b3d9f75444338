// Stand-in for Minecraft 1.20.1 (not the game): an item.
package net.minecraft.world.item;

public class Item {
    private final String label;

    Item(String label) { this.label = label; }

    @Override public String toString() { return label; }
}
