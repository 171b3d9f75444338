// Stand-in for blaze3d (not the game): the window, 854 x 480 at GUI scale 2.
package com.mojang.blaze3d.platform;

public class Window {
    /**
     * Fixed at 854 / 2 and 480 / 2 here, whatever the real window.
     */
    public int m_85445_() { return 427; }
    public int m_85446_() { return 240; }
}
