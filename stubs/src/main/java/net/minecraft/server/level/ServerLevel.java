// Stand-in for Minecraft 1.20.1 (not the game): the server's overworld: it ticks its time and entities.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) {
        super(false, new World());
        this.server = server;
    }

    /** The client's level sees this world. */
    public World world() { return world; }

    public MinecraftServer m_7654_() { return server; }
    public void m_8615_(long dayTime) {
        world.dayTime = dayTime;
        Main.print("[time] day time set to " + dayTime);
    }

    @Override public List<ServerPlayer> m_6907_() { return server.m_6846_().m_11314_(); }

    public int m_8767_(SimpleParticleType type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        Main.print(String.format("[particle] %s x%d at (%.1f, %.1f, %.1f)", type, count, x, y, z));
        // This returns the count asked for, whereas the game returns how many players were sent
        // the particles.
        return count;
    }

    /** The time goes on and every entity ticks. */
    public void tick() {
        world.gameTime++;
        world.dayTime++;
        for (Entity entity : new ArrayList<>(world.entities)) if (!entity.m_213877_()) entity.m_8119_();
    }
}
