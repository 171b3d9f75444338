// Stand-in for Minecraft 1.20.1 (not the game): the server's overworld: it ticks its time, entities and block ticks.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final List<ScheduledTick> scheduledTicks = new ArrayList<>();

    private record ScheduledTick(long due, BlockPos pos, Block block) {}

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
        return count;
    }

    public void m_186460_(BlockPos pos, Block block, int delay) { scheduledTicks.add(new ScheduledTick(m_46467_() + delay, pos, block)); }

    /** The time goes on and every entity ticks. */
    public void tick() {
        world.gameTime++;
        world.dayTime++;
        for (Entity entity : new ArrayList<>(world.entities)) if (!entity.m_213877_()) entity.m_8119_();
    }

    /** A due block tick runs if the block is still there; the plain blocks here do nothing on a tick. */
    public void runBlockTicks() {
        for (Iterator<ScheduledTick> it = scheduledTicks.iterator(); it.hasNext(); ) {
            ScheduledTick tick = it.next();
            if (tick.due() > m_46467_()) continue;
            it.remove();
            if (m_8055_(tick.pos()).m_60713_(tick.block())) tick.block().tick(this, tick.pos());
        }
    }
}
