// Stand-in for Minecraft 1.20.1 (not the game): a block entity with 27 slots.
package net.minecraft.world.level.block.entity;

public class BarrelBlockEntity extends BaseContainerBlockEntity {
    public BarrelBlockEntity() { super(27); }
}
