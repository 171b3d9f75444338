package com.example.examplemod;

import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScratchTest {
    @Test
    void timing(@TempDir Path a, @TempDir Path b) {
        Game g = Game.start(a, "[general]\ndebugMode = false\n[horror]\nenableAmbientSounds=false\n", "[errors]\nerrorChance = 0.0\n");
        long t = System.nanoTime();
        var out = g.run("time 1000", "tick 20000");
        System.err.println("20000 ticks: " + (System.nanoTime() - t) / 1e6 + " ms, lines " + out.size() + "\n" + g.log);
        Game h = Game.start(b);
        t = System.nanoTime();
        out = h.run("/horror stalker spawnatpos", "tick 1000");
        System.err.println("1000 ticks with stalker: " + (System.nanoTime() - t) / 1e6 + " ms, lines " + out.size());
        System.err.println(h.config("common"));
    }
}
