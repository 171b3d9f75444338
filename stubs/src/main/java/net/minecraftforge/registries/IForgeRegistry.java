// Stand-in for Forge 47 (not Forge): a registry of the game's things by id.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    void register(ResourceLocation id, V value);
}
