/*
 * Drives the client side of a fly transition, either through /flyto or through a start packet with
 * no server behind it, and ticks the game one step at a time. After each tick it checks the shared
 * static state in ClientFlyTransitionController and the camera target from FlyCameraController.
 * The checks cover the phase order, the sounds, the camera distance from the eyes, frozen input
 * and the hidden player, and screenshot pixels against the sky colour. The last tests cover
 * packets that must be ignored and the aborts for timeout, death, falling below the world and
 * disconnect.
 */
package com.cobblemon.flytransitions.client;

import static com.cobblemon.flytransitions.transition.FlyTransitionPhase.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.flytransitions.network.AbortFlyTransitionPayload;
import com.cobblemon.flytransitions.network.FinishFlyTransitionPayload;
import com.cobblemon.flytransitions.network.StartFlyTransitionPayload;
import com.cobblemon.flytransitions.transition.CameraTarget;
import com.cobblemon.flytransitions.transition.FlyTransitionPhase;
import com.cobblemon.flytransitions.transition.FlyTransitionState;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_5498;
import net.minecraft.class_744;

import org.junit.jupiter.api.Test;

/** The client half of the fly transition, driven by /flyto through the stand-in game. */
class FlyTransitionClientTest extends ClientTestSupport {

    /**
     * Records each new phase once, in order, and collects every line the ticks show, so sounds and
     * the arrival line can be checked afterwards.
     */
    @Test
    void flytoRunsEveryPhasePlaysTheFiveSoundsAndRestoresTheOptions() {
        List<String> shown = new ArrayList<>(flyto());
        // This state object is kept, so its END phase can still be read after the controller is no
        // longer active.
        FlyTransitionState state = ClientFlyTransitionController.getState();
        // The transition switches perspective from the first person set before each test, and
        // hides the HUD.
        assertEquals(class_5498.field_26665, game.client.field_1690.method_31044());
        assertTrue(game.client.field_1690.field_1842, "HUD hidden during the transition");

        List<FlyTransitionPhase> phases = new ArrayList<>(List.of(state.phase()));
        // The loop stops once the controller is inactive, with 300 ticks as an upper bound; null
        // phases are not recorded.
        for (int i = 0; i < 300 && ClientFlyTransitionController.isActive(); i++) {
            shown.addAll(game.run("tick 1"));
            if (phase() != null && phase() != phases.get(phases.size() - 1)) {
                phases.add(phase());
            }
        }

        assertEquals(List.of(START_CAMERA_PULLBACK, SHADOW_APPROACH_PICKUP, PLAYER_PICKUP_HOLD, SHADOW_EXIT_WITH_PLAYER, FADE_OUT,
                WAIT_FOR_DESTINATION_CHUNKS, FADE_IN, SHADOW_APPROACH_DROP, PLAYER_DROP_REVEAL, SHADOW_EXIT_AFTER_DROP, CAMERA_RETURN), phases);
        assertEquals(END, state.phase());
        // The five sounds must play in exactly this order, and no others may play.
        assertEquals(List.of("fly_shadow_enter", "fly_pickup", "fly_fade", "fly_shadow_return", "fly_drop").stream()
                        .map(sound -> "[sound] cobblemon_fly_transitions:" + sound).toList(),
                shown.stream().filter(line -> line.startsWith("[sound]")).toList());
        assertTrue(shown.contains(ARRIVED), shown::toString);
        assertFalse(ClientFlyTransitionController.isActive());
        assertOptionsRestored();
    }

    @Test
    void cameraLeavesTheEyesFollowsThePlayerToTheDestinationAndIsBackAtTheEyesBeforeTheEnd() {
        assertNull(FlyCameraController.getCameraTarget(game.client, 0.0F), "idle camera is the game's");
        flyto();
        // The distances keep the value of the last frame seen in each phase.
        double pickupDistance = 0.0D;
        double dropDistance = 0.0D;
        // Starting from NaN makes the final check fail if the loop never ran, because any
        // comparison with NaN is false.
        double lastDistance = Double.NaN;
        while (ClientFlyTransitionController.isActive()) {
            FlyTransitionPhase phase = phase();
            CameraTarget target = FlyCameraController.getCameraTarget(game.client, 0.0F);
            assertNotNull(target, "camera target during " + phase);
            lastDistance = cameraDistanceFromEyes(target);
            if (phase == SHADOW_APPROACH_PICKUP) {
                pickupDistance = lastDistance;
            } else if (phase == SHADOW_APPROACH_DROP) {
                dropDistance = lastDistance;
            }
            game.tick(1);
        }

        // With the client defaults of 7 blocks, 3 blocks and 40 degrees, the offset is about 5.36
        // back and 7.5 up, roughly 9.2 blocks, assuming no per-state offsets.
        assertTrue(pickupDistance > 5.0D, "pulled back " + pickupDistance);
        // Anchored on the player's eyes at the destination, not on the eyes left behind 140 blocks away.
        assertTrue(dropDistance > 5.0D && dropDistance < 15.0D, "pulled back at the destination " + dropDistance);
        // The last frame is in CAMERA_RETURN, where the extension has eased down to 0 or dropped
        // to 0 inside the safety distance.
        assertTrue(lastDistance < 0.01D, "last camera frame " + lastDistance + " from the eyes");
        assertNull(FlyCameraController.getCameraTarget(game.client, 0.0F), "camera handed back");
    }

