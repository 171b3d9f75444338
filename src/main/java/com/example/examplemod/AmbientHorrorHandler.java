/*
 * Runs random horror effects on the server. On each player tick, four effects each roll their own
 * chance from Config: an ambient sound, a small block structure placed 25 to 50 blocks away, a
 * brief blackout of nearby lights, and the wiping of a distant overworld chunk. A per-player
 * cooldown also drives fake footsteps around the player. Structure placement is capped per chunk
 * through structuresPerChunk, which is cleared about once a day-cycle. Blanked lights are queued
 * in flickeredLights and put back a few ticks later by onServerTick. The public debug methods and
 * spawnStructure reach the same placement and deletion code on demand.
 */
package com.example.examplemod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.FurnaceBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "lurkingdepths")
public class AmbientHorrorHandler {

    // Shared random source for all horror effects
    private static final RandomSource random = RandomSource.m_216327_();
    
    // Sound events
    private static final SoundEvent SOUL_SAND_MOOD = SoundEvents.f_12325_.m_203334_();
    
    // Constants for chances - can be tweaked for balancing
    public static final float AMBIENT_SOUND_CHANCE = 0.0005f;      // Chance for ambient sounds
    public static final float STRUCTURE_SPAWN_CHANCE = 0.0008f;    // Chance for structure spawning
    public static final float LIGHT_FLICKER_CHANCE = 0.002f;      // Chance for light flickering
    
    // Tracking variables
    private static long lastSoundTime = 0;                        // Timestamp of last ambient sound
    private static final long MIN_SOUND_INTERVAL = 1800;          // Minimum ticks between ambient sounds (~90 seconds)
    /**
     * The map is keyed by getChunkKey, which holds chunk X and Z only, so the same chunk
     * coordinates in different levels share one count; counts only grow until cleanupOldChunkData
     * clears the whole map.
     */
    private static final Map<Long, Integer> structuresPerChunk = new HashMap<>(); // Track structures per chunk
    /**
     * canSpawnStructureInChunk allows a placement while the count is below this, so each chunk
     * gets at most two structures between cleanups.
     */
    private static final int MAX_STRUCTURES_PER_CHUNK = 2;        // Maximum number of structures per chunk
    /**
     * Compared with a strict greater-than, so a clear happens on the first structure attempt more
     * than 24000 ticks after the last one, not on a fixed schedule.
     */
    private static final long CHUNK_CLEANUP_INTERVAL = 24000;     // Clean up chunk data every daycycle
    /**
     * Starts at 0, so the first clear can only happen once the level's game time passes 24000.
     */
    private static long lastCleanupTime = 0;
    
    // Footstep sound timing
    private static final Map<UUID, Integer> footstepCooldowns = new HashMap<>();
    /**
     * The cooldown is MIN_FOOTSTEP_DELAY plus nextInt(MAX - MIN), so it ranges from 200 to 599
     * ticks; MAX itself is never reached.
     */
    private static final int MIN_FOOTSTEP_DELAY = 200; // Minimum ticks between footsteps
    private static final int MAX_FOOTSTEP_DELAY = 600; // Maximum ticks between footsteps
    private static final float FOOTSTEP_CHANCE = 0.35f; // Chance to play a footstep once the cooldown has run out

    // Chunk deletion timing
    private static long lastChunkDeletionTime = 0;
    /**
     * lastChunkDeletionTime starts at 0, so in a level whose game time is below 72000 the time
     * check in isChunkSuitableForDeletion rejects every chunk.
     */
    private static final long MIN_CHUNK_DELETION_INTERVAL = 72000; // 3 daycycles in ticks (1 daycycle = 24000 ticks)

    // Lights put out by a flicker, each put back once its time has come
    private record FlickeredLight(ServerLevel level, BlockPos pos, BlockState state, long restoreTime) {}
    /**
     * Filled by flickerLight and drained by onServerTick. Each entry carries its own level, so
     * lights from different dimensions share this one list.
     */
    private static final List<FlickeredLight> flickeredLights = new ArrayList<>();

    // Clean up old chunk data periodically
    private static void cleanupOldChunkData(long currentTime) {
        // Receives the level's game time, so the gap is measured in ticks of whatever level the
        // caller is in.
        if (currentTime - lastCleanupTime > CHUNK_CLEANUP_INTERVAL) {
            // Clears every chunk's count at once rather than expiring old entries one by one.
            structuresPerChunk.clear();
            lastCleanupTime = currentTime;
        }
    }

    // Get chunk key from position
    private static long getChunkKey(BlockPos pos) {
        // An arithmetic right shift by 4 floors the block coordinate to a chunk index, so negative
        // coordinates map correctly: x = -1 gives chunk -1, and x = -16 gives chunk -1 as well.
        int chunkX = pos.m_123341_() >> 4;
        int chunkZ = pos.m_123343_() >> 4;
        // chunkX fills the upper 32 bits. chunkZ is masked to its low 32 bits so a negative value
        // cannot sign-extend into the X half: chunkX = 2, chunkZ = -1 gives 0x00000002FFFFFFFF.
        return ((long)chunkX << 32) | (chunkZ & 0xFFFFFFFFL);
    }

    // Check structure count for chunk
    private static boolean canSpawnStructureInChunk(BlockPos pos) {
        long chunkKey = getChunkKey(pos);
        // A chunk with no entry counts as zero.
        int currentCount = structuresPerChunk.getOrDefault(chunkKey, 0);
        return currentCount < MAX_STRUCTURES_PER_CHUNK;
    }

    // Increment structure count for chunk
    private static void incrementChunkStructureCount(BlockPos pos) {
        long chunkKey = getChunkKey(pos);
        int currentCount = structuresPerChunk.getOrDefault(chunkKey, 0);
        // Adds one to the count for the chunk holding pos, creating the entry on the first
        // placement.
        structuresPerChunk.put(chunkKey, currentCount + 1);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Handles only the END phase so the body runs once per player per tick rather than twice.
        // The pattern binding also skips client-side levels and gives the server level used by
        // every effect below.
        if (event.phase != TickEvent.Phase.END || !(event.player.m_9236_() instanceof ServerLevel level)) return;
        
        Player player = event.player;

        // Debug mode overrides normal chances
        if (Config.DEBUG_MODE.get()) {
            // Debug mode returns before the normal effects and before the footstep countdown, so
            // cooldowns freeze while it is on.
            if (random.m_188501_() < 0.01f) { // 1% chance per tick in debug mode
                playRandomSound(level, player);
            }
            return;
        }

        // Random ambient sound effects
        if (Config.ENABLE_AMBIENT_SOUNDS.get() && random.m_188501_() < Config.AMBIENT_SOUND_CHANCE.get()) {
            // Each effect below draws its own roll from the shared random source, so several can
            // fire in the same tick.
            playRandomSound(level, player);
        }
        
        // Structure spawning
        if (Config.ENABLE_HORROR_STRUCTURES.get() && random.m_188501_() < Config.STRUCTURE_SPAWN_CHANCE.get()) {
            spawnCreepyStructure(level, player);
        }
        
        // Light flickering
        if (Config.ENABLE_LIGHT_FLICKER.get() && random.m_188501_() < Config.LIGHT_FLICKER_CHANCE.get()) {
            manipulateNearbyLights(level, player);
        }

        // Chunk deletion effect
        if (Config.ENABLE_CHUNK_DELETION.get() && random.m_188501_() < Config.CHUNK_DELETION_CHANCE.get()) {
            // Chunk deletion is rolled once per player per tick, so more online players make it
            // more likely to be tried; the time gate in isChunkSuitableForDeletion still limits
            // how often it succeeds.
            attemptChunkDeletion(level);
        }

        // Handle footsteps
        UUID playerID = player.m_20148_();
        // A player seen for the first time is only given a starting cooldown in this tick, in the
        // else branch, and hears nothing yet.
        if (footstepCooldowns.containsKey(playerID)) {
            int cooldown = footstepCooldowns.get(playerID);
            // The counter drops by one each tick. Once it reaches 0 it stays there, and the 35%
            // roll plus the night-or-cave test are retried every tick until both pass.
            if (cooldown > 0) {
                footstepCooldowns.put(playerID, cooldown - 1);
            } else if (random.m_188501_() < FOOTSTEP_CHANCE && isNightOrCave(player)) {
                playFootstepSound(level, player);
                // A new cooldown of 200 to 599 ticks is drawn only after a footstep actually
                // plays.
                footstepCooldowns.put(playerID, MIN_FOOTSTEP_DELAY + random.m_188503_(MAX_FOOTSTEP_DELAY - MIN_FOOTSTEP_DELAY));
            }
        } else {
            // Entries are never removed here, so the map keeps one cooldown for every player who
            // has ticked.
            footstepCooldowns.put(playerID, MIN_FOOTSTEP_DELAY + random.m_188503_(MAX_FOOTSTEP_DELAY - MIN_FOOTSTEP_DELAY));
        }
    }

