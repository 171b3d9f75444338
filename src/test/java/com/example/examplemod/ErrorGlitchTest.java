/*
 * Starts games with a stalker placed at the origin and the player a chosen distance south, sends
 * glitches with /horror error commands, and checks the printed packet, overlay and sound lines.
 * The client takes at most one glitch per 200 ms of wall-clock time, so the glitch helper sleeps
 * before each send, and nearStalker first ticks 60 so a glitch from an earlier game in the same
 * process has ended. Overlay and sound depend on the stalker's distance and line of sight. Fake
 * error messages must fill in coordinates near the player and hex codes.
 */
package com.example.examplemod;

import static com.example.examplemod.Game.grep;
import static com.example.examplemod.Game.has;
import static com.example.examplemod.Game.hasNo;
import static com.example.examplemod.Game.numbers;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Fake error messages, glitch packets and the client's glitch overlay and sound, and the stalker's rendering. */
class ErrorGlitchTest {
    /**
     * This 8-byte packet line shows the server sent a glitch on the mod's main channel, whether or
     * not the client then draws it.
     */
    static final String PACKET = "[packet] GlitchEffectPacket (8 bytes) on lurkingdepths:main delivered to the client";
    static final String GLITCH_SOUND = "[sound] lurkingdepths:glitch (ui)";
    @TempDir Path dir;

    /** A game with a lurking stalker at (0.5, 64, 0.5) and Dev the given blocks south of it, looking away. */
    static Game nearStalker(Path dir, int distance) {
        Game game = Game.start(dir);
        game.run("tick 60"); // lets a glitch left over from an earlier game in this process run out
        // Yaw 0 faces south, away from the stalker at (0.5, 64, 0.5).
        game.run("/horror stalker spawnatpos", "tp 0.5 64 " + (distance + 0.5) + " 0 0");
        return game;
    }