    @Test
    void inputIsFrozenThroughoutAndThePlayerHiddenFromPickupToDrop() {
        UUID self = game.client.field_1724.method_5667();
        class_744 input = game.client.field_1724.field_3913;
        Set<FlyTransitionPhase> carried = EnumSet.of(PLAYER_PICKUP_HOLD, SHADOW_EXIT_WITH_PLAYER, FADE_OUT,
                WAIT_FOR_DESTINATION_CHUNKS, FADE_IN, SHADOW_APPROACH_DROP);
        Set<FlyTransitionPhase> seenHidden = EnumSet.noneOf(FlyTransitionPhase.class);
        flyto();
        while (ClientFlyTransitionController.isActive()) {
            // The keys are pressed again before every tick, so each check shows the freeze cleared
            // them during that tick.
            input.field_3910 = true;
            input.field_3904 = true;
            game.tick(1);
            FlyTransitionPhase phase = phase();
            // A null phase means the transition has just ended; the checks below apply only while
            // it is running.
            if (phase == null) {
                break;
            }
            assertTrue(ClientFlyTransitionController.isInputFrozen(), "frozen during " + phase);
            assertEquals(0.0F, input.field_3905, "forward movement during " + phase);
            assertFalse(input.field_3910 || input.field_3904, "keys released during " + phase);
            assertEquals(carried.contains(phase), ClientFlyTransitionController.isLocalPlayerHidden(self), "hidden during " + phase);
            assertFalse(ClientFlyTransitionController.isLocalPlayerHidden(UUID.randomUUID()), "only the local player is hidden");
            if (ClientFlyTransitionController.isLocalPlayerHidden(self)) {
                seenHidden.add(phase);
            }
        }

        // Each carried phase must actually have been seen with the player hidden, not just allowed
        // to be.
        assertEquals(carried, seenHidden);
        assertFalse(ClientFlyTransitionController.isInputFrozen());
        // Once the transition has ended, a pressed forward key turns into forward movement of 1
        // again.
        input.field_3910 = true;
        game.tick(1);
        assertEquals(1.0F, input.field_3905, "the player walks again");
    }

    @Test
    void overlayDrawsGroundShadowAndWindOnApproachThenFadesToBlack() {
        flyto();
        BufferedImage pullback = screenshot("pullback.png");
        // Every pixel must match the sky brightness exactly, neither darker nor lighter.
        assertEquals(0, countAgainstSky(pullback, -1) + countAgainstSky(pullback, 1), "nothing drawn over the sky yet");

        tickUntil(SHADOW_APPROACH_PICKUP);
        // Ten ticks into the approach, the shadow shows as dark pixels and the wind streaks as
        // light ones.
        game.tick(10);
        BufferedImage approach = screenshot("approach.png");
        assertTrue(countAgainstSky(approach, -1) > 100, "ground shadow drawn");
        assertTrue(countAgainstSky(approach, 1) > 50, "wind streaks drawn");

        tickUntil(FADE_OUT);
        game.tick(5);
        // A corner pixel five ticks into the fade must lie strictly between black and the sky.
        int fading = brightness(screenshot("fade.png").getRGB(0, 0));
        assertTrue(fading > 0 && fading < brightness(SKY), "half faded " + fading);

        tickUntil(WAIT_FOR_DESTINATION_CHUNKS);
        BufferedImage waiting = screenshot("wait.png");
        // The whole frame is darker than the sky, and the sampled pixel is pure black.
        assertEquals(waiting.getWidth() * waiting.getHeight(), countAgainstSky(waiting, -1));
        assertEquals(0, brightness(waiting.getRGB(240, 135)), "black while waiting for the destination");
    }

