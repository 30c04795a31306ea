/*
 * Drives ServerTeleportManager directly and through a player subclass, watching sent payloads with
 * PayloadLog. A taken-over teleport sends StartFlyTransitionPayload, waits for the client's
 * ReadyToTeleportPayload, then moves the player and sends FinishFlyTransitionPayload. A ready
 * timeout, death, falling below the world, a failed teleport, a replacing request and a vanilla
 * dimension change each send an AbortFlyTransitionPayload with its reason; stopping the game also
 * clears the pending flight. One test walks the per-source switches and the command filters that
 * decide whether a teleport is taken over.
 */
package com.cobblemon.flytransitions.teleport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.flytransitions.GameTestBase;
import com.cobblemon.flytransitions.config.ConfigManager;
import com.cobblemon.flytransitions.config.ServerFlyTransitionConfig;
import com.cobblemon.flytransitions.network.AbortFlyTransitionPayload;
import com.cobblemon.flytransitions.network.FinishFlyTransitionPayload;
import com.cobblemon.flytransitions.network.ReadyToTeleportPayload;
import com.cobblemon.flytransitions.network.StartFlyTransitionPayload;
import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2709;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_5454;
import net.minecraft.class_634;
import net.minecraft.class_7924;
import net.minecraft.class_8710;

import org.junit.jupiter.api.Test;

class ServerTeleportManagerTest extends GameTestBase {
    private static final class_5321<class_1937> OVERWORLD = class_1937.field_25179;
    private static final class_5321<class_1937> NETHER = class_1937.field_25180;
    /**
     * 40 blocks east of the player's start at x = 0.5.
     */
    private static final class_243 NEAR = new class_243(40.5D, 64.0D, 0.5D);

    /**
     * Asks the manager whether it takes over a teleport into the given dimension's world, with
     * zero yaw and pitch and no flags; true means a flight started instead.
     */
    private boolean teleport(class_3222 player, class_5321<class_1937> dimension, class_243 to, TeleportSource source) {
        return ServerTeleportManager.interceptStandardTeleport(player, game.server.method_3847(dimension), to, 0.0F, 0.0F, Set.of(), source);
    }

    /** A vanilla teleport while a typed command runs, as FabricCommandsMixin and FabricServerPlayerMixin hand it on. */
    private boolean teleportInCommand(String command, class_5321<class_1937> dimension, class_243 to) {
        // The pop sits in finally, so the command never outlives this call, even if the call
        // throws.
        ServerCommandContext.pushCommand(command);
        try {
            return teleport(game.player, dimension, to, TeleportSource.EXTERNAL);
        } finally {
            ServerCommandContext.popCommand();
        }
    }

    /**
     * The last payload must be an abort with this reason for the newest Start's id, and nothing
     * may stay pending.
     */
    private void assertAborted(PayloadLog log, String reason) {
        List<StartFlyTransitionPayload> starts = log.sent(StartFlyTransitionPayload.class);
        assertEquals(new AbortFlyTransitionPayload(starts.get(starts.size() - 1).transitionId(), reason), log.last());
        assertFalse(ServerTeleportManager.hasPendingTransition(game.player));
    }

    @Test
    void handshakeMovesThePlayerOnlyOnceTheClientIsReady() {
        // deliver is true, so the client runs the transition and answers.
        PayloadLog log = new PayloadLog(game.player, true);
        List<class_8710> toServer = new ArrayList<>();
        // The old serverbound sink is kept before the handler is replaced, so recorded client
        // payloads still reach the server.
        var server = game.client.networkHandler.serverbound;
        game.client.networkHandler = new class_634((id, buffer) -> {
            class_8710 payload = PayloadTypeRegistry.playC2S().decode(id, buffer);
            toServer.add(payload);
            server.accept(id, PayloadTypeRegistry.playC2S().encode(payload));
        });

        assertTrue(teleportInCommand("tp @s 40.5 64 0.5", OVERWORLD, NEAR));
        // Until the client sends anything, for at most 150 ticks, x must stay at 0.5: the move
        // waits for the handshake.
        for (int tick = 0; tick < 150 && toServer.isEmpty(); tick++) {
            assertEquals(0.5D, game.player.method_23317());
            game.tick(1);
        }
        // The extra ticks let any repeated Ready or Finish show up in the lists.
        game.tick(100);

        UUID id = log.sent(StartFlyTransitionPayload.class).get(0).transitionId();
        assertEquals(List.of(new ReadyToTeleportPayload(id)), toServer);
        assertEquals(List.of(new FinishFlyTransitionPayload(id, OVERWORLD.method_29177(), NEAR, 0.0F, 0.0F)),
                log.sent(FinishFlyTransitionPayload.class));
        assertEquals(NEAR, game.player.method_19538());
        assertFalse(ServerTeleportManager.hasPendingTransition(game.player));
    }

