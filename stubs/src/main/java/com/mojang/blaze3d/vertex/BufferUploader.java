// Stand-in for blaze3d (not the game): "draws" a buffer: counts the quads drawn in this frame.
package com.mojang.blaze3d.vertex;

public class BufferUploader {
    private static int quads;

    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
        if (buffer.mode() == VertexFormat.Mode.QUADS) quads += buffer.vertexCount() / 4;
    }

    /** The quads drawn since the last call. */
    public static int takeQuads() {
        int drawn = quads;
        quads = 0;
        return drawn;
    }
}
