/*
 * Drives a game with every other horror feature off and fake errors at zero chance, resetting to
 * daytime before each tick step, and reads the printed block-change lines to see when chunk
 * deletion fires and which chunk it clears. The first 71999 ticks must show no deletion, and the
 * next 30000 exactly one. That one must cover a whole chunk column, lie at least 1000 blocks from
 * the origin and play a glitch sound at its centre.
 */
package com.example.examplemod;

import static com.example.examplemod.Game.grep;
import static com.example.examplemod.Game.has;
import static com.example.examplemod.Game.hasNo;
import static com.example.examplemod.Game.numbers;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Chunk deletion by itself: never before 72000 game ticks have passed, then once, and far from the player. */
class ChunkDeletionTest {
    @TempDir Path dir;

    @Test
    void aChunkFarAwayIsDeletedOnceThe72000TickIntervalHasPassed() {
        Game game = Game.start(dir, """
            [general]
            debugMode = false
            [horror]
            enableAmbientSounds = false
            enableHorrorStructures = false
            enableLightFlicker = false
            enableCorruptedMusic = false
            enableTimeManipulation = false
            chunkDeletionChance = 0.001
            minChunkDeletionDistance = 1000
            """, "[general.errors]\nerrorChance = 0.0\n");
        // by day all along, so that no stalker comes
        List<String> out = new ArrayList<>();
        // Seven steps of 10000 plus 1999 give 71999 ticks, one short of the 72000 interval, so no
        // deletion may appear yet.
        for (int i = 0; i < 7; i++) out.addAll(game.run("time 1000", "tick 10000"));
        out.addAll(game.run("time 1000", "tick 1999"));
        hasNo(out, "blocks changed");

        // 30000 ticks at 0.001 a tick: none come once in 10^13; a second would need another 72000
        out.clear();
        for (int i = 0; i < 3; i++) out.addAll(game.run("time 1000", "tick 10000"));
        assertEquals(1, grep(out, "blocks changed").size(), grep(out, "blocks").toString());
        // numbers returns the count 32768 (16 × 16 × 128) first, then the low corner x, -64, z and
        // the high corner x+15, 63, z+15, in that order.
        double[] n = numbers(has(out, "[blocks] 32768 blocks changed from ("));
        double x = n[1], z = n[3];
        assertEquals(List.of(-64.0, x + 15, 63.0, z + 15), List.of(n[2], n[4], n[5], n[6]));
        assertTrue(x % 16 == 0 && z % 16 == 0, "a whole chunk");
        // The chunk's centre is its corner plus 8 on each axis, measured here from the origin.
        double distance = Math.hypot(x + 8, z + 8);
        assertTrue(distance >= 1000, "chunk centre " + distance + " blocks away");
        // The sound sits at the centre block's middle, half a block up at y 64.5.
        has(out, "[sound] lurkingdepths:glitch (AMBIENT) at (" + (x + 8.5) + ", 64.5, " + (z + 8.5) + ")");
    }
}
