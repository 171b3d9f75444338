/*
 * Places a stalker with stalkerBefore, the player ten blocks south facing it or turned away, and
 * ticks the game to follow its life through printed render, sound, chat, block and player lines.
 * The attack helper writes a server config fixing the attack chance and the attack time window in
 * ticks. Being watched decides the path: unwatched it lurks until its time runs out; watched it
 * either vanishes or, at chance 1.0, attacks, breaking blocks and teleporting near a fleeing
 * player until the kill or its time limit.
 */
package com.example.examplemod;

import static com.example.examplemod.Game.at;
import static com.example.examplemod.Game.grep;
import static com.example.examplemod.Game.has;
import static com.example.examplemod.Game.hasNo;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A stalker's life over ticks: lurking, vanishing when watched, attacking, and its time limits. */
class StalkerLifeTest {
    static final String RENDER = "[render] lurkingdepths:stalker at ";
    @TempDir Path dir;

    /** A stalker at (0.5, 64, 0.5), with Dev 10 blocks south of it, facing it (north) or not (south). */
    static Game stalkerBefore(Path dir, boolean facing, String server) {
        Game game = Game.start(dir, null, server);
        // Yaw 180 faces north toward the stalker, yaw 0 faces south away from it.
        game.run("/horror stalker spawnatpos", "tp 0.5 64 10.5 " + (facing ? 180 : 0) + " 0");
        return game;
    }

    static String attack(double chance, int minTime, int maxTime) {
        // Builds a [general.stalker] section, so keys appended after it fall in the same section.
        return "[general.stalker]\nbaseAttackChance = " + chance + "\nminAttackTime = " + minTime + "\nmaxAttackTime = " + maxTime + "\n";
    }

    @Test
    void aLurkingStalkerStaysPutThenLeavesAfter1200Ticks() {
        Game game = stalkerBefore(dir, false, null);
        List<String> out = game.run("tick 1199");
        hasNo(out, "[entity] removed");
        hasNo(out, "entity.enderman.teleport (HOSTILE)");
        // One render line per tick, each at the spawn point, shows it has not moved.
        assertEquals(1199, grep(out, RENDER + "(0.50, 64.00, 0.50)").size());
        // The 1200th tick plays the teleport sound; the entity goes 60 ticks later without hurting
        // the player.
        has(game.run("tick 1"), "[sound] minecraft:entity.enderman.teleport (HOSTILE) at (0.5, 64.5, 0.5)");
        out = game.run("tick 60");
        has(out, "[entity] removed lurkingdepths:stalker");
        hasNo(out, "[player] Dev hurt");
    }

    @Test
    void aWatchedStalkerThatWillNotAttackVanishes() {
        Game game = stalkerBefore(dir, true, attack(0.0, 100, 300));
        List<String> out = game.run("tick 1");
        // With chance 0.0 a watched stalker vanishes at once: teleport sound at 0.30 and
        // horror_sound2 at 0.20, with no horror_sound1.
        has(out, "[sound] minecraft:entity.enderman.teleport (HOSTILE) at (0.5, 64.5, 0.5), volume 0.30");
        has(out, "[sound] lurkingdepths:horror_sound2 (HOSTILE) at (0.5, 64.5, 0.5), volume 0.20");
        hasNo(out, "horror_sound1");
        // still watched while it fades, it fades out all the same
        out = game.run("tick 59");
        hasNo(out, "[entity] removed");
        out.addAll(game.run("tick 1"));
        has(out, "[entity] removed lurkingdepths:stalker");
        hasNo(out, "[player] Dev hurt");
    }

    @Test
    void aWatchedStalkerAttacksBreaksBlocksTeleportsAndKills() {
        // An attack window of 2000 to 2001 ticks outlasts the chase, and damage 5.0 takes health
        // from 20 to 15.
        Game game = stalkerBefore(dir, true, attack(1.0, 2000, 2001) + "attackDamage = 5.0\n");
        game.stalkerDebug(true);
        // The next tick's debug message names this dirt block as "above" and breaks it to air.
        game.run("setblock 0 66 2 dirt");
        List<String> out = game.run("tick 1");
        has(out, "[chat] Stalker spotted: Initiating attack!");
        has(out, "[sound] lurkingdepths:horror_sound1 (HOSTILE) at (0.5, 64.5, 0.5), volume 1.00");

        out = game.run("tick 1");
        has(out, "[chat] Found block to break at (0, 66, 2) (above)");
        has(out, "[block] (0, 66, 2) dirt -> air");
        has(out, "[sound] minecraft:block.dirt.break (HOSTILE) at (0.5, 66.5, 2.5)");

        // Dev keeps running north, faster than the stalker walks, until it teleports near him
        List<String> chase = new ArrayList<>();
        double z = 10.5;
        // Each round moves the player 6 blocks further and ticks 10, for at most 100 rounds, until
        // the teleport message.
        for (int i = 0; i < 100 && grep(chase, "Stalker teleported to").isEmpty(); i++) {
            // In the second round the tenth render line must show the stalker past z 4, having
            // walked toward the player.
            if (i == 1) assertTrue(at(grep(chase, RENDER).get(9), RENDER)[2] > 4, "the stalker walks toward Dev");
            chase.addAll(game.run("tp 0.5 64 " + (z += 6), "tick 10"));
        }
        double[] to = at(has(chase, "[chat] Stalker teleported to ("), "teleported to");
        double distance = Game.horizontal(to, 0.5, z);
        // The teleport lands 4 to 8 blocks from the player, printed to one decimal, hence the 3.9
        // to 8.1 range.
        assertTrue(distance >= 3.9 && distance <= 8.1, "teleported " + distance + " from Dev (4-8, printed to 0.1)");

        // Ticks 20 at a time, for at most 20 steps, until the death message.
        out = game.tickUntil("was taken by the Stalker", 20, 20);
        out.addAll(game.run("tick 60")); // it fades out after the kill
        chase.addAll(out); // the first hit may come right after the teleport
        has(chase, "[player] Dev hurt by");
        has(chase, "health 15.0/20.0"); // the config's damage
        has(out, "[chat] §4Dev §kwas taken by the Stalker§r");
        has(out, "[entity] removed lurkingdepths:stalker");

        // The first respawn puts the player back at the origin; a second finds him already alive.
        has(game.run("respawn"), "[player] Dev respawned at (0.50, 64.00, 0.50)");
        has(game.run("respawn"), "[console] Dev is alive");
    }

    @Test
    void anAttackEndsAtItsTimeLimit() {
        // A window of exactly 20 ticks: the attack starts on the first tick, and the limit message
        // comes on tick 21.
        Game game = stalkerBefore(dir, true, attack(1.0, 20, 20));
        game.stalkerDebug(true);
        List<String> out = game.run("tick 20");
        has(out, "[chat] Stalker spotted: Initiating attack!");
        hasNo(out, "attack time limit reached");
        has(game.run("tick 1"), "[chat] Stalker removing - attack time limit reached");
        has(game.run("tick 60"), "[entity] removed lurkingdepths:stalker");
        // Ended by its time limit, the attack left the player alive.
        has(game.run("respawn"), "[console] Dev is alive");
    }
}
