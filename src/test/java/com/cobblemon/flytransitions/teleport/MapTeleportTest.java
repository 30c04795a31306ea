/*
 * Exercises map teleports on the server: exploration marked by ticking the player or by
 * MapExplorationTracker.markExplored, the cft mapteleport command and its refusals, the per-player
 * exploration file, and XaeroTeleportCommandCompat turning an absolute /tp @s into a flight. Block
 * coordinates become 16-block chunk indices through Math.floorDiv. Landings are checked at y = 64
 * at the block centre, x + 0.5 and z + 0.5.
 */
package com.cobblemon.flytransitions.teleport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.flytransitions.GameTestBase;
import com.cobblemon.flytransitions.network.MapTeleportFeedbackPayload;
import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.client.main.StandInGame;

import org.junit.jupiter.api.Test;

/** The exploration cache outlives a game, so each test explores its own far-away place. */
class MapTeleportTest extends GameTestBase {
    private static final class_5321<class_1937> OVERWORLD = class_1937.field_25179;
    private static final class_5321<class_1937> NETHER = class_1937.field_25180;

    /**
     * Puts the player at the centre of block (x, z) at y = 64, so a tick explores around that
     * block.
     */
    private void placePlayer(int x, int z) {
        game.player.method_5814(x + 0.5D, 64.0D, z + 0.5D);
    }

    /**
     * Math.floorDiv rounds toward negative infinity, so block -1 falls in chunk -1, where -1 / 16
     * would give 0.
     */
    private static boolean explored(class_3222 player, class_5321<class_1937> dimension, int x, int z) {
        return MapExplorationTracker.hasExplored(player, dimension, Math.floorDiv(x, 16), Math.floorDiv(z, 16));
    }

    /**
     * Each player has one file, named by UUID, in the mod's config folder.
     */
    private Path explorationFile(class_3222 player) {
        return gameDir.resolve("config/cobblemon_fly_transitions/map_exploration/" + player.method_5667() + ".bin");
    }

    /**
     * Parses the command without its leading slash for a source built from the player, then gives
     * tryHandle both the parse result and the full text; true means the command became a flight.
     */
    private boolean xaero(String command) {
        class_2168 source = class_2168.of(game.player);
        return XaeroTeleportCommandCompat.tryHandle(game.server.method_3734().method_9235().parse(command.substring(1), source), command);
    }

    @Test
    void mapTeleportToAnExploredPlace() {
        enableFlyToAndMapTeleport();
        placePlayer(1_000_000, 1_000_000);
        assertFalse(explored(game.player, OVERWORLD, 1_000_150, 1_000_000));
        // One tick marks the chunks around the player: floorDiv(1,000,150, 16) = 62,509, against
        // 62,500 for the player's own chunk.
        game.tick(1);
        assertTrue(explored(game.player, OVERWORLD, 1_000_150, 1_000_000)); // 9 chunks away: in view

        // With that chunk explored, the request runs as a flight and lands at the block centre
        // after 120 ticks.
        run("cft mapteleport 1000150 1000000", "tick 120");
        assertEquals(new class_243(1_000_150.5D, 64.0D, 1_000_000.5D), game.player.method_19538());

        // 1,000,000 / 16 = 62,500, so this marks the nether chunk that holds the target.
        MapExplorationTracker.markExplored(game.player, NETHER, 62_500, 62_500);
        run("cft mapteleport 1000000 1000000 the_nether");
        assertEquals(NETHER, game.player.method_51469().method_27983()); // at once, without a transition
        assertEquals(new class_243(1_000_000.5D, 64.0D, 1_000_000.5D), game.player.method_19538());
    }

    @Test
    void explorationIsSavedWhenThePlayerQuits() throws IOException {
        enableFlyToAndMapTeleport();
        placePlayer(2_000_000, -2_000_000);
        game.tick(1);
        run("quit");
        assertTrue(Files.size(explorationFile(game.player)) > 0);
    }

