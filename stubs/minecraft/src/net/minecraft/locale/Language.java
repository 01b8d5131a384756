// Stand-in for Minecraft's net.minecraft.locale.Language (stubs/minecraft): the en_us translations.
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Language {
    /**
     * This instance starts empty and is never replaced, while Minecraft's starts with its own
     * en_us strings and can be swapped by inject.
     */
    private static final Language INSTANCE = new Language();
    private final Map<String, String> entries = new HashMap<>();

    public static Language getInstance() {
        return INSTANCE;
    }

    public String getOrDefault(String key) {
        return entries.getOrDefault(key, key);
    }

    public void put(String key, String value) {
        entries.put(key, value);
    }

    /** Loads assets/<namespace>/lang/en_us.json from the class path, if it is there. */
    public void loadNamespace(String namespace) {
        try (InputStream in = Language.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json")) {
            if (in == null) return;
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            json.entrySet().forEach(e -> entries.put(e.getKey(), e.getValue().getAsString()));
        } catch (Exception e) {
            throw new IllegalStateException("Could not read the " + namespace + " lang file", e);
        }
    }
}