    // Debug method to force spawn a structure
    public static void debugSpawnStructure(Player player) {
        // The config check comes first so the player gets a message instead of a silent no-op.
        if (!Config.ENABLE_HORROR_STRUCTURES.get()) {
            player.m_213846_(Component.m_237113_("Horror structures are disabled in config"));
            return;
        }

        if (player.m_9236_() instanceof ServerLevel level) {
            // Try multiple times to find a valid position
            boolean spawned = false;
            // Up to five rounds of attemptCreepyStructureSpawn, each trying 30 positions, so as
            // many as 150 candidate spots are tested. The structure type is re-rolled each round.
            for (int attempt = 0; attempt < 5 && !spawned; attempt++) {
                spawned = attemptCreepyStructureSpawn(level, player);
            }
            
            if (!spawned) {
                // This message follows any per-round failure messages that
                // attemptCreepyStructureSpawn sends in debug mode.
                player.m_213846_(Component.m_237113_("Failed to find a suitable location for structure after multiple attempts"));
            }
        }
    }

    // Debug method to force play a sound
    public static void debugPlaySound(Player player) {
        if (!Config.ENABLE_AMBIENT_SOUNDS.get()) {
            player.m_213846_(Component.m_237113_("Ambient sounds are disabled in config"));
            return;
        }

        if (player.m_9236_() instanceof ServerLevel level) {
            // playRandomSound checks the same flag again, so this config check only adds the chat
            // message.
            playRandomSound(level, player);
        }
    }

    // Debug method to force flicker a light
    public static void debugFlickerLight(Player player) {
        if (!Config.ENABLE_LIGHT_FLICKER.get()) {
            player.m_213846_(Component.m_237113_("Light flicker effects are disabled in config"));
            return;
        }

        if (player.m_9236_() instanceof ServerLevel level) {
            // Calls manipulateNearbyLights directly, skipping the random roll that onPlayerTick
            // applies.
            manipulateNearbyLights(level, player);
        }
    }

    public static void spawnCreepyStructure(ServerLevel level, Player player) {
        // Discards the placed/not-placed result, so one call makes a single round of up to 30
        // tries.
        attemptCreepyStructureSpawn(level, player);
    }
    
    // Internal spawn logic; returns whether a structure was placed
    private static boolean attemptCreepyStructureSpawn(ServerLevel level, Player player) {
        // The type is chosen once before the search loop, so every one of the 30 candidate
        // positions is tried for that same structure.
        int structureType = random.m_188503_(8);
        BlockPos playerPos = player.m_20183_();
        
        // Clean up old chunk data if needed
        cleanupOldChunkData(level.m_46467_());
        
        // Try random positions around the player
        for (int attempt = 0; attempt < 30; attempt++) {
            // nextInt(26) gives 0 to 25, so distance ranges from 25 to 50 blocks.
            int distance = 25 + random.m_188503_(26); // 25-50 blocks away
            double angle = random.m_188501_() * 2 * Math.PI;
            
            // The int cast truncates toward zero. For distance 30 and angle 2.0 radians, cos gives
            // -12.48 and the offset becomes -12; sin gives 27.27 and the offset becomes 27.
            int xOffset = (int)(Math.cos(angle) * distance);
            int zOffset = (int)(Math.sin(angle) * distance);
            // nextInt(11) gives 0 to 10, shifted to -5 through +5.
            int yOffset = random.m_188503_(11) - 5; // -5 to +5 blocks vertical range
            
            BlockPos pos = playerPos.m_7918_(xOffset, yOffset, zOffset);
            
            // Position validity is checked before the chunk cap, and both must pass; a capped
            // chunk just moves on to the next random spot.
            if (isValidStructurePosition(level, pos) && canSpawnStructureInChunk(pos)) {
                // Spawn the selected structure
                switch (structureType) {
                    case 0: spawnRedTorch(level, pos); break;
                    case 1: spawnCross(level, pos); break;
                    case 2: spawnSign(level, pos); break;
                    case 3: spawnObserver(level, pos); break;
                    case 4: spawnChains(level, pos); break;
                    case 5: spawnSoulFire(level, pos); break;
                    case 6: spawnSkullShrine(level, pos); break;
                    case 7: spawnCobblestonePillar(level, pos); break;
                }
                
                // Update chunk structure count
                incrementChunkStructureCount(pos);
                
                // Show debug info if in debug mode
                if (StalkerEntity.getDebugMode()) {
                    // The distance printed is the square root of the squared distance between
                    // block positions, so it includes the vertical offset.
                    player.m_213846_(Component.m_237113_(
                        String.format("Spawned structure type: %d at %s (Distance: %.1f blocks, Chunk structures: %d/%d)", 
                            structureType, 
                            pos, 
                            Math.sqrt(pos.m_123331_(playerPos)),
                            structuresPerChunk.get(getChunkKey(pos)),
                            MAX_STRUCTURES_PER_CHUNK)
                    ));
                }
                // Stops at the first placement, so at most one structure results per call.
                return true;
            }
        }
        
        // If we get here, we couldn't find a valid position
        if (StalkerEntity.getDebugMode()) {
            player.m_213846_(Component.m_237113_("Failed to find a suitable location for structure after 30 attempts"));
        }
        return false;
    }
    
    // Position validation for spawning locations
    private static boolean isValidStructurePosition(ServerLevel level, BlockPos pos) {
        // Check for valid ground
        BlockPos groundPos = pos;
        // When pos holds the block that clearSnowAtPosition removes, groundPos keeps the original
        // cell while the open-space checks move up by one. groundPos already equals pos before
        // this branch.
        if (level.m_8055_(pos).m_60713_(Blocks.f_50125_)) {
            groundPos = pos;
            pos = pos.m_7494_();
        }
        
        // Valid ground, can place structure, open space above, no liquid
        return (level.m_8055_(pos).m_60795_() || level.m_8055_(pos).m_60713_(Blocks.f_50125_)) && // Position or above for snow clearing
               level.m_8055_(pos.m_7494_()).m_60795_() &&              // Space above
               (level.m_8055_(groundPos.m_7495_()).m_60783_(level, groundPos.m_7495_(), Direction.UP) || // Ground below
                level.m_8055_(groundPos.m_7495_()).m_60713_(Blocks.f_50127_)) &&
               !level.m_46855_(new AABB(pos));                        // No liquid
    }
    
