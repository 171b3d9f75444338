// Stand-in for Forge 47 (not Forge): runs code meant for one side; this stand-in is the client.
package net.minecraftforge.fml;

import java.io.Serializable;
import java.util.function.Supplier;
import net.minecraftforge.api.distmarker.Dist;

public class DistExecutor {
    public interface SafeRunnable extends Runnable, Serializable {}

    public static void safeRunWhenOn(Dist dist, Supplier<SafeRunnable> toRun) {
        // Always acts as the client; Forge checks the real side.
        if (dist == Dist.CLIENT) toRun.get().run();
    }
}
