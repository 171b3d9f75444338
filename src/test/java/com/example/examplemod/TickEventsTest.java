package com.example.examplemod;

import static com.example.examplemod.Game.at;
import static com.example.examplemod.Game.has;
import static com.example.examplemod.Game.hasNo;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** What happens by itself over ticks with debug mode off: the stalker's coming, ambient horror and HorrorEventHandler's events. */
class TickEventsTest {
    /**
     * What the log prints when a stalker enters the world; its position follows and is read with
     * at().
     */
    static final String ADDED = "[entity] added lurkingdepths:stalker at ";
    /** A stalker that is seen vanishes rather than attacks; no fake errors. */
    static final String SERVER = "[general.stalker]\nbaseAttackChance = 0.0\n[general.errors]\nerrorChance = 0.0\n";
    /**
     * JUnit gives each test a fresh directory, so every Game starts from its own files.
     */
    @TempDir Path dir;

    /** Debug mode off and no corrupted music (which would turn the day to night); the horror settings given. */
    static String common(String horror) {
        return "[general]\ndebugMode = false\n[horror]\nenableCorruptedMusic = false\n" + horror;
    }

    @Test
    void aStalkerComesByItselfOnlyAtNight() {
        Game game = Game.start(dir, common("enableAmbientSounds = false\nenableHorrorStructures = false\nenableTimeManipulation = false\n"), SERVER);
        // By day no stalker comes in 6000 ticks, which is the "only at night" half.
        hasNo(game.run("time 1000", "tick 6000"), ADDED);
        // a try comes about every 1300 ticks and at night succeeds with a chance of 0.29 (0.15, x1.5 in the dark, x1.3 at night):
        // 60 steps of 1500 ticks all failing is far rarer than once in a billion
        List<String> out = game.tickUntil(ADDED, 1500, 60, "time 18000");
        // Measured across the ground from Dev at (0.5, 0.5); the stalker must come 15 to 20 blocks
        // away.
        double distance = Game.horizontal(at(has(out, ADDED), ADDED), 0.5, 0.5);
        assertTrue(distance >= 15 && distance <= 20, "distance " + distance);
        // The first stalker also grants the lurking advancement.
        has(out, "[advancement] Dev has made the advancement [lurkingdepths:stalker_lurking]");
    }

    @Test
    void theWaitBetweenStalkerTriesIsDrawnOnceFromOneToFourMinutes() {
        Game game = Game.start(dir, common("enableAmbientSounds = false\nenableHorrorStructures = false\nenableLightFlicker = false\n"
            + "enableTimeManipulation = false\nenableChunkDeletion = false\n"), SERVER);
        // every try at night brings a stalker (gone before the next try), so the stalkers that come mark the tries
        NaturalStalkerSpawner.setBaseSpawnChance(1.0f);
        List<Integer> tries = new ArrayList<>();
        try {
            // Setting the time to 18000 before each step keeps all 240 x 250 = 60000 ticks at
            // night.
            for (int step = 0; step < 240; step++)
                if (!Game.grep(game.run("time 18000", "tick 250"), ADDED).isEmpty()) tries.add(step * 250);
        } finally {
            // The chance is static, so it is put back even if a step throws, or later tests would
            // run at 1.0.
            NaturalStalkerSpawner.setBaseSpawnChance(0.15f);
        }
        // of some 18 waits of 1200-4800 ticks, one is over 2750 but for a chance of about 1 in a million
        // (were a wait drawn anew each tick, each would end some 100 ticks past the 1200)
        int longest = 0;
        // Tries are only seen once per step, so each gap is a multiple of 250 ticks.
        for (int i = 1; i < tries.size(); i++) longest = Math.max(longest, tries.get(i) - tries.get(i - 1));
        assertTrue(longest >= 3000, tries.toString());
    }

    @Test
    void ambientHorrorComesWithRaisedChances() {
        // Raised to 0.01 so sounds, structures and flicker all come within 3000 ticks; the other
        // events stay off.
        Game game = Game.start(dir, common("ambientSoundChance = 0.01\nstructureSpawnChance = 0.01\nlightFlickerChance = 0.01\nenableChunkDeletion = false\nenableTimeManipulation = false\n"), SERVER);
        // A light for the flicker to put out.
        game.run("setblock 3 64 3 torch");
        List<String> out = game.run("time 14000", "tick 3000");
        has(out, "(AMBIENT) at (0.5, 64.5, 0.5), volume 0.30");
        has(out, "[block] (3, 64, 3) torch -> air");
        // The flicker's own sound plays at the torch, so it is left out of the structure sounds.
        List<String> structures = out.stream().filter(l -> l.contains("(BLOCKS) at (") && !l.contains("at (3.5, 64.5, 3.5)")).toList();
        assertFalse(structures.isEmpty());
        for (String line : structures) {
            double distance = Game.horizontal(at(line, "at "), 0.5, 0.5);
            // Offsets cut to whole blocks lose under one block per axis, so 25 can shrink by under
            // √2 ≈ 1.41, to just above 23.5.
            assertTrue(distance > 23.5 && distance <= 50, line);
        }
        String step = has(out, "[sound] minecraft:block.grass.step (PLAYERS) at (");
        assertTrue(step.contains("volume 0.15"), step);
    }

    @Test
    void horrorEventsPlayCaveSoundsAndSendACreeperBehindThenTheMusicBringsTheNightBack() {
        Game game = Game.start(dir, common("enableAmbientSounds = false\nenableHorrorStructures = false\nenableLightFlicker = false\n"
            + "enableChunkDeletion = false\n"), SERVER);
        // its chances are fixed (one in 6000-18000 ticks, 9000 ticks apart), so its debug switch makes them come every 100-200 ticks
        HorrorEventHandler.setDebugMode(true);
        List<String> out;
        try {
            out = game.run("time 14000", "tick 200");
        } finally {
            // Put back even if the run throws, so other tests get the fixed chances.
            HorrorEventHandler.setDebugMode(false);
        }
        // At one every 100-200 ticks, 200 ticks give at least two.
        assertTrue(Game.grep(out, "[sound] lurkingdepths:cave_ambience (PLAYERS) at (0.5, 64.0, 0.5), volume 0.50").size() >= 2);
        has(out, "[entity] added minecraft:creeper at ");
        for (String line : Game.grep(out, "[entity] added minecraft:creeper at ")) {
            double[] creeper = at(line, "at ");
            // Same x as Dev: the creeper is put straight behind him.
            assertEquals(0.5, creeper[0], 1e-6);
            assertTrue(creeper[2] >= 5.5 && creeper[2] <= 8.5, "Dev faces north; the creeper is at z " + creeper[2]);
        }

        // the music is as rare when not in debug: it is played here as the handler plays it
        has(Game.printed(() -> HorrorEventHandler.playCorruptedMusic(game.main.player())),
            "[sound] lurkingdepths:corrupted_music (MASTER) at (0.5, 64.5, 0.5), volume 2.00");
        // Day is set first so the jump to 13000 shows; it must not come in the first 199 ticks
        // after the music...
        hasNo(game.run("time 1000", "tick 199"), "day time set to 13000");
        // ...but on the 200th.
        has(game.run("tick 1"), "[time] day time set to 13000");
    }
}
