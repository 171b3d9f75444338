package com.example.examplemod;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "lurkingdepths")
public class NaturalStalkerSpawner {
    private static final Random RANDOM = new Random();

    // Spawn attempts tracking
    private static final Map<UUID, Long> lastSpawnAttempts = new HashMap<>();
    private static final Map<UUID, Integer> verificationCounters = new HashMap<>();
    private static final Map<UUID, Long> nextSpawnIntervals = new HashMap<>();

    // Default settings (can be modified via commands for debugging)
    private static final long MIN_SPAWN_INTERVAL = 1200L;  // Minimum ticks between attempts (1 minute)
    private static final long MAX_SPAWN_INTERVAL = 4800L;  // Maximum ticks between attempts (4 minutes)
    /**
     * Clamped to 200..24000 by setSpawnInterval.
     */
    private static long SPAWN_ATTEMPT_INTERVAL = 2400L;    // Default interval (2 minutes)
    private static float BASE_SPAWN_CHANCE = 0.15f;        // 15% base chance per attempt

    // Debug settings
    public static void setSpawnInterval(long ticks) {
        // 24000 ticks is 20 minutes at 20 ticks per second.
        SPAWN_ATTEMPT_INTERVAL = Math.max(200, Math.min(24000, ticks));
    }

    public static void setBaseSpawnChance(float chance) {
        // Clamps the base only. calculateSpawnChance can still push the final value above 1.
        BASE_SPAWN_CHANCE = Math.max(0, Math.min(1, chance));
    }

    public static long getSpawnInterval() {
        return SPAWN_ATTEMPT_INTERVAL;
    }

    public static float getBaseSpawnChance() {
        return BASE_SPAWN_CHANCE;
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }

        UUID playerId = player.m_20148_();
        long currentTime = player.m_9236_().m_46467_();

        // Check if we should try to spawn
        if (!shouldAttemptSpawn(playerId, currentTime)) {
            return;
        }

        // Update last spawn attempt time
        lastSpawnAttempts.put(playerId, currentTime);

        // Check if stalker already exists
        if (StalkerEntity.getActiveStalker(player) != null) {
            return;
        }

        // Check spawn conditions
        if (!isValidSpawnCondition(player)) {
            return;
        }

        // Calculate spawn chance based on various factors
        float spawnChance = calculateSpawnChance(player);

        // Roll for spawn
        if (RANDOM.nextFloat() < spawnChance) {
            // Trigger the stalker spawn
            StalkerEntity.spawnNewStalker(player);

            // Set up verification
            verificationCounters.put(playerId, 200); // 10 seconds of verification

            // Printed only on a successful roll, after spawnNewStalker.
            if (StalkerEntity.getDebugMode()) {
                player.m_213846_(Component.m_237113_("A stalker has spawned..."));
            }
        }
    }

    @SubscribeEvent
    public static void onVerificationTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }

        UUID playerId = player.m_20148_();

        // Skip if we're not monitoring this player
        if (!verificationCounters.containsKey(playerId)) {
            return;
        }

        // Set to 200 on spawn. Reports fire after the decrement at 160, 120, 80, 40 and 0, which
        // is five in all. The entry is removed on the next tick.
        int counter = verificationCounters.get(playerId);
        if (counter <= 0) {
            verificationCounters.remove(playerId);
            return;
        }

        // Decrease counter
        counter--;
        verificationCounters.put(playerId, counter);

        // Report stalker status in debug mode
        if (StalkerEntity.getDebugMode() && counter % 40 == 0) {
            StalkerEntity stalker = StalkerEntity.getActiveStalker(player);
            if (stalker != null) {
                String state = stalker.isState(StalkerEntity.StalkerState.ATTACKING) ? "attacking" : "lurking";
                double distance = stalker.m_20270_(player);
                player.m_213846_(Component.m_237113_(
                    String.format("Stalker: %s at %.1f blocks", state, distance)
                ));
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // Reset spawn timers and despawn stalker
        StalkerEntity stalker = StalkerEntity.getActiveStalker(player);
        if (stalker != null) {
            stalker.m_142687_(Entity.RemovalReason.DISCARDED);
        }

        // The put below overwrites this entry anyway. The net effect is a fresh full wait that
        // starts at respawn time.
        lastSpawnAttempts.remove(player.m_20148_());
        verificationCounters.remove(player.m_20148_());

        // Reset timer to give player some grace period after respawn
        lastSpawnAttempts.put(player.m_20148_(), player.m_9236_().m_46467_());
    }
    
    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // Despawn stalker
        StalkerEntity stalker = StalkerEntity.getActiveStalker(player);
        if (stalker != null) {
            stalker.m_142687_(Entity.RemovalReason.DISCARDED);
        }

        // Clear any tracking data
        lastSpawnAttempts.remove(player.m_20148_());
        verificationCounters.remove(player.m_20148_());
    }

    private static boolean shouldAttemptSpawn(UUID playerId, long currentTime) {
        Long lastAttempt = lastSpawnAttempts.get(playerId);
        // A player with no record gets an attempt on the first tick.
        if (lastAttempt == null) {
            return true;
        }

        // Use a variable interval based on min/max to make it less predictable, drawn once for each wait
        long variableInterval = nextSpawnIntervals.computeIfAbsent(playerId, id -> MIN_SPAWN_INTERVAL +
                                RANDOM.nextLong(MAX_SPAWN_INTERVAL - MIN_SPAWN_INTERVAL));

        if ((currentTime - lastAttempt) < variableInterval) {
            return false;
        }
        // Cleared so the next wait draws a new interval.
        nextSpawnIntervals.remove(playerId);
        return true;
    }

    private static boolean isValidSpawnCondition(Player player) {
        // The cast holds because onPlayerTick only passes ServerPlayer instances.
        ServerLevel level = (ServerLevel) player.m_9236_();

        // Check if in caves or night time
        boolean isUnderground = player.m_20186_() < 60 && !level.m_45527_(player.m_20183_());
        boolean isNightTime = level.m_46462_();

        return isUnderground || isNightTime;
    }

    private static float calculateSpawnChance(Player player) {
        float chance = BASE_SPAWN_CHANCE;

        // Modify chance based on conditions
        if (player.m_20186_() < 60) chance *= 1.5f;  // More likely in deep places

        // Darkness increases chance
        ServerLevel level = (ServerLevel) player.m_9236_();
        float lightLevel = level.m_46803_(player.m_20183_());
        // Light 0 doubles the chance and light 4 gives ×1.5. Base 0.15 below y 60, at light 0 and
        // at night gives 0.15×1.5×2×1.3 = 0.585.
        if (lightLevel < 8) chance *= (1.0f + (8.0f - lightLevel) / 8.0f);

        // Night time increases chance
        if (level.m_46462_()) chance *= 1.3f;

        // May exceed 1, in which case the roll always succeeds.
        return chance;
    }
}
