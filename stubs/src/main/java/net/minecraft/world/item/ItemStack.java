// Stand-in for Minecraft 1.20.1 (not the game): a stack of items.
package net.minecraft.world.item;

public class ItemStack {
    private final Item item;
    private final int count;

    public ItemStack(Item item) { this(item, 1); }
    public ItemStack(Item item, int count) { this.item = item; this.count = count; }

    @Override public String toString() { return count + " " + item; }
}
