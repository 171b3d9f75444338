// Stand-in for blaze3d (not the game): the current transform.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public class PoseStack {
    private final Pose pose = new Pose();

    public static class Pose {
        private final Matrix4f matrix = new Matrix4f();

        public Matrix4f m_252922_() { return matrix; }
    }

    public Pose m_85850_() { return pose; }
    public void m_252880_(float x, float y, float z) { pose.matrix.translate(x, y, z); }
}
