/*
 * Starts the game in different config states, then reads back both JSON files under
 * config/cobblemon_fly_transitions and ConfigManager's live objects. The tests cover the defaults
 * written at server start, the move of a legacy single file into server.json and client.json, an
 * unparsable server.json that is kept untouched while defaults apply, and the permission check on
 * settings sent from the config screen. Tests that need a different starting state stop the
 * running game and start a new one on the prepared directory.
 */
package com.cobblemon.flytransitions.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.flytransitions.GameTestBase;
import com.cobblemon.flytransitions.network.UpdateServerConfigPayload;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.main.StandInGame;

import org.junit.jupiter.api.Test;

class ConfigManagerTest extends GameTestBase {
    /**
     * Parses the whole file; a file whose top level is not a JSON object makes getAsJsonObject
     * throw, failing the test.
     */
    private static JsonObject read(Path file) throws IOException {
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
    }

    private Path config(String name) {
        return gameDir.resolve("config/cobblemon_fly_transitions/" + name);
    }

    @Test
    void serverStartWritesBothConfigsWithDefaults() throws IOException {
        JsonObject server = read(config("server.json"));
        assertTrue(server.get("enableMod").getAsBoolean());
        assertTrue(server.get("enableForCrossDimensionWaystones").getAsBoolean());
        assertFalse(server.get("enableFlyToCommand").getAsBoolean());
        assertFalse(server.get("enableMapTeleport").getAsBoolean());
        assertFalse(server.get("requireFlyingCompatiblePokemon").getAsBoolean());
        JsonObject client = read(config("client.json"));
        assertEquals(7.0D, client.get("cameraDistance").getAsDouble());
        assertFalse(client.has("cameraPullbackTicks"));
    }

    @Test
    void legacyConfigIsMigratedAtStart() throws IOException {
        // Migration runs at start, so the game is stopped and a new one started on a fresh
        // directory that holds only the legacy file.
        game.stop();
        Path dir = gameDir.resolve("legacy");
        Path legacy = dir.resolve("config/cobblemon_fly_transitions.json");
        Files.createDirectories(legacy.getParent());
        // The legacy file mixes a server key, the old name enableForCrossDimensionTeleports, and
        // the client key cameraDistance.
        Files.writeString(legacy, "{\"enableFlyToCommand\": true, \"enableForCrossDimensionTeleports\": false, \"cameraDistance\": 9.5}");
        game = StandInGame.start(dir, new PrintStream(OutputStream.nullOutputStream()));

        assertFalse(Files.exists(legacy));
        JsonObject server = read(dir.resolve("config/cobblemon_fly_transitions/server.json"));
        assertTrue(server.get("enableFlyToCommand").getAsBoolean());
        // The old enableForCrossDimensionTeleports value of false lands under
        // enableForCrossDimensionWaystones, and keys absent from the legacy file, such as
        // enableMod, get their defaults.
        assertFalse(server.get("enableForCrossDimensionWaystones").getAsBoolean());
        assertTrue(server.get("enableMod").getAsBoolean());
        assertEquals(9.5D, ConfigManager.client().cameraDistance);
        // The migrated enableFlyToCommand is live, not only written to disk.
        assertTrue(run("/flyto @s 10 64 10").get(0).startsWith("[chat] Flying Player"));
    }

    @Test
    void brokenServerJsonIsKeptAtStartAndOnReload() throws IOException {
        game.stop();
        // The text is cut off mid-value, so it cannot be parsed.
        String broken = "{ \"enableFlyToCommand\": true, \"enableMod\": ";
        Files.writeString(config("server.json"), broken);
        Files.writeString(config("client.json"), "{\"cameraDistance\": 9.5}");
        game = StandInGame.start(gameDir, new PrintStream(OutputStream.nullOutputStream()));
        assertFalse(ConfigManager.server().enableFlyToCommand); // defaults, and the client file still counts
        assertTrue(ConfigManager.server().enableMod);
        assertEquals(9.5D, ConfigManager.client().cameraDistance);
        assertEquals(broken, Files.readString(config("server.json"))); // left for the user to fix
        // The reload fails and says so in chat.
        assertTrue(run("cft reload").get(0).contains("Could not reload"));
        // Turning debug on saves server.json in the normal case; with a broken file the save is
        // skipped, as the next assert shows.
        run("cft debug on");
        assertEquals(broken, Files.readString(config("server.json")));

        // server.json also accepts the old key name, and a successful reload applies it.
        Files.writeString(config("server.json"), "{\"enableForCrossDimensionTeleports\": false}");
        assertTrue(ConfigManager.reloadServer());
        assertFalse(ConfigManager.server().enableForCrossDimensionWaystones);
    }

    @Test
    void onlyOperatorsChangeServerSettingsFromTheScreen() throws IOException {
        // Differs from the defaults only in enableFlyToCommand, and is sent the way the screen
        // sends it.
        ServerFlyTransitionConfig wanted = new ServerFlyTransitionConfig();
        wanted.enableFlyToCommand = true;
        // At permission level 0 the update is dropped with no chat reply at all.
        game.player.setPermissionLevel(0);
        ClientPlayNetworking.send(new UpdateServerConfigPayload(ServerConfigSnapshot.from(wanted))); // as the screen's Save does
        assertEquals(List.of(), run("tick 1"));
        assertFalse(ConfigManager.server().enableFlyToCommand);

        // Level 2 is enough: the setting is applied, saved to disk and confirmed in chat.
        game.player.setPermissionLevel(2);
        ClientPlayNetworking.send(new UpdateServerConfigPayload(ServerConfigSnapshot.from(wanted)));
        assertEquals(List.of("[chat] Server settings for Cobblemon Fly Transitions saved."), run("tick 1"));
        assertTrue(ConfigManager.server().enableFlyToCommand);
        assertTrue(read(config("server.json")).get("enableFlyToCommand").getAsBoolean());
    }
}
