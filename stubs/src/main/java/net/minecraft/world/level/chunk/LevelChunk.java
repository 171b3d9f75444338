// Stand-in for Minecraft 1.20.1 (not the game): a 16 x 16 column of the world.
package net.minecraft.world.level.chunk;

public class LevelChunk {
    private final int x, z;

    public LevelChunk(int x, int z) { this.x = x; this.z = z; }

    @Override public String toString() { return "chunk " + x + ", " + z; }
}
