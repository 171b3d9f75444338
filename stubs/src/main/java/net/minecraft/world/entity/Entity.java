// Stand-in for Minecraft 1.20.1 (not the game): an entity's place, turn, box, ticks and removal.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    protected static final EntityDataAccessor<Byte> f_19805_ = new EntityDataAccessor<>(0);

    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    public int f_19797_;
    protected final SynchedEntityData f_19804_;
    public double f_19854_, f_19855_, f_19856_;

    private final EntityType<?> type;
    private final Level level;
    private final UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot;
    private RemovalReason removalReason;

    public enum RemovalReason { KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION }

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.f_19804_ = new SynchedEntityData(this);
        this.f_19804_.define(f_19805_, (byte) 0);
        this.m_8097_();
    }

    public EntityType<?> getType() { return type; }
    public Level m_9236_() { return level; }
    public UUID m_20148_() { return uuid; }

    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public BlockPos m_20183_() { return BlockPos.m_274446_(m_20182_()); }
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public int m_146903_() { return m_20183_().m_123341_(); }
    public int m_146907_() { return m_20183_().m_123343_(); }
    public float m_20192_() { return m_20206_() * 0.85F; }
    public double m_20188_() { return y + m_20192_(); }
    public Vec3 m_146892_() { return new Vec3(x, m_20188_(), z); }
    public float m_20205_() { return type.width(); }
    public float m_20206_() { return type.height(); }
    public AABB m_20191_() { return type.m_20585_(x, y, z); }
    public float m_146908_() { return yRot; }
    public float getXRot() { return xRot; }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void m_146884_(Vec3 pos) { m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_); }

    public void setRot(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public void m_20334_(double x, double y, double z) {
        // The stand-in moves nothing by momentum.
    }

    public float m_20270_(Entity other) { return (float) m_20182_().m_82554_(other.m_20182_()); }

    /** The direction the entity looks in, from its turn (yaw) and tilt (pitch), as in the game. */
    public Vec3 m_20154_() {
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /**
     * The fluids and partialTick arguments are ignored. The ray always skips fluids (Fluid.NONE)
     * and starts at the current eye position, while the game uses Fluid.ANY when fluids is true.
     */
    public HitResult m_19907_(double distance, float partialTick, boolean fluids) {
        Vec3 eye = m_146892_();
        Vec3 look = m_20154_();
        return level.m_45547_(new ClipContext(eye, eye.m_82549_(look.m_82542_(distance, distance, distance)),
            ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, this));
    }

    public MinecraftServer m_20194_() { return level instanceof ServerLevel server ? server.m_7654_() : null; }
    public boolean m_20310_(int permissionLevel) { return false; }
    public void m_213846_(Component message) {}
    public SoundSource m_5720_() { return SoundSource.NEUTRAL; }

    public Component m_5446_() { return Component.m_237115_("entity." + type.toString().replace(':', '.')); }
    public boolean m_8077_() { return false; }
    public boolean m_20151_() { return false; }
    public boolean m_6052_() { return m_20151_() && m_8077_(); }
    /**
     * This is always false, and m_6842_ stores nothing, so an entity cannot become invisible here.
     * In the game, both of these read and write a flag in the synced data.
     */
    public boolean m_20145_() { return false; }
    public boolean m_20177_(Player player) { return m_20145_(); }
    public void m_6842_(boolean invisible) {}
    /**
     * This does nothing, so the size always stays the type's. The game recomputes the dimensions
     * and the box here.
     */
    public void m_6210_() {}
    public void m_6457_(ServerPlayer player) {}
    public void m_6452_(ServerPlayer player) {}
    protected void m_8097_() {}
    public void m_7350_(EntityDataAccessor<?> key) {}
    protected void m_7355_(BlockPos pos, BlockState state) {}

    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        level.m_6263_(null, x, y, z, sound, m_5720_(), volume, pitch);
    }

    public void m_8119_() {
        f_19854_ = x;
        f_19855_ = y;
        f_19856_ = z;
        f_19797_++;
    }

    public void m_142687_(RemovalReason reason) {
        if (removalReason != null) return;
        removalReason = reason;
        level.removeEntity(this, reason);
    }

    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }
    public boolean m_213877_() { return removalReason != null; }
    public boolean m_6084_() { return !m_213877_(); }

    @Override public String toString() { return type + " at " + m_20182_(); }
}
