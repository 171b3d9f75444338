// Stand-in for Minecraft 1.20.1 (not the game): a part of a model.
package net.minecraft.client.model.geom;

public class ModelPart {
    public boolean visible = true;
}
