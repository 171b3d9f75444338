/*
 * A hostile monster spawned 15 to 20 blocks from a chosen player stands still facing that player
 * until the player looks at it, then either vanishes or switches to chasing and hitting.
 * Everything is driven from m_8119_: a running fade-out countdown is handled first, then the
 * lifetime limits, then the LURKING or ATTACKING branch, then glitch packets and the removal
 * checks. A per-thread map keyed by player UUID links each player to the stalker spawned for them;
 * spawnNewStalker fills it and every removal path deletes the entry by identity. Removal with
 * DISCARDED starts a 60-tick fade-out instead of removing at once, and the end of that fade
 * performs the actual removal.
 */
package com.example.examplemod;

import com.example.examplemod.network.GlitchEffectPacket;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkDirection;

/**
 * Per-player state lives in two UUID-keyed maps, while timers and cooldowns are plain int fields
 * counted in ticks. Nothing here is synchronised, so all of it is meant to be touched from the
 * thread that runs m_8119_.
 */
public class StalkerEntity extends Monster {
    /**
     * Keyed by player UUID; the shown code only clears this map, in m_142687_ and
     * cleanupAndRemove, alongside playerFirstSeenTime.
     */
    private final Map<UUID, Integer> playerFloatingBlocks = new HashMap<>();
    /**
     * Game time at which each player was first recorded. spawnNewStalker seeds the spawning
     * player's entry, and getAggressionMultiplier inserts the current time for a missing player,
     * so that player starts at zero elapsed time.
     */
    private final Map<UUID, Long> playerFirstSeenTime = new HashMap<>();
    /**
     * Held in a ThreadLocal, so getActiveStalker only sees entries that were put on the same
     * thread. The entity does not store its own key, which is why the removal paths delete entries
     * with values().removeIf and an identity comparison.
     */
    private static final ThreadLocal<Map<UUID, StalkerEntity>> activeStalkers = ThreadLocal.withInitial(HashMap::new);
    /**
     * Also per thread: setDebugMode changes only what getDebugMode returns on the calling thread.
     * All debug chat messages in this class check it.
     */
    private static final ThreadLocal<Boolean> debugMode = ThreadLocal.withInitial(() -> false);
    /**
     * Shared static generator used for spawn angles, teleport-free sound offsets and block-break
     * pitches; most per-tick rolls use the inherited f_19796_ instead.
     */
    private static final Random RANDOM = new Random();
    private static final int MAX_SOUND_DELAY = 20 * 60 * 4;  // 4 минуты
    /**
     * 1200 ticks, compared in m_8119_ against lurkingTime, which goes back to zero while
     * attacking. Only uninterrupted lurking counts towards it.
     */
    private static final int MAX_LURKING_DURATION = 20 * 60;  // 1 минута
    /**
     * 2400 ticks, compared against totalExistenceTime, which does not advance while a fade-out is
     * running.
     */
    private static final int MAX_TOTAL_DURATION = 20 * 60 * 2;  // 2 минуты
    /**
     * Starting value of fadeOutTimer. Dividing the remaining count by it gives fadeProgress, which
     * falls from 59/60 towards 0 and scales both particle and sound chances.
     */
    private static final int FADE_OUT_DURATION = 60;  // 3 секунды

    /**
     * 260 ticks. The constructor uses it as the initial attackTimeLimit; when an attack actually
     * starts, setState and tickLurking replace it with values drawn from Config.
     */
    private static final int MIN_ATTACK_TIME = 20 * 13;  // 13 seconds
    private static final int MAX_ATTACK_TIME = 20 * 15;
    private int attackTimeLimit;
    /**
     * Counts tickAttacking passes that have a live target. The stalker is discarded once this
     * reaches attackTimeLimit.
     */
    private int attackTimer;
    /**
     * Counted down by breakBlockInPath, one step per call. While it is positive, findBlockToBreak
     * also refuses to queue a new block.
     */
    private int breakCooldown;
    /**
     * Set after every break attempt. Trace: break on call 0 sets 20, calls 1 to 20 count it down
     * to 0, and on call 21 findBlockToBreak can queue again and breakBlockInPath breaks in the
     * same call. That gives at most one break every 21 calls.
     */
    private static final int BREAK_COOLDOWN = 20;
    private static final int SOUND_BASE_COOLDOWN = 20 * 60 * 2;  // 2 минуты базовый кулдаун
    private static final int MIN_SOUND_DELAY = 20 * 60;  // Минимум 1 минута между звуками
    private int soundDelay = 0;


    /**
     * Returned by getCurrentStalkRange for every argument, so StalkAndAttackGoal searches a fixed
     * 20-block radius.
     */
    private static final int STALK_RANGE = 20;
    private static final int ATTACK_RANGE = 4;
    private int lastSoundTime;

    private static final float ATTACK_SOUND_VOLUME = 0.15f;
    private static final float AMBIENT_SOUND_VOLUME = 0.10f;
    private static final int DISAPPEAR_DELAY_TICKS = 10;
    // Константы для спавна
    private static final double MIN_SPAWN_DISTANCE = 15.0;  // Минимальная дистанция спавна
    private static final double MAX_SPAWN_DISTANCE = 20.0;  // Максимальная дистанция спавна
    /**
     * Single pending block. findBlockToBreak sets it and breakBlockInPath consumes it and resets
     * it to null; while it is non-null, no other block is queued.
     */
    private BlockPos targetBreakPos = null;
    private int fakeAnimalSoundCooldown = 0;

    private int floatingBlockCooldown = 200; // 200 тиков (10 секунд)
    private int nightSoundCooldown = 0;
    private static final float LOW_HEALTH_THRESHOLD = 0.4f; // 40% здоровья
    private static final int NIGHT_START = 13000;
    private static final int NIGHT_END = 23000;

    private static final float BABY_LAUGH_VOLUME = 0.03f;

    private static final Block[] FLOATING_BLOCKS = {
            Blocks.f_50493_,
            Blocks.f_50069_,
            Blocks.f_50705_,
            Blocks.f_50652_
    };

    private static final int MAX_FLOATING_BLOCKS = 5;
    private int activeFloatingBlocks = 0;


    private int torchReplaceCooldown = 100; // 100 тиков (5 секунд)
    private int abruptSoundCooldown = 160; // 160 тиков (8 секунд)
    private static final int TORCH_REPLACE_RANGE = 10;
    private static final float ABRUPT_SOUND_CHANCE = 0.08f; // шанс на резкий звук

    // Базовые интервалы для событий (в тиках)
    private static final int FLOAT_BLOCK_BASE_COOLDOWN = 20 * 60 * 3;  // 3 минуты
    private static final int NIGHT_SOUND_BASE_COOLDOWN = 20 * 60 * 2;  // 2 минуты
    private static final int TORCH_REPLACE_BASE_COOLDOWN = 20 * 60 * 4;  // 4 минуты
    private static final int ABRUPT_SOUND_BASE_COOLDOWN = 20 * 60 * 3;  // 3 минуты
    private static final int MIN_EVENT_DELAY = 20 * 60;  // Минимум 1 минута между событиями
    private static final int MAX_EVENT_DELAY = 20 * 60 * 3;  // Максимум 3 минуты между событиями

    // Дистанция преследования (в блоках)
    private static final int BASE_STALK_RANGE = 10;  // базовая дистанция в начале
    private static final int MAX_STALK_RANGE = 30;   // максимальная дистанция позже
    private static final float BASE_AMBIENT_VOLUME = 0.02f;  // базовая громкость фоновых звуков
    private static final float MAX_AMBIENT_VOLUME = 0.15f;   // максимальная громкость фоновых звуков
    private float currentAmbientVolume = BASE_AMBIENT_VOLUME;
    private static final float BASE_SOUND_CHANCE = 0.0005f;
    private static final float MAX_SOUND_CHANCE = 0.008f;
    private static final float BASE_SOUND_VOLUME = 0.02f;
    private static final float MAX_SOUND_VOLUME = 0.15f;
    private Vec3 moveTargetPos = null;
    /**
     * Kept within 0 to 1 by setAggressionLevel. shouldInitiateAttack uses it to pick a base chance
     * between BASE_ATTACK_CHANCE and MAX_ATTACK_CHANCE.
     */
    private float aggressionLevel = 0.0f;  // Отслеживаем уровень агрессии

