/*
 * Runs random scare events for server-side players: ambient sounds, a creeper placed behind the
 * player, and corrupted music. All three share one lastEventTime, so an event for any player holds
 * back every event for MIN_EVENT_INTERVAL, unless debug mode is on. Playing corrupted music sets
 * lastMusicPos and restarts musicTimer. After TIME_CHANGE_DELAY server ticks, onServerTick uses
 * these to move the time of the level fetched with Level.f_46428_ into the night range. Debug mode
 * forces the sound and creeper rolls on fixed tickCounter multiples.
 */
package com.example.examplemod;

import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "lurkingdepths")
public class HorrorEventHandler {
    private static final Random random = new Random();
    /**
     * Counts player ticks rather than server ticks, so with two players online it rises by two per
     * tick and the debug multiples arrive sooner.
     */
    private static int tickCounter = 0;

    // Event chances (in ticks)
    private static final int AMBIENT_SOUND_CHANCE = 6000;  // Check every ~5 minutes
    private static final int CREEPER_SPAWN_CHANCE = 10000; // Check every ~8.3 minutes
    private static boolean debugMode = false;

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        Player player = event.player;
        Level level = player.m_9236_();

        if (level.f_46443_) return;

        tickCounter++;

        // Don't run events if another scary event happened recently
        if (level.m_46467_() - lastEventTime < MIN_EVENT_INTERVAL && !debugMode) return;

        // Ambient sounds
        if (random.nextInt(AMBIENT_SOUND_CHANCE) == 0 || (debugMode && tickCounter % 100 == 0)) {
            // A 1 in 6000 roll per player tick, or every 100th counter value in debug. The three
            // events are checked separately, so one tick can fire several, each setting
            // lastEventTime.
            playRandomAmbientSound(player);
            lastEventTime = level.m_46467_();
        }

        // Creeper spawning (only in caves or at night)
        if ((random.nextInt(CREEPER_SPAWN_CHANCE) == 0 || (debugMode && tickCounter % 200 == 0))
            && (isInCave(player) || isNightTime(level))) {
            // Needs the roll (1 in 10000, or every 200th counter value in debug) and also isInCave
            // or isNightTime. Debug mode does not lift that condition.
            spawnCreeper(player);
            lastEventTime = level.m_46467_();
        }

