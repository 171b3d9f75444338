/*
 * Top-level settings screen with a Debug Mode toggle, five buttons that open the sub-screens, a
 * reset button and Done. Each sub-screen is built through its create factory with this screen as
 * parent, so its Done button returns here. The debug CycleButton is seeded from Config when
 * m_7856_ runs, which is why the reset path runs m_7856_ again after writing defaults. The private
 * constants repeat the inherited values and hide them within this class.
 */
package com.example.examplemod.config;

import com.example.examplemod.Config;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class MainConfigScreen extends BaseConfigScreen {
    // Main screen specific dimensions
    private static final int BUTTON_WIDTH = 200;
    private static final int BUTTON_HEIGHT = 20;
    private static final int PADDING = 8;
    private static final int SECTION_PADDING = 16;
    /**
     * These are the same numbers as the base, so the layout matches one that uses the inherited
     * constants.
     */
    private static final int HEADER_HEIGHT = 35;
    
    public MainConfigScreen(Screen parent) {
        super(parent, Component.m_237115_("lurkingdepths.config.title"));
    }

    public static MainConfigScreen create(Screen parent, Minecraft minecraft) {
        MainConfigScreen screen = new MainConfigScreen(parent);
        // Must be set before use: m_7856_ returns early while f_96541_ is null, and the navigation
        // lambdas hand it on to each sub-screen.
        screen.f_96541_ = minecraft;
        return screen;
    }
    
    @Override
    protected void m_7856_() {
        if (this.f_96541_ == null) return;
        super.m_7856_();
        
        int centerX = this.f_96543_ / 2;
        // Starts at 43; the next +8 and +16 place the debug toggle at 67.
        int currentY = HEADER_HEIGHT + PADDING;

        // Debug Section
        currentY += PADDING;
        currentY += SECTION_PADDING;
        this.m_142416_(CycleButton.m_168894_((Boolean value) -> Component.m_237113_(value ? "§aON" : "§cOFF"))
            .m_168961_(new Boolean[]{true, false})
            .m_168948_(Config.DEBUG_MODE.get())
            .m_168936_(centerX - 100, currentY, BUTTON_WIDTH, BUTTON_HEIGHT,
                Component.m_237113_("Debug Mode"),
                (button, value) -> Config.DEBUG_MODE.set(value)));
        // Each section ends with BUTTON_HEIGHT + SECTION_PADDING, and the next begins with another
        // SECTION_PADDING. That makes a 52-pixel step between sections, against 28 within one. The
        // buttons fall at 119 and 147, then 199, 227 and 255, then Reset at 307.
        currentY += BUTTON_HEIGHT + SECTION_PADDING;

        // Feature Toggles Button Section
        currentY += SECTION_PADDING;
        this.m_142416_(Button.m_253074_(
            Component.m_237113_("Feature Toggles"),
            button -> {
                if (this.f_96541_ != null) {
                    // Passing this as parent makes the sub-screen's Done button return to this
                    // screen.
                    this.f_96541_.m_91152_(FeatureToggleScreen.create(this, this.f_96541_));
                }
            })
            .m_252794_(centerX - 100, currentY)
            .m_253046_(BUTTON_WIDTH, BUTTON_HEIGHT)
            .m_253136_());
        currentY += BUTTON_HEIGHT + 8;
        
        this.m_142416_(Button.m_253074_(
            Component.m_237113_("Error Messages"),
            button -> {
                if (this.f_96541_ != null) {
                    this.f_96541_.m_91152_(ErrorConfigScreen.create(this, this.f_96541_));
                }
            })
            .m_252794_(centerX - 100, currentY)
            .m_253046_(BUTTON_WIDTH, BUTTON_HEIGHT)
            .m_253136_());
        currentY += BUTTON_HEIGHT + SECTION_PADDING;

        // Configuration Buttons Section
        currentY += SECTION_PADDING;
        this.m_142416_(Button.m_253074_(
            Component.m_237115_("lurkingdepths.config.stalker"),
            button -> {
                if (this.f_96541_ != null) {
                    // StalkerConfigScreen is opened the same way as its siblings, with this screen
                    // and f_96541_.
                    this.f_96541_.m_91152_(StalkerConfigScreen.create(this, this.f_96541_));
                }
            })
            .m_252794_(centerX - 100, currentY)
            .m_253046_(BUTTON_WIDTH, BUTTON_HEIGHT)
            .m_253136_());
        currentY += BUTTON_HEIGHT + 8;
        
        this.m_142416_(Button.m_253074_(
            Component.m_237115_("lurkingdepths.config.horror_events"),
            button -> {
                if (this.f_96541_ != null) {
                    this.f_96541_.m_91152_(HorrorEventsConfigScreen.create(this, this.f_96541_));
                }
            })
            .m_252794_(centerX - 100, currentY)
            .m_253046_(BUTTON_WIDTH, BUTTON_HEIGHT)
            .m_253136_());
        currentY += BUTTON_HEIGHT + 8;
        
        this.m_142416_(Button.m_253074_(
            Component.m_237113_("Cinematic Controls"),
            button -> {
                if (this.f_96541_ != null) {
                    this.f_96541_.m_91152_(CinematicConfigScreen.create(this, this.f_96541_));
                }
            })
            .m_252794_(centerX - 100, currentY)
            .m_253046_(BUTTON_WIDTH, BUTTON_HEIGHT)
            .m_253136_());
        currentY += BUTTON_HEIGHT + SECTION_PADDING;

        // Reset Button
        currentY += SECTION_PADDING;
        this.m_142416_(Button.m_253074_(
            Component.m_237113_("§c⚠ Reset All Settings"),
            button -> {
                // Defaults must be written before m_7856_ runs again, since it seeds the debug
                // toggle from Config.DEBUG_MODE.get().
                Config.resetAllToDefault();
                // Rebuild widgets so they show the reset values
                this.m_169413_();
                // If f_96541_ is null, m_7856_ returns before adding anything.
                this.m_7856_();
            })
            .m_252794_(centerX - 100, currentY)
            .m_253046_(BUTTON_WIDTH, BUTTON_HEIGHT)
            .m_253136_());
        currentY += BUTTON_HEIGHT + 8;

        // Done Button
        this.m_142416_(Button.m_253074_(
            Component.m_237113_("Done"),
            button -> {
                if (this.f_96541_ != null) {
                    // parent is whatever screen was given to create or to the constructor.
                    this.f_96541_.m_91152_(parent);
                }
            })
            .m_252794_(centerX - 100, this.f_96544_ - 30)
            .m_253046_(BUTTON_WIDTH, BUTTON_HEIGHT)
            .m_253136_());
    }
    
    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The header is drawn after the widgets and background, in the same order as the
        // sub-screens.
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        
        // Render header
        renderHeaderArea(guiGraphics, "Lurking Depths", "Configure mod settings");
    }
    
    @Override
    public boolean m_6913_() {
        return true;
    }
}