    private static final float BASE_ATTACK_CHANCE = 0.05f;  // базовый шанс атаки
    private static final float MAX_ATTACK_CHANCE = 0.6f;  // максимальный шанс атаки
    private static final long TIME_UNTIL_FULL_AGGRESSION = 24000 * 6;  // 6 дней

    private static final float TELEPORT_CHANCE = 0.05f;  // 5% шанс телепортации на тик
    private static final double MIN_TELEPORT_DISTANCE = 4.0;
    private static final double MAX_TELEPORT_DISTANCE = 8.0;
    private static final int TELEPORT_COOLDOWN = 30;  // Полторы секунды между телепортациями
    /**
     * Holds f_19797_ at the last successful teleport. tryTeleportNear refuses to run until the
     * difference reaches TELEPORT_COOLDOWN.
     */
    private int lastTeleportTime = 0;

    private static final int HIT_COOLDOWN = 20; // 1 секунда
    /**
     * Set to HIT_COOLDOWN after each hit and decremented once per tickAttacking pass with a live
     * target. Trace: hit at pass 0 sets 20, and pass 20 decrements it to 0 and hits again, so hits
     * land at most once every 20 passes.
     */
    private int hitTimer = 0;

    public float getAggressionLevel() {
        return aggressionLevel;
    }

    public void setAggressionLevel(float level) {
        // The value goes through Mth.m_14036_ with bounds 0.0f and 1.0f before being stored, so
        // out-of-range input cannot push the attack chance past its two constants.
        this.aggressionLevel = Mth.m_14036_(level, 0.0f, 1.0f);
    }

    /**
     * Within this class setState is called only with ATTACKING, from tickLurking, so the shown
     * code has no path from ATTACKING back to LURKING.
     */
    public enum StalkerState {
        LURKING,   // Стоим и наблюдаем
        ATTACKING; // Преследуем и атакуем

        public String getDisplayName() {
            // Lower-cased constant name, for example "lurking" for LURKING.
            return this.name().toLowerCase();
        }
    }

    private StalkerState currentState = StalkerState.LURKING;
    /**
     * Game time of the last state change; getStateTime subtracts it from the current game time.
     */
    private long stateStartTime;
    private int totalExistenceTime;
    private int lurkingTime;
    /**
     * Zero means no fade-out is running. m_142687_ tests it for zero to decide whether a DISCARDED
     * call starts a fade or removes the entity immediately.
     */
    private int fadeOutTimer;

    @Override
    public boolean m_8023_() {
        return true;
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    protected boolean m_8028_() {
        return false;
    }

    @Override
    public Component m_5446_() {
        return Component.m_237119_(); // Empty name
    }

    @Override
    public boolean m_6052_() {
        return false; // Never show custom name
    }

    @Override
    public boolean m_8077_() {
        return false; // Never show custom name
    }

    @Override
    public boolean m_20151_() {
        return false; // Never show custom name visibility
    }

    public StalkerEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        // Speed and damage as the config has them now (the attribute supplier was built before the config loaded)
        this.m_21051_(Attributes.f_22279_).m_22100_(Config.STALKER_MOVEMENT_SPEED.get());
        this.m_21051_(Attributes.f_22281_).m_22100_(Config.STALKER_ATTACK_DAMAGE.get());
        this.f_21364_ = 50;
        this.m_21530_();
        // Starting from the level's current game time makes getStateTime read zero on the first
        // tick.
        this.stateStartTime = level.m_46467_();
        this.totalExistenceTime = 0;
        this.lurkingTime = 0;
        this.fadeOutTimer = 0;
        this.lastSoundTime = 0;
        this.attackTimeLimit = MIN_ATTACK_TIME;
        this.attackTimer = 0;
        this.breakCooldown = 0;
    }

    /**
     * Same signature as the constructor, so it can serve as a factory method reference wherever an
     * EntityType needs one.
     */
    public static StalkerEntity create(EntityType<? extends Monster> entityType, Level level) {
        return new StalkerEntity(entityType, level);
    }

    /**
     * Registers only two goals, both at priority 1. Chasing and hitting happen in tickLurking and
     * tickAttacking, which m_8119_ calls directly.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(1, new FloatGoal(this));
        this.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(this, Player.class, true));
        // Убираем стандартные цели атаки, так как будем управлять атакой напрямую
    }

    /**
     * Speed and damage are read from Config once, when the builder is made. That is why the
     * constructor writes them again on every new instance.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 100.0)
                .m_22268_(Attributes.f_22279_, Config.STALKER_MOVEMENT_SPEED.get())
                .m_22268_(Attributes.f_22281_, Config.STALKER_ATTACK_DAMAGE.get())
                .m_22268_(Attributes.f_22277_, 64.0);
    }

    /**
     * Keeps its own target field. m_8036_ returns true once it holds a live Player: first the
     * stalker's current target, otherwise the player m_45930_ returns within getCurrentStalkRange.
     * m_8037_ re-acquires a lost target the same way, then queues and breaks blocks towards it and
     * turns the head towards it. Both methods do nothing while either config flag is set or the
     * state is not LURKING.
     */
    private class StalkAndAttackGoal extends Goal {
        private final StalkerEntity stalker;
        private Player target;

        public StalkAndAttackGoal(StalkerEntity stalker) {
            this.stalker = stalker;
        }

        @Override
        public boolean m_8036_() {
            if (Config.DISABLE_STALKER_MOVEMENT.get() ||
                    Config.DISABLE_STALKER_ATTACKS.get()) {
                return false;
            }

            if (stalker.currentState != StalkerState.LURKING) {
                return false;
            }

            LivingEntity entityTarget = stalker.m_5448_();
            if (entityTarget instanceof Player player && player.m_6084_()) {
                this.target = player;
                return true;
            }

            // target may still be null here; getCurrentStalkRange ignores its argument, so the
            // search radius is 20 either way.
            double range = stalker.getCurrentStalkRange(target);
            Player nearestPlayer = stalker.m_9236_().m_45930_(stalker, range);
            if (nearestPlayer != null && nearestPlayer.m_6084_()) {
                this.target = nearestPlayer;
                // The found player becomes the stalker's target as well, so tickLurking and
                // tickAttacking see the same player.
                stalker.m_6710_(this.target);
                return true;
            }
            return false;
        }

        @Override
        public void m_8037_() {
            if (Config.DISABLE_STALKER_MOVEMENT.get() ||
                    Config.DISABLE_STALKER_ATTACKS.get()) {
                return;
            }

            if (stalker.currentState != StalkerState.LURKING) {
                return;
            }

            // Re-acquisition runs only when the cached player is missing or fails m_6084_. A
            // cached live player is kept even if the stalker's own target has changed.
            if (this.target == null || !this.target.m_6084_()) {
                LivingEntity entityTarget = stalker.m_5448_();
                if (entityTarget instanceof Player player && player.m_6084_()) {
                    this.target = player;
                } else {
                    this.target = stalker.m_9236_().m_45930_(stalker, stalker.getCurrentStalkRange(null));
                    if (this.target != null) {
                        stalker.m_6710_(this.target);
                    }
                }

                if (this.target == null) {
                    // With no player left, navigation is halted with the same call the removal
                    // paths use, and nothing else runs this pass.
                    stalker.m_21573_().m_26573_();
                    return;
                }
            }

            // Проверяем блоки на пути постоянно
            stalker.findBlockToBreak(this.target);
            stalker.breakBlockInPath();

            // Смотрим на игрока
            stalker.m_21563_().m_24950_(
                    this.target.m_20185_(),
                    this.target.m_20188_(),
                    this.target.m_20189_(),
                    5.0F,
                    5.0F
            );
        }
    }

    /**
     * Does nothing if the state is unchanged, so stateStartTime and the limit are not reset by
     * repeated calls. Entering ATTACKING draws the limit as min + nextInt(max(1, max - min)). With
     * 260 and 300 this gives 260 to 299; if max is not above min, the bound of 1 yields exactly
     * min.
     */
    public void setState(StalkerState newState) {
        if (this.currentState != newState) {
            this.currentState = newState;
            this.stateStartTime = m_9236_().m_46467_();

            if (newState == StalkerState.ATTACKING) {
                // When starting attack, set a random time limit
                this.attackTimeLimit = Config.STALKER_MIN_ATTACK_TIME.get() +
                        f_19796_.m_188503_(Math.max(1, Config.STALKER_MAX_ATTACK_TIME.get() - Config.STALKER_MIN_ATTACK_TIME.get()));
            }
        }
    }

