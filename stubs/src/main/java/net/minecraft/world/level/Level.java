// Stand-in for Minecraft 1.20.1 (not the game): a flat world (grass at y 63, dirt 60-62, stone below), the blocks
// set by code kept in a map over it, its entities, its time and light. The client's level shares the server's.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.create(new ResourceLocation("overworld"));

    public final boolean f_46443_;
    protected final World world;

    /** What the server's and the client's level share. */
    public static class World {
        final Map<BlockPos, BlockState> blocks = new HashMap<>();
        final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
        final Set<BlockPos> lights = new HashSet<>();
        public final List<Entity> entities = new ArrayList<>();
        public long gameTime, dayTime;
    }

    protected Level(boolean clientSide, World world) {
        this.f_46443_ = clientSide;
        this.world = world;
    }

    public boolean m_5776_() { return f_46443_; }
    public ResourceKey<Level> m_46472_() { return f_46428_; }
    public int m_141937_() { return -64; }
    public int m_151558_() { return 320; }
    public long m_46467_() { return world.gameTime; }
    public long m_46468_() { return world.dayTime; }

    /**
     * This reads the day time directly, where the game uses the sky's darkness. For example, a
     * dayTime of 37000 gives 13000, which counts as night.
     */
    public boolean m_46462_() {
        long time = world.dayTime % 24000;
        return time >= 13000 && time <= 23000;
    }

    public BlockState m_8055_(BlockPos pos) {
        BlockState set = world.blocks.get(pos);
        if (set != null) return set;
        int y = pos.m_123342_();
        // Below the floor this gives plain air, where the game gives void air.
        if (y > 63 || y < m_141937_()) return Blocks.f_50016_.m_49966_();
        return (y == 63 ? Blocks.f_50440_ : y >= 60 ? Blocks.f_50493_ : Blocks.f_50069_).m_49966_();
    }

    /**
     * The flags are ignored, so no neighbour updates or block callbacks run. Blocks outside the
     * build height are stored too, which the game refuses.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        BlockState old = m_8055_(pos);
        if (old.equals(state)) return false;
        world.blocks.put(pos, state);
        world.blockEntities.remove(pos);
        BlockEntity entity = state.m_60734_().newBlockEntity();
        if (entity != null) world.blockEntities.put(pos, entity);
        if (state.lightEmission() > 0) world.lights.add(pos); else world.lights.remove(pos);
        Main.blockChanged(pos, old, state);
        return true;
    }

    public boolean m_7471_(BlockPos pos, boolean isMoving) { return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3); }

    /**
     * The drop argument is ignored. Nothing is dropped and no break effects are played, unlike the
     * game.
     */
    public boolean m_46961_(BlockPos pos, boolean drop) {
        return !m_8055_(pos).m_60795_() && m_7471_(pos, false);
    }

    public BlockEntity m_7702_(BlockPos pos) { return world.blockEntities.get(pos); }
    /**
     * This builds a new chunk object on each call, while the game returns the chunk that is
     * loaded.
     */
    public LevelChunk m_6325_(int chunkX, int chunkZ) { return new LevelChunk(chunkX, chunkZ); }

    public boolean m_7967_(Entity entity) {
        world.entities.add(entity);
        Main.print("[entity] added " + entity);
        return true;
    }

    public void removeEntity(Entity entity, Entity.RemovalReason reason) {
        if (world.entities.remove(entity)) Main.print("[entity] removed " + entity + " (" + reason.name().toLowerCase() + ")");
    }

    public List<Entity> entities() { return world.entities; }

    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }

    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        if (Main.soundKnown(sound)) Main.print(String.format("[sound] %s (%s) at (%.1f, %.1f, %.1f), volume %.2f, pitch %.2f",
            sound, source, x, y, z, volume, pitch));
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        List<T> found = new ArrayList<>();
        for (Entity entity : world.entities)
            if (type.isInstance(entity) && entity.m_20191_().intersects(box)) found.add(type.cast(entity));
        return found;
    }

    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> predicate) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : m_45976_(Entity.class, box))
            if (entity != except && predicate.test(entity)) found.add(entity);
        return found;
    }

    public List<? extends Player> m_6907_() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : world.entities) if (entity instanceof Player player) players.add(player);
        return players;
    }

    /** The nearest player within range (any distance when range is negative), as in the game. */
    public Player m_45930_(Entity from, double range) {
        Player nearest = null;
        double best = Double.MAX_VALUE;
        for (Player player : m_6907_()) {
            double distance = player.m_20182_().m_82554_(from.m_20182_());
            if ((range < 0 || distance < range) && distance < best) {
                best = distance;
                nearest = player;
            }
        }
        return nearest;
    }

    /** Walks the ray in small steps; the first block that is not air is hit. */
    public BlockHitResult m_45547_(ClipContext context) {
        Vec3 path = context.to.m_82546_(context.from);
        double length = path.m_82554_(new Vec3(0, 0, 0));
        for (double walked = 0; walked <= length; walked += 0.05) {
            double t = length == 0 ? 0 : walked / length;
            BlockPos pos = BlockPos.m_274446_(context.from.m_82549_(path.m_82542_(t, t, t)));
            if (!m_8055_(pos).m_60795_()) return new BlockHitResult(HitResult.Type.BLOCK, pos);
        }
        return new BlockHitResult(HitResult.Type.MISS, BlockPos.m_274446_(context.to));
    }

    /**
     * Only blocks are checked here, and each non-air block counts as a full cube. The game also
     * counts solid entities and the world border, and uses the real collision shapes.
     */
    public boolean m_45772_(AABB box) {
        for (BlockPos pos : BlockPos.m_121940_(BlockPos.m_274446_(new Vec3(box.minX, box.minY, box.minZ)),
                BlockPos.m_274446_(new Vec3(box.maxX - 1.0E-7, box.maxY - 1.0E-7, box.maxZ - 1.0E-7))))
            if (!m_8055_(pos).m_60795_()) return false;
        return true;
    }

    /** No liquid exists in this world. */
    public boolean m_46855_(AABB box) { return false; }

    /**
     * Any non-air block above hides the sky here, even one that light passes through. The game
     * reads the sky light instead.
     */
    public boolean m_45527_(BlockPos pos) {
        for (int y = pos.m_123342_() + 1; y < m_151558_(); y++)
            if (!m_8055_(new BlockPos(pos.m_123341_(), y, pos.m_123343_())).m_60795_()) return false;
        return true;
    }

    public int m_7146_(BlockPos pos) { return m_8055_(pos).lightEmission(); }

    /** The larger of sky light (15 by day, 4 at night, where the sky is seen) and the light of blocks near. */
    public int m_46803_(BlockPos pos) {
        int light = m_45527_(pos) ? (m_46462_() ? 4 : 15) : 0;
        for (BlockPos source : world.lights) {
            int distance = Math.abs(source.m_123341_() - pos.m_123341_()) + Math.abs(source.m_123342_() - pos.m_123342_())
                + Math.abs(source.m_123343_() - pos.m_123343_());
            light = Math.max(light, m_7146_(source) - distance);
        }
        return light;
    }
}
