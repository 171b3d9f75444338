// Stand-in for Minecraft 1.20.1 (not the game): a block, with its label, solidity, light and properties.
package net.minecraft.world.level.block;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class Block {
    private final String label;
    final boolean solid;
    private final int lightEmission;
    final List<Property<?>> properties;
    private final Supplier<BlockEntity> blockEntity;
    private final SoundType soundType;
    private final BlockState defaultState;

    public Block(String label, boolean solid, int lightEmission, Supplier<BlockEntity> blockEntity,
                 Map<? extends Property<?>, ? extends Comparable<?>> defaults) {
        this.label = label;
        this.solid = solid;
        this.lightEmission = lightEmission;
        this.properties = List.copyOf(defaults.keySet());
        this.blockEntity = blockEntity;
        // Each block gets its own sound type holding only a break sound, where the game's sound
        // types also hold step, place, hit and fall sounds.
        this.soundType = new SoundType(SoundEvent.m_262824_(new ResourceLocation("block." + label + ".break")));
        this.defaultState = new BlockState(this, defaults);
    }

    public BlockState m_49966_() { return defaultState; }

    public int lightEmission() { return lightEmission; }
    public boolean isSolidBlock() { return solid; }
    public SoundType soundType() { return soundType; }
    public boolean hasProperty(Property<?> property) { return properties.contains(property); }
    public BlockEntity newBlockEntity() { return blockEntity == null ? null : blockEntity.get(); }

    @Override public String toString() { return label; }
}