    public boolean isState(StalkerState state) {
        return this.currentState == state;
    }

    /**
     * Ticks of game time spent in the current state. This is measured from the level clock, not
     * from how often m_8119_ has run.
     */
    public long getStateTime() {
        return m_9236_().m_46467_() - stateStartTime;
    }

    /**
     * Removal happens in two phases. The first DISCARDED call on the server, while no fade is
     * running, only starts the fade and returns, so the entity stays in the world; m_8119_ later
     * finishes the removal itself. Other reasons, client-side calls, and a DISCARDED call while a
     * fade is already running fall through to immediate cleanup and removal by the superclass.
     */
    @Override
    public void m_142687_(RemovalReason reason) {
        if (reason == RemovalReason.DISCARDED && fadeOutTimer == 0 && !m_9236_().m_5776_()) {
            startFadeOut();
            return;
        }

        // Full cleanup when actually removing
        if (!m_9236_().m_5776_()) {
            // Clear all targets
            this.m_6710_(null);
            this.m_21573_().m_26573_();

            // Clean up any floating blocks
            playerFloatingBlocks.clear();
            playerFirstSeenTime.clear();

            // Remove from active stalkers map
            getActiveStalkers().values().removeIf(stalker -> stalker == this);

            // Prevent continued movement
            this.m_20334_(0.0, 0.0, 0.0);

            if (getDebugMode()) {
                this.m_9236_().m_6907_().forEach(p ->
                        p.m_213846_(Component.m_237113_("Stalker removed and cleanup performed"))
                );
            }
        }

        super.m_142687_(reason);
    }

    /**
     * Traces from the player's eye position to the point using VISUAL block shapes and ignoring
     * fluids. A MISS result means nothing lies between them.
     */
    private static boolean hasLineOfSight(Player player, Vec3 target) {
        Vec3 eyePos = player.m_146892_();
        BlockHitResult result = player.m_9236_().m_45547_(new ClipContext(
                eyePos,
                target,
                ClipContext.Block.VISUAL,
                ClipContext.Fluid.NONE,
                player
        ));

        return result.m_6662_() == HitResult.Type.MISS;
    }

    // Debug mode methods
    public static boolean getDebugMode() {
        return debugMode.get();
    }

    public static void setDebugMode(boolean enabled) {
        debugMode.set(enabled);
    }

    // Static methods for spawn management
    private static Map<UUID, StalkerEntity> getActiveStalkers() {
        return activeStalkers.get();
    }

    public static StalkerEntity getActiveStalker(ServerPlayer player) {
        return getActiveStalkers().get(player.m_20148_());
    }

    // Advancement helper method
    private static void grantAdvancement(Player player, String advancementId) {
        if (player instanceof ServerPlayer serverPlayer) {
            MinecraftServer server = serverPlayer.m_20194_();
            if (server != null) {
                Advancement advancement = server.m_129889_().m_136041_(new ResourceLocation("lurkingdepths", advancementId));
                if (advancement != null) {
                    AdvancementProgress progress = serverPlayer.m_8960_().m_135996_(advancement);
                    if (!progress.m_8193_()) {
                        for (String criterion : progress.m_8219_()) {
                            serverPlayer.m_8960_().m_135988_(advancement, criterion);
                        }
                    }
                }
            }
        }
    }

    // Спавним нового сталкера в подходящей позиции рядом с игроком
    public static void spawnNewStalker(ServerPlayer player) {
        // Проверяем и удаляем существующего сталкера
        StalkerEntity existing = getActiveStalkers().get(player.m_20148_());
        if (existing != null && !existing.m_213877_()) {
            existing.m_142687_(RemovalReason.DISCARDED);
        }

        // The instance exists before a position is known; if the search fails, it is simply never
        // added to the level.
        StalkerEntity stalker = new StalkerEntity(ExperimentMod.STALKER_ENTITY.get(), player.m_9236_());
        Vec3 spawnPos = findSuitableSpawnPos(player);

        if (spawnPos != null) {
            stalker.m_146884_(spawnPos);
            stalker.currentState = StalkerState.LURKING;
            stalker.stateStartTime = player.m_9236_().m_46467_();
            // Seeds the aggression clock for this player, so getAggressionMultiplier measures from
            // the spawn moment.
            stalker.playerFirstSeenTime.put(player.m_20148_(), player.m_9236_().m_46467_());
            stalker.m_21530_();
            player.m_9236_().m_7967_(stalker);
            getActiveStalkers().put(player.m_20148_(), stalker);
            grantAdvancement(player, "stalker_lurking");

            if (getDebugMode()) {
                player.m_213846_(Component.m_237113_(String.format(
                        "Stalker spawned in lurking state at (%.1f, %.1f, %.1f), %.1f blocks away",
                        spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_,
                        spawnPos.m_82554_(player.m_20182_())
                )));
            }
        }
    }

    /**
     * Tries up to 50 random angles at a random distance between 15 and 20 blocks. For each angle
     * it scans heights from 5 below to 5 above the player's block y, giving at most 550
     * candidates. Each candidate must satisfy block, clearance, collision and light checks. The
     * first candidate that passes returns the centre of that block, and null means every candidate
     * failed.
     */
    private static Vec3 findSuitableSpawnPos(ServerPlayer player) {
        Level level = player.m_9236_();
        Vec3 playerPos = player.m_20182_();

        if (getDebugMode()) {
            player.m_213846_(Component.m_237113_("Searching for spawn position..."));
        }

        final int maxAttempts = 50;
        for (int attempt = 0; attempt < maxAttempts; attempt++) {
            double angle = Math.toRadians(RANDOM.nextDouble() * 360);
            // Uniform in [15, 20) blocks horizontally from the player's exact position, before the
            // coordinates are cut to ints.
            double distance = MIN_SPAWN_DISTANCE + (RANDOM.nextDouble() * (MAX_SPAWN_DISTANCE - MIN_SPAWN_DISTANCE));

            double x = playerPos.f_82479_ + (Math.cos(angle) * distance);
            double z = playerPos.f_82481_ + (Math.sin(angle) * distance);

            for (int y = -5; y <= 5; y++) {
                BlockPos pos = new BlockPos((int) x, (int) playerPos.f_82480_ + y, (int) z);
                BlockPos spawnPos = pos;

                // Выбираем позицию спавна: сам блок или блок над ним
                if (level.m_8055_(pos).m_60713_(Blocks.f_50125_)) {
                    // When pos itself holds Blocks.f_50125_, the stalker stands in that block;
                    // otherwise it stands in the block above pos.
                    spawnPos = pos;
                } else {
                    spawnPos = pos.m_7494_();
                }

                // The stand block must be air or Blocks.f_50125_, with air above it. The block
                // under pos must pass m_280296_ or be Blocks.f_50127_. The two-block-tall box must
                // not be flagged by m_46855_, and m_46803_ at the stand block must be at most 7.
                if ((level.m_8055_(spawnPos).m_60795_() ||
                        level.m_8055_(spawnPos).m_60713_(Blocks.f_50125_)) &&
                        level.m_8055_(spawnPos.m_7494_()).m_60795_() &&
                        (level.m_8055_(pos.m_7495_()).m_280296_() ||
                                level.m_8055_(pos.m_7495_()).m_60713_(Blocks.f_50127_)) &&
                        !level.m_46855_(new AABB(
                                spawnPos.m_123341_(), spawnPos.m_123342_(), spawnPos.m_123343_(),
                                spawnPos.m_123341_() + 1, spawnPos.m_123342_() + 2, spawnPos.m_123343_() + 1
                        )) &&
                        level.m_46803_(spawnPos) <= 7) {

                    // Distance is measured again in block coordinates, because the vertical offset
                    // and int truncation change it. Example: 19.8 blocks horizontally with y
                    // offset 5 gives about 20.4 and is rejected; 15.2 with offset 5 gives about
                    // 16.0 and is accepted.
                    double spawnDistance = Math.sqrt(spawnPos.m_123331_(player.m_20183_()));
                    if (spawnDistance >= MIN_SPAWN_DISTANCE && spawnDistance <= MAX_SPAWN_DISTANCE) {
                        if (getDebugMode()) {
                            player.m_213846_(Component.m_237113_(String.format(
                                    "Found valid position at (%d, %d, %d)",
                                    spawnPos.m_123341_(), spawnPos.m_123342_(), spawnPos.m_123343_()
                            )));
                        }

                        // Удаляем блок, если он есть в позиции спавна
                        if (level.m_8055_(spawnPos).m_60713_(Blocks.f_50125_)) {
                            // A Blocks.f_50125_ left in the stand block is cleared here with
                            // m_7471_, so the returned spot is empty.
                            level.m_7471_(spawnPos, false);
                        }

                        // Centred on the block in x and z, with y at the block's bottom face.
                        return new Vec3(
                                spawnPos.m_123341_() + 0.5,
                                spawnPos.m_123342_(),
                                spawnPos.m_123343_() + 0.5
                        );
                    }
                }
            }
        }

        if (getDebugMode()) {
            player.m_213846_(Component.m_237113_("Failed to find valid spawn position"));
        }
        return null;
    }

