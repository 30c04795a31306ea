/*
 * Tests the config screen only through typed lines: each opens a screen, types into numbered
 * fields or clicks buttons by label, and then checks both the in-memory values in ConfigManager
 * and the JSON written under the game directory. Server switches reach server.json and the SAVED
 * chat line only through /cft config. Mod Menu writes client.json alone, and Cancel writes
 * nothing.
 */
package com.cobblemon.flytransitions.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.flytransitions.config.ConfigManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The config screen, opened by /cft config (with the server's switches) and by Mod Menu (client values only). */
class ConfigScreenTest extends ClientTestSupport {
    /**
     * The chat line shown once server settings are saved; the Mod Menu and Cancel tests assert it
     * is absent.
     */
    private static final String SAVED = "[chat] Server settings for Cobblemon Fly Transitions saved.";

    private Path config(String name) {
        return gameDir.resolve("config/cobblemon_fly_transitions/" + name);
    }

    /**
     * Parses the file as written on disk, so assertions check what was saved rather than the
     * in-memory values.
     */
    private JsonObject json(String name) throws IOException {
        return JsonParser.parseString(Files.readString(config(name))).getAsJsonObject();
    }

    @Test
    void cftConfigShowsTheServerSwitchesAndSavingSendsThemToTheServer() throws IOException {
        // The tick runs before the screen is listed, so the opened screen is the one printed.
        List<String> screen = run("cft config", "tick 1", "screen");
        assertTrue(screen.contains("  [button] /flyto command: OFF"), screen::toString);

        // The click flips the switch from OFF to ON; the extra tick lets the saved message reach
        // the chat before it is checked.
        List<String> shown = run("click /flyto command", "click Save", "tick 1");
        assertNull(game.client.field_1755, "the screen closed");
        assertTrue(shown.contains(SAVED), shown::toString);
        assertTrue(ConfigManager.server().enableFlyToCommand);
        assertTrue(json("server.json").get("enableFlyToCommand").getAsBoolean());
    }

    @Test
    void modMenuEditsTheClientValuesAloneAndSavesThemToClientJson() throws IOException {
        // The text is captured before any edit, so the later byte-for-byte comparison proves the
        // Mod Menu save left server.json untouched.
        String server = Files.readString(config("server.json"));
        List<String> screen = run("modmenu", "screen");
        // Only button lines are compared, so the number fields may print however they like; the
        // server switches must not appear.
        assertEquals(List.of("  [button] Client debug logging: OFF", "  [button] Save", "  [button] Cancel"),
                screen.stream().filter(line -> line.startsWith("  [button]")).toList());

        // Field 1 is the camera distance, as the assertions below show.
        List<String> shown = run("type 1 12.5", "click Save", "tick 1");
        assertNull(game.client.field_1755);
        assertEquals(12.5D, ConfigManager.client().cameraDistance);
        assertEquals(12.5D, json("client.json").get("cameraDistance").getAsDouble());
        assertEquals(server, Files.readString(config("server.json")), "no server values sent");
        assertFalse(shown.contains(SAVED));
    }

    @Test
    void emptyOrBadNumbersKeepTheOldValuesAndCancelChangesNothing() throws IOException {
        // Field 1 is left empty, field 2 (height offset) gets text and field 3 (angle) gets NaN;
        // each keeps its default of 7, 3 and 40.
        run("modmenu", "type 1", "type 2 abc", "type 3 NaN", "click Client debug", "click Save");
        assertEquals(7.0D, ConfigManager.client().cameraDistance);
        assertEquals(3.0D, ConfigManager.client().cameraHeightOffset);
        assertEquals(40.0D, ConfigManager.client().cameraAngleDegrees);
        assertTrue(ConfigManager.client().debugLogging, "the valid change next to them is saved");
        JsonObject saved = json("client.json");
        assertEquals(7.0D, saved.get("cameraDistance").getAsDouble());
        assertEquals(3.0D, saved.get("cameraHeightOffset").getAsDouble());
        assertEquals(40.0D, saved.get("cameraAngleDegrees").getAsDouble());

        // Snapshots taken after the save above; the Cancel runs below must leave both files
        // exactly as they are.
        String client = Files.readString(config("client.json"));
        String server = Files.readString(config("server.json"));
        // Each screen is edited and then cancelled: a distance of 20 and the debug toggle in Mod
        // Menu, a value and the /flyto switch in /cft config.
        List<String> shown = run("modmenu", "type 1 20", "click Client debug", "click Cancel",
                "cft config", "type 1 30", "click /flyto command", "click Cancel", "tick 1");
        assertNull(game.client.field_1755);
        assertEquals(7.0D, ConfigManager.client().cameraDistance);
        assertTrue(ConfigManager.client().debugLogging);
        assertFalse(ConfigManager.server().enableFlyToCommand);
        assertEquals(client, Files.readString(config("client.json")));
        assertEquals(server, Files.readString(config("server.json")));
        assertFalse(shown.contains(SAVED), shown::toString);
    }
}
