/*
 * Drives the /horror stalker subcommands from the console and checks the printed entity, sound,
 * feedback, chat and advancement lines. The spawn subcommand adds nothing at the starting time of
 * day, so tests set time 18000 first, whereas spawnatpos places a stalker at once. A removed or
 * departing stalker plays its teleport sound, fades for 60 ticks and only then leaves the world,
 * so tests tick past that to see the removal line.
 */
package com.example.examplemod;

import static com.example.examplemod.Game.at;
import static com.example.examplemod.Game.grep;
import static com.example.examplemod.Game.has;
import static com.example.examplemod.Game.hasNo;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** /horror stalker spawnatpos, spawn, remove and debug, and quitting with a stalker about. */
class StalkerCommandTest {
    static final String ADDED = "[entity] added lurkingdepths:stalker at ";
    @TempDir Path dir;

    @Test
    void spawnatposAddsAStalkerWhereThePlayerStands() {
        Game game = Game.start(dir);
        game.run("tp 5.5 64 -3.5");
        List<String> out = game.run("/horror stalker spawnatpos");
        // Positions print to two decimals, so the stalker has the player's exact coordinates.
        has(out, ADDED + "(5.50, 64.00, -3.50)");
        has(out, "[feedback] Spawned stalker at player position");
    }

    @Test
    void spawnNeedsTheDarkAndPlacesTheStalker15To20BlocksAway() {
        Game game = Game.start(dir);
        // At the starting time the command answers but adds no stalker and grants no advancement.
        List<String> day = game.run("/horror stalker spawn");
        has(day, "[feedback] Attempting to spawn stalker with natural behavior...");
        hasNo(day, ADDED);
        hasNo(day, "[advancement]");

        List<String> night = game.run("time 18000", "/horror stalker spawn");
        // The distance is horizontal, from the player at x 0.5, z 0.5; the height must stay at the
        // player's 64.
        double distance = Game.horizontal(at(has(night, ADDED), ADDED), 0.5, 0.5);
        assertTrue(distance >= 15 && distance <= 20, "distance " + distance);
        assertEquals(64.0, at(has(night, ADDED), ADDED)[1]);
        // A natural spawn grants the stalker_lurking advancement.
        has(night, "[advancement] Dev has made the advancement [lurkingdepths:stalker_lurking]");
    }

    @Test
    void removeFadesTheStalkerOutThenFindsNone() {
        Game game = Game.start(dir);
        // Dev looks down, so that the stalker does not see itself watched (and leave at once) while it fades
        game.run("time 18000", "/horror stalker spawn", "tp 0.5 64 0.5 0 90");
        List<String> out = game.run("/horror stalker remove");
        has(out, "[feedback] Removed active stalker");
        has(out, "[sound] minecraft:entity.enderman.teleport (HOSTILE)");
        has(out, "[sound] lurkingdepths:horror_sound2 (HOSTILE)");
        hasNo(out, "[entity] removed");

        // Fifty-nine ticks pass without removal; the 60th brings particles, horror_sound1 and the
        // removal.
        hasNo(game.run("tick 59"), "[entity] removed");
        out = game.run("tick 1");
        has(out, "[particle]");
        has(out, "[sound] lurkingdepths:horror_sound1 (HOSTILE)");
        has(out, "[entity] removed lurkingdepths:stalker");

        // With no stalker left, remove reports an error and plays no sound.
        out = game.run("/horror stalker remove");
        has(out, "[error] No active stalker found");
        hasNo(out, "[sound]");
    }

    @Test
    void debugTogglesTheStalkerMessages() {
        Game game = Game.start(dir);
        game.run("time 18000");
        // The debug command only toggles, so the helper reads the reported state and toggles again
        // when needed to start from off.
        game.stalkerDebug(false);
        assertTrue(grep(game.run("/horror stalker spawn"), "[chat]").isEmpty());

        has(game.run("/horror stalker debug"), "[feedback] Stalker debug mode: enabled");
        List<String> out = game.run("/horror stalker spawn");
        has(out, "[chat] Searching for spawn position...");
        has(out, "[chat] Stalker spawned in lurking state at");

        has(game.run("/horror stalker debug"), "[feedback] Stalker debug mode: disabled");
        assertTrue(grep(game.run("/horror stalker spawn"), "[chat]").isEmpty());
    }

    @Test
    void quitLogsThePlayerOutAndSendsItsStalkerAway() {
        Game game = Game.start(dir);
        game.run("time 18000", "/horror stalker spawn");
        // Quitting sends the stalker off at once with its teleport sound; it is removed 60 ticks
        // later.
        List<String> out = game.run("quit");
        has(out, "[sound] minecraft:entity.enderman.teleport (HOSTILE)");
        has(out, "[server] Dev left the game");
        has(game.run("tick 60"), "[entity] removed lurkingdepths:stalker");
    }
}
