// Stand-in for Minecraft 1.20.1 (not the game): the block state properties the mod sets.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public class BlockStateProperties {
    public static final Property<Direction> f_61374_ = new Property<>("facing");
    public static final Property<Boolean> f_61443_ = new Property<>("lit");
    public static final Property<Direction.Axis> f_61365_ = new Property<>("axis");
}
