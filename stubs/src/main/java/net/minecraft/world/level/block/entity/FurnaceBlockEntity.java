// Stand-in for Minecraft 1.20.1 (not the game): a block entity with 3 slots.
package net.minecraft.world.level.block.entity;

public class FurnaceBlockEntity extends BaseContainerBlockEntity {
    public FurnaceBlockEntity() { super(3); }
}
