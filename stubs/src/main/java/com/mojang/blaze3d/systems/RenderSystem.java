// Stand-in for blaze3d (not the game): render state; it keeps the shader texture so the frame can report it.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;
import net.minecraft.client.main.Main;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

public class RenderSystem {
    private static ResourceLocation shaderTexture;

    public static void disableDepthTest() {}
    public static void enableDepthTest() {}
    public static void enableBlend() {}
    public static void disableBlend() {}
    public static void setShader(Supplier<ShaderInstance> shader) { shader.get(); }

    public static void setShaderTexture(int unit, ResourceLocation texture) {
        Main.checkTexture(texture);
        shaderTexture = texture;
    }

    /** The texture set since the last call, or null. */
    public static ResourceLocation takeShaderTexture() {
        ResourceLocation texture = shaderTexture;
        shaderTexture = null;
        return texture;
    }
}
