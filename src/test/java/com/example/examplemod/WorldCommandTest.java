/*
 * Runs /horror sound, structure, chunk delete and flicker commands in a started Game and checks
 * the lines it prints: sounds with category, place and volume, block changes, feedback and chat.
 * Every test starts its own game in a fresh temp dir, with Dev standing at (0.5, 64, 0.5), as the
 * sound positions show. has finds a line containing the text and returns it, hasNo fails if any
 * line contains it, and Game.horizontal gives the flat distance from a point.
 */
package com.example.examplemod;

import static com.example.examplemod.Game.at;
import static com.example.examplemod.Game.grep;
import static com.example.examplemod.Game.has;
import static com.example.examplemod.Game.hasNo;
import static com.example.examplemod.Game.numbers;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** /horror sound, structure, chunk delete and flicker, and the rules for where structures go. */
class WorldCommandTest {
    @TempDir Path dir;

    @Test
    void eachSoundCommandPlaysItsSound() {
        Game game = Game.start(dir);
        List<String> out = game.run("/horror sound ambient");
        has(out, "(AMBIENT) at (0.5, 64.5, 0.5), volume 0.30");
        has(out, "[feedback] Played ambient sound");
        out = game.run("/horror sound horror1", "/horror sound horror2");
        has(out, "[sound] lurkingdepths:horror_sound1 (MASTER) at (0.5, 64.5, 0.5), volume 1.00, pitch 1.00");
        has(out, "[sound] lurkingdepths:horror_sound2 (MASTER) at (0.5, 64.5, 0.5), volume 1.00, pitch 1.00");
        hasNo(out, "unknown sound event");
        // night and abrupt need the player's active stalker
        assertEquals(List.of(), game.run("/horror sound night", "/horror sound abrupt"));
        game.run("time 18000", "/horror stalker spawn");
        out = game.run("/horror sound night");
        // has returns the matching line, so the volume is checked on that same sound line while
        // its position is left free.
        assertTrue(has(out, "[sound] minecraft:ambient.cave (AMBIENT)").contains("volume 0.25"));
        has(out, "[feedback] Played night sound");
        out = game.run("/horror sound abrupt");
        has(out, "[sound] lurkingdepths:horror_sound2 (HOSTILE) at (0.5, 64.5, 0.5), volume 1.00, pitch 1.00");
        has(out, "[feedback] Played abrupt sound");
    }

    @Test
    void structureByTypeIsBuiltAtThePlayersFeet() {
        Game game = Game.start(dir);
        // Each name's index is the type number given to the command, 0 to 7.
        String[] names = { "Red Torch", "Cross", "Sign", "Observer", "Chains", "Soul Fire", "Skull Shrine", "Cobwebs" };
        // the block put where Dev stands ("": one the stand-in labels by its field name); the cross digs into the ground
        String[] feet = { "redstone_torch", null, "", "observer", "chain", "soul_sand", "", "cobblestone" };
        // Each type gets its own spot 10 blocks further along x (type 3 at 30.5), so blocks
        // changed by an earlier structure do not stand where the next one is built.
        for (int type = 0; type < 8; type++) {
            int x = 10 * type;
            game.run("tp " + x + ".5 64 0.5");
            List<String> out = game.run("/horror structure " + type);
            has(out, "[feedback] Spawned horror structure: " + names[type]);
            // The cross puts nothing at Dev's feet; it replaces the grass under him with air and
            // turns the dirt at y 62 into coarse dirt, at x and at x + 1.
            if (feet[type] == null) {
                has(out, "[block] (" + x + ", 63, 0) grass_block -> air");
                has(out, "[block] (" + x + ", 62, 0) dirt -> coarse_dirt");
                has(out, "[block] (" + (x + 1) + ", 62, 0) dirt -> coarse_dirt");
            } else {
                has(out, "[block] (" + x + ", 64, 0) air -> " + feet[type]);
            }
        }

        // 20 fails the argument's bound of 14 before the command runs, so no block changes.
        List<String> out = game.run("/horror structure 20");
        has(out, "[error] Integer must not be more than 14, found 20");
        hasNo(out, "[block]");
    }

