/*
 * Seven ON/OFF CycleButtons for feature switches in Config, each seeded from its entry and writing
 * every change back through its callback. The class redeclares parent, BUTTON_WIDTH, BUTTON_HEIGHT
 * and PADDING. As a result, m_7856_ lays out with its own PADDING of 10 and a fixed 30-pixel step,
 * and Done returns to this class's parent field. The glitch toggle is negated in both directions:
 * it opens ON when DISABLE_GLITCH_EFFECTS is false, and switching it to OFF stores true.
 */
package com.example.examplemod.config;

import com.example.examplemod.Config;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class FeatureToggleScreen extends BaseConfigScreen {
    /**
     * Hides the inherited parent. The constructor assigns both fields from the same argument, and
     * the Done lambda reads this one.
     */
    private final Screen parent;
    private static final int BUTTON_WIDTH = 200;
    private static final int BUTTON_HEIGHT = 20;
    /**
     * Set to 10 here, where the base uses 8; only this class's layout reads it.
     */
    private static final int PADDING = 10;

    public FeatureToggleScreen(Screen parent) {
        super(parent, Component.m_237113_("Feature Toggles"));
        this.parent = parent; // Store parent reference separately
    }

    public static FeatureToggleScreen create(Screen parent, Minecraft minecraft) {
        FeatureToggleScreen screen = new FeatureToggleScreen(parent);
        // Set before the screen is used, because m_7856_ builds nothing while f_96541_ is null.
        screen.f_96541_ = minecraft;
        return screen;
    }

    @Override
    protected void m_7856_() {
        // Checked before super.m_7856_, so a screen created without create() neither runs the
        // inherited setup nor adds widgets.
        if (this.f_96541_ == null) return;
        
        super.m_7856_();
        
        int centerX = this.f_96543_ / 2;
        // HEADER_HEIGHT is the inherited 35, so this gives 35 + 20 = 55, and the next line moves
        // the first toggle to 65.
        int currentY = HEADER_HEIGHT + 2 * PADDING;

        currentY += PADDING;

        // Ambient Sounds
        this.m_142416_(CycleButton.m_168894_((Boolean value) -> Component.m_237113_(value ? "§aON" : "§cOFF"))
            .m_168961_(new Boolean[]{true, false})
            .m_168948_(Config.ENABLE_AMBIENT_SOUNDS.get())
            .m_168936_(centerX - 100, currentY, BUTTON_WIDTH, BUTTON_HEIGHT,
                Component.m_237113_("Ambient Sounds"),
                (button, value) -> Config.ENABLE_AMBIENT_SOUNDS.set(value)));
        // The fixed 30-pixel step is BUTTON_HEIGHT 20 plus a 10-pixel gap, so the seven toggles
        // start at y 65 through 245.
        currentY += 30;

        // Horror Structures
        this.m_142416_(CycleButton.m_168894_((Boolean value) -> Component.m_237113_(value ? "§aON" : "§cOFF"))
            .m_168961_(new Boolean[]{true, false})
            .m_168948_(Config.ENABLE_HORROR_STRUCTURES.get())
            .m_168936_(centerX - 100, currentY, BUTTON_WIDTH, BUTTON_HEIGHT,
                Component.m_237113_("Horror Structures"),
                (button, value) -> Config.ENABLE_HORROR_STRUCTURES.set(value)));
        currentY += 30;

        // Light Flicker
        this.m_142416_(CycleButton.m_168894_((Boolean value) -> Component.m_237113_(value ? "§aON" : "§cOFF"))
            .m_168961_(new Boolean[]{true, false})
            .m_168948_(Config.ENABLE_LIGHT_FLICKER.get())
            .m_168936_(centerX - 100, currentY, BUTTON_WIDTH, BUTTON_HEIGHT,
                Component.m_237113_("Light Flicker Effects"),
                (button, value) -> Config.ENABLE_LIGHT_FLICKER.set(value)));
        currentY += 30;

        // Time Manipulation
        this.m_142416_(CycleButton.m_168894_((Boolean value) -> Component.m_237113_(value ? "§aON" : "§cOFF"))
            .m_168961_(new Boolean[]{true, false})
            .m_168948_(Config.ENABLE_TIME_MANIPULATION.get())
            .m_168936_(centerX - 100, currentY, BUTTON_WIDTH, BUTTON_HEIGHT,
                Component.m_237113_("Time Manipulation"),
                (button, value) -> Config.ENABLE_TIME_MANIPULATION.set(value)));
        currentY += 30;

        // Corrupted Music
        this.m_142416_(CycleButton.m_168894_((Boolean value) -> Component.m_237113_(value ? "§aON" : "§cOFF"))
            .m_168961_(new Boolean[]{true, false})
            .m_168948_(Config.ENABLE_CORRUPTED_MUSIC.get())
            .m_168936_(centerX - 100, currentY, BUTTON_WIDTH, BUTTON_HEIGHT,
                Component.m_237113_("Corrupted Music"),
                (button, value) -> Config.ENABLE_CORRUPTED_MUSIC.set(value)));
        currentY += 30;

        // Chunk Deletion
        this.m_142416_(CycleButton.m_168894_((Boolean value) -> Component.m_237113_(value ? "§aON" : "§cOFF"))
            .m_168961_(new Boolean[]{true, false})
            .m_168948_(Config.ENABLE_CHUNK_DELETION.get())
            .m_168936_(centerX - 100, currentY, BUTTON_WIDTH, BUTTON_HEIGHT,
                Component.m_237113_("Chunk Deletion"),
                (button, value) -> Config.ENABLE_CHUNK_DELETION.set(value)));
        currentY += 30;

        // Glitch Effects (stored inverted as a "disable" flag)
        this.m_142416_(CycleButton.m_168894_((Boolean value) -> Component.m_237113_(value ? "§aON" : "§cOFF"))
            .m_168961_(new Boolean[]{true, false})
            .m_168948_(!Config.DISABLE_GLITCH_EFFECTS.get())
            .m_168936_(centerX - 100, currentY, BUTTON_WIDTH, BUTTON_HEIGHT,
                Component.m_237113_("Glitch Effects"),
                (button, value) -> Config.DISABLE_GLITCH_EFFECTS.set(!value)));
        currentY += 30;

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
        // The header is drawn after super.m_88315_, so it lies over the background and widgets.
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        
        // Render header
        renderHeaderArea(guiGraphics, "Feature Toggles", "Toggle individual features");
    }

    /**
     * Gives the same constant result as the inherited override.
     */
    @Override
    public boolean m_6913_() {
        return true;
    }
}
