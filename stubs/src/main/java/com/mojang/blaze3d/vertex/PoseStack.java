// Stand-in for blaze3d (not the game): the current transform, on a stack of them.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix4f;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() { poses.push(new Pose()); }

    public static class Pose {
        private final Matrix4f matrix = new Matrix4f();

        public Matrix4f m_252922_() { return matrix; }
    }

    public Pose m_85850_() { return poses.peek(); }
    public void m_252880_(float x, float y, float z) { m_85850_().matrix.translate(x, y, z); }

    /** Saves the transform: the changes until the matching pop are undone by it. */
    public void m_85836_() {
        Pose pose = new Pose();
        pose.matrix.set(m_85850_().matrix);
        poses.push(pose);
    }

    public void m_85849_() { poses.pop(); }
}