    @Test
    void structureWithoutTypeGoes25To50BlocksAway() {
        Game game = Game.start(dir);
        // Both forms pick a random place; only their feedback text differs.
        for (String command : List.of("/horror structure", "/horror structure spawn")) {
            List<String> out = game.run(command);
            has(out, command.endsWith("spawn") ? "[feedback] Spawned structure" : "[feedback] Spawned random horror structure");
            has(out, "[block] (");
            // offsets are whole blocks cut toward the player from 25-50 along a random angle
            double distance = Game.horizontal(at(has(out, "(BLOCKS) at ("), "at "), 0.5, 0.5);
            // Cutting whole blocks can take up to 1 from each axis, so a 25-block offset can come
            // out as little as 25 - √2, about 23.59, which is why the bound is 23.5 and not 25.
            assertTrue(distance > 23.5 && distance <= 50, "distance " + distance);
        }
    }

    @Test
    void structuresNeedAirAndSolidGround() {
        Game game = Game.start(dir);
        game.run("setblock 0 63 0 stone");
        hasNo(game.run("/horror structure 3"), "[block]");
        // With dirt in Dev's own block there is no air left for the structure to go in.
        game.run("tp 5.5 64 0.5", "setblock 5 64 0 dirt");
        hasNo(game.run("/horror structure 3"), "[block]");

        // High in open air the random search finds no place, gives up with a chat message and
        // changes no blocks.
        game.run("tp 0.5 200 0.5");
        List<String> out = game.run("/horror structure");
        has(out, "[chat] Failed to find a suitable location for structure after multiple attempts");
        hasNo(out, "[block]");
    }

    @Test
    void atMostTwoStructuresGoIntoAChunk() {
        Game game = Game.start(dir);
        game.stalkerDebug(true);
        String[] commands = new String[120];
        Arrays.fill(commands, "/horror structure");
        // Only the chat lines written after each placement are kept, and they carry the chunk
        // counts.
        List<String> placed = grep(game.run(commands), "[chat] Spawned structure type:");
        // 120 tries fill every chunk 25-50 blocks away that they reach (about 70 structures go in): some hold two, none more
        int most = 0;
        for (String line : placed) {
            // n[0] is the chunk's structure count and n[1] the limit, which must be 2 on every
            // line.
            double[] n = numbers(line.substring(line.indexOf("Chunk structures:")));
            assertEquals(2, n[1]);
            most = Math.max(most, (int) n[0]);
        }
        // The largest count must reach 2 exactly, so some chunk took a second structure.
        assertEquals(2, most);
    }

    @Test
    void chunkDeleteEmptiesTheChunkLookedAt() {
        Game game = Game.start(dir);
        // Dev looks straight down, so the stalker beside him does not see itself watched
        game.run("tp 2.5 64 2.5", "/horror stalker spawnatpos", "tp 8.5 64 8.5", "look 8.5 63 8.5");
        List<String> out = game.run("/horror chunk delete");
        has(out, "[chat] Attempting to delete chunk at 0, 0");
        // 16 × 16 × 128 = 32768: the whole column from y -64 up to 63, just below Dev's feet.
        has(out, "[blocks] 32768 blocks changed from (0, -64, 0) to (15, 63, 15)");
        has(out, "[sound] lurkingdepths:glitch (AMBIENT) at (8.5, 64.5, 8.5), volume 0.80");
        has(out, "[feedback] Attempted to delete the chunk you're looking at");
        // The stalker in the emptied chunk is removed during the following ticks, not by the
        // delete itself, and the player is never removed.
        out = game.run("tick 60");
        has(out, "[entity] removed lurkingdepths:stalker at (2.50, 64.00, 2.50)");
        hasNo(out, "removed minecraft:player");

        // Looking up at the sky hits no block, so nothing is deleted.
        game.run("look 0 100 0");
        out = game.run("/horror chunk delete");
        has(out, "[chat] You must be looking at a block to delete a chunk");
        hasNo(out, "blocks changed");
    }

    @Test
    void flickerPutsOutANearbyLightForAMoment() {
        Game game = Game.start(dir);
        game.run("setblock 3 64 -2 torch");
        List<String> out = game.run("/horror flicker");
        has(out, "[block] (3, 64, -2) torch -> air");
        // The sound plays at the centre of the torch's block.
        has(out, "(BLOCKS) at (3.5, 64.5, -1.5), volume 0.10");
        has(out, "[feedback] Flickered nearby light");
        // it comes back 5-14 ticks later
        hasNo(game.run("tick 4"), "[block]");
        has(game.run("tick 10"), "[block] (3, 64, -2) air -> torch");
    }
}
