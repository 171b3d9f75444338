// Stand-in for Minecraft 1.20.1 (not the game): reads data/<ns>/advancements/<path>.json from the classpath.
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, Advancement> loaded = new HashMap<>();

    public Advancement m_136041_(ResourceLocation id) {
        // The game loads every advancement when data is reloaded. This stub reads a file only when
        // it is first asked for, and keeps only the criterion names.
        return loaded.computeIfAbsent(id, ServerAdvancementManager::read);
    }

    private static Advancement read(ResourceLocation id) {
        String file = "/data/" + id.getNamespace() + "/advancements/" + id.getPath() + ".json";
        try (InputStream in = ServerAdvancementManager.class.getResourceAsStream(file)) {
            if (in == null) return null;
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            return new Advancement(id, new ArrayList<>(json.getAsJsonObject("criteria").keySet()));
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read advancement " + id, e);
        }
    }
}
