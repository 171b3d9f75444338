// Stand-in for Minecraft 1.20.1 (not the game): the extra data a block keeps, such as a chest's items.
package net.minecraft.world.level.block.entity;

public class BlockEntity {
}
