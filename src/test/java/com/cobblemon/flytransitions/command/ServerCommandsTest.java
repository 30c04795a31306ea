/*
 * Drives /flyto, /cft reload and /cft debug through run and compares the chat lines they send.
 * /flyto is refused until enableFlyToCommand is set, either on ConfigManager.server() or in
 * server.json followed by a reload under either command name. Accepted flights move the player
 * only after ticks pass. The debug switch answers in chat and writes its state to server.json.
 */
package com.cobblemon.flytransitions.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.flytransitions.GameTestBase;
import com.cobblemon.flytransitions.config.ConfigManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_1937;
import net.minecraft.class_243;

import org.junit.jupiter.api.Test;

class ServerCommandsTest extends GameTestBase {
    /**
     * The server settings file that the reload test edits and the debug test reads back.
     */
    private Path serverJson() {
        return gameDir.resolve("config/cobblemon_fly_transitions/server.json");
    }

    @Test
    void flyToBothFormsWhenTurnedOn() {
        assertEquals(List.of("[chat] [red] /flyto is turned off on this server."), run("/flyto @s 100 70 100"));
        ConfigManager.server().enableFlyToCommand = true;
        assertEquals(List.of("[chat] Flying Player to minecraft:overworld at 100.00, 70.00, 100.00."), run("/flyto @s 100 70 100"));
        assertEquals(new class_243(0.5D, 64.0D, 0.5D), game.player.method_19538()); // held back until the client is ready
        // 120 ticks let the flight's handshake finish, after which method_19538 reports the
        // target.
        run("tick 120");
        assertEquals(new class_243(100.0D, 70.0D, 100.0D), game.player.method_19538());

        // Without a player argument the sender flies. The dimension may come first or last, and
        // the [player] line reports the arrival in that dimension.
        assertTrue(run("/flyto minecraft:the_nether 0 80 0", "tick 120").contains("[player] minecraft:the_nether 0.00 80.00 0.00"));
        assertTrue(run("/flyto Player 5 70 5 minecraft:the_end", "tick 120").contains("[player] minecraft:the_end 5.00 70.00 5.00"));
        assertEquals(class_1937.field_25181, game.player.method_51469().method_27983());
    }

    @Test
    void flyToRefusesOutOfBoundsAndSecondFlight() {
        ConfigManager.server().enableFlyToCommand = true;
        // y = 400 is refused for build height and x = 40,000,000 for the world border, both before
        // any flight starts.
        assertEquals(List.of("[chat] [red] Cannot fly Player there: it is outside the build height."), run("/flyto @s 0 400 0"));
        assertEquals(List.of("[chat] [red] Cannot fly Player there: it is outside the world border."), run("/flyto @s 40000000 64 0"));
        // With no ticks run this flight is still pending, so the next request finds the player
        // already flying.
        run("/flyto @s 10 64 10");
        assertEquals(List.of("[chat] [red] Player is already flying."), run("/flyto @s 20 64 20"));
    }

    @Test
    void reloadPicksUpServerJsonEditedOnDisk() throws IOException {
        // A file holding a single key is accepted; the reload confirms in chat, and the setting
        // takes effect at once.
        Files.writeString(serverJson(), "{\"enableFlyToCommand\": true}");
        assertEquals(List.of("[chat] Cobblemon Fly Transitions server settings reloaded."), run("/cft reload"));
        assertTrue(run("/flyto @s 10 64 10").get(0).startsWith("[chat] Flying Player"));

        Files.writeString(serverJson(), "{\"enableFlyToCommand\": false}");
        assertEquals(List.of("[chat] Cobblemon Fly Transitions server settings reloaded."), run("/cobblemonflytransitions reload"));
        assertEquals(List.of("[chat] [red] /flyto is turned off on this server."), run("/flyto @s 20 64 20"));
    }

    @Test
    void debugSwitchIsSavedAndReported() throws IOException {
        // With no argument, or with status, the command only reports; on and off change the
        // setting and save server.json, as the file reads confirm.
        assertEquals(List.of("[chat] Debug logging is off."), run("/cft debug"));
        assertEquals(List.of("[chat] Debug logging turned on."), run("/cft debug on"));
        assertTrue(Files.readString(serverJson()).contains("\"debugLogging\": true"));
        assertEquals(List.of("[chat] Debug logging is on."), run("/cft debug status"));
        assertEquals(List.of("[chat] Debug logging turned off."), run("/cft debug off"));
        assertFalse(ConfigManager.server().debugLogging);
        assertTrue(Files.readString(serverJson()).contains("\"debugLogging\": false"));
    }
}
