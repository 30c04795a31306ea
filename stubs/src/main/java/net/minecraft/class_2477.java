package net.minecraft;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Stand-in for Minecraft's Language (class_2477): English strings from assets/MODID/lang/en_us.json of every mod
 * Fabric Loader loaded. Plain.
 */
public final class class_2477 {
    private static class_2477 instance;
    private final Map<String, String> strings = new HashMap<>();

    private class_2477() {
        Gson gson = new Gson();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try {
            for (String id : FabricLoader.getInstance().modIds()) {
                Enumeration<URL> langs = loader.getResources("assets/" + id + "/lang/en_us.json");
                while (langs.hasMoreElements()) {
                    try (Reader lang = new InputStreamReader(langs.nextElement().openStream(), StandardCharsets.UTF_8)) {
                        gson.fromJson(lang, JsonObject.class).entrySet().forEach(entry -> strings.put(entry.getKey(), entry.getValue().getAsString()));
                    }
                }
            }
        } catch (IOException exception) {
            throw new IllegalStateException("Could not read the lang files", exception);
        }
    }

    /**
     * Built once at the first call and never rebuilt, unlike Minecraft's, which is replaced
     * whenever the language or resources reload.
     */
    public static synchronized class_2477 method_10517() {
        if (instance == null) {
            instance = new class_2477();
        }
        return instance;
    }

    public String method_48307(String key) {
        return strings.getOrDefault(key, key);
    }
}
