// Stand-in for Minecraft 1.20.1 (not the game): a kind of block the mod tells apart.
package net.minecraft.world.level.block;

import java.util.Map;
import net.minecraft.world.level.block.state.properties.Property;

public class RotatedPillarBlock extends Block {
    public RotatedPillarBlock(String label, Map<? extends Property<?>, ? extends Comparable<?>> defaults) { super(label, true, 0, null, defaults); }
}
