// Stand-in for blaze3d (not the game): the vertex layouts the mod uses.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    public static final VertexFormat f_85819_ = new VertexFormat();
}
