// Stand-in for blaze3d (not the game): a vertex layout.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    public enum Mode { QUADS, TRIANGLES, LINES }
}
