// Stand-in for Minecraft 1.20.1 (not the game): the model layers the mod bakes.
package net.minecraft.client.model.geom;

public class ModelLayers {
    public static final ModelLayerLocation f_171162_ = new ModelLayerLocation("minecraft:player#main");
}
