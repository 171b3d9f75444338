// Stand-in for blaze3d (not the game): takes vertices.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    VertexConsumer m_7421_(float u, float v);
    VertexConsumer m_85950_(float r, float g, float b, float a);
    void m_5752_();
}
