// Stand-in for Minecraft 1.20.1 (not the game): a widget with a place, size and label.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    protected int x, y, width, height;
    private Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public Component getMessage() { return message; }
    public void m_93666_(Component message) { this.message = message; }
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {}

    /** A click on the widget. */
    public void onClick(double mouseX, double mouseY) {}

    /** The kind of widget (the stand-in's class, not the mod's own subclass) and its label. */
    @Override public String toString() {
        Class<?> kind = getClass();
        while (!kind.getPackageName().startsWith("net.minecraft")) kind = kind.getSuperclass();
        return kind.getSimpleName() + " \"" + message.getString() + "\"";
    }
}