    @Test
    void serverAbortsOnReadyTimeoutDeathFallingOutFailedTeleportAndDisconnect() {
        // deliver is false, so the client never answers and each flight keeps waiting for Ready.
        PayloadLog log = new PayloadLog(game.player, false);
        assertTrue(teleportInCommand("tp @s 40.5 64 0.5", OVERWORLD, NEAR));
        // The ready wait lasts 200 ticks: the flight is still pending after 199 and aborted on the
        // 200th.
        game.tick(199);
        assertTrue(ServerTeleportManager.hasPendingTransition(game.player));
        game.tick(1);
        assertAborted(log, "ready timeout");

        teleportInCommand("tp @s 40.5 64 0.5", OVERWORLD, NEAR);
        // Passing 0.0F to method_6033 leads to the player died before ready abort on the next
        // tick; 20.0F is passed back before the next case.
        game.player.method_6033(0.0F);
        game.tick(1);
        assertAborted(log, "player died before ready");
        game.player.method_6033(20.0F);

        teleportInCommand("tp @s 40.5 64 0.5", OVERWORLD, NEAR);
        // y = -100 is below this world's minimum, so one tick aborts the flight.
        game.player.method_5814(0.5D, -100.0D, 0.5D);
        game.tick(1);
        assertAborted(log, "player below world minimum height");

        game.player.method_5814(0.5D, 64.0D, 0.5D);
        // This world is built here but never added to the server; the WAYSTONE source is taken
        // over even across dimensions.
        class_3218 unloaded = new class_3218(game.server, class_5321.method_29179(class_7924.field_41223, class_2960.method_60655("test", "unloaded")), 0, 256, 63);
        assertTrue(ServerTeleportManager.interceptStandardTeleport(game.player, unloaded, NEAR, 0.0F, 0.0F, Set.of(), TeleportSource.WAYSTONE));
        // Index 3 is the fourth Start (timeout, death, fall, then this one); answering ready makes
        // the manager run the teleport, which fails and aborts.
        ServerTeleportManager.onClientReady(game.player, log.sent(StartFlyTransitionPayload.class).get(3).transitionId());
        assertAborted(log, "teleport execution failed");

        game.player.method_5814(0.5D, 64.0D, 0.5D);
        assertTrue(teleportInCommand("tp @s 40.5 64 0.5", OVERWORLD, NEAR));
        // Stopping the game clears the pending flight without moving the player.
        game.stop();
        assertFalse(ServerTeleportManager.hasPendingTransition(game.player));
        assertEquals(0.5D, game.player.method_23317());
    }

    @Test
    void decisionBySourceAndSwitch() {
        ServerTeleportManager.registerTeleportSource(getClass().getName()); // this test stands for another mod's code
        ServerFlyTransitionConfig config = ConfigManager.server();
        class_243 far = new class_243(80.5D, 64.0D, 0.5D);
        // COMMAND and EXTERNAL are taken over only inside the player's dimension, DIMENSION_CHANGE
        // is not taken over even there, and WAYSTONE also reaches the nether while
        // enableForCrossDimensionWaystones is on.
        assertTrue(teleport(game.player, OVERWORLD, NEAR, TeleportSource.COMMAND));
        assertTrue(teleport(game.player, OVERWORLD, far, TeleportSource.EXTERNAL));
        assertFalse(teleport(game.player, NETHER, NEAR, TeleportSource.COMMAND));
        assertFalse(teleport(game.player, NETHER, NEAR, TeleportSource.EXTERNAL));
        assertFalse(teleport(game.player, OVERWORLD, NEAR, TeleportSource.DIMENSION_CHANGE));
        assertTrue(teleport(game.player, NETHER, NEAR, TeleportSource.WAYSTONE));
        // With cross-dimension waystones off, a same-dimension waystone still goes through. Each
        // further switch refuses its own source, and enableMod off refuses a command teleport even
        // with enableForCommands back on.
        config.enableForCrossDimensionWaystones = false;
        assertFalse(teleport(game.player, NETHER, far, TeleportSource.WAYSTONE));
        assertTrue(teleport(game.player, OVERWORLD, NEAR, TeleportSource.WAYSTONE));
        config.enableForWaystones = false;
        assertFalse(teleport(game.player, OVERWORLD, far, TeleportSource.WAYSTONE));
        config.enableForExternalTeleports = false;
        assertFalse(teleport(game.player, OVERWORLD, far, TeleportSource.EXTERNAL));
        config.enableForCommands = false;
        assertFalse(teleport(game.player, OVERWORLD, far, TeleportSource.COMMAND));
        config.enableForCommands = true;
        config.enableMod = false;
        assertFalse(teleport(game.player, OVERWORLD, far, TeleportSource.COMMAND));
        config.enableMod = true;

        // With ignoreSpawnAndHubCommands off, a /spawn teleport is taken over like any other.
        assertTrue(teleportInCommand("/spawn", OVERWORLD, far));
        assertFalse(teleportInCommand("flyto @s 1 2 3", OVERWORLD, NEAR)); // /flyto starts its own transition
        config.ignoreSpawnAndHubCommands = true;
        // Once it is on, both the slashed /spawn and the namespaced essentials:hub pass through,
        // while home is still taken over.
        assertFalse(teleportInCommand("/spawn", OVERWORLD, NEAR));
        assertFalse(teleportInCommand("essentials:hub", OVERWORLD, NEAR));
        assertTrue(teleportInCommand("home", OVERWORLD, NEAR));
    }

