package com.example.examplemod.config;

import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModLoadingContext;

/**
 * Registers the mod's config screen with Forge, so the Mods list's Config button opens it
 */
public class ModMenuIntegration {
    public static void registerConfigScreen() {
        ModLoadingContext.get().registerExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class,
            () -> new ConfigScreenHandler.ConfigScreenFactory((minecraft, parent) -> MainConfigScreen.create(parent, minecraft)));
    }
}
