/*
 * Shared base for the config screens: it keeps the screen that the Done buttons return to, fixes
 * the layout constants that subclasses position widgets with, and draws a header band. Subclasses
 * call super.m_88315_ first, which runs m_280273_ and then the inherited render, and only
 * afterwards call renderHeaderArea. The header is therefore painted last and sits above anything
 * else inside its 35-pixel band.
 */
package com.example.examplemod.config;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Base class for configuration screens providing common functionality
 */
public abstract class BaseConfigScreen extends Screen {
    /**
     * Passed back to f_96541_.m_91152_ by each subclass's Done button.
     */
    protected final Screen parent;
    
    // Common dimensions and spacing
    protected static final int BUTTON_WIDTH = 200;
    /**
     * Subclasses place 200-wide widgets at centerX - 100, half the width, so they sit centred.
     */
    protected static final int BUTTON_HEIGHT = 20;
    protected static final int PADDING = 8;
    protected static final int SECTION_PADDING = 16;
    /**
     * The title at y 10 and the subtitle at y 22 both fall inside this 35-pixel band, and the
     * border row is at y 34.
     */
    protected static final int HEADER_HEIGHT = 35;
    
    protected BaseConfigScreen(Screen parent, Component title) {
        super(title);
        this.parent = parent;
    }
    
    /**
     * Renders a header area with title and subtitle
     */
    protected void renderHeaderArea(GuiGraphics guiGraphics, String title, String subtitle) {
        // Header background
        guiGraphics.m_280509_(0, 0, this.f_96543_, HEADER_HEIGHT, 0xCC000000);
        
        // Header bottom border
        guiGraphics.m_280509_(0, HEADER_HEIGHT - 1, this.f_96543_, HEADER_HEIGHT, 0x66FFFFFF);
        
        // Title
        guiGraphics.m_280653_(this.f_96547_, 
            Component.m_237113_("§l§6" + title),
            this.f_96543_ / 2, 
            10, 
            0xFFFFFF);
        
        // Subtitle
        guiGraphics.m_280653_(this.f_96547_, 
            Component.m_237113_("§7" + subtitle),
            this.f_96543_ / 2, 
            22, 
            0xAAAAAA);
    }
    
    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Render background
        this.m_280273_(guiGraphics);
        
        // Call parent render
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }
    
    @Override
    public boolean m_6913_() {
        return true;
    }
}
