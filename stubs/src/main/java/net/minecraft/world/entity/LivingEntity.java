// Stand-in for Minecraft 1.20.1 (not the game): an entity with health and attributes.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity {
    private final AttributeSupplier attributes;
    private final Map<Attribute, AttributeInstance> attributeInstances = new HashMap<>();
    private float health;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = DefaultAttributes.getSupplier(type);
        this.health = m_21233_();
    }

    /**
     * For an attribute the type's supplier lacks, this stub throws IllegalArgumentException, where
     * the game returns null.
     */
    public AttributeInstance m_21051_(Attribute attribute) {
        return attributeInstances.computeIfAbsent(attribute, a -> new AttributeInstance(attributes.getValue(a)));
    }

    /**
     * Gives the base value only; the game's value also applies modifiers.
     */
    public double m_21133_(Attribute attribute) { return m_21051_(attribute).value(); }
    public float m_21223_() { return health; }
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }
    public void setHealth(float health) { this.health = Math.max(0, Math.min(health, m_21233_())); }
    public DamageSources m_269291_() { return new DamageSources(); }

    @Override public boolean m_6084_() { return super.m_6084_() && health > 0; }

    /** Takes the damage; at no health left the entity dies. */
    public boolean m_6469_(DamageSource source, float amount) {
        if (!m_6084_()) return false;
        setHealth(health - amount);
        if (health <= 0) die(source);
        return true;
    }

    /**
     * Removes the entity at once, whereas the game removes it only after its death animation.
     */
    protected void die(DamageSource source) { m_142687_(RemovalReason.KILLED); }

    /** A clear ray between the two entities' eyes. */
    public boolean m_142582_(Entity other) {
        return m_9236_().m_45547_(new ClipContext(m_146892_(), other.m_146892_(), ClipContext.Block.COLLIDER,
            ClipContext.Fluid.NONE, this)).m_6662_() == HitResult.Type.MISS;
    }

    /** Moves the entity down from the given place to the ground, if two blocks of air stand there on a solid block. */
    public boolean m_20984_(double x, double y, double z, boolean particles) {
        // The particles argument is ignored here, unlike in the game.
        BlockPos pos = BlockPos.m_274446_(new Vec3(x, y, z));
        while (pos.m_123342_() > m_9236_().m_141937_() && m_9236_().m_8055_(pos.m_7495_()).m_60795_()) pos = pos.m_7495_();
        if (!m_9236_().m_8055_(pos).m_60795_() || !m_9236_().m_8055_(pos.m_7494_()).m_60795_()
            || !m_9236_().m_8055_(pos.m_7495_()).m_280296_()) return false;
        m_6034_(x, pos.m_123342_(), z);
        return true;
    }
}
