/*
 * Starts games in fresh temporary folders, some with common and server TOML files written first,
 * and checks the captured startup log, the files the mod writes back, and which /horror
 * subcommands each permission level may run. Config values are read back as the text in the file
 * after loading, so defaults, resets and kept bounds are compared as strings. Spawning a stalker
 * after loading shows the game still runs with the resulting config.
 */
package com.example.examplemod;

import static com.example.examplemod.Game.has;
import static com.example.examplemod.Game.hasNo;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Loading the mod, its three config files, their ranges and version reset, and who may use /horror. */
class ModLoadingTest {
    @TempDir Path dir;

    @Test
    void startLoadsTheModAndWritesDefaultConfigs() {
        Game game = Game.start(dir);
        // Game.start captured the error stream during startup, which is where these log lines
        // appear.
        assertTrue(game.log.contains("HORROR MOD INITIALIZATION"), game.log);
        assertTrue(game.log.contains("Registered Stalker entity attributes - Movement Speed: 0.5, Attack Damage: 8.0"), game.log);
        assertTrue(game.log.contains("Registered horror mod debug commands"), game.log);
        // All three config files are written even when none was given.
        for (String type : List.of("client", "common", "server")) assertTrue(Files.exists(Game.file(dir, type)), type);
        assertEquals("2", game.config("common", "configVersion"));
        assertEquals("true", game.config("common", "debugMode"));
        assertEquals("0.4", game.config("server", "baseAttackChance"));
        has(game.run("/horror stalker spawnatpos"), "[entity] added lurkingdepths:stalker");
    }

    @Test
    void oldConfigVersionResetsEveryFileToDefaults() {
        // A configVersion of 1 is below the current 2, which resets both files, even values that
        // lie within their ranges.
        Game game = Game.start(dir, """
            [general]
            configVersion = 1
            debugMode = false
            [horror]
            enableChunkDeletion = false
            ambientSoundChance = 0.005
            """, """
            [general.stalker]
            baseAttackChance = 0.9
            [general.errors]
            minErrorDelay = 2400
            """);
        assertEquals("2", game.config("common", "configVersion"));
        assertEquals("true", game.config("common", "debugMode"));
        assertEquals("true", game.config("common", "enableChunkDeletion"));
        assertEquals("1.0E-4", game.config("common", "ambientSoundChance"));
        assertEquals("0.4", game.config("server", "baseAttackChance"));
        assertEquals("6000", game.config("server", "minErrorDelay"));
        has(game.run("/horror stalker spawnatpos"), "[entity] added lurkingdepths:stalker");
    }

    @Test
    void valuesOutsideTheirRangesGoBackToDefaultsAndBoundsAreKept() {
        Game game = Game.start(dir, """
            [general]
            configVersion = 0
            [horror]
            ambientSoundChance = 0.02
            structureSpawnChance = 0.01
            chunkDeletionChance = 0.002
            minChunkDeletionDistance = 99
            """, """
            [general.stalker]
            movementSpeed = 2.0
            attackDamage = 25.0
            baseAttackChance = -0.1
            maxAttackChance = 1.0
            minAttackTime = 19
            maxAttackTime = 6000
            timeUntilFullAggression = 72001
            [general.errors]
            errorChance = 0.001
            minErrorDelay = 1200
            maxErrorDelay = 24001
            """);
        // configVersion 0 is below its range (1 ~ max): it is put back to 2, so it resets nothing else
        assertEquals("2", game.config("common", "configVersion"));
        // Out-of-range values return to their defaults, not to the nearest bound:
        // ambientSoundChance 0.02 becomes 1.0E-4, while structureSpawnChance 0.01 on its bound is
        // kept.
        assertEquals("1.0E-4", game.config("common", "ambientSoundChance"));
        assertEquals("0.01", game.config("common", "structureSpawnChance"));
        // chunkDeletionChance 0.002 and minChunkDeletionDistance 99 fall outside their ranges, so
        // they become 5.0E-6 and 200.
        assertEquals("5.0E-6", game.config("common", "chunkDeletionChance"));
        assertEquals("200", game.config("common", "minChunkDeletionDistance"));
        // movementSpeed 2.0 and maxAttackChance 1.0 sit on their bounds and stay; attackDamage
        // 25.0, baseAttackChance -0.1 and minAttackTime 19 return to defaults.
        assertEquals("2.0", game.config("server", "movementSpeed"));
        assertEquals("8.0", game.config("server", "attackDamage"));
        assertEquals("0.4", game.config("server", "baseAttackChance"));
        assertEquals("1.0", game.config("server", "maxAttackChance"));
        assertEquals("100", game.config("server", "minAttackTime"));
        assertEquals("6000", game.config("server", "maxAttackTime"));
        // timeUntilFullAggression 72001 is one over its bound, so it returns to 24000, while
        // maxAttackTime 6000 is kept.
        assertEquals("24000", game.config("server", "timeUntilFullAggression"));
        assertEquals("0.001", game.config("server", "errorChance"));
        assertEquals("1200", game.config("server", "minErrorDelay"));
        // maxErrorDelay 24001 is one over and returns to 12000, while errorChance 0.001 and
        // minErrorDelay 1200 are kept.
        assertEquals("12000", game.config("server", "maxErrorDelay"));
    }

    @Test
    void horrorNeedsDebugModeAndItsSubcommandsNeedPermissions() {
        // With debug mode off /horror is not known, so the structure command fails and changes no
        // block.
        Game off = Game.start(dir, "[general]\ndebugMode = false\n", null);
        List<String> out = off.run("/horror structure 0");
        has(out, "[error] Unknown command");
        hasNo(out, "[block]");

        // A subfolder gives the second game its own default config, apart from the first game's
        // files.
        Game game = Game.start(dir.resolve("on"));
        game.run("look 8 63 8");
        // Level 1 cannot spawn a stalker; level 2 can spawn stalkers and structures but not delete
        // a chunk, which needs level 3.
        has(game.runAs(1, "/horror stalker spawnatpos"), "[error]");
        has(game.runAs(2, "/horror stalker spawnatpos"), "[entity] added lurkingdepths:stalker");
        out = game.runAs(2, "/horror chunk delete");
        has(out, "[error]");
        hasNo(out, "blocks changed");
        has(game.runAs(2, "/horror structure 0"), "Spawned horror structure: Red Torch");
        has(game.runAs(3, "/horror chunk delete"), "[chat] Attempting to delete chunk at 0, 0");
    }
}