        // Corrupted music (rare and scary, but only in appropriate conditions)
        if (shouldPlayCorruptedMusic(player)) {
            // shouldPlayCorruptedMusic ignores debug mode, so music has no forced path.
            playCorruptedMusic(player);
            lastEventTime = level.m_46467_();
        }
    }

    private static boolean isInCave(Player player) {
        // True only when the second position value is below 60 and m_45527_ is false there. A
        // player at 70 never counts.
        return player.m_20186_() < 60 && !player.m_9236_().m_45527_(player.m_20183_());
    }

    private static boolean isNightTime(Level level) {
        // The time wraps every 24000, so 37500 gives 13500, which is inside 13000 to 23000
        // inclusive.
        long timeOfDay = level.m_46468_() % 24000;
        return timeOfDay >= NIGHT_TIME && timeOfDay <= NIGHT_END;
    }

    private static void playRandomAmbientSound(Player player) {
        if (!(player.m_9236_() instanceof ServerLevel)) return;

        Level level = player.m_9236_();
        // Play cave ambience sound
        level.m_6263_(null, 
            player.m_20185_(), player.m_20186_(), player.m_20189_(),
            ExperimentMod.CAVE_AMBIENCE.get(),
            player.m_5720_(),
            0.5f, 0.8f + random.nextFloat() * 0.4f);

        // Sometimes add a random animal sound
        if (random.nextInt(3) == 0) {
            // One call in three adds a second sound, offset up to 8 either way on the first and
            // third values and up to 4 on the second.
            level.m_6263_(null,
                player.m_20185_() + (random.nextFloat() - 0.5f) * 16,
                player.m_20186_() + (random.nextFloat() - 0.5f) * 8,
                player.m_20189_() + (random.nextFloat() - 0.5f) * 16,
                ExperimentMod.FAKE_ANIMAL_SOUNDS.get(),
                player.m_5720_(),
                0.5f, 0.8f + random.nextFloat() * 0.4f);
        }
    }

    private static void spawnCreeper(Player player) {
        if (!(player.m_9236_() instanceof ServerLevel level)) return;

        // Try to spawn the creeper behind the player
        double spawnAngle = Math.toRadians(player.m_146908_() + 180);
        double distance = 5 + random.nextDouble() * 3; // 5-8 blocks behind

        // With m_146908_ at 0 the angle is 180 degrees, sin is 0 and cos is -1, so x is unchanged
        // and z drops by the distance.
        double x = player.m_20185_() - Math.sin(spawnAngle) * distance;
        double z = player.m_20189_() + Math.cos(spawnAngle) * distance;
        BlockPos spawnPos = new BlockPos((int)x, (int)player.m_20186_(), (int)z);

        // Check if spawn position is valid
        if (level.m_45772_(EntityType.f_20558_.m_20585_(x, player.m_20186_(), z))) {
            // Reached only when m_45772_ accepts the box at the target point. Otherwise nothing
            // spawns, yet the caller still sets lastEventTime.
            Creeper creeper = EntityType.f_20558_.m_20615_(level);
            if (creeper != null) {
                creeper.m_6034_(x, player.m_20186_(), z);
                creeper.m_6710_(player);
                level.m_7967_(creeper);
            }
        }
    }

    // Debug methods for testing
    public static void setDebugMode(boolean enabled) {
        debugMode = enabled;
    }

    /**
     * Skips the roll and the interval check, and does not set lastEventTime.
     */
    public static void triggerAmbientSound(Player player) {
        playRandomAmbientSound(player);
    }

    /**
     * Bypasses the roll, the interval and the cave or night condition.
     */
    public static void triggerCreeperSpawn(Player player) {
        spawnCreeper(player);
    }

    // Corrupted music timer to prevent spamming
    private static BlockPos lastMusicPos = null;
    private static int musicTimer = 0;
    private static final int TIME_CHANGE_DELAY = 200; // ~10 seconds
    /**
     * NIGHT_START holds the same value and is used by shouldPlayCorruptedMusic, so changing only
     * one splits the night ranges.
     */
    private static final long NIGHT_TIME = 13000L;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // When the option is off, this returns before counting, so a pending lastMusicPos waits
        // until the option is on again.
        if (!Config.ENABLE_TIME_MANIPULATION.get()) return;

        // lastMusicPos only serves as a not-null flag. Its position is never read.
        if (event.phase == TickEvent.Phase.END && lastMusicPos != null) {
            musicTimer++;

            if (musicTimer >= TIME_CHANGE_DELAY) {
                ServerLevel level = event.getServer().m_129880_(Level.f_46428_);
                // On a null level the timer is not reset, so the check repeats every tick.
                if (level != null) {
                    // Restore time to night if it's day
                    long timeOfDay = level.m_46468_() % 24000;
                    if (timeOfDay < NIGHT_TIME || timeOfDay > NIGHT_END) {
                        // Moves to 13000 into the current day. For example, 50000 (2000 into the
                        // day) becomes 61000.
                        level.m_8615_(level.m_46468_() - timeOfDay + NIGHT_TIME);
                    }

                    lastMusicPos = null;
                    musicTimer = 0;
                }
            }
        }
    }

    // Dynamic event chances based on game state
    private static final int CORRUPTED_MUSIC_BASE_CHANCE = 18000;
    private static final long NIGHT_START = 13000L;
    private static final long NIGHT_END = 23000L;

    // Minimum time between scary events to prevent spam
    private static long lastEventTime = 0;
    private static final long MIN_EVENT_INTERVAL = 9000; // 7.5 minutes

    private static boolean shouldPlayCorruptedMusic(Player player) {
        if (!Config.ENABLE_CORRUPTED_MUSIC.get()) return false;
        if (!(player.m_9236_() instanceof ServerLevel level)) return false;

        // Adjust chance based on conditions
        int currentChance = CORRUPTED_MUSIC_BASE_CHANCE;

        // More likely at night or when in caves
        long timeOfDay = level.m_46468_() % 24000;
        // The base is 1 in 18000 per player tick. Night and cave each halve it, so both together
        // give 1 in 4500.
        if (timeOfDay >= NIGHT_START && timeOfDay <= NIGHT_END) {
            currentChance /= 2; // Twice as likely at night
        }
        if (isInCave(player)) {
            currentChance /= 2; // Also twice as likely in caves
        }

        // More likely when stalkers are nearby
        List<StalkerEntity> nearbyStalkers = level.m_45976_(
            StalkerEntity.class,
            player.m_20191_().m_82400_(32.0)
        );
        if (!nearbyStalkers.isEmpty()) {
            // More aggressive stalkers make it even more likely
            float maxAggression = nearbyStalkers.stream()
                .map(StalkerEntity::getAggressionLevel)
                .max(Float::compare)
                .orElse(0f);
            // The most aggressive nearby stalker scales the divisor by 1 minus half its
            // aggression. For example, 4500 with aggression 1.0 becomes 2250, and the int cast
            // truncates.
            currentChance = (int)(currentChance * (1.0f - maxAggression * 0.5f));
        }

        return random.nextInt(currentChance) == 0;
    }

    public static void playCorruptedMusic(Player player) {
        if (!(player.m_9236_() instanceof ServerLevel level)) return;

        level.m_5594_(null, player.m_20183_(),
            ExperimentMod.CORRUPTED_MUSIC.get(), SoundSource.MASTER,
            2.0f, 0.8f + random.nextFloat() * 0.4f);

        // Track the position for time manipulation
        lastMusicPos = player.m_20183_();
        // Each new play restarts the TIME_CHANGE_DELAY wait in onServerTick.
        musicTimer = 0;
    }
}
