// Stand-in for Minecraft 1.20.1 (not the game): hands out the shaders.
package net.minecraft.client.renderer;

public class GameRenderer {
    private static final ShaderInstance POSITION_TEX_COLOR = new ShaderInstance();

    /**
     * This never gives null here, whereas the game's shader is null until shaders load.
     */
    public static ShaderInstance m_172820_() { return POSITION_TEX_COLOR; }
}