    // Helper method to clear snow at a position if it exists
    private static void clearSnowAtPosition(ServerLevel level, BlockPos pos) {
        // The block is removed only when it matches exactly. m_7471_ is called with false, the
        // same call deleteChunk uses to clear every cell.
        if (level.m_8055_(pos).m_60713_(Blocks.f_50125_)) {
            level.m_7471_(pos, false);
        }
    }
    
    // Structure spawning methods
    private static void spawnRedTorch(ServerLevel level, BlockPos pos) {
        // Snow is cleared first so the placement call below lands on a free cell.
        clearSnowAtPosition(level, pos);
        level.m_7731_(pos, Blocks.f_50174_.m_49966_(), 3);
        level.m_5594_(null, pos, SoundEvents.f_12374_, 
            SoundSource.BLOCKS, 0.2F, 0.8F + random.m_188501_() * 0.2F);
    }
    
    private static void spawnCross(ServerLevel level, BlockPos pos) {
        // Ensure valid ground placement
        BlockPos groundPos = pos;
        // Walks down from pos while cells are empty and above the level's minimum height.
        // groundPos ends on the first non-empty cell, or at the minimum height.
        while (level.m_8055_(groundPos).m_60795_() && groundPos.m_123342_() > level.m_141937_()) {
            groundPos = groundPos.m_7495_();
        }
        
        // Reaching the minimum height places nothing, and no sound plays.
        if (groundPos.m_123342_() > level.m_141937_()) {
            // Overwrites the found ground cell and the block below it with two fixed blocks.
            level.m_7731_(groundPos, Blocks.f_50016_.m_49966_(), 3);
            level.m_7731_(groundPos.m_7495_(), Blocks.f_50546_.m_49966_(), 3);
            
            // Cross arms
            for (Direction dir : Direction.Plane.HORIZONTAL) {
                BlockPos armPos = groundPos.m_121945_(dir);
                // An arm is placed only on a non-empty horizontal neighbour with a sturdy upward
                // face. That neighbour and the block beneath it are replaced, so the arms follow
                // the ground level of the centre.
                if (!level.m_8055_(armPos).m_60795_() && level.m_8055_(armPos).m_60783_(level, armPos, Direction.UP)) {
                    level.m_7731_(armPos, Blocks.f_50016_.m_49966_(), 3);
                    level.m_7731_(armPos.m_7495_(), Blocks.f_50546_.m_49966_(), 3);
                }
            }
            
            level.m_5594_(null, groundPos, SoundEvents.f_11993_, SoundSource.BLOCKS, 0.3F, 0.6F + random.m_188501_() * 0.2F);
        }
    }
    
    private static void spawnSign(ServerLevel level, BlockPos pos) {
        // Unlike spawnRedTorch, no snow clearing is done first.
        level.m_7731_(pos, Blocks.f_50153_.m_49966_(), 3);
        level.m_5594_(null, pos, SoundEvents.f_12635_, 
            SoundSource.BLOCKS, 0.3F, 0.8F + random.m_188501_() * 0.2F);
    }
    
    private static void spawnObserver(ServerLevel level, BlockPos pos) {
        level.m_7731_(pos, Blocks.f_50455_.m_49966_(), 3);
        level.m_5594_(null, pos, SoundEvents.f_12447_, SoundSource.BLOCKS, 0.3F, 0.8F + random.m_188501_() * 0.2F);
    }
    
    private static void spawnChains(ServerLevel level, BlockPos pos) {
        level.m_7731_(pos, Blocks.f_50184_.m_49966_(), 3);
        level.m_5594_(null, pos, SoundEvents.f_12065_, 
            SoundSource.BLOCKS, 0.3F, 0.8F + random.m_188501_() * 0.2F);
    }
    
    private static void spawnSoulFire(ServerLevel level, BlockPos pos) {
        level.m_7731_(pos, Blocks.f_50135_.m_49966_(), 3);
        // Places the lower block at pos and a second block one above it. The upper cell was
        // already checked to be empty by isValidStructurePosition.
        level.m_7731_(pos.m_7494_(), Blocks.f_50084_.m_49966_(), 3);
        level.m_5594_(null, pos, SoundEvents.f_12394_, 
            SoundSource.BLOCKS, 0.3F, 0.8F + random.m_188501_() * 0.2F);
    }
    
    private static void spawnSkullShrine(ServerLevel level, BlockPos pos) {
        level.m_7731_(pos, Blocks.f_50222_.m_49966_(), 3);
        // Same two-block stacking as spawnSoulFire, using different blocks.
        level.m_7731_(pos.m_7494_(), Blocks.f_50310_.m_49966_(), 3);
        level.m_5594_(null, pos, SoundEvents.f_12447_, 
            SoundSource.BLOCKS, 0.3F, 0.8F + random.m_188501_() * 0.2F);
    }
    
    private static void spawnCobblestonePillar(ServerLevel level, BlockPos pos) {
        // Random pillar height of 2-4 blocks
        int height = 2 + random.m_188503_(3);
        for (int y = 0; y < height; y++) {
            // Only pos and the cell above it were checked, so taller pillars overwrite whatever
            // sits at higher offsets.
            level.m_7731_(pos.m_6630_(y), Blocks.f_50652_.m_49966_(), 3);
        }
        // Add small light source on top
        level.m_7731_(pos.m_6630_(height), Blocks.f_50174_.m_49966_(), 3);
        
        level.m_5594_(null, pos, SoundEvents.f_12447_, 
            SoundSource.BLOCKS, 0.3F, 0.8F + random.m_188501_() * 0.2F);
    }
    
    private static void playRandomSound(ServerLevel level, Player player) {
        // Checked here as well, so every caller is gated by the flag, including debug mode in
        // onPlayerTick.
        if (!Config.ENABLE_AMBIENT_SOUNDS.get()) return;
        
        // The sound plays at the player's block position, in the AMBIENT category, with pitch from
        // 0.8 to 1.2.
        level.m_5594_(null, player.m_20183_(), getRandomSoundEvent(),
            SoundSource.AMBIENT, 0.3F, 0.8F + random.m_188501_() * 0.4F);
    }
    
    private static void manipulateNearbyLights(ServerLevel level, Player player) {
        // BlockPos.m_121940_ walks the whole cube from -8 to +8 on each axis: 17 × 17 × 17 = 4913
        // positions per call.
        BlockPos playerPos = player.m_20183_();
        // Search radius
        int radius = 8;
        
        for (BlockPos pos : BlockPos.m_121940_(
                playerPos.m_7918_(-radius, -radius, -radius),
                playerPos.m_7918_(radius, radius, radius))) {
            
            // Every matching light in the cube is blanked in the same tick; there is no limit per
            // call.
            if (isLightSource(level, pos)) {
                flickerLight(level, pos);
            }
        }
    }
    
    private static boolean isLightSource(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        // Only these five block types count. A block with the same light level but a different
        // type is left alone.
        return state.m_60713_(Blocks.f_50081_) ||
               state.m_60713_(Blocks.f_50681_) ||
               state.m_60713_(Blocks.f_50682_) ||
               state.m_60713_(Blocks.f_50174_) ||
               state.m_60713_(Blocks.f_50139_);
    }
    
    private static void flickerLight(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        // The state is read before the cell is overwritten, because that saved state is what
        // onServerTick restores.
        if (state.m_60734_() instanceof BedBlock) return; // Don't affect bed mechanics
        
        // Flicker effect - temporary blackout
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3); // Remove the light temporarily
        
        // Schedule light restoration
        flickeredLights.add(new FlickeredLight(level, pos.m_7949_(), state, level.m_46467_() + 5 + random.m_188503_(10)));
        
