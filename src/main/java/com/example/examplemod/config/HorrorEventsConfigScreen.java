/*
 * Three percentage sliders for AMBIENT_SOUND_CHANCE, STRUCTURE_SPAWN_CHANCE and
 * LIGHT_FLICKER_CHANCE, which Config keeps as fractions and the sliders show in percent. A nested
 * PercentageSlider handles the times-100 conversion on entry and the label text. Each instance
 * built in m_7856_ is an anonymous subclass whose m_5697_ divides getValue() by 100 and writes the
 * result back before the label is refreshed. A Done button at f_96544_ - 30 returns to parent.
 */
package com.example.examplemod.config;

import com.example.examplemod.Config;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.gui.widget.ForgeSlider;

public class HorrorEventsConfigScreen extends BaseConfigScreen {
    /**
     * A width of 180 with x at centerX - 90 centres each slider.
     */
    private static final int SLIDER_WIDTH = 180;

    public HorrorEventsConfigScreen(Screen parent) {
        super(parent, Component.m_237115_("lurkingdepths.config.horror_events"));
    }

    public static HorrorEventsConfigScreen create(Screen parent, Minecraft minecraft) {
        HorrorEventsConfigScreen screen = new HorrorEventsConfigScreen(parent);
        screen.f_96541_ = minecraft;
        return screen;
    }

    /**
     * The stored fraction times 100 becomes the slider's value, stepped by 0.01 and shown to two
     * decimals. For example, a stored 0.005 opens at 0.5.
     */
    private static class PercentageSlider extends ForgeSlider {
        private final String prefix;

        public PercentageSlider(int x, int y, int width, int height, String prefix, double minValue, double maxValue, double currentValue) {
            super(x, y, width, height,
                Component.m_237113_(prefix),
                Component.m_237113_("%"),
                minValue, maxValue,
                currentValue * 100.0,
                0.01,
                2,
                true);
            this.prefix = prefix;
            // Called again after prefix is set, because a call from the superclass constructor
            // would run with prefix still null.
            this.m_5695_();
        }

        @Override
        protected void m_5695_() {
            // "Light Flicker Chance: " with a value of 0.5 renders as "Light Flicker Chance:
            // 0.50%".
            this.m_93666_(Component.m_237113_(
                String.format("%s%.2f%%", prefix, getValue())
            ));
        }

        @Override
        protected void m_5697_() {
            super.m_5697_();
            // The label is rebuilt after the base handling so it keeps the prefix format.
            m_5695_();
        }
    }

    @Override
    protected void m_7856_() {
        if (this.f_96541_ == null) return;
        super.m_7856_();
        
        int centerX = this.f_96543_ / 2;
        // 35 + 16 = 51, and adding PADDING gives 59; the sliders then sit at 59, 87 and 115.
        int currentY = HEADER_HEIGHT + SECTION_PADDING;

        currentY += PADDING;

        // Ambient sound chance
        this.m_142416_(new PercentageSlider(
            centerX - SLIDER_WIDTH / 2, currentY, SLIDER_WIDTH, BUTTON_HEIGHT,
            "Ambient Sound Chance: ", 0.0, 1.0, Config.AMBIENT_SOUND_CHANCE.get()) {
                @Override
                protected void m_5697_() {
                    // Config gets the fraction first, then super.m_5697_ refreshes the label. A
                    // slider value of 0.5 stores 0.005.
                    Config.AMBIENT_SOUND_CHANCE.set(getValue() / 100.0);
                    super.m_5697_();
                }
            });
        currentY += BUTTON_HEIGHT + 8;

        // Structure spawn chance
        this.m_142416_(new PercentageSlider(
            centerX - SLIDER_WIDTH / 2, currentY, SLIDER_WIDTH, BUTTON_HEIGHT,
            "Structure Spawn Chance: ", 0.0, 1.0, Config.STRUCTURE_SPAWN_CHANCE.get()) {
                @Override
                protected void m_5697_() {
                    // Same percent-to-fraction write as the ambient slider.
                    Config.STRUCTURE_SPAWN_CHANCE.set(getValue() / 100.0);
                    super.m_5697_();
                }
            });
        currentY += BUTTON_HEIGHT + 8;

        // Light flicker chance
        this.m_142416_(new PercentageSlider(
            centerX - SLIDER_WIDTH / 2, currentY, SLIDER_WIDTH, BUTTON_HEIGHT,
            "Light Flicker Chance: ", 0.0, 1.0, Config.LIGHT_FLICKER_CHANCE.get()) {
                @Override
                protected void m_5697_() {
                    // Same conversion; each slider writes only its own entry.
                    Config.LIGHT_FLICKER_CHANCE.set(getValue() / 100.0);
                    super.m_5697_();
                }
            });
        currentY += BUTTON_HEIGHT + 8;

        // Done button
        this.m_142416_(Button.m_253074_(
            Component.m_237113_("Done"),
            button -> {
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
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        
        // Render header
        renderHeaderArea(guiGraphics, "Horror Events", "Configure frequency of ambient horror events");
    }
}
