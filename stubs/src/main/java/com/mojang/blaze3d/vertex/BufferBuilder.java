// Stand-in for blaze3d (not the game): collects the vertices of one draw.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

/**
 * Blaze3d stores each vertex's data; this stub drops position, texture and colour and only counts
 * finished vertices.
 */
public class BufferBuilder implements VertexConsumer {
    private int vertices;
    private boolean building;

    public record RenderedBuffer(VertexFormat.Mode mode, int vertexCount) {}

    private VertexFormat.Mode mode;

    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (building) throw new IllegalStateException("Already building!");
        this.mode = mode;
        this.vertices = 0;
        this.building = true;
    }

    public VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) { return this; }
    @Override public VertexConsumer m_7421_(float u, float v) { return this; }
    @Override public VertexConsumer m_85950_(float r, float g, float b, float a) { return this; }
    @Override public void m_5752_() { vertices++; }

    public RenderedBuffer m_231175_() {
        if (!building) throw new IllegalStateException("Not building!");
        building = false;
        return new RenderedBuffer(mode, vertices);
    }
}
