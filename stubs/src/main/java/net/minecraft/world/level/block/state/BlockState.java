// Stand-in for Minecraft 1.20.1 (not the game): a block with its property values.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<? extends Property<?>, ? extends Comparable<?>> values) {
        this.block = block;
        this.values = Map.copyOf(values);
    }

    public Block m_60734_() { return block; }
    public boolean m_60713_(Block other) { return block == other; }
    public boolean m_204336_(TagKey<Block> tag) { return tag.contains(block); }
    public boolean m_60795_() { return block == Blocks.f_50016_; }
    public boolean m_280296_() { return block.isSolidBlock(); }
    /**
     * The level, position and face are ignored, and the answer is the block's solidity. The game
     * checks the shape of that face.
     */
    public boolean m_60783_(Level level, BlockPos pos, Direction face) { return block.isSolidBlock(); }
    public SoundType m_60827_() { return block.soundType(); }

    /** The light the block gives; a campfire gives none when it is not lit. */
    public int lightEmission() {
        return Boolean.FALSE.equals(values.get(BlockStateProperties.f_61443_)) ? 0 : block.lightEmission();
    }

    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        // Only the property's existence is checked. A value the property does not allow is
        // accepted here, while the game throws.
        if (!block.hasProperty(property))
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        Map<Property<?>, Comparable<?>> changed = new HashMap<>(values);
        changed.put(property, value);
        // A new state is built on each call, where the game returns one of the block's shared
        // states. Here states must be compared with equals, not ==.
        return new BlockState(block, changed);
    }

    @Override public boolean equals(Object o) { return o instanceof BlockState s && s.block == block && s.values.equals(values); }
    @Override public int hashCode() { return block.hashCode() * 31 + values.hashCode(); }

    @Override public String toString() {
        if (values.isEmpty()) return block.toString();
        StringBuilder text = new StringBuilder(block.toString()).append('[');
        values.forEach((p, v) -> text.append(text.charAt(text.length() - 1) == '[' ? "" : ",").append(p).append('=').append(v.toString().toLowerCase()));
        return text.append(']').toString();
    }
}