    @Test
    void pendingTeleportRulesAndBypassWhileExecuting() {
        ServerTeleportManager.registerTeleportSource(getClass().getName()); // this test stands for another mod's code
        class_3218 overworld = game.server.method_3847(OVERWORLD);
        // The override asks the manager first and calls the real method_48105 only when it
        // declines, so a move the manager itself performs also runs through this override.
        class_3222 player = new class_3222(game.server, overworld, new GameProfile(UUID.randomUUID(), "Mixed")) {
            @Override
            public boolean method_48105(class_3218 world, double x, double y, double z, Set<class_2709> flags, float yaw, float pitch) {
                // what FabricServerPlayerMixin does at the head of teleportTo
                return ServerTeleportManager.interceptStandardTeleport(this, world, new class_243(x, y, z), yaw, pitch, flags, TeleportSource.EXTERNAL)
                        || super.method_48105(world, x, y, z, flags, yaw, pitch);
            }
        };
        game.server.method_3760().add(player);
        PayloadLog log = new PayloadLog(player, false);

        assertTrue(player.method_48105(overworld, 40.5D, 64.0D, 0.5D, Set.of(), 0.0F, 0.0F));
        // A target 0.02 blocks off with a different yaw joins the pending flight, and no second
        // Start is sent.
        assertTrue(player.method_48105(overworld, 40.52D, 64.0D, 0.5D, Set.of(), 0.5F, 0.0F));
        assertEquals(1, log.sent(StartFlyTransitionPayload.class).size());
        // 40 blocks further on is a new target: the first flight is aborted and replaced, so
        // toClient reads Start, Abort, Start.
        assertTrue(player.method_48105(overworld, 80.5D, 64.0D, 0.5D, Set.of(), 0.0F, 0.0F));
        List<StartFlyTransitionPayload> starts = log.sent(StartFlyTransitionPayload.class);
        assertEquals(2, starts.size());
        assertEquals(new AbortFlyTransitionPayload(starts.get(0).transitionId(), "replaced by a newer transition"), log.toClient.get(1));

        // Ready for the replaced id and for an unknown id are both ignored; x is still 0.0, where
        // the new player started.
        ServerTeleportManager.onClientReady(player, starts.get(0).transitionId());
        ServerTeleportManager.onClientReady(player, UUID.randomUUID());
        assertEquals(0.0D, player.method_23317());
        assertTrue(ServerTeleportManager.hasPendingTransition(player));

        // The current id moves the player. That real teleport passes through the override again,
        // but no third Start is sent, so the manager lets its own move through.
        ServerTeleportManager.onClientReady(player, starts.get(1).transitionId());
        assertEquals(new class_243(80.5D, 64.0D, 0.5D), player.method_19538());
        assertFalse(ServerTeleportManager.hasPendingTransition(player));
        assertEquals(2, log.sent(StartFlyTransitionPayload.class).size());
    }

    @Test
    void vanillaDimensionChangePassesThroughAndDropsThePendingTeleport() {
        PayloadLog log = new PayloadLog(game.player, false);
        assertTrue(teleportInCommand("tp @s 40.5 64 0.5", OVERWORLD, NEAR));
        class_5454 portal = new class_5454(game.server.method_3847(NETHER), new class_243(0.5D, 70.0D, 0.5D), 0.0F, 0.0F);
        // The vanilla change is let through, with false returned, and it aborts the pending
        // flight.
        assertFalse(ServerTeleportManager.interceptDimensionChange(game.player, portal));
        assertAborted(log, "vanilla dimension change");
        // Teleports are not taken over again until endVanillaDimensionChange is called; after that
        // they are.
        assertFalse(teleportInCommand("tp @s 40.5 64 0.5", OVERWORLD, NEAR));
        ServerTeleportManager.endVanillaDimensionChange(game.player, "changeDimension return");
        assertTrue(teleportInCommand("tp @s 40.5 64 0.5", OVERWORLD, NEAR));
    }
}