        // Add subtle sound effect
        level.m_5594_(null, pos, 
            SoundEvents.f_144098_, 
            SoundSource.BLOCKS, 0.1F, 1.0F + random.m_188501_() * 0.2F);
    }
    
    // Put back the flickered lights whose time has come, unless something else took their place
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase runs, so the list is walked once per server tick.
        if (event.phase != TickEvent.Phase.END) return;
        flickeredLights.removeIf(light -> {
            // Each entry is compared with its own level's game time, so lights in a level with a
            // different clock wait on that clock.
            if (light.level().m_46467_() < light.restoreTime()) return false;
            // The saved state is put back only when the cell is still empty; if something filled
            // it meanwhile, the entry is dropped without restoring.
            if (light.level().m_8055_(light.pos()).m_60795_()) light.level().m_7731_(light.pos(), light.state(), 3);
            // Entries whose time has come are always removed, whether or not they were restored.
            return true;
        });
    }

    private static void playSpecificSound(Player player, int soundIndex) {
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        if (!Config.ENABLE_AMBIENT_SOUNDS.get()) return;
        
        // Unlike playRandomSound, the sound is picked by index instead of by weighted roll.
        level.m_5594_(null, player.m_20183_(), getSoundEventByIndex(soundIndex),
            SoundSource.AMBIENT, 0.3F, 0.8F + random.m_188501_() * 0.4F);
    }
    
    // Weighted sound event selection
    private static SoundEvent getRandomSoundEvent() {
        // nextInt(100) gives 0 to 99, so the five branches below are weighted 30, 20, 20, 15 and
        // 15 percent.
        int soundChoice = random.m_188503_(100); // Percentage roll for weighting
        
        if (soundChoice < 30) return SoundEvents.f_11689_.m_203334_();
        if (soundChoice < 50) return SoundEvents.f_11852_;
        if (soundChoice < 70) return SoundEvents.f_11919_;
        if (soundChoice < 85) return SoundEvents.f_12598_;
        return SoundEvents.f_12554_;
    }
    
    private static SoundEvent getSoundEventByIndex(int soundIndex) {
        // Any index maps into 0 to 9. A negative index gives a negative remainder in Java, so it
        // falls through to default.
        return switch (soundIndex % 10) {
            case 0 -> SoundEvents.f_11689_.m_203334_();
            case 1 -> SoundEvents.f_12442_;
            case 2 -> SoundEvents.f_12447_;
            case 3 -> SoundEvents.f_11993_;
            case 4 -> SoundEvents.f_11852_;
            case 5 -> SoundEvents.f_11919_;
            case 6 -> SoundEvents.f_12627_;
            case 7 -> SoundEvents.f_11749_;
            case 8 -> SoundEvents.f_12554_;
            case 9 -> SoundEvents.f_12598_;
            default -> SoundEvents.f_11689_.m_203334_();
        };
    }
    
    // Creepy messages with varied severity and urgency
    public static String getCreepyMessage(int index) {
        // Wraps index into the 40 messages; index 41 gives case 1. A negative index leaves a
        // negative remainder and falls to default.
        return switch (index % 40) {
            // The § codes are chat formatting codes, and §r at the end resets the styling.
            case 0 -> "§kRUN§r"; // Obfuscated text for extra creepiness
            case 1 -> "§4BEHIND YOU§r";
            case 2 -> "§8DON'T TURN AROUND§r";
            case 3 -> "§4IT SEES YOU§r";
            case 4 -> "§8they're getting closer§r";
            case 5 -> "§4TOO LATE NOW§r";
            case 6 -> "§8NOWHERE IS SAFE§r";
            case 7 -> "§4GET OUT GET OUT GET OUT§r";
            case 8 -> "§8THEY HUNGER§r";
            case 9 -> "§4ALWAYS WATCHING§r";
            case 10 -> "§8YOU CAN'T HIDE§r";
            case 11 -> "§4IT FOLLOWS§r";
            case 12 -> "§8look up.§r";
            case 13 -> "§4FOUND YOU AGAIN§r";
            case 14 -> "§8don't sleep§r";
            case 15 -> "§4IT REMEMBERS§r";
            case 16 -> "§8in your walls§r";
            case 17 -> "§4NEVER ALONE§r";
            case 18 -> "§8watching waiting wanting§r";
            case 19 -> "§4I SEE YOU§r";
            case 20 -> "§8your time ends soon§r";
            case 21 -> "§4WHY DID YOU COME HERE§r";
            case 22 -> "§8it's too late to leave§r";
            case 23 -> "§4YOU BROUGHT IT HERE§r";
            case 24 -> "§8don't look or it takes you§r";
            case 25 -> "§4YOU SHOULDN'T BE HERE§r";
            case 26 -> "§8the shadows grow hungry§r";
            case 27 -> "§4THERE IS NO ESCAPE§r";
            case 28 -> "§8it wears your face§r";
            case 29 -> "§4YOU'RE NEXT§r";
            case 30 -> "§8the void beckons§r";
            case 31 -> "§4YOUR LIGHT DIES HERE§r";
            case 32 -> "§8we've been waiting§r";
            case 33 -> "§4WELCOME HOME§r";
            case 34 -> "§8the darkness spreads§r";
            case 35 -> "§4IT KNOWS YOUR NAME§r";
            case 36 -> "§8silence falls§r";
            case 37 -> "§4YOU BELONG TO US NOW§r";
            case 38 -> "§8the end begins§r";
            case 39 -> "§k§4YOUR WORLD ENDS§r"; // Obfuscated final terror
            // Reached only for a negative index.
            default -> "§4RUN§r";
        };
    }
    
    // Public method for specific structure spawning
    public static void spawnSpecificStructure(ServerLevel level, BlockPos pos, int structureType) {
        // Validate position first
        if (!level.m_8055_(pos).m_60795_() || !level.m_8055_(pos.m_7495_()).m_204336_(BlockTags.f_13048_)) {
            return;
        }
        
        // A negative structureType leaves a negative remainder, matches no case, and places
        // nothing.
        switch (structureType % 8) {
            case 0: spawnRedTorch(level, pos); break;
            case 1: spawnCross(level, pos); break;
            case 2: spawnSign(level, pos); break;
            case 3: spawnObserver(level, pos); break;
            case 4: spawnChains(level, pos); break;
            case 5: spawnSoulFire(level, pos); break;
            case 6: spawnSkullShrine(level, pos); break;
            case 7: spawnCobblestonePillar(level, pos); break;
        }
    }
    
    public static void spawnStructure(ServerPlayer player, ServerLevel level, BlockPos pos) {
        // Try to spawn structure in multiple locations if needed
        for (int attempts = 0; attempts < 30; attempts++) {
            // Calculate a position that's behind the player with some variation
            float playerYaw = player.m_146908_();
            // Adding 180 degrees points behind the player. The offsets below use -sin and cos: at
            // yaw 0 with no spread, -sin(π) = 0 and cos(π) = -1, so the spot lands distance blocks
            // toward -Z.
            double baseAngle = Math.toRadians(playerYaw + 180); // Behind player
            // nextInt(91) gives 0 to 90, shifted to a spread of -45 through +45 degrees.
            double angle = baseAngle + Math.toRadians(random.m_188503_(91) - 45); // ±45 degrees
            // nextInt(21) gives 0 to 20, so distance ranges from 20 to 40 blocks.
            int distance = 20 + random.m_188503_(21); // 20-40 blocks behind
            int xOffset = (int)(-Math.sin(angle) * distance);
            int zOffset = (int)(Math.cos(angle) * distance);
            // nextInt(6) gives 0 to 5, shifted to -3 through +2.
            int yOffset = random.m_188503_(6) - 3; // -3 to +2 blocks vertical
            
            // Offsets are applied to the pos argument, not to the player's position, so a caller
            // may aim from any origin.
            BlockPos targetPos = pos.m_7918_(xOffset, yOffset, zOffset);
            
            // Unlike attemptCreepyStructureSpawn, this path does not call cleanupOldChunkData, so
            // it does not reset the chunk counts.
            if (isValidStructurePosition(level, targetPos) && canSpawnStructureInChunk(targetPos)) {
                // Randomly select and spawn one of our potential structures; types 16-18 place nothing
                int structureType = random.m_188503_(19);
                switch (structureType) {
                    case 0 -> spawnRedTorch(level, targetPos);
                    case 1 -> spawnCross(level, targetPos);
                    case 2 -> spawnSign(level, targetPos);
                    case 3 -> spawnObserver(level, targetPos);
                    case 4 -> spawnChains(level, targetPos);
                    case 5 -> spawnSoulFire(level, targetPos);
                    case 6 -> spawnSkullShrine(level, targetPos);
                    case 7 -> spawnCobblestonePillar(level, targetPos);
                    case 8 -> spawnNormalTorch(level, targetPos);
                    case 9 -> spawnFurnace(level, targetPos);
                    case 10 -> spawnCraftingTable(level, targetPos);
                    case 11 -> spawnChest(level, targetPos);
                    case 12 -> spawnWitchCircle(level, targetPos);
                    case 13 -> spawnAbandonedCampfire(level, targetPos);
                    case 14 -> spawnShadowMonolith(level, targetPos);
                    case 15 -> spawnStrangeGrave(level, targetPos);
                }
                
                // Update chunk structure count
                incrementChunkStructureCount(targetPos);
                
                // Show debug info if in debug mode
                if (StalkerEntity.getDebugMode()) {
                    player.m_213846_(Component.m_237113_(
                        String.format("Spawned structure type: %d at %s (Distance: %.1f blocks behind player, Chunk structures: %d/%d)", 
                            structureType, 
                            targetPos, 
                            Math.sqrt(targetPos.m_123331_(pos)),
                            structuresPerChunk.get(getChunkKey(targetPos)),
                            MAX_STRUCTURES_PER_CHUNK)
                    ));
                }
                // Returns after the first placement, so at most one structure per call.
                return;
            }
        }
        
        // If we get here, we couldn't find a valid position
        if (StalkerEntity.getDebugMode()) {
            // The reason is chosen from the count of the origin's chunk, not of any target tried.
            String reason = !canSpawnStructureInChunk(pos) ? "chunk structure limit reached" : "no valid position found";
            player.m_213846_(Component.m_237113_("Failed to spawn structure: " + reason));
        }
    }

    private static void spawnNormalTorch(ServerLevel level, BlockPos pos) {
        level.m_7731_(pos, Blocks.f_50081_.m_49966_(), 3);
        level.m_5594_(null, pos, SoundEvents.f_12635_, SoundSource.BLOCKS, 0.2F, 0.8F + random.m_188501_() * 0.2F);
    }

    private static void spawnFurnace(ServerLevel level, BlockPos pos) {
        // Randomize furnace facing direction
        Direction facing = Direction.Plane.HORIZONTAL.m_235690_(random);
        // Facing is one of the four horizontal directions, picked by
        // Direction.Plane.HORIZONTAL.m_235690_ from the shared random source.
        level.m_7731_(pos, Blocks.f_50094_.m_49966_().m_61124_(BlockStateProperties.f_61374_, facing), 3);
        
        // Randomly add items to furnace
        if (level.m_7702_(pos) instanceof FurnaceBlockEntity furnace) {
            if (random.m_188499_()) { // 50% chance to add fuel
                // Writes to slot index 1 with a count of 1 to 3, choosing between two items at
                // even odds.
                furnace.m_6836_(1, new ItemStack(
                    random.m_188499_() ? Items.f_42413_ : Items.f_42414_,
                    1 + random.m_188503_(3)
                ));
            }
        }
        
        level.m_5594_(null, pos, SoundEvents.f_12447_, SoundSource.BLOCKS, 0.2F, 0.8F + random.m_188501_() * 0.2F);
    }

    private static void spawnCraftingTable(ServerLevel level, BlockPos pos) {
        level.m_7731_(pos, Blocks.f_50091_.m_49966_(), 3);
        level.m_5594_(null, pos, SoundEvents.f_12635_, SoundSource.BLOCKS, 0.2F, 0.8F + random.m_188501_() * 0.2F);
    }

    private static void spawnChest(ServerLevel level, BlockPos pos) {
        Direction facing = Direction.Plane.HORIZONTAL.m_235690_(random);
        // Same random horizontal facing as spawnFurnace.
        level.m_7731_(pos, Blocks.f_50087_.m_49966_().m_61124_(BlockStateProperties.f_61374_, facing), 3);
        
        // Randomly add items to chest
        if (level.m_7702_(pos) instanceof ChestBlockEntity chest) {
            if (random.m_188499_()) { // 50% chance to add items
                // nextInt(3) gives 0 to 2, so 1 to 3 stacks are attempted.
                int items = 1 + random.m_188503_(3); // 1-3 item stacks
                for (int i = 0; i < items; i++) {
                    // Each stack picks a slot from 0 to 26 on its own, so two picks can hit the
                    // same slot and the later one replaces the earlier; fewer stacks than rolled
                    // may remain.
                    int slot = random.m_188503_(27);
                    // Six item kinds at equal odds; three of them have random counts, and the
                    // others are single items.
                    switch (random.m_188503_(6)) {
                        case 0 -> chest.m_6836_(slot, new ItemStack(Items.f_42000_, 1 + random.m_188503_(4)));
                        case 1 -> chest.m_6836_(slot, new ItemStack(Items.f_42406_, 1 + random.m_188503_(2)));
                        case 2 -> chest.m_6836_(slot, new ItemStack(Items.f_42398_, 1 + random.m_188503_(4)));
                        case 3 -> chest.m_6836_(slot, new ItemStack(Items.f_42422_));
                        case 4 -> chest.m_6836_(slot, new ItemStack(Items.f_42463_));
                        case 5 -> chest.m_6836_(slot, new ItemStack(Items.f_42425_));
                    }
                }
            }
        }
        
        level.m_5594_(null, pos, SoundEvents.f_11747_, SoundSource.BLOCKS, 0.2F, 0.8F + random.m_188501_() * 0.2F);
    }

    // Horror-themed structures
    private static void spawnWitchCircle(ServerLevel level, BlockPos pos) {
        // nextInt(2) gives a radius of 2 or 3.
        int radius = 2 + random.m_188503_(2);
        
        // Create circle of varied blocks
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                double distance = Math.sqrt(x * x + z * z);
                // Keeps grid cells whose distance is within half a block of the radius. For radius
                // 2, (2,1) at about 2.24 is kept while (1,1) at about 1.41 and (2,2) at about 2.83
                // are skipped, which gives 12 ring cells.
                if (Math.abs(distance - radius) < 0.5) {
                    BlockPos circlePos = pos.m_7918_(x, 0, z);
                    // Snow is cleared on every ring cell, even those that then get no decoration.
                    clearSnowAtPosition(level, circlePos);
                    
                    // Add some variety to the circle
                    if (random.m_188501_() < 0.7f) {
                        // Vary the blocks used
                        float type = random.m_188501_();
                        Block decoration;
                        // Three bands of 30, 30 and 40 percent, each picking one of two blocks at
                        // even odds.
                        if (type < 0.3f) {
                            decoration = random.m_188499_() ? Blocks.f_50073_ : Blocks.f_50072_;
                        } else if (type < 0.6f) {
                            decoration = random.m_188499_() ? Blocks.f_50070_ : Blocks.f_50114_;
                        } else {
                            decoration = random.m_188499_() ? Blocks.f_50035_ : Blocks.f_50036_;
                        }
                        
                        // Make sure there's a solid block under the decoration
                        if (level.m_8055_(circlePos).m_60795_() && 
                            level.m_8055_(circlePos.m_7495_()).m_60783_(level, circlePos.m_7495_(), Direction.UP)) {
                            level.m_7731_(circlePos, decoration.m_49966_(), 3);
                        }
                    }
                }
            }
        }
        
        // Center item - use clearSnowAtPosition helper
        clearSnowAtPosition(level, pos);
        float centerType = random.m_188501_();
        // Centre choice is 40, 30 and 30 percent. The centre is written without an emptiness
        // check, after snow is cleared.
        if (centerType < 0.4f) {
            level.m_7731_(pos, Blocks.f_50256_.m_49966_(), 3);
        } else if (centerType < 0.7f) {
            level.m_7731_(pos, Blocks.f_50136_.m_49966_(), 3);
            level.m_7731_(pos.m_7494_(), Blocks.f_50084_.m_49966_(), 3);
        } else {
            level.m_7731_(pos, Blocks.f_50483_.m_49966_(), 3);
            if (random.m_188499_()) {
                // The top block is added in only half of the third-band cases.
                level.m_7731_(pos.m_7494_(), Blocks.f_152482_.m_49966_(), 3);
            }
        }
        
        level.m_5594_(null, pos, SoundEvents.f_11848_.m_203334_(), SoundSource.AMBIENT, 0.2F, 0.6F + random.m_188501_() * 0.2F);
    }

    private static void spawnAbandonedCampfire(ServerLevel level, BlockPos pos) {
        clearSnowAtPosition(level, pos);
        
        // State variation - 20% chance for still burning
        boolean isStillBurning = random.m_188501_() < 0.2f;
        // Sets the boolean state property f_61443_ to the 20% roll, and that same flag later picks
        // which sound plays.
        level.m_7731_(pos, Blocks.f_50683_.m_49966_().m_61124_(BlockStateProperties.f_61443_, isStillBurning), 3);
        
        // Surrounding items
        int decorations = 1 + random.m_188503_(3); // 1-3 items
        for (int i = 0; i < decorations; i++) {
            // Directions are picked independently, so a repeat finds its cell already filled and
            // places nothing. The three decorations are therefore 1 to 3 rolls, not 1 to 3
            // distinct blocks.
            Direction dir = Direction.Plane.HORIZONTAL.m_235690_(random);
            BlockPos decorPos = pos.m_121945_(dir);
            
            // Ensure valid placement
            if (level.m_8055_(decorPos).m_60795_() && 
                level.m_8055_(decorPos.m_7495_()).m_60783_(level, decorPos.m_7495_(), Direction.UP)) {
                
                clearSnowAtPosition(level, decorPos);
                
                float decorType = random.m_188501_();
                if (decorType < 0.25f) {
                    // Sets the pillar axis property to X.
                    level.m_7731_(decorPos, Blocks.f_49999_.m_49966_()
                        .m_61124_(BlockStateProperties.f_61365_, Direction.Axis.X), 3);
                } else if (decorType < 0.5f) {
                    // The block entity lookup below needs the container block to be placed first.
                    Block container = random.m_188499_() ? Blocks.f_50087_ : Blocks.f_50618_;
                    level.m_7731_(decorPos, container.m_49966_(), 3);
                    
                    // Add random loot to containers
                    if (level.m_7702_(decorPos) instanceof Container containerEntity && random.m_188499_()) {
                        // The slot is drawn from the container's own size, so it works for either
                        // block type.
                        int slot = random.m_188503_(containerEntity.m_6643_());
                        // Four fixed cases plus a default, each with one chance in five.
                        ItemStack item = switch (random.m_188503_(5)) {
                            case 0 -> new ItemStack(Items.f_42580_, 1);
                            case 1 -> new ItemStack(Items.f_42000_, 1 + random.m_188503_(2));
                            case 2 -> new ItemStack(Items.f_42454_, 1 + random.m_188503_(2));
                            case 3 -> new ItemStack(Items.f_42500_, 1 + random.m_188503_(3));
                            default -> new ItemStack(Items.f_42409_, 1);
                        };
                        containerEntity.m_6836_(slot, item);
                    }
                } else {
                    // Small decorations
                    Block smallDecor = switch (random.m_188503_(3)) {
                        case 0 -> Blocks.f_50276_;
                        case 1 -> Blocks.f_50681_;
                        default -> Blocks.f_50081_;
                    };
                    level.m_7731_(decorPos, smallDecor.m_49966_(), 3);
                }
            }
        }
        
        // Sound effects based on state
        if (isStillBurning) {
            level.m_5594_(null, pos, SoundEvents.f_11784_, SoundSource.BLOCKS, 0.3F, 0.8F + random.m_188501_() * 0.2F);
        } else {
            level.m_5594_(null, pos, SoundEvents.f_11689_.m_203334_(), SoundSource.AMBIENT, 0.1F, 0.6F + random.m_188501_() * 0.2F);
        }
    }

    private static void spawnShadowMonolith(ServerLevel level, BlockPos pos) {
        clearSnowAtPosition(level, pos);
        
        // Vary the base material
        Block baseBlock = switch (random.m_188503_(5)) {
            case 0 -> Blocks.f_50734_;
            case 1 -> Blocks.f_152559_;
            case 2 -> Blocks.f_152555_;
            case 3 -> Blocks.f_152589_;
            default -> Blocks.f_152594_;
        };
        
        // Create base platform
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                BlockPos basePos = pos.m_7918_(x, 0, z);
                // Each of the nine base cells is filled only if it is empty and the block under it
                // has a sturdy upward face. The centre cell was already emptied of snow above.
                if (level.m_8055_(basePos).m_60795_() && 
                    level.m_8055_(basePos.m_7495_()).m_60783_(level, basePos.m_7495_(), Direction.UP)) {
                    clearSnowAtPosition(level, basePos);
                    level.m_7731_(basePos, baseBlock.m_49966_(), 3);
                }
            }
        }

        // Create corner pillars
        for (int x = -1; x <= 1; x += 2) {
            for (int z = -1; z <= 1; z += 2) {
                BlockPos cornerPos = pos.m_7918_(x, 1, z);
                if (level.m_8055_(cornerPos).m_60795_()) {
                    level.m_7731_(cornerPos, baseBlock.m_49966_(), 3);
                }
            }
        }

        // Create center piece - varied types
        BlockPos centerPos = pos.m_6630_(1);
        if (level.m_8055_(centerPos).m_60795_()) {
            Block centerpiece = switch (random.m_188503_(4)) {
                case 0 -> Blocks.f_50682_;
                case 1 -> Blocks.f_50070_;
                case 2 -> Blocks.f_152482_;
                default -> Blocks.f_50310_;
            };
            level.m_7731_(centerPos, centerpiece.m_49966_(), 3);
        }

        // Add some ritualistic elements
        if (random.m_188501_() < 0.4f) {
            // Add surrounding ritual blocks
            Direction dir = Direction.Plane.HORIZONTAL.m_235690_(random);
            // The ritual block sits two blocks out along one random horizontal direction, just
            // past the edge of the 3×3 base.
            BlockPos decorPos = pos.m_5484_(dir, 2);
            if (level.m_8055_(decorPos).m_60795_() && 
                level.m_8055_(decorPos.m_7495_()).m_60783_(level, decorPos.m_7495_(), Direction.UP)) {
                clearSnowAtPosition(level, decorPos);
                Block ritual = switch (random.m_188503_(3)) {
                    case 0 -> Blocks.f_50139_;
                    case 1 -> Blocks.f_50174_;
                    default -> Blocks.f_50700_;
                };
                level.m_7731_(decorPos, ritual.m_49966_(), 3);
            }
        }

        // Uses SOUL_SAND_MOOD, which is resolved once when the class loads.
        level.m_5594_(null, pos, SOUL_SAND_MOOD, SoundSource.AMBIENT, 0.15F, 0.6F + random.m_188501_() * 0.2F);
    }

    private static void spawnStrangeGrave(ServerLevel level, BlockPos pos) {
        clearSnowAtPosition(level, pos);
        
        // Vary the grave material
        Block graveBlock = switch (random.m_188503_(5)) {
            case 0 -> Blocks.f_50734_;
            case 1 -> Blocks.f_50737_;
            case 2 -> Blocks.f_152555_;
            case 3 -> Blocks.f_152589_;
            default -> Blocks.f_50225_;
        };
        
        // The grave block replaces pos without an emptiness check; isValidStructurePosition
        // already checked that cell on the random-spawn paths.
        level.m_7731_(pos, graveBlock.m_49966_(), 3);
        
        // Headstone variety
        if (random.m_188499_()) {
            BlockPos headPos = pos.m_7494_();
            if (level.m_8055_(headPos).m_60795_()) {
                // The headstone appears in half of the calls, and then 30/70 between two blocks,
                // only when the cell above is empty.
                if (random.m_188501_() < 0.3f) {
                    level.m_7731_(headPos, Blocks.f_50312_.m_49966_(), 3);
                } else {
                    level.m_7731_(headPos, Blocks.f_50274_.m_49966_(), 3);
                }
            }
        }
        
        // Grave decorations
        if (random.m_188501_() < 0.4f) {
            Direction dir = Direction.Plane.HORIZONTAL.m_235690_(random);
            BlockPos decorPos = pos.m_121945_(dir);
            if (level.m_8055_(decorPos).m_60795_() && 
                level.m_8055_(decorPos.m_7495_()).m_60783_(level, decorPos.m_7495_(), Direction.UP)) {
                clearSnowAtPosition(level, decorPos);
                
                Block decoration = switch (random.m_188503_(4)) {
                    case 0 -> Blocks.f_50070_;
                    case 1 -> Blocks.f_50112_;
                    case 2 -> Blocks.f_152482_;
                    default -> Blocks.f_50276_;
                };
                level.m_7731_(decorPos, decoration.m_49966_(), 3);
            }
        }
        
        // Add some dirt around the grave
        if (random.m_188501_() < 0.3f) {
            Direction front = Direction.Plane.HORIZONTAL.m_235690_(random);
            // dirtPos is the side neighbour one level down, at the ground layer beside the grave.
            BlockPos dirtPos = pos.m_121945_(front).m_7495_();
            // Requires the cell above dirtPos to be empty and dirtPos to be solid, so the
            // replacement only lands on existing ground beside an open cell.
            if (level.m_8055_(dirtPos.m_7494_()).m_60795_() && !level.m_8055_(dirtPos).m_60795_()) {
                level.m_7731_(dirtPos, Blocks.f_50493_.m_49966_(), 3);
                // The cell above the new ground block gets another block, so both layers of that
                // side column change.
                level.m_7731_(dirtPos.m_7494_(), Blocks.f_152481_.m_49966_(), 3);
            }
        }
        
        level.m_5594_(null, pos, SoundEvents.f_11742_.m_203334_(), SoundSource.AMBIENT, 0.1F, 0.5F + random.m_188501_() * 0.2F);
    }

    // Helper method to check if a chunk is suitable for deletion
    private static boolean isChunkSuitableForDeletion(ServerLevel level, int chunkX, int chunkZ) {
        // Convert chunk coordinates to world coordinates
        int minDistanceSquared = Config.MIN_CHUNK_DELETION_DISTANCE.get() * Config.MIN_CHUNK_DELETION_DISTANCE.get();
        // Converts chunk coordinates to the block at the chunk's horizontal middle (x * 16 + 8),
        // at fixed height 64. Player distance is measured to this point, so height also counts.
        BlockPos chunkCenter = new BlockPos((chunkX << 4) + 8, 64, (chunkZ << 4) + 8);

        // Check if any players are within the minimum distance
        for (ServerPlayer player : level.m_7654_().m_6846_().m_11314_()) {
            // Players in another dimension never block a deletion.
            if (player.m_9236_().m_46472_() != level.m_46472_()) continue; // Skip if in different dimension
            
            double distanceSquared = player.m_20183_().m_123331_(chunkCenter);
            // Compares squared distances, so no square root is needed. With a configured minimum
            // of 64 blocks, any player within 4096 squared blocks of the centre vetoes the chunk.
            if (distanceSquared < minDistanceSquared) {
                return false;
            }
        }

        // Check if enough time has passed since last deletion (3 daycycles)
        if (level.m_46467_() - lastChunkDeletionTime < MIN_CHUNK_DELETION_INTERVAL) {
            return false;
        }

        return true;
    }

    // Helper method to attempt chunk deletion
    private static void attemptChunkDeletion(ServerLevel level) {
        // Returns before any roll, so other dimensions never lose chunks through this path.
        if (level.m_46472_() != Level.f_46428_) { // Only allow in overworld
            return;
        }

        // Try multiple times to find a suitable chunk
        for (int attempt = 0; attempt < 10; attempt++) {
            // Get a random chunk near a random player
            int viewDistance = level.m_7654_().m_6846_().m_11312_();
            // Range is five times the server view distance, counted in chunks.
            int range = viewDistance * 5; // Search range in chunks
            
            // Leaves at once when no one is online, before the index roll below.
            if (level.m_7654_().m_6846_().m_11314_().isEmpty()) return;
            
            ServerPlayer randomPlayer = level.m_7654_().m_6846_().m_11314_().get(
                random.m_188503_(level.m_7654_().m_6846_().m_11314_().size())
            );
            
            // Only use players in this dimension
            if (randomPlayer.m_9236_().m_46472_() != level.m_46472_()) continue;
            
            // Get chunk coordinates near the player
            int playerChunkX = randomPlayer.m_146903_() >> 4;
            int playerChunkZ = randomPlayer.m_146907_() >> 4;
            
            // Find a chunk that's within the offset range
            int randomChunkX = playerChunkX + (random.m_188499_() ? 1 : -1) * 
                (Config.MIN_CHUNK_DELETION_DISTANCE.get() / 16 + random.m_188503_(range));
            int randomChunkZ = playerChunkZ + (random.m_188499_() ? 1 : -1) * 
                (Config.MIN_CHUNK_DELETION_DISTANCE.get() / 16 + random.m_188503_(range));
            
            // Check if this chunk is suitable for deletion
            if (isChunkSuitableForDeletion(level, randomChunkX, randomChunkZ)) {
                deleteChunk(level, randomChunkX, randomChunkZ);
                // Recorded right after deletion, which starts the 72000-tick wait checked by
                // isChunkSuitableForDeletion.
                lastChunkDeletionTime = level.m_46467_(); // Update last deletion time
                
                // Notify ops in debug mode
                if (Config.DEBUG_MODE.get()) {
                    for (ServerPlayer player : level.m_7654_().m_6846_().m_11314_()) {
                        // Only players passing the permission level 2 check get the coordinates.
                        if (player.m_20310_(2)) {
                            player.m_213846_(Component.m_237113_(
                                "\u00A74[HORROR] A chunk was deleted at coordinates: " + 
                                randomChunkX + ", " + randomChunkZ + " (Block: " + 
                                (randomChunkX << 4) + ", " + (randomChunkZ << 4) + ")"
                            ));
                        }
                    }
                }
                // Stops after one deletion per call.
                break;
            }
        }
    }

    // Helper method to delete a chunk
    private static void deleteChunk(ServerLevel level, int chunkX, int chunkZ) {
        try {
            // Get the chunk
            LevelChunk chunk = level.m_6325_(chunkX, chunkZ);
            // A null chunk returns before any entity, sound or block change.
            if (chunk == null) return;

            // Calculate chunk boundaries for entity clearing and effects
            AABB chunkBox = new AABB(
                chunkX << 4, level.m_141937_(), chunkZ << 4,
                (chunkX << 4) + 16, level.m_151558_(), (chunkZ << 4) + 16
            );

            // Clear entities in the chunk first
            for (Entity entity : level.m_45976_(Entity.class, chunkBox)) {
                // Players are skipped; every other entity in the box has m_146870_ called on it
                // before any blocks are removed.
                if (entity instanceof Player) continue; // Don't delete players
                entity.m_146870_();
            }

            // Show warning effect for nearby players
            BlockPos chunkPos = new BlockPos((chunkX << 4) + 8, 64, (chunkZ << 4) + 8);
            // The sound plays at the chunk centre at height 64 whether or not anyone is near.
            level.m_5594_(
                null, chunkPos, ExperimentMod.GLITCH_SOUND.get(),
                SoundSource.AMBIENT, 0.8F, 0.7F + random.m_188501_() * 0.3F
            );

            // Check for nearby players to add effects
            boolean playerNearby = false;
            for (ServerPlayer player : level.m_7654_().m_6846_().m_11314_()) {
                if (player.m_9236_().m_46472_() == level.m_46472_() &&
                    player.m_20183_().m_123331_(chunkPos) < 40000) { // 200 blocks squared
                    playerNearby = true;
                    break;
                }
            }

            // Only spawn particle effects if a player is close enough
            if (playerNearby) {
                // Five bursts of five particles each, spread ±8 blocks around the centre
                // horizontally and 0 to 100 blocks above height 64.
                for (int i = 0; i < 5; i++) {
                    level.m_8767_(
                        ParticleTypes.f_123755_,
                        chunkPos.m_123341_() + random.m_188500_() * 16 - 8,
                        chunkPos.m_123342_() + random.m_188500_() * 100,
                        chunkPos.m_123343_() + random.m_188500_() * 16 - 8,
                        5, 0, 0, 0, 0.1
                    );
                }
            }

            // Progressive deletion
            int minY = level.m_141937_();
            int maxY = level.m_151558_();
            int chunkStartX = chunkX << 4;
            int chunkStartZ = chunkZ << 4;

            // Process 16 layers at a time
            for (int y = minY; y < maxY; y += 16) {
                // The extra bound keeps the last band from going past maxY when the height is not
                // a multiple of 16.
                for (int by = y; by < y + 16 && by < maxY; by++) {
                    for (int bx = 0; bx < 16; bx++) {
                        for (int bz = 0; bz < 16; bz++) {
                            BlockPos pos = new BlockPos(
                                chunkStartX + bx,
                                by,
                                chunkStartZ + bz
                            );
                            // Uses the same removal call as clearSnowAtPosition, applied to every
                            // cell of the column.
                            level.m_7471_(pos, false);
                        }
                    }
                }
                // Short pause between sections
                try { Thread.sleep(1); } catch (InterruptedException e) { break; }
            }
        } catch (Exception e) {
            // Log error but don't crash
            System.err.println("Error attempting to delete chunk at " + chunkX + ", " + chunkZ + ": " + e.getMessage());
        }
    }

    // Debug method to force chunk deletion at looking position
    public static void debugDeleteChunk(Player player) {
        // The pattern binding supplies the server level. Non-server players and client levels
        // return silently.
        if (!(player instanceof ServerPlayer) || !(player.m_9236_() instanceof ServerLevel level)) return;
        
        // Casts up to 100 blocks along the player's view, with false passed for the third
        // argument.
        HitResult hitResult = player.m_19907_(100.0, 0.0f, false);
        
        // Only a block hit leads to deletion; anything else gets a message.
        if (hitResult.m_6662_() == HitResult.Type.BLOCK) {
            BlockHitResult blockHit = (BlockHitResult) hitResult;
            BlockPos pos = blockHit.m_82425_();
            // Floors the hit block's coordinates to chunk indices, the same shift as getChunkKey.
            int chunkX = pos.m_123341_() >> 4;
            int chunkZ = pos.m_123343_() >> 4;
            
            player.m_213846_(Component.m_237113_("Attempting to delete chunk at " + chunkX + ", " + chunkZ));
            // Calls deleteChunk directly, skipping the dimension, distance and time checks, and
            // leaves lastChunkDeletionTime unchanged.
            deleteChunk(level, chunkX, chunkZ);
        } else {
            player.m_213846_(Component.m_237113_("You must be looking at a block to delete a chunk"));
        }
    }
    
    // Helper methods
    private static boolean isNightOrCave(Player player) {
        // Consider it a cave if below Y=60 without sky access
        if (player.m_20186_() < 60 && !player.m_9236_().m_45527_(player.m_20183_())) {
            // Below Y 60 with no sky access counts as a cave regardless of the hour.
            return true;
        }
        
        // Check if it's night (13000-23000 ticks)
        long timeOfDay = player.m_9236_().m_46468_() % 24000;
        // Takes the level's day time modulo 24000, so any day works: 37000 becomes 13000 and
        // counts as night. Both ends, 13000 and 23000, are included.
        return timeOfDay >= 13000 && timeOfDay <= 23000;
    }

    private static void playFootstepSound(ServerLevel level, Player player) {
        // Get a random position around the player
        double angle = random.m_188501_() * Math.PI * 2;
        // m_188500_ returns a double from 0 up to 1, so the distance runs from 5 to just under 15
        // blocks.
        double distance = 5.0 + random.m_188500_() * 10.0; // 5-15 blocks away
        
        double xOffset = Math.cos(angle) * distance;
        double zOffset = Math.sin(angle) * distance;
        
        // Offsets are truncated to whole blocks, and the vertical offset is 0, so the sound sits
        // at the player's height.
        BlockPos soundPos = player.m_20183_().m_7918_((int)xOffset, 0, (int)zOffset);
        
        // Pick a footstep sound based on the block type below
        SoundEvent sound;
        // The sound is chosen by the block one below the sound position, where a walker would
        // step.
        Block block = level.m_8055_(soundPos.m_7495_()).m_60734_();
        
        // Exact block comparisons come first; the instanceof test below then catches pillar and
        // slab blocks, and anything else uses the last fallback.
        if (block == Blocks.f_50440_) {
            sound = SoundEvents.f_11988_;
        } else if (block == Blocks.f_49992_) {
            sound = SoundEvents.f_12331_;
        } else if (block == Blocks.f_49994_) {
            sound = SoundEvents.f_11993_;
        } else if (block == Blocks.f_50125_ || block == Blocks.f_50127_) {
            sound = SoundEvents.f_12474_;
        } else if (block instanceof RotatedPillarBlock || block instanceof SlabBlock) {
            sound = SoundEvents.f_12630_;
        } else {
            sound = SoundEvents.f_12442_;
        }
        
        float volume = 0.15f;
        // Pitch ranges from 1.5 to 1.7.
        float pitch = 1.5f + random.m_188501_() * 0.2f; // Slightly higher pitch for creepiness
        
        // Played in the PLAYERS sound category at volume 0.15, unlike the AMBIENT category used by
        // playRandomSound.
        level.m_5594_(null, soundPos, sound, SoundSource.PLAYERS, volume, pitch);
    }
}
