/*
 * Opens the config screens with the console "config" command, clicks buttons and moves sliders by
 * their label, then reads the TOML files back through Game.config to check the key each control
 * wrote in the common or server file. Screens print their widgets as "[screen]" lines, so
 * assertions match label text, including the §a and §c colour codes that mark ON and OFF. Console
 * commands run after the screens close confirm that a changed setting takes effect in play.
 */
package com.example.examplemod;

import static com.example.examplemod.Game.has;
import static com.example.examplemod.Game.hasNo;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The config screens opened from the Mods list, and what their buttons and sliders do to the config. */
class ConfigScreenTest {
    @TempDir Path dir;

    /**
     * Parses the raw text a config file holds for the key, so slider results can be compared
     * within a tolerance instead of as strings.
     */
    static double value(Game game, String type, String key) { return Double.parseDouble(game.config(type, key)); }

    @Test
    void theMainScreenListsTheSectionsAndTurnsDebugModeOff() {
        Game game = Game.start(dir);
        // With default configs debug mode starts ON; the expected list also fixes the order of the
        // main screen's widgets.
        assertEquals(List.of("[screen] Lurking Depths", "[screen]   CycleButton \"Debug Mode: §aON\"", "[screen]   Button \"Feature Toggles\"",
            "[screen]   Button \"Error Messages\"", "[screen]   Button \"Stalker Settings\"", "[screen]   Button \"Horror Events\"",
            "[screen]   Button \"Cinematic Controls\"", "[screen]   Button \"§c⚠ Reset All Settings\"", "[screen]   Button \"Done\""),
            game.run("config"));
        has(game.run("click Debug Mode"), "CycleButton \"Debug Mode: §cOFF\"");
        assertEquals("false", game.config("common", "debugMode"));
        has(game.run("click Done"), "[screen] closed");
        // Once debug mode is off, /horror is expected to be an unknown command.
        has(game.run("/horror structure 0"), "[error] Unknown command");
    }

    @Test
    void featureTogglesTurnFeaturesOffAndDoneGoesBack() {
        Game game = Game.start(dir);
        List<String> out = game.run("config", "click Feature Toggles");
        for (String name : List.of("Ambient Sounds", "Horror Structures", "Light Flicker Effects", "Time Manipulation", "Corrupted Music",
                "Chunk Deletion", "Glitch Effects"))
            has(out, "CycleButton \"" + name + ": §aON\"");
        has(game.run("click Light Flicker"), "Light Flicker Effects: §cOFF");
        has(game.run("click Glitch Effects"), "Glitch Effects: §cOFF");
        assertEquals("false", game.config("common", "enableLightFlicker"));
        // The Glitch Effects toggle is stored inverted: switching it OFF writes true to
        // disableGlitchEffects.
        assertEquals("true", game.config("common", "disableGlitchEffects"));
        has(game.run("click Done"), "[screen] Lurking Depths");
        game.run("click Done");

        has(game.run("/horror flicker"), "[chat] Light flicker effects are disabled in config");
        // The glitch packet still reaches the client, but with glitch effects disabled no overlay
        // is drawn and no glitch UI sound plays.
        out = game.run("/horror stalker spawnatpos", "tp 0.5 64 5.5 0 0", "/horror error glitch 0", "tick 20");
        has(out, "[packet] GlitchEffectPacket");
        hasNo(out, "[overlay]");
        hasNo(out, "lurkingdepths:glitch (ui)");
    }