    /**
     * Rejects positions outside the level's height limits, positions without an m_280296_ block
     * below, and positions without two air blocks. It also rejects an inset 0.8 by 1.9 box that
     * fails m_45772_ or is flagged by m_46855_, and distances outside 15 to 20 blocks. It returns
     * true only when the ray from the block centre to the player's eyes hits something.
     */
    private static boolean isValidSpawnPosition(Level level, BlockPos pos, Player player) {
        // Проверяем базовые условия для позиции
        if (pos.m_123342_() < level.m_141937_() || pos.m_123342_() > level.m_151558_()) {
            return false;
        }

        // Проверяем твердый блок под ногами
        if (!level.m_8055_(pos.m_7495_()).m_280296_()) {
            return false;
        }

        // Проверяем два блока воздуха для тела и головы
        if (!level.m_8055_(pos).m_60795_() || !level.m_8055_(pos.m_7494_()).m_60795_()) {
            return false;
        }

        // Проверяем нет ли коллизий
        AABB box = new AABB(pos.m_123341_() + 0.1, pos.m_123342_(), pos.m_123343_() + 0.1,
                pos.m_123341_() + 0.9, pos.m_123342_() + 1.9, pos.m_123343_() + 0.9);
        if (!level.m_45772_(box)) {
            return false;
        }
        if (level.m_46855_(box)) {
            return false;
        }

        // Проверяем дистанцию до игрока
        double distance = Math.sqrt(pos.m_123331_(player.m_20183_()));
        if (distance < MIN_SPAWN_DISTANCE || distance > MAX_SPAWN_DISTANCE) {
            return false;
        }

        // Проверяем, что обзор игрока на позицию спавна перекрыт
        Vec3 spawnPos = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
        Vec3 playerEyes = player.m_146892_();

        ClipContext context = new ClipContext(
                spawnPos,
                playerEyes,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                null
        );

        HitResult result = level.m_45547_(context);
        return result.m_6662_() != HitResult.Type.MISS;
    }

    /**
     * Uses collision shapes and ignores fluids, with no entity in the context; a MISS means the
     * straight segment is unobstructed.
     */
    private static boolean hasDirectLineOfSight(Level level, Vec3 from, Vec3 to) {
        ClipContext context = new ClipContext(
                from, to,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                null
        );

        HitResult result = level.m_45547_(context);
        return result.m_6662_() == HitResult.Type.MISS;
    }

    /**
     * Проверяет, может ли сталкер сломать блок
     */
    private boolean canBreakBlock(Block block) {
        return block == Blocks.f_50493_ ||
                block == Blocks.f_50440_ ||
                block == Blocks.f_50154_ ||
                block == Blocks.f_50484_ ||
                block == Blocks.f_50485_ ||
                block == Blocks.f_50486_ ||
                block == Blocks.f_50487_ ||
                block == Blocks.f_50488_ ||
                block == Blocks.f_50671_ ||
                block == Blocks.f_50672_ ||
                block == Blocks.f_50058_ ||
                block == Blocks.f_50185_ ||
                block == Blocks.f_152498_ ||
                block == Blocks.f_50147_ ||
                block == Blocks.f_50148_ ||
                block == Blocks.f_50202_ ||
                block == Blocks.f_50203_ ||
                block == Blocks.f_50204_ ||
                block == Blocks.f_50205_ ||
                block == Blocks.f_50206_ ||
                block == Blocks.f_50207_ ||
                block == Blocks.f_50208_ ||
                block == Blocks.f_50209_ ||
                block == Blocks.f_50210_ ||
                block == Blocks.f_50211_ ||
                block == Blocks.f_50212_ ||
                block == Blocks.f_50213_ ||
                block == Blocks.f_50214_ ||
                block == Blocks.f_50215_ ||
                block == Blocks.f_50303_ ||
                block == Blocks.f_50304_ ||
                block == Blocks.f_50305_ ||
                block == Blocks.f_50306_ ||
                block == Blocks.f_50307_ ||
                block == Blocks.f_50361_ ||
                block == Blocks.f_50362_ ||
                block == Blocks.f_50363_ ||
                block == Blocks.f_50364_ ||
                block == Blocks.f_50365_ ||
                block == Blocks.f_50366_ ||
                block == Blocks.f_50367_ ||
                block == Blocks.f_50368_ ||
                block == Blocks.f_50369_ ||
                block == Blocks.f_50370_ ||
                block == Blocks.f_50371_ ||
                block == Blocks.f_152481_ ||
                block == Blocks.f_50546_ ||
                block == Blocks.f_152549_ ||
                block == Blocks.f_49994_ ||
                block == Blocks.f_49992_ ||
                block == Blocks.f_49993_ ||
                block == Blocks.f_50571_ ||
                block == Blocks.f_50130_ ||
                block == Blocks.f_50125_ ||
                block == Blocks.f_50127_ ||
                block == Blocks.f_152499_ ||
                block == Blocks.f_50359_ ||
                block == Blocks.f_50034_ ||
                block == Blocks.f_50035_ ||
                block == Blocks.f_50036_ ||
                block == Blocks.f_50191_ ||
                block == Blocks.f_152475_ ||
                block == Blocks.f_152548_;
    }

    /**
     * Проверяет, находится ли блок на пути
     */
    private boolean isBlockInWay(BlockPos pos) {
        BlockState state = m_9236_().m_8055_(pos);
        // The air test comes first, so an air state is never reported even if its block were
        // listed.
        return !state.m_60795_() && canBreakBlock(state.m_60734_());
    }

    /**
     * Ломает блок на пути
     */
    private void breakBlockInPath() {
        // While the cooldown is running, this call only counts down and leaves any queued position
        // untouched for a later call.
        if (breakCooldown > 0) {
            breakCooldown--;
            return;
        }

        if (targetBreakPos != null) {
            BlockState state = m_9236_().m_8055_(targetBreakPos);
            // The block is checked again because the world may have changed since it was queued;
            // an already empty position is skipped without sound but still costs a cooldown.
            if (!state.m_60795_()) {
                // Ломаем блок
                m_9236_().m_46961_(targetBreakPos, true);

                // Добавляем звуковой эффект
                m_9236_().m_5594_(null, targetBreakPos, state.m_60827_().m_56775_(),
                        SoundSource.HOSTILE, 0.8F, 0.8F + RANDOM.nextFloat() * 0.4F);

                // Добавляем дополнительный звук
                m_9236_().m_5594_(null, targetBreakPos, SoundEvents.f_12442_,
                        SoundSource.HOSTILE, 0.2F, 0.8F + RANDOM.nextFloat() * 0.4F);
            }
            // Cleared and cooled down whether or not anything was broken, so one queued position
            // is attempted exactly once.
            targetBreakPos = null;
            breakCooldown = BREAK_COOLDOWN;
        }
    }

