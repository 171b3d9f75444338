// Stand-in for Minecraft 1.20.1 (not the game): English names read from assets/<ns>/lang/en_us.json.
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> names = new HashMap<>();

    public static Language getInstance() { return INSTANCE; }

    /** Reads a namespace's en_us.json from the classpath, when there is one. */
    public void load(String namespace) {
        try (InputStream in = Language.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json")) {
            if (in == null) return;
            Map<String, String> read = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                new TypeToken<Map<String, String>>() {}.getType());
            names.putAll(read);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the lang file of " + namespace, e);
        }
    }

    /** A missing key shows as the key, as in the game. */
    public String m_6834_(String key) { return names.getOrDefault(key, key); }
}