    /** Waits out the 200 ms between glitches, sends one of the type, and answers the next tick's lines. */
    static List<String> glitch(Game game, int type) {
        try {
            // Sleeping 210 ms instead of 200 leaves a margin over the limit.
            Thread.sleep(210);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return game.run("/horror error glitch " + type, "tick 1");
    }

    @Test
    void errorCommandsShowAMessageAndSendAGlitch() {
        Game game = Game.start(dir);
        List<String> out = game.run("/horror error random");
        // A random message starts with one of the codes §c, §4, §8 or §k.
        assertTrue(has(out, "[chat] ").matches("\\[chat] §[c48k].*"), out.toString());
        has(out, PACKET);
        has(out, "[feedback] Showed random error message");
        out = game.run("/horror error 5");
        has(out, "[chat] §c[ERROR] Failed to load player inventory data");
        has(out, PACKET);
        out = game.run("/horror error glitch 2");
        has(out, PACKET);
        has(out, "[feedback] Triggered glitch effect: Noise Overlay");
        hasNo(out, "[chat]");
        // The command's integer arguments bound the message index to 0 to 39 and the glitch type
        // to 0 to 3.
        has(game.run("/horror error 40"), "[error] Integer must not be more than 39, found 40");
        has(game.run("/horror error glitch 4"), "[error] Integer must not be more than 3, found 4");
    }

    @Test
    void errorMessagesFillInPlacesNearThePlayerAndCodes() {
        Game game = Game.start(dir);
        game.run("tp 100.5 70 -200.5");
        // Captures a trailing "x, z" or "x, y, z", optionally before a closing bracket; group 4 is
        // set only when three numbers are present.
        Pattern place = Pattern.compile("(-?\\d+), (-?\\d+)(, (-?\\d+))?]?$");
        for (int i = 0; i < 40; i++) {
            String line = has(game.run("/horror error " + i), "[chat] ").replaceAll("§.", "");
            // No unfilled format placeholder such as %d, %08X or %% may be left in the message.
            assertFalse(line.matches(".*%(d|08X|%).*"), line);
            Matcher m = place.matcher(line);
            if (!m.find()) continue;
            // x and z within 16 of Dev's (100, -200), y within 8 of his 70
            assertTrue(Math.abs(Integer.parseInt(m.group(1)) - 100) <= 16, line);
            // With two numbers z is group 2; with three it is group 4.
            assertTrue(Math.abs(Integer.parseInt(m.group(m.group(4) == null ? 2 : 4)) + 200) <= 16, line);
            if (m.group(4) != null) assertTrue(Math.abs(Integer.parseInt(m.group(2)) - 70) <= 8, line);
        }
        // The address is filled in as eight uppercase hex digits.
        assertTrue(has(game.run("/horror error 7"), "Memory allocation failed").matches(".*: 0x[0-9A-F]{8}"));
        assertTrue(has(game.run("/horror error 32"), "Reality anchor degradation").matches(".*§4-?\\d+%§8 integrity remaining"));
        // the 37 messages wrap around
        has(game.run("/horror error 37"), "[chat] §c[ERROR] Failed to load chunk data at ");
    }

    @Test
    void eachGlitchTypeDrawsItsOverlayForItsDurationWithTheGlitchSound() {
        Game game = nearStalker(dir, 10);
        // Expected overlay text per glitch type, indexed by type; only type 2 draws the noise
        // texture.
        String[] drawn = { "1 quad", "2 quads", "1 quad, texture lurkingdepths:textures/effect/noise.png", "3 quads" };
        for (int type = 0; type < 4; type++) {
            List<String> out = glitch(game, type);
            assertEquals("[overlay] glitch drawn: " + drawn[type], has(out, "[overlay]"));
            hasNo(out, "[texture] missing");
            hasNo(out, "unknown sound event");
            double[] sound = numbers(has(out, GLITCH_SOUND));
            // At 10 blocks with a clear view the glitch sound plays at volume 0.03, with pitch
            // within 0.05 of 1.
            assertEquals(0.03, sound[0], 1e-4);
            assertTrue(sound[1] >= 0.95 && sound[1] <= 1.05, "pitch " + sound[1]);
        }
        // 20-39 ticks in all, one frame of them already drawn
        List<String> out = game.run("tick 40");
        // Type 3 was sent last, so every overlay line in the next 40 ticks must be its three
        // quads, and the glitch sound is stopped once it ends.
        int frames = grep(out, "[overlay] glitch drawn: 3 quads").size();
        assertTrue(frames >= 18 && frames <= 37, frames + " frames");
        assertEquals(frames, grep(out, "[overlay]").size());
        has(out, "[sound] stopped lurkingdepths:glitch");
    }

    @Test
    void glitchStrengthFollowsTheStalkersDistanceAndSight() {
        Game game = nearStalker(dir, 10);
        assertEquals(0.03, numbers(has(glitch(game, 0), GLITCH_SOUND))[0], 1e-4);
        // Dirt at (0, 65, 5) stands between them, cutting the sound from 0.03 to 0.009 while the
        // overlay still draws.
        game.run("tick 60", "setblock 0 65 5 dirt");
        List<String> out = glitch(game, 0);
        assertEquals(0.009, numbers(has(out, GLITCH_SOUND))[0], 1e-4);
        has(out, "[overlay] glitch drawn");

        // At 18 blocks the overlay still draws but no sound plays; at 22 blocks the packet arrives
        // and nothing is drawn.
        game.run("tick 60", "setblock 0 65 5 air", "tp 0.5 64 18.5");
        out = glitch(game, 0);
        has(out, "[overlay] glitch drawn");
        hasNo(out, GLITCH_SOUND);

        game.run("tick 60", "tp 0.5 64 22.5");
        out = glitch(game, 0);
        has(out, PACKET);
        hasNo(out, "[overlay]");
    }

    @Test
    void glitchesComeAtMostOnceIn200Milliseconds() {
        Game game = nearStalker(dir, 10);
        List<String> out = glitch(game, 0);
        // A second glitch inside the same 200 ms is dropped: only one sound plays, and both
        // overlay lines are type 0's single quad.
        out.addAll(game.run("/horror error glitch 3", "tick 1"));
        assertEquals(1, grep(out, GLITCH_SOUND).size());
        assertEquals(List.of("[overlay] glitch drawn: 1 quad", "[overlay] glitch drawn: 1 quad"), grep(out, "[overlay]"));
        assertEquals("[overlay] glitch drawn: 3 quads", has(glitch(game, 3), "[overlay]"));
    }

    @Test
    void aStalkerIsRenderedTranslucentWithItsTexture() {
        Game game = Game.start(dir);
        List<String> out = game.run("/horror stalker spawnatpos", "tick 1");
        // Positions in render lines are printed to two decimals.
        has(out, "[render] lurkingdepths:stalker at (0.50, 64.00, 0.50): texture lurkingdepths:textures/entity/stalker.png, render type entity_translucent");
        hasNo(out, "[texture] missing");
        // the name tag is always drawn, with the Stalker's own (empty) display name
        has(out, "[render] name tag \"\"");
    }

    @Test
    void fakeErrorsComeByThemselvesOutOfTheLightAndAtMostOncePerDelay() {
        Game game = Game.start(dir, """
            [general]
            debugMode = false
            [horror]
            enableAmbientSounds = false
            enableHorrorStructures = false
            enableLightFlicker = false
            enableChunkDeletion = false
            enableCorruptedMusic = false
            enableTimeManipulation = false
            """, "[general.errors]\nerrorChance = 0.001\nminErrorDelay = 24000\nmaxErrorDelay = 24000\n");
        // a light where Dev stands keeps them away; by day all along, so that no stalker comes (with one about they come anyway)
        game.run("setblock 0 64 0 lantern");
        // Two spans of 11000 ticks with a lantern at the player's feet must bring no chat message
        // at all.
        hasNo(game.run("time 1000", "tick 11000", "time 1000", "tick 11000"), "[chat]");
        game.run("setblock 0 64 0 air");
        // Steps of 1000 ticks, at most 40 of them, each after resetting to day, until the first
        // glitch packet appears.
        List<String> out = game.tickUntil(PACKET, 1000, 40, "time 1000");
        // Exactly one coloured error message comes with that packet.
        assertEquals(1, grep(out, "[chat] §").size(), out.toString());
        has(out, PACKET);
        // With both delays at 24000 ticks, the next 22000 ticks must bring no further message or
        // packet.
        out = game.run("time 1000", "tick 11000", "time 1000", "tick 11000");
        hasNo(out, "[chat]");
        hasNo(out, PACKET);
    }
}