    /**
     * Ищет блоки для ломания на пути к цели
     */
    private void findBlockToBreak(Player target) {
        // Does nothing while a block is queued or the cooldown runs, so the path is sampled at
        // most once per break cycle.
        if (target == null || breakCooldown > 0 || targetBreakPos != null) {
            return;
        }

        Vec3 eyePos = this.m_146892_();
        Vec3 targetPos = target.m_20182_();
        // Unit direction from the stalker's eye position to the target's position, not the
        // target's eyes. For targets on the same ground the line slopes downward, so later samples
        // sit lower.
        Vec3 path = targetPos.m_82546_(eyePos).m_82541_();

        // Проверяем блоки по пути от уровня глаз
        for (int i = 1; i < 5; i++) {
            BlockPos checkPos = BlockPos.m_274446_(eyePos.m_82549_(path.m_82542_(i, i, i)));

            // Проверяем блок на уровне головы
            if (isBlockInWay(checkPos)) {
                targetBreakPos = checkPos;
                if (getDebugMode()) {
                    m_9236_().m_6907_().forEach(p -> p.m_213846_(
                            Component.m_237113_(String.format("Found block to break at (%d, %d, %d)",
                                    checkPos.m_123341_(), checkPos.m_123342_(), checkPos.m_123343_()))));
                }
                break;
            }

            // Проверяем блок выше
            BlockPos checkAbovePos = checkPos.m_7494_();
            if (isBlockInWay(checkAbovePos)) {
                targetBreakPos = checkAbovePos;
                if (getDebugMode()) {
                    m_9236_().m_6907_().forEach(p -> p.m_213846_(
                            Component.m_237113_(String.format("Found block to break at (%d, %d, %d) (above)",
                                    checkAbovePos.m_123341_(), checkAbovePos.m_123342_(), checkAbovePos.m_123343_()))));
                }
                break;
            }
        }
    }

    /**
     * Returns false at once when attacks are disabled or there is no target.
     */
    private boolean shouldInitiateAttack(Player target) {
        if (Config.DISABLE_STALKER_ATTACKS.get()) {
            return false;
        }

        if (target == null) {
            return false;
        }

        float baseChance = Mth.m_14179_(getAggressionLevel(), BASE_ATTACK_CHANCE, MAX_ATTACK_CHANCE);
        // Scales up as the target's health drops: full health gives 1.0, half health gives 1 + 0.5
        // × 0.5 = 1.25, and near zero approaches 1.5. Example: a base of 0.2 on a half-health
        // target gives 0.25, compared against one random float.
        float healthModifier = 1.0f + (1.0f - (target.m_21223_() / target.m_21233_())) * 0.5f;
        float finalChance = baseChance * healthModifier;

        return f_19796_.m_188501_() < finalChance;
    }

