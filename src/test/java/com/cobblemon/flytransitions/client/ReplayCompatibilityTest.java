/*
 * Marks the replay integration present, then checks that an open replay makes
 * ClientFlyTransitionController ignore start packets and end a running transition, and that
 * closing the replay brings flights back. Each test starts through replayModLoaded and ends
 * through replayModGone, so the static replay state does not carry into other tests.
 */
package com.cobblemon.flytransitions.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** While a replay is open, transition packets are ignored and the transition's visuals suppressed. */
class ReplayCompatibilityTest extends ClientTestSupport {

    @BeforeEach
    void replayModLoaded() {
        ReplayCompatibility.setIntegrationPresent(true);
    }

    @AfterEach
    void replayModGone() {
        // The replay is closed before the flag is cleared, so the next test starts with
        // transitions allowed even if this one left a replay open.
        ReplayCompatibility.onReplayClosed("test over");
        ReplayCompatibility.setIntegrationPresent(false);
        firstPersonWithHud();
    }

    @Test
    void transitionsAreSuppressedWhileAReplayIsOpenAndWorkAgainAfter() {
        ReplayCompatibility.onReplayOpened("test");
        List<String> shown = flyto();
        shown.addAll(run("tick 30"));
        assertFalse(ClientFlyTransitionController.isActive(), "start packet ignored");
        // Neither the flyto output nor the 30 ticks after it may contain a sound or player-move
        // line.
        assertTrue(shown.stream().noneMatch(line -> line.startsWith("[sound]") || line.startsWith("[player]")), shown::toString);
        assertOptionsRestored();

        // A start delivered straight to the client, with no server flight behind it, must also be
        // dropped.
        startWithoutServer();
        assertFalse(ClientFlyTransitionController.isActive(), "start packet ignored");
        assertNull(FlyCameraController.getCameraTarget(game.client, 0.0F));
        BufferedImage image = screenshot("replay.png");
        // countAgainstSky is summed for -1 and 1; a non-zero total would mean the overlay was
        // drawn.
        assertEquals(0, countAgainstSky(image, -1) + countAgainstSky(image, 1), "no overlay");
        run("tick 200");

        ReplayCompatibility.onReplayClosed("test");
        shown = flyto();
        // 150 ticks are enough for the whole flight to report ARRIVED.
        shown.addAll(run("tick 150"));
        assertTrue(shown.contains(ARRIVED), shown::toString);
        assertEquals(5, shown.stream().filter(line -> line.startsWith("[sound]")).count());
        assertOptionsRestored();
    }

    @Test
    void aReplayOpenedDuringATransitionCutsItShort() {
        flyto();
        // The replay opens 20 ticks into a flight and must undo everything the flight set: the
        // camera target, the input freeze and the hidden local player.
        game.tick(20);
        ReplayCompatibility.onReplayOpened("test");
        assertFalse(ClientFlyTransitionController.isActive());
        assertNull(FlyCameraController.getCameraTarget(game.client, 0.0F));
        assertFalse(ClientFlyTransitionController.isInputFrozen());
        assertFalse(ClientFlyTransitionController.isLocalPlayerHidden(game.client.field_1724.method_5667()));
    }
}
