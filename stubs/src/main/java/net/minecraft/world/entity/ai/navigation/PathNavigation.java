// Stand-in for Minecraft 1.20.1 (not the game): moves a mob straight toward a point each tick until stopped.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private final Mob mob;
    private Vec3 target;
    private double speed;

    public PathNavigation(Mob mob) { this.mob = mob; }

    /**
     * This always returns true. No path is searched, so walls and gaps are never checked, unlike
     * the game.
     */
    public boolean m_26519_(double x, double y, double z, double speed) {
        this.target = new Vec3(x, y, z);
        this.speed = speed;
        return true;
    }

    public void m_26573_() { target = null; }

    public void tick() {
        if (target == null) return;
        double step = mob.m_21133_(Attributes.f_22279_) * speed;
        Vec3 toTarget = target.m_82546_(mob.m_20182_());
        double distance = toTarget.m_82554_(new Vec3(0, 0, 0));
        if (distance <= step) {
            mob.m_146884_(target);
            target = null;
        } else {
            mob.m_146884_(mob.m_20182_().m_82549_(toTarget.m_82541_().m_82542_(step, step, step)));
        }
    }
}