    @Test
    void mapTeleportRefusals() {
        assertEquals(List.of("[action bar] [red] Map teleport is turned off on this server."), run("cft mapteleport 0 0"));
        enableFlyToAndMapTeleport();
        // deliver is true, so the client also gets the feedback; a not-explored refusal sends only
        // that payload and no chat or action bar line.
        PayloadLog log = new PayloadLog(game.player, true);
        assertEquals(List.of(), run("cft mapteleport -3000000 -3000000"));
        assertEquals(new MapTeleportFeedbackPayload("message.cobblemon_fly_transitions.map_teleport.not_explored"), log.last());
        // 59 ticks after the refusal the cooldown still holds, and one tick more lets the next
        // request through, so a cooldown refusal does not restart the wait.
        game.tick(59);
        assertEquals(List.of("[action bar] [red] Map teleport: wait a moment before trying again."), run("cft mapteleport -3000000 -3000000"));
        game.tick(1);
        assertEquals(List.of("[action bar] [red] Map teleport: those coordinates are not valid."), run("cft mapteleport 30000001 0"));
        // Each later request waits 60 ticks first, so the cooldown never hides the reason under
        // test.
        game.tick(60);
        assertEquals(List.of("[action bar] [red] Map teleport: unknown dimension."), run("cft mapteleport 0 0 nowhere"));
        game.tick(60);

        // Both values are exact multiples of 16, giving chunks -193,750 and 193,750; they are
        // marked explored, so only the landing search can refuse.
        int x = -3_100_000;
        int z = 3_100_000;
        MapExplorationTracker.markExplored(game.player, OVERWORLD, Math.floorDiv(x, 16), Math.floorDiv(z, 16));
        class_3218 world = game.server.method_3847(OVERWORLD);
        // Fills a 17-by-17 square, eight blocks each way, at y = 63, just under the y = 64 landing
        // height.
        for (int dx = -8; dx <= 8; dx++) {
            for (int dz = -8; dz <= 8; dz++) { // lava at the spot, magma all around it within the search radius
                world.method_8501(new class_2338(x + dx, 63, z + dz), (dx == 0 && dz == 0 ? class_2246.field_10164 : class_2246.field_10092).method_9564());
            }
        }
        assertEquals(List.of("[action bar] [red] Map teleport: there is no safe place to land there."), run("cft mapteleport " + x + " " + z));
        // After the refusal x is still at its start value of 0.5.
        assertEquals(0.5D, game.player.method_23317());
    }

    @Test
    void explorationFileLoadsBackAndOneWithAWrongMagicIsIgnored() throws IOException {
        class_3218 world = game.server.method_3847(OVERWORLD);
        // A new player with a random UUID, so its file holds only the two chunks marked here.
        class_3222 explorer = new class_3222(game.server, world, new GameProfile(UUID.randomUUID(), "Explorer"));
        MapExplorationTracker.markExplored(explorer, OVERWORLD, 5, -7);
        MapExplorationTracker.markExplored(explorer, NETHER, -40, 3);
        game.stop(); // the stopping server saves what changed
        byte[] saved = Files.readAllBytes(explorationFile(explorer));

        // A second UUID gets the saved bytes, so anything hasExplored reports for it can only come
        // from reading that file.
        class_3222 loaded = new class_3222(game.server, world, new GameProfile(UUID.randomUUID(), "Loaded"));
        Files.write(explorationFile(loaded), saved);
        assertTrue(MapExplorationTracker.hasExplored(loaded, OVERWORLD, 5, -7));
        assertTrue(MapExplorationTracker.hasExplored(loaded, NETHER, -40, 3));
        // Swapped coordinates and the other dimension read false, so entries keep both axis order
        // and dimension.
        assertFalse(MapExplorationTracker.hasExplored(loaded, OVERWORLD, -7, 5));
        assertFalse(MapExplorationTracker.hasExplored(loaded, NETHER, 5, -7));

        // Flipping the lowest bit of the first byte is enough for the whole file to be ignored.
        saved[0] ^= 1;
        class_3222 foreign = new class_3222(game.server, world, new GameProfile(UUID.randomUUID(), "Foreign"));
        Files.write(explorationFile(foreign), saved);
        assertFalse(MapExplorationTracker.hasExplored(foreign, OVERWORLD, 5, -7));
    }

    @Test
    void xaeroTeleportBecomesAMapFlight() {
        assertFalse(xaero("/tp @s 4000030 70 4000030")); // map teleport off: vanilla /tp runs
        enableFlyToAndMapTeleport();
        placePlayer(4_000_000, 4_000_000);
        game.tick(1);
        // With map teleport on and the area explored by one tick, the command is taken over; it
        // lands at the block centre at y = 64 rather than at the typed y = 70.
        assertTrue(xaero("/tp @s 4000030 70 4000030"));
        game.tick(120);
        assertEquals(new class_243(4_000_030.5D, 64.0D, 4_000_030.5D), game.player.method_19538());

        // The xaero argument prints the command format, with {x} {y} {z} placeholders, for both
        // map tools.
        assertEquals(List.of("[chat] Xaero's Minimap: set the teleport command to /tp @s {x} {y} {z} to fly there.",
                "[chat] Xaero's World Map: set the map teleport command to /tp @s {x} {y} {z} to fly there."), run("cft mapteleport xaero"));
    }

    @Test
    void xaeroTakesOnlyAbsoluteSelfTeleports() {
        enableFlyToAndMapTeleport();
        // Each command breaks one rule: a relative ~ or local ^ coordinate, a target other than
        // @s, two or four numbers instead of three, or a command other than /tp.
        for (String command : List.of("/tp @s ~10 64 10", "/tp @s 10 64 ^1", "/tp @p 10 64 10", "/tp Player 10 64 10",
                "/tp @s 10 10", "/tp @s 10 64 10 0", "/give @s 10 64 10")) {
            assertFalse(xaero(command), command);
        }
    }
}
