/*
 * Three toggles for the DISABLE_STALKER_ATTACKS, DISABLE_STALKER_MOVEMENT and
 * DISABLE_STALKER_SOUNDS config entries. Each is a CycleButton seeded with the entry's current
 * value, and its callback writes every change straight back to Config. m_7856_ stacks the toggles
 * down from below the header. A Done button at f_96544_ - 30 hands parent to f_96541_.m_91152_.
 */
package com.example.examplemod.config;

import com.example.examplemod.Config;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class CinematicConfigScreen extends BaseConfigScreen {
    public CinematicConfigScreen(Screen parent) {
        super(parent, Component.m_237113_("Cinematic Controls"));
    }

    public static CinematicConfigScreen create(Screen parent, Minecraft minecraft) {
        CinematicConfigScreen screen = new CinematicConfigScreen(parent);
        // m_7856_ returns without adding widgets while f_96541_ is null, so the factory sets it
        // before the screen is used.
        screen.f_96541_ = minecraft;
        return screen;
    }

    @Override
    protected void m_7856_() {
        if (this.f_96541_ == null) return;
        super.m_7856_();
        
        int centerX = this.f_96543_ / 2;
        // Starts at 35 + 16 = 51, and PADDING then moves the first toggle to 59. With a 28-pixel
        // step the toggles land at 59, 87 and 115.
        int currentY = HEADER_HEIGHT + SECTION_PADDING;

        currentY += PADDING;
        
        // Toggle buttons
        this.m_142416_(CycleButton.m_168894_((Boolean value) -> Component.m_237113_(value ? "§aON" : "§cOFF"))
            .m_168961_(new Boolean[]{true, false})
            .m_168948_(Config.DISABLE_STALKER_ATTACKS.get())
            .m_168936_(centerX - 100, currentY, BUTTON_WIDTH, BUTTON_HEIGHT,
                Component.m_237113_("Disable Stalker Attacks"),
                (button, value) -> Config.DISABLE_STALKER_ATTACKS.set(value)));
        // The step is BUTTON_HEIGHT + 8 = 28, which leaves an 8-pixel gap between toggles.
        currentY += BUTTON_HEIGHT + 8;
        
        this.m_142416_(CycleButton.m_168894_((Boolean value) -> Component.m_237113_(value ? "§aON" : "§cOFF"))
            .m_168961_(new Boolean[]{true, false})
            .m_168948_(Config.DISABLE_STALKER_MOVEMENT.get())
            .m_168936_(centerX - 100, currentY, BUTTON_WIDTH, BUTTON_HEIGHT,
                Component.m_237113_("Disable Stalker Movement"),
                (button, value) -> Config.DISABLE_STALKER_MOVEMENT.set(value)));
        currentY += BUTTON_HEIGHT + 8;
        
        this.m_142416_(CycleButton.m_168894_((Boolean value) -> Component.m_237113_(value ? "§aON" : "§cOFF"))
            .m_168961_(new Boolean[]{true, false})
            .m_168948_(Config.DISABLE_STALKER_SOUNDS.get())
            .m_168936_(centerX - 100, currentY, BUTTON_WIDTH, BUTTON_HEIGHT,
                Component.m_237113_("Disable Stalker Sounds"),
                (button, value) -> Config.DISABLE_STALKER_SOUNDS.set(value)));
        currentY += BUTTON_HEIGHT + 8;

        // Done button
        this.m_142416_(Button.m_253074_(
            Component.m_237113_("Done"),
            button -> {
                // The null check keeps the Done button from dereferencing f_96541_ if it was never
                // set.
                if (this.f_96541_ != null) {
                    this.f_96541_.m_91152_(parent);
                }
            })
            .m_252794_(centerX - 100, this.f_96544_ - 30)
            .m_253046_(BUTTON_WIDTH, BUTTON_HEIGHT)
            .m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // super.m_88315_ draws the background and widgets before the header, so the header
        // overlays them.
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        
        // Render header
        renderHeaderArea(guiGraphics, "Cinematic Controls", "Configure cinematic mode settings for content creation");
    }
}
