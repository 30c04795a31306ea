/*
 * Keeps one client and one server config in memory and mirrors them to client.json and server.json
 * in a cobblemon_fly_transitions directory under the given root. initialize must run first: it
 * fixes the paths and calls load, and until then load and reloadServer do nothing while client()
 * and server() return plain defaults. Loading migrates a legacy single-file config into the two
 * split files, deletes the legacy file once both exist, then parses each file with Gson and writes
 * it back. A file that fails to parse is remembered so save leaves it untouched until a successful
 * write clears the mark.
 */
package com.cobblemon.flytransitions.config;

import com.cobblemon.flytransitions.CobblemonFlyTransitions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ConfigManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    // Files that failed to parse: kept as the user wrote them until they are fixed or saved from the screen.
    private static final Set<Path> INVALID_PATHS = ConcurrentHashMap.newKeySet();

    private static Path configDirectory;
    private static Path clientPath;
    private static Path serverPath;
    private static Path legacyPath;

    /**
     * Both start as defaults, and each later assignment in this class substitutes defaults for a
     * missing result, so client() and server() never return null.
     */
    private static ClientFlyTransitionConfig clientConfig = new ClientFlyTransitionConfig();
    private static ServerFlyTransitionConfig serverConfig = new ServerFlyTransitionConfig();

    private ConfigManager() {
    }

    public static void initialize(Path rootConfigDirectory) {
        configDirectory = rootConfigDirectory.resolve("cobblemon_fly_transitions");
        clientPath = configDirectory.resolve("client.json");
        serverPath = configDirectory.resolve("server.json");
        legacyPath = rootConfigDirectory.resolve("cobblemon_fly_transitions.json");
        load();
    }

    public static ClientFlyTransitionConfig client() {
        return clientConfig;
    }

    public static ServerFlyTransitionConfig server() {
        return serverConfig;
    }

    public static Path mapExplorationDirectory() {
        return configDirectory == null ? null : configDirectory.resolve("map_exploration");
    }

    /**
     * A null argument becomes defaults, and the value is written to disk at once even if the file
     * was marked invalid, which also clears that mark.
     */
    public static void replaceClient(ClientFlyTransitionConfig config) {
        clientConfig = config == null ? new ClientFlyTransitionConfig() : config;
        saveConfig(clientPath, clientConfig);
    }

    public static void replaceServer(ServerFlyTransitionConfig config) {
        serverConfig = config == null ? new ServerFlyTransitionConfig() : config;
        saveConfig(serverPath, serverConfig);
    }

    public static void load() {
        if (configDirectory == null || clientPath == null || serverPath == null) {
            return;
        }

        // Migration must run before cleanup, because cleanup deletes the legacy file as soon as
        // both split files exist, and migration is what creates them.
        try {
            Files.createDirectories(configDirectory);
            migrateLegacyConfigIfNeeded();
            cleanupLegacyConfigIfSplitExists();

            clientConfig = loadConfig(clientPath, ClientFlyTransitionConfig.class, new ClientFlyTransitionConfig());
            serverConfig = loadConfig(serverPath, ServerFlyTransitionConfig.class, new ServerFlyTransitionConfig());

            // Writing back fills any keys missing from the files with defaults and reformats them,
            // while save skips a file that just failed to parse.
            save();
        } catch (IOException | RuntimeException exception) {
            CobblemonFlyTransitions.LOGGER.error("Failed to load fly transition configs from {}", configDirectory, exception);
            clientConfig = new ClientFlyTransitionConfig();
            serverConfig = new ServerFlyTransitionConfig();
        }
    }

    /**
     * Returns true when the server config came from a usable file or fell back to defaults that
     * were then written. Returns false before initialize, on an I/O error, or when server.json
     * failed to parse and was kept as written.
     */
    public static boolean reloadServer() {
        if (configDirectory == null || serverPath == null) {
            return false;
        }

        try {
            Files.createDirectories(configDirectory);
            serverConfig = loadConfig(serverPath, ServerFlyTransitionConfig.class, new ServerFlyTransitionConfig());
            // loadConfig swallows parse errors and only marks the path, so this check is how a
            // malformed server.json is detected; the file is left on disk unchanged.
            if (INVALID_PATHS.contains(serverPath)) {
                return false;
            }
            saveConfig(serverPath, serverConfig);
            return true;
        } catch (IOException exception) {
            CobblemonFlyTransitions.LOGGER.error("Failed to reload server fly transition config from {}", serverPath, exception);
            serverConfig = new ServerFlyTransitionConfig();
            return false;
        } catch (RuntimeException exception) {
            CobblemonFlyTransitions.LOGGER.error("Invalid server fly transition config at {}, using defaults", serverPath, exception);
            serverConfig = new ServerFlyTransitionConfig();
            saveConfig(serverPath, serverConfig);
            return true;
        }
    }

    public static void save() {
        if (!INVALID_PATHS.contains(clientPath)) {
            saveConfig(clientPath, clientConfig);
        }
        if (!INVALID_PATHS.contains(serverPath)) {
            saveConfig(serverPath, serverConfig);
        }
    }

    private static void migrateLegacyConfigIfNeeded() throws IOException {
        // Migration runs only when the legacy file exists and neither split file does, so it never
        // overwrites existing split files.
        if (legacyPath == null || !Files.exists(legacyPath) || Files.exists(clientPath) || Files.exists(serverPath)) {
            return;
        }

        JsonObject legacy;
        try (Reader reader = Files.newBufferedReader(legacyPath)) {
            JsonElement element = GSON.fromJson(reader, JsonElement.class);
            if (element == null || !element.isJsonObject()) {
                CobblemonFlyTransitions.LOGGER.warn("Legacy fly transition config at {} is empty or not a JSON object, skipping migration", legacyPath);
                return;
            }
            legacy = element.getAsJsonObject();
        } catch (JsonParseException | IllegalStateException exception) {
            CobblemonFlyTransitions.LOGGER.error("Invalid legacy fly transition config at {}, skipping migration and using split defaults", legacyPath, exception);
            saveConfig(clientPath, new ClientFlyTransitionConfig());
            saveConfig(serverPath, new ServerFlyTransitionConfig());
            return;
        }

        ClientFlyTransitionConfig migratedClient = new ClientFlyTransitionConfig();
        ServerFlyTransitionConfig migratedServer = new ServerFlyTransitionConfig();

        migratedClient.cameraDistance = getDouble(legacy, "cameraDistance", migratedClient.cameraDistance);
        migratedClient.cameraHeightOffset = getDouble(legacy, "cameraHeightOffset", migratedClient.cameraHeightOffset);
        migratedClient.cameraAngleDegrees = getDouble(legacy, "cameraAngleDegrees", migratedClient.cameraAngleDegrees);

        migratedServer.enableMod = getBoolean(legacy, "enableMod", migratedServer.enableMod);
        migratedServer.enableForCommands = getBoolean(legacy, "enableForCommands", migratedServer.enableForCommands);
        migratedServer.enableFlyToCommand = getBoolean(legacy, "enableFlyToCommand", migratedServer.enableFlyToCommand);
        migratedServer.enableForExternalTeleports = getBoolean(legacy, "enableForExternalTeleports", migratedServer.enableForExternalTeleports);
        // The old and new key names are read in turn; when both are present, the
        // enableForCrossDimensionWaystones value wins, since it is read second with the first
        // result as fallback.
        migratedServer.enableForCrossDimensionWaystones = getBoolean(legacy, "enableForCrossDimensionTeleports", migratedServer.enableForCrossDimensionWaystones);
        migratedServer.enableForCrossDimensionWaystones = getBoolean(legacy, "enableForCrossDimensionWaystones", migratedServer.enableForCrossDimensionWaystones);
        migratedServer.enableForWaystones = getBoolean(legacy, "enableForWaystones", migratedServer.enableForWaystones);
        migratedServer.enableMapTeleport = getBoolean(legacy, "enableMapTeleport", migratedServer.enableMapTeleport);

        saveConfig(clientPath, migratedClient);
        saveConfig(serverPath, migratedServer);
        CobblemonFlyTransitions.LOGGER.info("Migrated legacy {} into {}", legacyPath.getFileName(), configDirectory);
    }

    private static void cleanupLegacyConfigIfSplitExists() throws IOException {
        if (legacyPath == null || !Files.exists(legacyPath) || !Files.exists(clientPath) || !Files.exists(serverPath)) {
            return;
        }

        Files.deleteIfExists(legacyPath);
        CobblemonFlyTransitions.LOGGER.info("Removed legacy {} after split config migration", legacyPath.getFileName());
    }

    /**
     * The path is unmarked before reading so a file fixed since the last failure loads cleanly; a
     * missing file or a JSON null document yields the fallback. Only JsonParseException and
     * IllegalStateException mark the path invalid, while an I/O error while reading propagates to
     * the caller.
     */
    private static <T> T loadConfig(Path path, Class<T> type, T fallback) throws IOException {
        INVALID_PATHS.remove(path);
        if (!Files.exists(path)) {
            return fallback;
        }

        try (Reader reader = Files.newBufferedReader(path)) {
            T loaded = GSON.fromJson(reader, type);
            return loaded == null ? fallback : loaded;
        } catch (JsonParseException | IllegalStateException exception) {
            CobblemonFlyTransitions.LOGGER.error("Invalid fly transition config at {}, using defaults for {} and leaving the file unchanged", path, type.getSimpleName(), exception);
            INVALID_PATHS.add(path);
            return fallback;
        }
    }

    /**
     * Write failures are logged and not rethrown, so callers cannot tell a write failed; the
     * invalid mark is removed only after the writer has closed without error.
     */
    private static void saveConfig(Path path, Object config) {
        if (path == null) {
            return;
        }

        try {
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path)) {
                GSON.toJson(config, writer);
            }
            INVALID_PATHS.remove(path);
        } catch (IOException exception) {
            CobblemonFlyTransitions.LOGGER.error("Failed to save config to {}", path, exception);
        }
    }

    /**
     * Absent keys, arrays, objects and JSON null fall back; a primitive goes to getAsBoolean, and
     * anything that throws there also falls back with a warning.
     */
    private static boolean getBoolean(JsonObject object, String key, boolean fallback) {
        JsonElement element = object.get(key);
        try {
            return element != null && element.isJsonPrimitive() ? element.getAsBoolean() : fallback;
        } catch (RuntimeException exception) {
            CobblemonFlyTransitions.LOGGER.warn("Invalid boolean value for legacy config key {}, using default {}", key, fallback);
            return fallback;
        }
    }

    /**
     * Same rules as getBoolean; for example, a string such as "far" makes getAsDouble throw
     * NumberFormatException, and the fallback is returned.
     */
    private static double getDouble(JsonObject object, String key, double fallback) {
        JsonElement element = object.get(key);
        try {
            return element != null && element.isJsonPrimitive() ? element.getAsDouble() : fallback;
        } catch (RuntimeException exception) {
            CobblemonFlyTransitions.LOGGER.warn("Invalid number value for legacy config key {}, using default {}", key, fallback);
            return fallback;
        }
    }
}