    @Test
    void slidersShowPercentsOrMinutesAndStoreFractionsOrTicks() {
        Game game = Game.start(dir, "[horror]\nstructureSpawnChance = 0.005\n", null);
        List<String> out = game.run("config", "click Error Messages");
        // Error chance is shown as a percent: a default of 0 shows 0.00%, and sliding to 0.05
        // stores 0.0005.
        has(out, "ForgeSlider \"Error Chance: 0.00%\"");
        has(out, "ForgeSlider \"Min Delay: 5 minutes\"");
        has(out, "ForgeSlider \"Max Delay: 10 minutes\"");
        has(game.run("slide Error Chance 0.05"), "Error Chance: 0.05%");
        // Delays are shown in minutes and stored in ticks: 2 minutes × 60 seconds × 20 ticks gives
        // 2400.
        has(game.run("slide Min Delay 2"), "Min Delay: 2 minutes");
        assertEquals(0.0005, value(game, "server", "errorChance"), 1e-12);
        assertEquals("2400", game.config("server", "minErrorDelay"));

        out = game.run("click Done", "click Horror Events");
        has(out, "ForgeSlider \"Ambient Sound Chance: 0.01%\"");
        // The common file's structureSpawnChance of 0.005 shows as 0.50%.
        has(out, "ForgeSlider \"Structure Spawn Chance: 0.50%\"");
        has(out, "ForgeSlider \"Light Flicker Chance: 0.01%\"");
        has(game.run("slide Ambient Sound Chance 0.7"), "Ambient Sound Chance: 0.70%");
        has(game.run("slide Light Flicker Chance 1"), "Light Flicker Chance: 1.00%");
        // Sliding to 0.7 and 1 stores 0.007 and 0.01, the percent divided by 100.
        assertEquals(0.007, value(game, "common", "ambientSoundChance"), 1e-12);
        assertEquals(0.01, value(game, "common", "lightFlickerChance"), 1e-12);

        out = game.run("click Done", "click Stalker Settings");
        // Stalker sliders show and store plain values, with no percent scaling.
        for (String shown : List.of("Base Attack Chance: 0.40", "Max Attack Chance: 0.80", "Movement Speed: 0.5", "Attack Speed: 1.5", "Attack Damage: 8.0"))
            has(out, "ForgeSlider \"" + shown + "\"");
        has(game.run("slide Base Attack Chance 0.85"), "Base Attack Chance: 0.85");
        has(game.run("slide Attack Damage 12.5"), "Attack Damage: 12.5");
        assertEquals(0.85, value(game, "server", "baseAttackChance"), 1e-9);
        assertEquals(12.5, value(game, "server", "attackDamage"), 1e-9);
    }

    @Test
    void disablingStalkerAttacksMakesAWatchedStalkerVanishInstead() {
        // An attack chance of 1.0 means a watched stalker would surely attack unless attacks are
        // disabled.
        Game game = Game.start(dir, null, "[general.stalker]\nbaseAttackChance = 1.0\n");
        has(game.run("config", "click Cinematic Controls"), "CycleButton \"Disable Stalker Attacks: §cOFF\"");
        has(game.run("click Disable Stalker Attacks"), "Disable Stalker Attacks: §aON");
        assertEquals("true", game.config("common", "disableStalkerAttacks"));
        game.run("click Done", "click Done");

        // At yaw 180 and 10 blocks south the player faces the stalker; the teleport sound at
        // volume 0.30 with no horror_sound1 shows it vanished instead of attacking.
        List<String> out = game.run("/horror stalker spawnatpos", "tp 0.5 64 10.5 180 0", "tick 1");
        has(out, "[sound] minecraft:entity.enderman.teleport (HOSTILE) at (0.5, 64.5, 0.5), volume 0.30");
        hasNo(out, "horror_sound1");
        // The vanishing stalker is removed after its 60-tick fade.
        has(game.run("tick 60"), "[entity] removed lurkingdepths:stalker");
    }

    @Test
    void resetAllSettingsPutsEveryValueBackAndRebuildsTheScreen() {
        Game game = Game.start(dir, "[horror]\nenableChunkDeletion = false\nambientSoundChance = 0.005\n",
            "[general.stalker]\nbaseAttackChance = 0.9\n[general.errors]\nmaxErrorDelay = 20000\n");
        game.run("config", "click Debug Mode");
        // Reset covers both files, both the values written before start and the debug toggle just
        // clicked, and prints the rebuilt main screen.
        List<String> out = game.run("click Reset All Settings");
        has(out, "[screen] Lurking Depths");
        has(out, "CycleButton \"Debug Mode: §aON\"");
        assertEquals("true", game.config("common", "debugMode"));
        assertEquals("true", game.config("common", "enableChunkDeletion"));
        // The default ambient chance is written in Java double notation, 1.0E-4.
        assertEquals("1.0E-4", game.config("common", "ambientSoundChance"));
        assertEquals("0.4", game.config("server", "baseAttackChance"));
        assertEquals("12000", game.config("server", "maxErrorDelay"));
    }
}
