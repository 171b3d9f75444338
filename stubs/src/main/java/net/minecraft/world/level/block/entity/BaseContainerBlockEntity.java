// Stand-in for Minecraft 1.20.1 (not the game): a block entity with item slots.
package net.minecraft.world.level.block.entity;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class BaseContainerBlockEntity extends BlockEntity implements Container {
    private final ItemStack[] items;

    protected BaseContainerBlockEntity(int size) { items = new ItemStack[size]; }

    @Override public void m_6836_(int slot, ItemStack stack) { items[slot] = stack; }
    @Override public int m_6643_() { return items.length; }
}