    /**
     * Always false on the client (m_5776_ true). On the server it checks every player in the level
     * and returns on the first match.
     */
    private boolean isBeingWatched() {
        if (m_9236_().m_5776_()) {
            return false;
        }

        for (Player player : m_9236_().m_6907_()) {
            Vec3 playerLook = player.m_20154_();
            Vec3 toEntity = m_20182_().m_82546_(player.m_146892_());
            // Only the direction to the stalker is normalised before the dot product, and the
            // stalker's position is used rather than its eyes. Passing requires both the 0.966
            // threshold and a clear visual line to the stalker raised by m_20192_.
            toEntity = toEntity.m_82541_();

            // If player is looking at the stalker and has line of sight, it's being watched
            double dot = playerLook.m_82526_(toEntity);
            if (dot > 0.966 && hasLineOfSight(player, m_20182_().m_82520_(0, m_20192_(), 0))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Order matters. A running fade handles everything and returns early. Otherwise the lifetime
     * limits run first, then the state branch, then the server-only proximity effects, and finally
     * the target fallback and the removal checks.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();

        // Обработка fade out
        if (fadeOutTimer > 0) {
            fadeOutTimer--;
            
            // Добавляем визуальные эффекты исчезновения
            float fadeProgress = (float)fadeOutTimer / FADE_OUT_DURATION;
            if (!m_9236_().m_5776_() && f_19796_.m_188501_() < fadeProgress * 0.3f) {
                double x = m_20185_() + (f_19796_.m_188500_() - 0.5) * m_20205_();
                double y = m_20186_() + f_19796_.m_188500_() * m_20206_();
                double z = m_20189_() + (f_19796_.m_188500_() - 0.5) * m_20205_();
                
                // Частицы дыма
                ((ServerLevel)m_9236_()).m_8767_(ParticleTypes.f_123760_, x, y, z, 
                        1, 0.0, 0.0, 0.0, 0.1);
                
                // Иногда добавляем частицы заклинаний
                if (f_19796_.m_188501_() < 0.2f) {
                    ((ServerLevel)m_9236_()).m_8767_(ParticleTypes.f_123762_, x, y, z,
                            1, 0.0, 0.0, 0.0, 0.05);
                }
            }

            // Добавляем звуки исчезновения
            if (!m_9236_().m_5776_() && !Config.DISABLE_STALKER_SOUNDS.get() && 
                    f_19796_.m_188501_() < fadeProgress * 0.1f) {
                Player nearestPlayer = m_9236_().m_45930_(this, 32);
                // Base volume shrinks as the fade proceeds, then distance scales it. At
                // fadeProgress 0.5 with a player 16 blocks away: 0.1 × 0.5 = 0.05. The factor
                // bottoms out at 0.1 from 28.8 blocks on.
                float volume = fadeProgress * 0.2f;
                
                if (nearestPlayer != null) {
                    double distance = this.m_20270_(nearestPlayer);
                    volume *= Math.max(0.1f, 1.0f - (float)(distance / 32));
                }
                
                broadcastSoundToNearby(SoundEvents.f_11899_, volume, 
                        0.5f + f_19796_.m_188501_() * 0.2f);
            }

            // После завершения fade out, полностью удаляем сущность
            if (fadeOutTimer <= 0) {
                // The final burst spreads 20 smoke particles over twice the entity's width, on the
                // server only.
                if (!m_9236_().m_5776_()) {
                    // Финальные эффекты исчезновения
                    for (int i = 0; i < 20; i++) {
                        double x = m_20185_() + (f_19796_.m_188500_() - 0.5) * m_20205_() * 2;
                        double y = m_20186_() + f_19796_.m_188500_() * m_20206_();
                        double z = m_20189_() + (f_19796_.m_188500_() - 0.5) * m_20205_() * 2;
                        
                        ((ServerLevel)m_9236_()).m_8767_(ParticleTypes.f_123760_, x, y, z, 
                                1, 0.0, 0.0, 0.0, 0.2);
                    }

                    // Финальный звук
                    Player nearestPlayer = m_9236_().m_45930_(this, 32);
                    float volume = 0.4f;
                    if (nearestPlayer != null) {
                        double distance = this.m_20270_(nearestPlayer);
                        volume *= Math.max(0.1f, 1.0f - (float)(distance / 32));
                    }
                    
                    broadcastSoundToNearby(ExperimentMod.HORROR_SOUND1.get(),
                            volume,
                            0.8f + f_19796_.m_188501_() * 0.2f);
                }
                
                // Полностью удаляем сущность
                getActiveStalkers().values().removeIf(stalker -> stalker == this);
                // The superclass is called directly because fadeOutTimer is zero again here;
                // calling this class's own override with DISCARDED would start another fade
                // instead of removing the entity.
                super.m_142687_(RemovalReason.DISCARDED);
                return;
            }
            // While fading out, nothing else happens
            return;
        }

        // Проверяем лимиты времени существования
        totalExistenceTime++;

        if (totalExistenceTime >= MAX_TOTAL_DURATION) {
            cleanupAndRemove();
            return;
        }

        // Обработка состояний (одна проверка на состояние)
        if (currentState == StalkerState.LURKING) {
            // Example: 1200 lurking ticks in a row trigger cleanup, but any tick spent attacking
            // resets the count to zero.
            lurkingTime++;
            if (lurkingTime >= MAX_LURKING_DURATION) {
                cleanupAndRemove();
                return;
            }
            tickLurking();
        } else {
            lurkingTime = 0;
            tickAttacking();
        }

        // Сбрасываем флаги сущности и применяем эффекты близости только на сервере
        if (!m_9236_().m_5776_()) {
            // Writes 0 into the f_19805_ data entry every server tick, the same value the
            // overrides near the end of the class write.
            this.f_19804_.m_135381_(f_19805_, (byte) 0);
            applyProximityEffects();
        }

        // Проверка на отключение звуков
        if (Config.DISABLE_STALKER_SOUNDS.get()) {
            return;
        }

        // Force a target if we don't have one
        if (this.m_5448_() == null) {
            // Only a ServerPlayer within 64 blocks is accepted as a fallback target.
            Player nearestPlayer = this.m_9236_().m_45930_(this, 64.0);
            if (nearestPlayer instanceof ServerPlayer) {
                this.m_6710_(nearestPlayer);
            }
        }

        // If we still don't have a target and we're not in our first few ticks, remove ourselves
        if (this.m_5448_() == null && this.f_19797_ > 100) {
            this.m_142687_(RemovalReason.DISCARDED);
            return;
        }

        // Check if we should remove ourselves
        Player nearestPlayer = this.m_9236_().m_45930_(this, 128.0);
        // With no player within 128 blocks the stalker discards itself; like every DISCARDED call
        // here, this first starts the fade.
        if (nearestPlayer == null) {
            this.m_142687_(RemovalReason.DISCARDED);
            return;
        }

        // Если атаки отключены и мы находимся в состоянии атаки, удаляем сталкера
        if (Config.DISABLE_STALKER_ATTACKS.get() && currentState == StalkerState.ATTACKING) {
            if (getDebugMode()) {
                m_9236_().m_6907_().forEach(p -> p.m_213846_(Component.m_237113_(
                        "Stalker removing - attacks are disabled"
                )));
            }
            this.m_21573_().m_26573_();
            this.m_6710_(null);
            this.m_142687_(RemovalReason.DISCARDED);
            return;
        }
    }

    /**
     * With movement disabled it returns before the watch check, so the stalker neither vanishes
     * nor attacks when looked at. Otherwise it picks or keeps a player target within 64 blocks,
     * faces that player, halts navigation every tick so it stays in place, and decides its fate
     * once watched.
     */
    private void tickLurking() {
        if (Config.DISABLE_STALKER_MOVEMENT.get()) {
            return;
        }

        Player target = this.m_5448_() instanceof Player player ? player : null;
        if (target == null) {
            Player nearestPlayer = this.m_9236_().m_45930_(this, 64);
            if (nearestPlayer == null) {
                return;
            }
            this.m_6710_(nearestPlayer);
            target = nearestPlayer;
        }

        // Always look at the player
        this.m_21563_().m_24950_(target.m_20185_(), target.m_20188_(), target.m_20189_(), 30F, 30F);

        this.m_21573_().m_26573_();

        // Check if being watched
        if (isBeingWatched()) {
            // Если атаки отключены, просто исчезаем
            if (Config.DISABLE_STALKER_ATTACKS.get() || 
                f_19796_.m_188501_() >= Config.STALKER_BASE_ATTACK_CHANCE.get()) {
                // Шанс исчезнуть
                if (getDebugMode()) {
                    this.m_9236_().m_6907_().forEach(p -> p.m_213846_(Component.m_237113_(
                            Config.DISABLE_STALKER_ATTACKS.get() ?
                            "Stalker spotted: Attacks disabled, choosing to disappear" :
                            "Stalker spotted: Choosing to disappear"
                    )));
                }

                // Добавляем звуки ухода
                m_9236_().m_5594_(null, m_20183_(),
                        SoundEvents.f_11852_, SoundSource.HOSTILE,
                        0.3f, 0.8f + f_19796_.m_188501_() * 0.2f);

                // Добавляем зловещий звук
                m_9236_().m_5594_(null, m_20183_(),
                        ExperimentMod.HORROR_SOUND2.get(), SoundSource.HOSTILE,
                        0.2f, 0.5f + f_19796_.m_188501_() * 0.2f);

                // Останавливаем движение и удаляем моба
                this.m_21573_().m_26573_();
                this.m_6710_(null);
                // DISCARDED starts the fade-out, so the stalker lingers for 60 more ticks with
                // particles before leaving.
                this.m_142687_(RemovalReason.DISCARDED);
                return;
            }

            // Шанс атаковать (когда атаки включены)
            this.m_21573_().m_26573_();
            // setState already draws a limit. It is drawn here again with the same formula, and
            // this value is the one tickAttacking compares against. attackTimer then restarts from
            // zero.
            setState(StalkerState.ATTACKING);
            this.attackTimeLimit = Config.STALKER_MIN_ATTACK_TIME.get() +
                    f_19796_.m_188503_(Math.max(1, Config.STALKER_MAX_ATTACK_TIME.get() - Config.STALKER_MIN_ATTACK_TIME.get()));
            this.attackTimer = 0;

            // Добавляем звуки атаки
            m_9236_().m_5594_(null, m_20183_(),
                    ExperimentMod.HORROR_SOUND1.get(), SoundSource.HOSTILE,
                    1.0f, 0.8f + f_19796_.m_188501_() * 0.2f);

            // Добавляем звук для усиления эффекта
            m_9236_().m_5594_(null, m_20183_(),
                    SoundEvents.f_11850_, SoundSource.HOSTILE,
                    0.5f, 0.5f + f_19796_.m_188501_() * 0.2f);

            // Добавляем искажённую музыку
            m_9236_().m_5594_(null, m_20183_(),
                    ExperimentMod.CORRUPTED_MUSIC.get(), SoundSource.HOSTILE,
                    0.3f, 0.8f + f_19796_.m_188501_() * 0.2f);

            if (getDebugMode()) {
                m_9236_().m_6907_().forEach(p -> p.m_213846_(Component.m_237113_(
                        "Stalker spotted: Initiating attack!"
                )));
            }
        }
    }

    /**
     * Sets m_7910_ to the movement-speed attribute times the multiplier, then asks navigation for
     * the target's current coordinates. Because tickAttacking calls this every pass, the path
     * request is renewed each tick.
     */
    private void moveDirectlyTowards(Player target, double speedMult) {
        // Get the current speed from attributes
        double baseSpeed = this.m_21133_(Attributes.f_22279_);
        // Apply the speed multiplier
        this.m_7910_((float)(baseSpeed * speedMult));
        
        // Force direct navigation to target
        this.m_21573_().m_26519_(
            target.m_20185_(),
            target.m_20186_(),
            target.m_20189_(),
            speedMult
        );
    }

    /**
     * Does nothing while attacks or movement are disabled; m_8119_ handles the disabled-attacks
     * case separately. With a live target, each pass may teleport, breaks blocks on the path,
     * moves in, hits within 2 blocks when hitTimer allows, and counts against the time limit.
     * Without a live target, the stalker discards itself.
     */
    private void tickAttacking() {
        // Проверки блокировок движения/атаки
        boolean attacksDisabled = Config.DISABLE_STALKER_ATTACKS.get();
        boolean movementDisabled = Config.DISABLE_STALKER_MOVEMENT.get();

        if (attacksDisabled || movementDisabled) {
            return;
        }
        
        Player target = this.m_5448_() instanceof Player player ? player : null;

        if (target != null && target.m_6084_()) {
            if (hitTimer > 0) hitTimer--;

            // Measured before any teleport or movement in this pass, so the hit check below uses
            // the distance from the start of the tick.
            double distanceToTarget = this.m_20270_(target);

            // Добавляем шанс на телепортацию при преследовании
            if (f_19796_.m_188501_() < TELEPORT_CHANCE) { // 5% шанс телепорта каждый тик
                tryTeleportNear(target);
            }

            // Постоянно проверяем блоки на пути
            findBlockToBreak(target);
            breakBlockInPath();

            // Moving directly when attacking
            moveDirectlyTowards(target, 1.0);

            // Детекция близости для атаки
            if (distanceToTarget <= 2.0 && hitTimer <= 0 && !this.m_213877_() && this.m_6084_()) {
                float attackDamage = (float)this.m_21133_(Attributes.f_22281_);
                // The damage source comes from the target's m_269291_ factory, with the stalker as
                // both direct and causing entity.
                boolean killed = target.m_6469_(target.m_269291_().m_269104_(this, this),
                        attackDamage);
                hitTimer = HIT_COOLDOWN;

                // The boolean from m_6469_ alone does not count as a kill; the target must also
                // fail m_6084_ afterwards and be a ServerPlayer.
                if (killed && !target.m_6084_() && target instanceof ServerPlayer player) {
                    String message = "§4" + player.m_5446_().getString() + " §kwas taken by the Stalker§r";
                    // The message is built once and sent to every player in the stalker's level
                    // through m_5661_ with false.
                    m_9236_().m_6907_().forEach(p ->
                            p.m_5661_(Component.m_237113_(message), false));

                    // Один сильный звук смерти
                    m_9236_().m_5594_(null, target.m_20183_(),
                            ExperimentMod.HORROR_SOUND2.get(), SoundSource.HOSTILE,
                            1.0f, 0.5f + f_19796_.m_188501_() * 0.2f);

                    // И один тонкий звук
                    m_9236_().m_5594_(null, target.m_20183_(),
                            SoundEvents.f_11900_, SoundSource.HOSTILE,
                            0.4f, 0.5f + f_19796_.m_188501_() * 0.2f);

                    // Исчезаем сразу
                    this.m_21573_().m_26573_();
                    this.m_6710_(null);
                    this.m_142687_(RemovalReason.DISCARDED);
                    return;
                }
            }

            // Проверка лимита времени атаки
            attackTimer++;
            if (attackTimer >= attackTimeLimit) {
                if (getDebugMode()) {
                    this.m_9236_().m_6907_().forEach(p -> p.m_213846_(Component.m_237113_(
                            "Stalker removing - attack time limit reached"
                    )));
                }
                this.m_21573_().m_26573_();
                this.m_6710_(null);
                this.m_142687_(RemovalReason.DISCARDED);
                return;
            }

            // Всегда смотрим на цель
            this.m_21563_().m_24950_(target.m_20185_(), target.m_20188_(), target.m_20189_(), 60F, 60F);

        } else {
            // Нет цели для атаки, исчезаем
            this.m_21573_().m_26573_();
            this.m_6710_(null);
            this.m_142687_(RemovalReason.DISCARDED);
        }
    }

    /**
     * Returns 20 for any argument, null included. Because it is protected, a subclass override
     * would change the radius StalkAndAttackGoal searches.
     */
    protected int getCurrentStalkRange(Player target) {
        return STALK_RANGE;
    }

    /**
     * Runs on every server tick, so the chance computed here is a per-tick probability. The
     * nearest player within 32 blocks must be a ServerPlayer, otherwise nothing happens.
     */
    private void applyProximityEffects() {
        Player nearestPlayer = this.m_9236_().m_45930_(this, 32.0F);
        if (nearestPlayer == null || !(nearestPlayer instanceof ServerPlayer serverPlayer)) return;

        // Рассчитываем шанс эффекта на основе близости и света
        double distance = this.m_20270_(nearestPlayer);
        float baseChance = 0.1f;
        float distanceMultiplier = (float) ((32.0 - distance) / 32.0);
        // Falls linearly from 0.1 at zero distance to 0 at 32 blocks, and doubles when m_5912_ is
        // true. Example: at 16 blocks with m_5912_ false the chance is 0.05.
        float finalChance = baseChance * distanceMultiplier * (this.m_5912_() ? 2.0f : 1.0f);

        // Modify chance based on light level at player's position
        float lightLevel = m_9236_().m_46803_(nearestPlayer.m_20183_());
        if (lightLevel < 8.0f) {
            // Below level 8 the chance is multiplied by 1 + (8 − light)/8, up to ×2 at level 0.
            // The 16-block example at light 0 therefore becomes 0.1.
            finalChance *= (1.0f + (8.0f - lightLevel) / 8.0f);
        }

        if (f_19796_.m_188501_() < finalChance) {
            int glitchType;
            int duration;

            if (this.m_5912_()) {
                // When m_5912_ is true, type 3 has a 70% share and type 2 the rest, with a
                // duration of 60 to 99. Otherwise type 0 has 60% and type 1 the rest, with a
                // duration of 30 to 59.
                glitchType = f_19796_.m_188501_() < 0.7f ? 3 : 2;
                duration = 60 + f_19796_.m_188503_(40);
            } else {
                glitchType = f_19796_.m_188501_() < 0.6f ? 0 : 1;
                duration = 30 + f_19796_.m_188503_(30);
            }

            // Increase effect duration in darker areas
            if (lightLevel < 4.0f) {
                // Under light level 4 the duration grows by half and is truncated. Example: 45
                // becomes 67.
                duration = (int)(duration * 1.5f);
            }

            // Sent only to the chosen player, through that player's f_8906_.f_9742_ connection, in
            // the PLAY_TO_CLIENT direction.
            GlitchEffectPacket.INSTANCE.sendTo(
                    new GlitchEffectPacket(duration, glitchType),
                    serverPlayer.f_8906_.f_9742_,
                    NetworkDirection.PLAY_TO_CLIENT
            );
        }
    }

    /**
     * Returns elapsed time since the player was first seen, divided by
     * Config.TIME_UNTIL_FULL_AGGRESSION and capped at 1. Example: with a Config value of 144000
     * and 72000 ticks elapsed, the result is 0.5. A player with no entry is recorded now and gets
     * 0.
     */
    protected float getAggressionMultiplier(Player target) {
        if (target == null) {
            return 0.0f;
        }

        UUID playerId = target.m_20148_();
        long firstSeen = playerFirstSeenTime.computeIfAbsent(playerId, k -> target.m_9236_().m_46467_());
        long playerTime = target.m_9236_().m_46467_() - firstSeen;

        return Math.min(1.0f, (float)playerTime / Config.TIME_UNTIL_FULL_AGGRESSION.get());
    }

    /**
     * True only for an air position sitting on a block that passes m_280296_.
     */
    protected boolean canPlaceFloatingBlock(BlockPos pos) {
        return m_9236_().m_8055_(pos).m_60795_() &&
                m_9236_().m_8055_(pos.m_7495_()).m_280296_();
    }

    /**
     * Picks a point up to 8 blocks away horizontally and 4 vertically around the nearest player
     * within 32 blocks. Unlike tryPlayAbruptSound, it does not check DISABLE_STALKER_SOUNDS.
     */
    public void tryPlayNightSound() {
        Player target = m_9236_().m_45930_(this, 32);
        if (target == null) return;

        double x = target.m_20185_() + (RANDOM.nextDouble() - 0.5) * 16;
        double y = target.m_20186_() + (RANDOM.nextDouble() - 0.5) * 8;
        double z = target.m_20189_() + (RANDOM.nextDouble() - 0.5) * 16;

        m_9236_().m_6263_(null, x, y, z, SoundEvents.f_11689_.m_203334_(),
                SoundSource.AMBIENT, 0.25f, 0.5f + RANDOM.nextFloat() * 0.2f);
    }

    /**
     * Needs a player within 10 blocks of the stalker. It scans a 21 × 7 × 21 box (3087 positions)
     * around that player and replaces only the first Blocks.f_50081_ found in iteration order. The
     * replacement is Blocks.f_50139_'s default state, written with flag 3.
     */
    public void tryReplaceTorch() {
        Player target = m_9236_().m_45930_(this, TORCH_REPLACE_RANGE);
        if (target == null) return;

        BlockPos playerPos = target.m_20183_();
        boolean replaced = false;

        // Ищем факел рядом с игроком и заменяем его другим блоком
        for (BlockPos pos : BlockPos.m_121940_(playerPos.m_7918_(-TORCH_REPLACE_RANGE, -3, -TORCH_REPLACE_RANGE), playerPos.m_7918_(TORCH_REPLACE_RANGE, 3, TORCH_REPLACE_RANGE))) {
            BlockState state = m_9236_().m_8055_(pos);
            if (state.m_60713_(Blocks.f_50081_)) {
                m_9236_().m_7731_(pos, Blocks.f_50139_.m_49966_(), 3);
                m_9236_().m_5594_(null, pos, SoundEvents.f_12404_, SoundSource.BLOCKS,
                        0.2f, 0.8f + RANDOM.nextFloat() * 0.2f);
                replaced = true;
                break;
            }
        }

        if (!replaced && getDebugMode()) {
            m_9236_().m_6907_().forEach(p ->
                    p.m_213846_(Component.m_237113_("Failed to replace torch: No suitable torch found"))
            );
        }
    }

    @Override
    protected void m_7355_(BlockPos pos, BlockState blockIn) {
        // Suppressed entirely while Config disables sounds; otherwise the superclass behaviour
        // runs unchanged.
        if (!Config.DISABLE_STALKER_SOUNDS.get()) {
            super.m_7355_(pos, blockIn);
        }
    }

    @Override
    public boolean m_20145_() {
        return false; // Сущность всегда видна в мире
    }

    @Override
    public boolean m_20177_(Player player) {
        return false; // Не может быть невидимым для игроков
    }

    @Override
    public void m_6842_(boolean invisible) {
        // Ignore any attempts to make the entity invisible
    }

    @Override
    public void m_6210_() {
        super.m_6210_();
        // After the superclass runs, f_19805_ is set back to 0. m_6457_, m_6452_ and m_8097_ below
        // do the same after their superclass calls.
        this.f_19804_.m_135381_(f_19805_, (byte) 0);  // Force visibility
    }

    @Override
    public void m_6457_(ServerPlayer player) {
        super.m_6457_(player);
        this.f_19804_.m_135381_(f_19805_, (byte) 0);
    }

    @Override
    public void m_6452_(ServerPlayer player) {
        super.m_6452_(player);
        this.f_19804_.m_135381_(f_19805_, (byte) 0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135381_(f_19805_, (byte) 0);
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        // Whenever a data change is reported for f_19805_, 0 is written back to it, so any value
        // set elsewhere does not stay.
        if (key.equals(f_19805_)) {
            f_19804_.m_135381_(f_19805_, (byte) 0);
        }
    }

    /**
     * Silent while Config disables sounds. Otherwise it plays HORROR_SOUND2 at full volume and
     * pitch at the block position of the nearest player within 32 blocks.
     */
    public void tryPlayAbruptSound() {
        if (Config.DISABLE_STALKER_SOUNDS.get()) {
            return;
        }

        Player target = m_9236_().m_45930_(this, 32);
        if (target == null) return;

        m_9236_().m_5594_(null, target.m_20183_(),
                ExperimentMod.HORROR_SOUND2.get(), SoundSource.HOSTILE,
                1.0f, 1.0f);
    }

    /**
     * Server only, and only after 30 ticks of f_19797_ since the last success. It tries 16 random
     * points on a ring 4 to 8 blocks around the target, each at 5 heights from 2 below to 2 above
     * the target's block y, so 80 candidates at most. The first accepted by m_20984_ wins.
     */
    private boolean tryTeleportNear(Player target) {
        if (target == null || !target.m_6084_() || m_9236_().m_5776_()) {
            return false;
        }

        // Проверяем кулдаун телепортации
        if ((this.f_19797_ - lastTeleportTime) < TELEPORT_COOLDOWN) {
            return false;
        }

        // Пытаемся найти подходящую позицию для телепортации
        for (int attempts = 0; attempts < 16; attempts++) {
            double angle = f_19796_.m_188500_() * Math.PI * 2;
            double distance = MIN_TELEPORT_DISTANCE + (f_19796_.m_188500_() * (MAX_TELEPORT_DISTANCE - MIN_TELEPORT_DISTANCE));

            double targetX = target.m_20185_() + Math.cos(angle) * distance;
            double targetZ = target.m_20189_() + Math.sin(angle) * distance;

            // Проверяем разные высоты для безопасного приземления
            for (int y = -2; y <= 2; y++) {
                BlockPos targetPos = new BlockPos((int)targetX, (int)target.m_20186_() + y, (int)targetZ);

                // A candidate needs two air blocks stacked and an m_280296_ block beneath, checked
                // before m_20984_ is asked to move there.
                if (m_9236_().m_8055_(targetPos).m_60795_() &&
                        m_9236_().m_8055_(targetPos.m_7494_()).m_60795_() &&
                        m_9236_().m_8055_(targetPos.m_7495_()).m_280296_()) {

                    // The raw x and z are passed on, not the block centre, while y is the
                    // candidate block's bottom. The cooldown is recorded only when m_20984_
                    // reports success.
                    if (this.m_20984_(targetX, targetPos.m_123342_(), targetZ, true)) {
                        lastTeleportTime = this.f_19797_;

                        // Звуки телепортации
                        m_9236_().m_6263_(null, this.f_19854_, this.f_19855_, this.f_19856_,
                                SoundEvents.f_11852_, SoundSource.HOSTILE, 0.3F, 0.8F + f_19796_.m_188501_() * 0.2F);

                        if (getDebugMode()) {
                            this.m_9236_().m_6907_().forEach(p -> p.m_213846_(Component.m_237113_(
                                    String.format("Stalker teleported to (%.1f, %.1f, %.1f)",
                                            targetX, (double) targetPos.m_123342_(), targetZ)
                            )));
                        }
                        return true;
                    }
                }
            }
        }

        if (getDebugMode()) {
            this.m_9236_().m_6907_().forEach(p -> p.m_213846_(Component.m_237113_(
                    "Failed to find valid teleport position"
            )));
        }

        return false;
    }

    /**
     * Calling it again while a fade runs does nothing, so the 60-tick countdown and its opening
     * sounds start only once. Sounds are scaled by distance to the nearest player within 32
     * blocks. Example: at 16 blocks the first sound gets 0.15 and the second 0.105.
     */
    private void startFadeOut() {
        if (fadeOutTimer <= 0) {
            // Start fade out animation
            fadeOutTimer = FADE_OUT_DURATION;

            // Добавляем звуковой эффект только на сервере
            if (!Config.DISABLE_STALKER_SOUNDS.get() && !m_9236_().m_5776_()) {
                Player nearestPlayer = m_9236_().m_45930_(this, 32);
                float volume = 0.3f;

                if (nearestPlayer != null) {
                    double distance = this.m_20270_(nearestPlayer);
                    volume *= Math.max(0.1f, 1.0f - (float)(distance / 32));
                }

                broadcastSoundToNearby(SoundEvents.f_11852_, volume, 0.8f + f_19796_.m_188501_() * 0.2f);
                broadcastSoundToNearby(ExperimentMod.HORROR_SOUND2.get(),
                        volume * 0.7f, 0.5f + f_19796_.m_188501_() * 0.2f);
            }
        }
    }

    /**
     * Clears the target, navigation, both per-player maps, the active-stalker entry and the
     * motion, then starts the fade on the server. It never calls m_142687_ itself; m_8119_ removes
     * the entity once the fade finishes.
     */
    private void cleanupAndRemove() {
        // Останавливаем все активности
        this.m_6710_(null);
        this.m_21573_().m_26573_();

        // Очищаем все зависимые мапы
        playerFloatingBlocks.clear();
        playerFirstSeenTime.clear();
        getActiveStalkers().values().removeIf(stalker -> stalker == this);

        // Предотвращаем продолжение движения
        this.m_20334_(0.0, 0.0, 0.0);

        // Безопасно запускаем анимацию исчезновения
        if (!m_9236_().m_5776_()) {
            startFadeOut();
        }
    }

    // Переопределяем методы звуков
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        if (Config.DISABLE_STALKER_SOUNDS.get()) {
            return;
        }
        m_9236_().m_5594_(null, m_20183_(), sound, SoundSource.HOSTILE, volume, pitch);
    }

    /**
     * Only a ServerPlayer target gets the sound, through its own m_6330_; any other Player type is
     * ignored.
     */
    private void playLocalSound(Player target, SoundEvent sound, float volume, float pitch) {
        if (Config.DISABLE_STALKER_SOUNDS.get()) {
            return;
        }

        if (target instanceof ServerPlayer serverPlayer) {
            serverPlayer.m_6330_(
                sound,
                SoundSource.HOSTILE,
                volume,
                pitch
            );
        }
    }

    /**
     * Nothing plays on the client (m_5776_ true) or while sounds are disabled; otherwise the level
     * plays the sound at the stalker's block position.
     */
    private void broadcastSoundToNearby(SoundEvent sound, float volume, float pitch) {
        if (Config.DISABLE_STALKER_SOUNDS.get() ||
            m_9236_().m_5776_()) {
            return;
        }

        // Используем обычный метод playSound для броадкаста
        m_9236_().m_5594_(null, m_20183_(), sound, SoundSource.HOSTILE, volume, pitch);
    }
}