    @Test
    void staleFinishAndAbortAndADuplicateStartAreIgnored() {
        flyto();
        game.tick(20);
        FlyTransitionState state = ClientFlyTransitionController.getState();
        FlyTransitionPhase phase = state.phase();
        int phaseTicks = state.phaseTicks();
        UUID other = UUID.randomUUID();

        // The first packet repeats the running transition's id; the other two carry an unrelated
        // id.
        ClientFlyTransitionController.start(new StartFlyTransitionPayload(state.transitionId(), OVERWORLD, DESTINATION, 0.0F, 0.0F));
        ClientFlyTransitionController.finish(new FinishFlyTransitionPayload(other, OVERWORLD, new class_243(0.5D, 64.0D, 0.5D), 0.0F, 0.0F));
        ClientFlyTransitionController.abort(new AbortFlyTransitionPayload(other, "stale"));

        // The same state object with unchanged phase and tick count shows that none of the three
        // packets had any effect.
        assertSame(state, ClientFlyTransitionController.getState());
        assertEquals(phase, state.phase());
        assertEquals(phaseTicks, state.phaseTicks());
        assertFalse(state.finishPacketReceived() || ClientFlyTransitionController.isAtDestination());
        // The real flight then runs to its end from the server's own finish.
        List<String> shown = run("tick 150");
        assertTrue(shown.contains(ARRIVED), shown::toString);
        assertEquals(END, state.phase());
    }

    @Test
    void abortsWhenNoFinishArrivesWithinTheDestinationWait() {
        startWithoutServer();
        tickUntil(WAIT_FOR_DESTINATION_CHUNKS);
        FlyTransitionState state = ClientFlyTransitionController.getState();
        // After 159 ticks of waiting the phase is unchanged; the 160th tick, with still no finish,
        // aborts.
        game.tick(159);
        assertEquals(WAIT_FOR_DESTINATION_CHUNKS, phase());
        game.tick(1);
        assertFalse(ClientFlyTransitionController.isActive());
        assertEquals(ABORT_RECOVERY, state.phase());
        assertOptionsRestored();
    }

    @Test
    void fadesInOnlyOnceTheDestinationChunkIsLoadedInTheRightDimension() {
        UUID id = startWithoutServer();
        tickUntil(WAIT_FOR_DESTINATION_CHUNKS);

        // A finish naming the nether keeps the client waiting, because the client world is still
        // the overworld.
        ClientFlyTransitionController.finish(new FinishFlyTransitionPayload(id, class_2960.method_60655("minecraft", "the_nether"),
                new class_243(0.5D, 64.0D, 0.5D), 0.0F, 0.0F));
        game.tick(3);
        assertEquals(WAIT_FOR_DESTINATION_CHUNKS, phase(), "the client is still in the overworld");

        // The client holds the chunks within the view distance of chunk 0; x just below the edge is in the next, unloaded one.
        double unloadedX = -16.0D * game.server.method_3760().method_14568() - 0.5D;
        ClientFlyTransitionController.finish(new FinishFlyTransitionPayload(id, OVERWORLD, new class_243(unloadedX, 64.0D, 0.5D), 0.0F, 0.0F));
        game.tick(3);
        assertEquals(WAIT_FOR_DESTINATION_CHUNKS, phase(), "the destination chunk is not loaded");

        // A later finish with the same id replaces the destination; x = -8 floors into chunk -1,
        // which is loaded, so one tick is enough.
        ClientFlyTransitionController.finish(new FinishFlyTransitionPayload(id, OVERWORLD, new class_243(-8.0D, 64.0D, 0.5D), 0.0F, 0.0F));
        game.tick(1);
        assertEquals(FADE_IN, phase());
    }

    @Test
    void deathFallingBelowTheWorldAndDisconnectAbortAndRestore() {
        flyto();
        game.tick(20);
        FlyTransitionState flight = ClientFlyTransitionController.getState();
        // Zero health is taken as death; the abort also hands the camera back and unfreezes input.
        game.client.field_1724.method_6033(0.0F);
        game.tick(1);
        assertEquals(ABORT_RECOVERY, flight.phase(), "death");
        assertNull(FlyCameraController.getCameraTarget(game.client, 0.0F));
        assertFalse(ClientFlyTransitionController.isInputFrozen());
        assertOptionsRestored();
        // Health is restored so the next flight in this test can start.
        game.client.field_1724.method_6033(20.0F);

        startWithoutServer();
        game.tick(2);
        flight = ClientFlyTransitionController.getState();
        // The player is moved 10 blocks below the world's lowest Y.
        game.player.method_5814(0.5D, game.client.field_1687.method_31607() - 10.0D, 0.5D);
        game.tick(1);
        assertEquals(ABORT_RECOVERY, flight.phase(), "below the world");
        assertOptionsRestored();
        // The player is moved back inside the world before the disconnect case.
        game.player.method_5814(0.5D, 64.0D, 0.5D);

        startWithoutServer();
        game.tick(2);
        flight = ClientFlyTransitionController.getState();
        // Stopping the game disconnects, which aborts the flight on the spot, with no tick needed.
        game.stop();
        assertEquals(ABORT_RECOVERY, flight.phase(), "disconnect");
        assertFalse(ClientFlyTransitionController.isActive());
        assertOptionsRestored();
    }
}
