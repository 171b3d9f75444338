// Stand-in for Minecraft 1.20.1 (not the game): the block tags the mod reads.
package net.minecraft.tags;

import java.util.Set;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class BlockTags {
    /** VALID_SPAWN: grass block and podzol. */
    public static final TagKey<Block> f_13048_ = new TagKey<>(Set.of(Blocks.f_50440_, Blocks.PODZOL));
}
