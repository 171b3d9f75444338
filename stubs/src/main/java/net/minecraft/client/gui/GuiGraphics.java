// Stand-in for Minecraft 1.20.1 (not the game): draws the GUI (the stand-in draws nothing on screen).
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.network.chat.Component;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();

    public PoseStack m_280168_() { return pose; }
    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {}
    public void m_280653_(Font font, Component text, int x, int y, int rgb) {}
}
