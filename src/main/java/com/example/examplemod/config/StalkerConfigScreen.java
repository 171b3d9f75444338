/*
 * Builds a settings screen with five sliders that edit Stalker values in Config and a Done button
 * that returns to the parent screen. The sliders stack down the screen's center, and each one
 * writes its value into its own Config entry. Screens made through create have f_96541_ set, which
 * the init method needs before it lays anything out.
 */
package com.example.examplemod.config;

import com.example.examplemod.Config;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.gui.widget.ForgeSlider;

public class StalkerConfigScreen extends BaseConfigScreen {
    
    private static final int SLIDER_WIDTH = 180;
    
    public StalkerConfigScreen(Screen parent) {
        super(parent, Component.m_237115_("lurkingdepths.config.stalker"));
    }
    
    /**
     * Sets f_96541_ from the given Minecraft right after construction; without it, m_7856_ returns
     * at its first check and the screen gets no widgets.
     */
    public static StalkerConfigScreen create(Screen parent, Minecraft minecraft) {
        StalkerConfigScreen screen = new StalkerConfigScreen(parent);
        screen.f_96541_ = minecraft;
        return screen;
    }
    
    @Override
    protected void m_7856_() {
        if (this.f_96541_ == null) return; // Safety check
        
        super.m_7856_();
        
        int centerX = this.f_96543_ / 2;
        // Rows start below the header area, and each later row is placed 28 below the one before
        // it, so the fifth slider sits 112 below this start.
        int currentY = HEADER_HEIGHT + SECTION_PADDING + PADDING;
        
        // Base Attack Chance Slider
        this.m_142416_(new ForgeSlider(
            centerX - SLIDER_WIDTH / 2, currentY, SLIDER_WIDTH, BUTTON_HEIGHT,
            Component.m_237113_("Base Attack Chance: "),
            Component.m_237119_(),
            0.0, 1.0, Config.STALKER_BASE_ATTACK_CHANCE.get(), 0.05, 2, true
        ) {
            // Copies the slider's value into Config; this slider spans 0.0 to 1.0 in 0.05 steps
            // with two decimals, so a stored value looks like 0.35.
            @Override protected void m_5697_() {
                Config.STALKER_BASE_ATTACK_CHANCE.set(getValue());
            }
        });
        currentY += 28;
        
        this.m_142416_(new ForgeSlider(
            centerX - SLIDER_WIDTH / 2, currentY, SLIDER_WIDTH, BUTTON_HEIGHT,
            Component.m_237113_("Max Attack Chance: "),
            Component.m_237119_(),
            0.0, 1.0, Config.STALKER_MAX_ATTACK_CHANCE.get(), 0.05, 2, true
        ) {
            @Override protected void m_5697_() {
                Config.STALKER_MAX_ATTACK_CHANCE.set(getValue());
            }
        });
        currentY += 28;
        
        this.m_142416_(new ForgeSlider(
            centerX - SLIDER_WIDTH / 2, currentY, SLIDER_WIDTH, BUTTON_HEIGHT,
            Component.m_237113_("Movement Speed: "),
            Component.m_237119_(),
            0.1, 2.0, Config.STALKER_MOVEMENT_SPEED.get(), 0.1, 1, true
        ) {
            // The speed sliders span 0.1 to 2.0 in 0.1 steps with one decimal, giving twenty
            // possible values.
            @Override protected void m_5697_() {
                Config.STALKER_MOVEMENT_SPEED.set(getValue());
            }
        });
        currentY += 28;
        
        this.m_142416_(new ForgeSlider(
            centerX - SLIDER_WIDTH / 2, currentY, SLIDER_WIDTH, BUTTON_HEIGHT,
            Component.m_237113_("Attack Speed: "),
            Component.m_237119_(),
            0.1, 2.0, Config.STALKER_ATTACK_SPEED.get(), 0.1, 1, true
        ) {
            @Override protected void m_5697_() {
                Config.STALKER_ATTACK_SPEED.set(getValue());
            }
        });
        currentY += 28;
        
        this.m_142416_(new ForgeSlider(
            centerX - SLIDER_WIDTH / 2, currentY, SLIDER_WIDTH, BUTTON_HEIGHT,
            Component.m_237113_("Attack Damage: "),
            Component.m_237119_(),
            1.0, 20.0, Config.STALKER_ATTACK_DAMAGE.get(), 0.5, 1, true
        ) {
            // Damage spans 1.0 to 20.0 in half steps, giving 39 possible values.
            @Override protected void m_5697_() {
                Config.STALKER_ATTACK_DAMAGE.set(getValue());
            }
        });
        currentY += 28;
        
        // Done Button
        this.m_142416_(Button.m_253074_(Component.m_237113_("Done"), button -> {
            // Returns to the screen passed in at construction, but only when f_96541_ is set.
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
        // Draws the base screen first so the header text lands on top of it.
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        
        renderHeaderArea(guiGraphics, "Stalker Settings", "Configure Stalker entity behavior and attributes");
    }
}
