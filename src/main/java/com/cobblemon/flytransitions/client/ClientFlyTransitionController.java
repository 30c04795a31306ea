/*
 * Runs a client-side, tick-driven fly transition animation for one transition id at a time, with
 * all of its state held in static fields. start() records the current camera type and hide-GUI
 * option, applies the transition's own values and builds a FlyTransitionState seeded from the
 * player and destination. tick() then moves through the pickup, fade-out, wait, fade-in, drop and
 * camera-return phases. At the end of fade-out it sends ReadyToTeleportPayload to the server, and
 * the wait phase needs finish() plus a ChunkWaitHandler check before it continues. The public
 * getters turn the current phase and partial tick into shadow, ground-shadow, wind and fade values
 * for the overlay renderer, and end, abort or replay suppression clear everything again.
 */
package com.cobblemon.flytransitions.client;

import com.cobblemon.flytransitions.CobblemonFlyTransitions;
import com.cobblemon.flytransitions.config.ClientFlyTransitionConfig;
import com.cobblemon.flytransitions.config.ConfigManager;
import com.cobblemon.flytransitions.network.AbortFlyTransitionPayload;
import com.cobblemon.flytransitions.network.CFTNetworkBridge;
import com.cobblemon.flytransitions.network.FinishFlyTransitionPayload;
import com.cobblemon.flytransitions.network.ReadyToTeleportPayload;
import com.cobblemon.flytransitions.network.StartFlyTransitionPayload;
import com.cobblemon.flytransitions.transition.CameraSnapshot;
import com.cobblemon.flytransitions.transition.FlyTransitionPhase;
import com.cobblemon.flytransitions.transition.FlyTransitionState;
import com.cobblemon.flytransitions.transition.FlyTransitionTimings;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_3532;
import net.minecraft.class_4184;
import net.minecraft.class_5498;
import net.minecraft.class_746;

/**
 * A static holder that cannot be instantiated. Packet handlers, tick() and render-time getters all
 * read and write the same static fields, so every call must come from one thread.
 */
public final class ClientFlyTransitionController {
    private static final double DUPLICATE_START_DISTANCE = 0.05D;
    private static final float DUPLICATE_START_ROTATION_DEGREES = 1.0F;
    /**
     * tickWaitingForDestination counts wait ticks against this limit, and reaching it aborts the
     * transition locally.
     */
    private static final int DESTINATION_READY_TIMEOUT_TICKS = 160;

    /**
     * The active transition, or null when none is running. Most public getters return empty, zero
     * or null values while it is null.
     */
    private static FlyTransitionState state;
    /**
     * Set by a matching finish packet and cleared by end() and abortLocal(). It does not affect
     * phase changes, which read finishPacketReceived() on state instead.
     */
    private static boolean atDestination;
    /**
     * True from the point start() overwrites the view options until restoreClientState() or replay
     * cleanup. Together with state and hiddenPlayerId, it tells abortLocal whether there is
     * anything to undo.
     */
    private static boolean clientStateCaptured;
    private static boolean previousHideGui;
    /**
     * The view values saved by start() and written back by restoreClientState(). The camera-type
     * default covers a restore that runs before any capture.
     */
    private static class_5498 previousCameraType = class_5498.field_26664;
    /**
     * Holds the UUID that isLocalPlayerHidden matches against. It is set only while the pickup
     * hides the player and the config allows hiding.
     */
    private static UUID hiddenPlayerId;

    private ClientFlyTransitionController() {
    }

    /**
     * Starts a new transition from a server payload. A repeated start for the id already running
     * is ignored. Any other start first tears down the running transition and then captures fresh
     * view state.
     */
    public static void start(StartFlyTransitionPayload payload) {
        if (ReplayCompatibility.shouldIgnoreTransitionPacket("start " + payload.transitionId())) {
            clearForReplaySuppression("start packet during replay");
            return;
        }

        class_310 minecraft = class_310.method_1551();
        class_746 player = minecraft.field_1724;
        if (player == null) {
            return;
        }

        // A repeated start packet for the running id is dropped here, so the animation does not
        // restart from the beginning.
        if (state != null && state.transitionId().equals(payload.transitionId())) {
            debugEvent("DUPLICATE_START_PACKET_IGNORED", "transitionId=" + payload.transitionId());
            return;
        }

        // Restoring first is required. Capturing before this call would save the running
        // transition's own forced values (hidden GUI, overridden camera type) as the "previous"
        // ones, and the later restore would leave them in place.
        abortLocal("restarting transition");
        if (minecraft.field_1755 != null) {
            minecraft.method_1507(null);
        }

        // Saves the user's values before overriding them. clientStateCaptured marks that a restore
        // is now owed.
        previousHideGui = minecraft.field_1690.field_1842;
        previousCameraType = minecraft.field_1690.method_31044();
        clientStateCaptured = true;
        minecraft.field_1690.method_31043(class_5498.field_26665);
        minecraft.field_1690.field_1842 = true;
        minecraft.field_1729.method_1599();

        class_243 eye = player.method_33571();
        ClientFlyTransitionConfig config = ConfigManager.client();
        // The seed combines the player UUID, the world value and the destination. The same player
        // flying to the same place gets the same trajectory choice and variations, and seededUnit
        // gets repeatable wind-streak layouts.
        long seed = transitionSeed(player, payload);
        Random random = new Random(seed);
        // The profile is drawn before the variations, and selectTrajectoryProfile consumes zero,
        // one or two random values depending on the config. Reordering these calls, or changing
        // that branching, changes every later value drawn from this seed.
        TrajectoryProfile trajectoryProfile = selectTrajectoryProfile(random, config);
        // The two nextVariation values fall in [-0.25, 0.25) and [-5, 5). For example, nextFloat
        // 0.8 gives (1.6 - 1) * 0.25 = 0.15. The extra float falls in [0.95, 1.05). The profile is
        // stored by name, with an empty string meaning no profile.
        state = new FlyTransitionState(
                payload.transitionId(),
                payload.dimensionId(),
                player.method_19538(),
                payload.destination(),
                payload.yaw(),
                payload.pitch(),
                new CameraSnapshot(eye, player.method_5705(1.0F), player.method_5695(1.0F)),
                FlyTransitionTimings.from(config),
                nextVariation(random, 0.25F),
                nextVariation(random, 5.0F),
                0.95F + random.nextFloat() * 0.1F,
                trajectoryProfile == null ? "" : trajectoryProfile.name(),
                seed
        );
        // A new transition starts neither at the destination nor with the player hidden, whatever
        // the previous one left behind.
        atDestination = false;
        hiddenPlayerId = null;

        debugPhase(FlyTransitionPhase.START_CAMERA_PULLBACK);
        debugEvent("CLIENT_TRANSITION_STARTED", "transitionId=" + payload.transitionId() + " destination=" + payload.destination());
    }

    /**
     * Handles the server's finish packet. Only a packet whose id matches the active transition is
     * used; anything else is logged as stale and dropped.
     */
    public static void finish(FinishFlyTransitionPayload payload) {
        if (ReplayCompatibility.shouldIgnoreTransitionPacket("finish " + payload.transitionId())) {
            clearForReplaySuppression("finish packet during replay");
            return;
        }

        if (state == null) {
            debugEvent("STALE_PACKET_IGNORED", "finish without active transition transitionId=" + payload.transitionId());
            return;
        }

        if (!state.transitionId().equals(payload.transitionId())) {
            debugEvent("STALE_PACKET_IGNORED", "finish transitionId=" + payload.transitionId() + " active=" + state.transitionId());
            return;
        }

        // The server's finish data replaces the destination given at start. The wait phase checks
        // chunk readiness against this updated dimension and position.
        state.setDestination(payload.dimensionId(), payload.destination(), payload.yaw(), payload.pitch());
        state.setFinishPacketReceived(true);
        atDestination = true;
        debugEvent("FINISH_PACKET_RECEIVED", "transitionId=" + payload.transitionId() + " destination=" + payload.destination());
    }

    /**
     * Handles a server abort. Mismatched or late ids are ignored so they cannot cancel a newer
     * transition; a match restores the view through abortLocal.
     */
    public static void abort(AbortFlyTransitionPayload payload) {
        if (ReplayCompatibility.shouldIgnoreTransitionPacket("abort " + payload.transitionId())) {
            clearForReplaySuppression("abort packet during replay");
            return;
        }

        if (state == null) {
            debugEvent("STALE_PACKET_IGNORED", "abort without active transition transitionId=" + payload.transitionId());
            return;
        }

        if (!state.transitionId().equals(payload.transitionId())) {
            debugEvent("STALE_PACKET_IGNORED", "abort transitionId=" + payload.transitionId() + " active=" + state.transitionId());
            return;
        }
        abortLocal(payload.reason());
    }

    /**
     * Advances the active transition by one step. It checks for replay, death and falling below
     * the world, optionally clears movement input, and then moves to the next phase once the
     * current phase's tick budget from FlyTransitionTimings is used up.
     */
    public static void tick() {
        // During replay suppression all transition state is dropped every call, so a transition
        // captured in a replay never drives the camera.
        if (ReplayCompatibility.shouldSuppressCftVisuals()) {
            clearForReplaySuppression("replay suppression tick");
            return;
        }

        class_310 minecraft = class_310.method_1551();
        class_746 player = minecraft.field_1724;
        if (state == null || player == null) {
            return;
        }

        if (player.method_29504()) {
            abortLocal("player died");
            return;
        }

        // Compares method_23318() with method_31607() of field_1687 and aborts when the player is
        // below that value. This keeps a player who has fallen out of the world from staying
        // frozen under the overlay.
        if (minecraft.field_1687 != null && player.method_23318() < minecraft.field_1687.method_31607()) {
            abortLocal("player below world minimum height");
            return;
        }

        // Movement inputs are cleared on every call rather than once, so a key held down during
        // the transition keeps being zeroed.
        if (shouldFreezeInput()) {
            InputFreezeHandler.clearMovementInputs(minecraft);
        }

        // The phase counter is advanced before the switch, so each case compares this call's
        // phaseTicks() against its budget.
        state.tickPhase();

        switch (state.phase()) {
            case START_CAMERA_PULLBACK -> {
                if (state.phaseTicks() >= state.timings().cameraPullbackTicks()) {
                    setPhase(FlyTransitionPhase.SHADOW_APPROACH_PICKUP);
                }
            }
            case SHADOW_APPROACH_PICKUP -> {
                if (state.phaseTicks() >= state.timings().pickupApproachTicks()) {
                    setPhase(FlyTransitionPhase.PLAYER_PICKUP_HOLD);
                }
            }
            case PLAYER_PICKUP_HOLD -> {
                if (state.phaseTicks() >= state.timings().pickupHoldTicks()) {
                    setPhase(FlyTransitionPhase.SHADOW_EXIT_WITH_PLAYER);
                }
            }
            case SHADOW_EXIT_WITH_PLAYER -> {
                if (state.phaseTicks() >= state.timings().pickupExitTicks()) {
                    setPhase(FlyTransitionPhase.FADE_OUT);
                }
            }
            // The readyPacketSent guard keeps the ready payload from going out twice. If
            // sendReadyToTeleport cleared state because of replay, setPhase sees null and returns
            // without doing anything.
            case FADE_OUT -> {
                if (!state.readyPacketSent() && state.phaseTicks() >= state.timings().fadeOutTicks()) {
                    sendReadyToTeleport();
                    setPhase(FlyTransitionPhase.WAIT_FOR_DESTINATION_CHUNKS);
                }
            }
            // This phase has no fixed length. It stays until the finish packet and chunk readiness
            // both arrive, or until the timeout aborts it.
            case WAIT_FOR_DESTINATION_CHUNKS -> tickWaitingForDestination(minecraft);
            case FADE_IN -> {
                if (state.phaseTicks() >= state.timings().fadeInTicks()) {
                    setPhase(FlyTransitionPhase.SHADOW_APPROACH_DROP);
                }
            }
            case SHADOW_APPROACH_DROP -> {
                if (state.phaseTicks() >= state.timings().dropApproachTicks()) {
                    setPhase(FlyTransitionPhase.PLAYER_DROP_REVEAL);
                }
            }
            case PLAYER_DROP_REVEAL -> {
                if (state.phaseTicks() >= state.timings().dropRevealTicks()) {
                    setPhase(FlyTransitionPhase.SHADOW_EXIT_AFTER_DROP);
                }
            }
            case SHADOW_EXIT_AFTER_DROP -> {
                if (state.phaseTicks() >= state.timings().dropExitTicks()) {
                    setPhase(FlyTransitionPhase.CAMERA_RETURN);
                }
            }
            // The transition ends once camera-return progress reaches the configured cutoff
            // instead of 1.0. The END phase is set for logging, and end() then clears state.
            case CAMERA_RETURN -> {
                if (cameraReturnProgress() >= cameraReturnCutoff()) {
                    setPhase(FlyTransitionPhase.END);
                    end();
                }
            }
            default -> {
            }
        }
    }

    /**
     * Delegates drawing to FlyOverlayRenderer, which reads the getters below. No overlay is drawn
     * during replay suppression.
     */
    public static void renderOverlay(class_332 graphics, float partialTick) {
        if (ReplayCompatibility.shouldSuppressCftVisuals()) {
            return;
        }

        FlyOverlayRenderer.render(graphics, partialTick);
    }

    public static FlyTransitionState getState() {
        return state;
    }

    public static boolean isActive() {
        return state != null;
    }

    public static boolean isTransitionActive() {
        return isActive();
    }

    /**
     * True for every phase except IDLE, END and ABORT_RECOVERY, and never during replay
     * suppression.
     */
    public static boolean isCameraControlled() {
        return !ReplayCompatibility.shouldSuppressCftVisuals()
                && state != null
                && state.phase() != FlyTransitionPhase.IDLE
                && state.phase() != FlyTransitionPhase.END
                && state.phase() != FlyTransitionPhase.ABORT_RECOVERY;
    }

    /**
     * Input is frozen for the whole transition, not just some phases, when the freezePlayer option
     * is on.
     */
    public static boolean shouldFreezeInput() {
        return !ReplayCompatibility.shouldSuppressCftVisuals()
                && state != null
                && ConfigManager.client().freezePlayer;
    }

    public static boolean isInputFrozen() {
        return shouldFreezeInput();
    }

    public static boolean isAtDestination() {
        return atDestination;
    }

    /**
     * Hiding is decided by state.playerHidden(), which setPhase turns on at PLAYER_PICKUP_HOLD and
     * off at PLAYER_DROP_REVEAL.
     */
    public static boolean shouldHideLocalPlayer() {
        return !ReplayCompatibility.shouldSuppressCftVisuals()
                && state != null
                && state.playerHidden();
    }

    /**
     * Matches a single UUID so the caller can hide only the local player's entity. A null id or no
     * recorded hidden id gives false.
     */
    public static boolean isLocalPlayerHidden(UUID playerId) {
        return shouldHideLocalPlayer() && playerId != null && playerId.equals(hiddenPlayerId);
    }

    /**
     * Public entry for the fade overlay. It returns 0 when nothing is active and otherwise
     * delegates to the phase-based overload.
     */
    public static float getFadeAlpha(float partialTick) {
        if (ReplayCompatibility.shouldSuppressCftVisuals()) {
            return 0.0F;
        }

        if (state == null) {
            return 0.0F;
        }

        return getFadeAlpha(state, partialTick);
    }

    /**
     * Picks the flying-shadow layout for the current phase. Approach, hold and exit each have
     * pickup and drop variants that share code through the drop flag. Phases without a shadow
     * return null.
     */
    public static ShadowState getShadowState(int screenWidth, int screenHeight, float partialTick) {
        if (ReplayCompatibility.shouldSuppressCftVisuals()) {
            return null;
        }

        if (state == null) {
            return null;
        }

        return switch (state.phase()) {
            case SHADOW_APPROACH_PICKUP -> approachShadow(screenWidth, screenHeight, partialTick, state.timings().pickupApproachTicks(), false);
            case PLAYER_PICKUP_HOLD -> holdShadow(screenWidth, screenHeight, partialTick, state.timings().pickupHoldTicks(), false);
            case SHADOW_EXIT_WITH_PLAYER -> exitShadow(screenWidth, screenHeight, partialTick, state.timings().pickupExitTicks(), false);
            case SHADOW_APPROACH_DROP -> approachShadow(screenWidth, screenHeight, partialTick, state.timings().dropApproachTicks(), true);
            case PLAYER_DROP_REVEAL -> holdShadow(screenWidth, screenHeight, partialTick, state.timings().dropRevealTicks(), true);
            case SHADOW_EXIT_AFTER_DROP -> exitShadow(screenWidth, screenHeight, partialTick, state.timings().dropExitTicks(), true);
            default -> null;
        };
    }

    /**
     * Works out the shadow drawn on the ground for each shadow phase. The strength ramps from 0.12
     * to 0.82 while the shadow approaches, holds at 1.0 under the player, and falls from 0.82 back
     * to 0.12 as it leaves.
     */
    public static GroundShadowState getGroundShadowState(int screenWidth, int screenHeight, float partialTick, ShadowState shadowState) {
        if (ReplayCompatibility.shouldSuppressCftVisuals()) {
            return null;
        }

        if (state == null || !ConfigManager.client().enableGroundShadow) {
            return null;
        }

        return switch (state.phase()) {
            case SHADOW_APPROACH_PICKUP -> groundShadow(screenWidth, screenHeight, partialTick, state.timings().pickupApproachTicks(), 0.12F, 0.82F, shadowState, false);
            case PLAYER_PICKUP_HOLD -> groundShadow(screenWidth, screenHeight, partialTick, state.timings().pickupHoldTicks(), 1.0F, 1.0F, shadowState, true);
            case SHADOW_EXIT_WITH_PLAYER -> groundShadow(screenWidth, screenHeight, partialTick, state.timings().pickupExitTicks(), 0.82F, 0.12F, shadowState, false);
            case SHADOW_APPROACH_DROP -> groundShadow(screenWidth, screenHeight, partialTick, state.timings().dropApproachTicks(), 0.12F, 0.82F, shadowState, false);
            case PLAYER_DROP_REVEAL -> groundShadow(screenWidth, screenHeight, partialTick, state.timings().dropRevealTicks(), 1.0F, 1.0F, shadowState, true);
            case SHADOW_EXIT_AFTER_DROP -> groundShadow(screenWidth, screenHeight, partialTick, state.timings().dropExitTicks(), 0.82F, 0.12F, shadowState, false);
            default -> null;
        };
    }

    /**
     * Builds up to 24 streak sprites trailing behind the flying shadow. Count, length, spacing and
     * alpha grow with the shadow's windStrength. Per-streak randomness comes from seededUnit, so
     * the layout does not flicker between frames.
     */
    public static List<WindStreakState> getWindStreakStates(int screenWidth, int screenHeight, float partialTick, ShadowState shadowState) {
        if (ReplayCompatibility.shouldSuppressCftVisuals()) {
            return List.of();
        }

        ClientFlyTransitionConfig config = ConfigManager.client();
        if (state == null
                || shadowState == null
                || !config.enableWindStreaks
                || config.windStreakCount <= 0) {
            return List.of();
        }

        // Streaks appear only while the shadow is moving, meaning the approach and exit phases of
        // pickup and drop, not the hold phases.
        if (state.phase() != FlyTransitionPhase.SHADOW_APPROACH_PICKUP
                && state.phase() != FlyTransitionPhase.SHADOW_EXIT_WITH_PLAYER
                && state.phase() != FlyTransitionPhase.SHADOW_APPROACH_DROP
                && state.phase() != FlyTransitionPhase.SHADOW_EXIT_AFTER_DROP) {
            return List.of();
        }

        // motionX and motionY carry the Bezier tangent set by approachShadow or exitShadow, so
        // they give the direction of travel. A length near zero has no usable direction and
        // returns no streaks.
        float vx = shadowState.motionX();
        float vy = shadowState.motionY();
        float velocity = (float) Math.sqrt(vx * vx + vy * vy);
        if (velocity < 0.001F) {
            return List.of();
        }

        float windStrength = class_3532.method_15363(shadowState.windStrength(), 0.0F, 1.0F);
        if (windStrength <= 0.015F) {
            return List.of();
        }

        float progress = class_3532.method_15363(shadowState.progress(), 0.0F, 1.0F);
        // Passing progress through sin(progress * PI) gives a curve that is 0 at both ends and 1
        // halfway. This makes overall streak intensity swell mid-flight; the factor ranges from
        // 0.65 to 1.0.
        float envelope = (float) Math.sin(progress * Math.PI);
        float intensity = class_3532.method_15363(config.windStreakOpacity, 0.0F, 1.0F)
                * windStrength
                * (0.65F + envelope * 0.35F)
                * class_3532.method_15363(shadowState.opacity(), 0.0F, 1.0F);
        if (intensity <= 0.005F) {
            return List.of();
        }

        // Unit movement direction, plus its perpendicular (rotated 90 degrees), used to place
        // streaks behind the shadow and spread them sideways into lanes.
        float moveX = vx / velocity;
        float moveY = vy / velocity;
        float sideX = -moveY;
        float sideY = moveX;
        float movementRotation = (float) Math.toDegrees(Math.atan2(moveY, moveX));
        // Java's Math.max and Math.min keep the count between 1 and 24 whatever windStreakCount is
        // configured to.
        int count = Math.min(24, Math.max(1, Math.round(config.windStreakCount * class_3532.method_16439(windStrength, 0.25F, 1.0F))));
        float speedFactor = Math.max(0.05F, config.windStreakSpeed);
        float travel = speedFactor * class_3532.method_16439(windStrength, 0.55F, 1.35F);

        List<WindStreakState> streaks = new ArrayList<>(count);
        // Each streak uses five seed indices (i * 5 + 1 to i * 5 + 5), so streaks never share a
        // random value.
        for (int i = 0; i < count; i++) {
            float offsetSeed = seededUnit(i * 5 + 1);
            float laneSeed = seededUnit(i * 5 + 2) * 2.0F - 1.0F;
            float lengthSeed = seededUnit(i * 5 + 3);
            float curveSeed = seededUnit(i * 5 + 4) * 2.0F - 1.0F;
            // The fractional part makes each streak loop. For example, with progress 0.5, travel
            // 1.0 and offsetSeed 0.3, 0.5 * 3.0 + 0.3 = 1.8, floor 1, so localProgress is 0.8 and
            // sin(0.8 * PI) gives an envelope of about 0.59.
            float streakProgress = (float) Math.floor(shadowState.progress() * (1.6F + travel * 1.4F) + offsetSeed);
            float localProgress = shadowState.progress() * (1.6F + travel * 1.4F) + offsetSeed - streakProgress;
            float envelopeLocal = (float) Math.sin(localProgress * Math.PI);
            // Streaks start at least 0.24 shadow sizes behind the center. They sit further back
            // when early in their loop, since (1 - localProgress) is large, and close in as the
            // loop runs.
            float behindDistance = shadowState.size() * (0.24F + offsetSeed * 0.26F)
                    + (1.0F - localProgress) * shadowState.size() * class_3532.method_16439(windStrength, 0.62F, 1.2F);
            float lateral = laneSeed * shadowState.size() * 0.52F;
            float x = shadowState.centerX() - moveX * behindDistance + sideX * lateral;
            float y = shadowState.centerY() - moveY * behindDistance + sideY * lateral;
            float length = shadowState.size() * (0.22F + lengthSeed * 0.30F) * class_3532.method_16439(windStrength, 0.55F, 1.25F);
            float thickness = 1.0F + seededUnit(i * 5 + 5) * 1.2F;
            float alpha = intensity * envelopeLocal * (0.58F + lengthSeed * 0.42F);
            float rotation = movementRotation + laneSeed * 7.0F;
            streaks.add(new WindStreakState(x, y, length, thickness, alpha, rotation, curveSeed * 10.0F));
        }

        return streaks;
    }

    /**
     * Draws three expanding ellipses under the player during the hold phases. They last
     * windPulseDurationTicks (at least 1) and use the shadow's wind strength with 0.2 as the upper
     * bound.
     */
    public static List<WindPulseState> getWindPulseStates(int screenWidth, int screenHeight, float partialTick, ShadowState shadowState) {
        if (ReplayCompatibility.shouldSuppressCftVisuals()) {
            return List.of();
        }

        ClientFlyTransitionConfig config = ConfigManager.client();
        if (state == null || !config.enableWindPulse) {
            return List.of();
        }

        if (state.phase() != FlyTransitionPhase.PLAYER_PICKUP_HOLD
                && state.phase() != FlyTransitionPhase.PLAYER_DROP_REVEAL) {
            return List.of();
        }

        // Math.max(1, ...) prevents division by zero when the configured duration is 0 or
        // negative.
        int duration = Math.max(1, config.windPulseDurationTicks);
        float progress = class_3532.method_15363((state.phaseTicks() + partialTick) / duration, 0.0F, 1.0F);
        if (progress >= 1.0F) {
            return List.of();
        }

        // Without a shadow, a fixed strength of 0.12 is used, so the pulse still shows when it is
        // requested with no shadow state.
        float strength = shadowState == null
                ? 0.12F
                : class_3532.method_15363(shadowState.windStrength(), 0.0F, 0.2F);
        if (strength <= 0.01F) {
            return List.of();
        }

        ScreenPoint target = getPlayerScreenTarget(screenWidth, screenHeight, partialTick);
        List<WindPulseState> pulses = new ArrayList<>(3);
        // Each ring starts 0.14 of the duration after the previous one and is weaker by a factor
        // of 1, 0.82 or 0.64. Rings whose alpha drops to 0.004 or below are skipped.
        for (int i = 0; i < 3; i++) {
            float delay = i * 0.14F;
            float localProgress = class_3532.method_15363(progress - delay, 0.0F, 1.0F);
            float fade = (1.0F - localProgress) * (0.72F + localProgress * 0.28F);
            float alpha = class_3532.method_15363(config.windPulseOpacity, 0.0F, 1.0F)
                    * strength
                    * fade
                    * (1.0F - i * 0.18F);
            if (alpha <= 0.004F) {
                continue;
            }

            // The horizontal radius grows 58 pixels over the pulse. For ring 1 at localProgress
            // 0.5 this is 18 + 29 + 5 = 52, with vertical radius 52 * 0.42 = 21.84, which gives a
            // flattened ring.
            float radiusX = 18.0F + localProgress * 58.0F + i * 5.0F;
            float radiusY = radiusX * 0.42F;
            pulses.add(new WindPulseState(target.x(), target.y() + 10.0F, radiusX, radiusY, alpha, i * 8.0F));
        }

        return pulses;
    }

    public static boolean hasSentReadyToTeleport() {
        return state != null && state.readyPacketSent();
    }

    /**
     * A disconnect tears down the transition and restores the view the same way any other local
     * abort does.
     */
    public static void onDisconnect() {
        abortLocal("disconnect");
    }

    /**
     * Runs once per tick in WAIT_FOR_DESTINATION_CHUNKS. Readiness needs field_1687, a received
     * finish packet, and ChunkWaitHandler.isReady for the finish packet's destination.
     */
    private static void tickWaitingForDestination(class_310 minecraft) {
        state.tickWait();
        boolean chunksLoaded = minecraft.field_1687 != null
                && state.finishPacketReceived()
                && ChunkWaitHandler.isReady(minecraft.field_1687, state.destinationDimensionId(), state.destinationPosition());
        boolean timedOut = state.waitTicks() >= DESTINATION_READY_TIMEOUT_TICKS;

        // The timeout is checked before readiness, so abort wins on the tick where both happen.
        // The reason string tells whether the finish packet or only the chunks were missing.
        if (timedOut) {
            abortLocal(state.finishPacketReceived() ? "destination readiness timeout" : "finish packet timeout");
            return;
        }

        if (state.finishPacketReceived() && chunksLoaded) {
            debugEvent("DESTINATION_READY", "chunks loaded transitionId=" + state.transitionId());
            setPhase(FlyTransitionPhase.FADE_IN);
        }
    }

    /**
     * Changing to the current phase does nothing, so the entry effects below (sounds, hiding) run
     * once per phase entry. With no active state this does nothing as well.
     */
    private static void setPhase(FlyTransitionPhase phase) {
        if (state == null || state.phase() == phase) {
            return;
        }

        state.setPhase(phase);
        debugPhase(phase);

        // Entry effects: the player is hidden when the pickup hold starts and shown again at the
        // drop reveal. Each listed phase also plays its sound.
        switch (phase) {
            case SHADOW_APPROACH_PICKUP -> playSound("fly_shadow_enter");
            case PLAYER_PICKUP_HOLD -> {
                setLocalPlayerHidden(true);
                playSound("fly_pickup");
            }
            case FADE_OUT -> playSound("fly_fade");
            case SHADOW_APPROACH_DROP -> playSound("fly_shadow_return");
            case PLAYER_DROP_REVEAL -> {
                setLocalPlayerHidden(false);
                playSound("fly_drop");
            }
            default -> {
            }
        }
    }

    /**
     * Sends the ready signal once. During replay suppression it clears state instead of sending,
     * and the caller's following setPhase then sees null.
     */
    private static void sendReadyToTeleport() {
        if (ReplayCompatibility.shouldSuppressCftVisuals()) {
            clearForReplaySuppression("ready packet suppressed during replay");
            return;
        }

        // The flag is set before sending, so a tick that re-enters FADE_OUT cannot send a second
        // packet.
        state.setReadyPacketSent(true);
        CFTNetworkBridge.sendToServer(new ReadyToTeleportPayload(state.transitionId()));
        debugEvent("READY_TO_TELEPORT_SENT", "transitionId=" + state.transitionId());
    }

    /**
     * The hidePlayerDuringPickup option can force this to false. hiddenPlayerId is recorded only
     * when hiding actually happens and a player exists, and is cleared otherwise.
     */
    private static void setLocalPlayerHidden(boolean hidden) {
        if (!ConfigManager.client().hidePlayerDuringPickup) {
            hidden = false;
        }

        state.setPlayerHidden(hidden);

        class_310 minecraft = class_310.method_1551();
        class_746 player = minecraft.field_1724;
        hiddenPlayerId = hidden && player != null ? player.method_5667() : null;
    }

    /**
     * Normal completion. It restores the view options saved at start and clears the transition.
     */
    private static void end() {
        restoreClientState();
        state = null;
        atDestination = false;
    }

    /**
     * Shared teardown for every abort path. If nothing is active, captured or hidden it returns at
     * once, so repeated calls from start(), disconnect or checks in tick() leave the options
     * alone.
     */
    private static void abortLocal(String reason) {
        if (state == null && !clientStateCaptured && hiddenPlayerId == null) {
            return;
        }

        if (state != null) {
            // ABORT_RECOVERY is set on the old state before it is dropped, for any holder of a
            // reference obtained earlier through getState().
            state.setPhase(FlyTransitionPhase.ABORT_RECOVERY);
        }
        debugAbort(reason);
        restoreClientState();
        state = null;
        atDestination = false;
    }

    /**
     * Replay cleanup. Like abortLocal it drops state and the hidden id, but it does not write
     * previousCameraType or previousHideGui back. It only clears clientStateCaptured and movement
     * input.
     */
    public static void clearForReplaySuppression(String reason) {
        if (state == null && !clientStateCaptured && hiddenPlayerId == null) {
            return;
        }

        if (state != null) {
            state.setPhase(FlyTransitionPhase.ABORT_RECOVERY);
        }
        debugEvent("REPLAY_SUPPRESSION_CLEANUP", reason);
        hiddenPlayerId = null;
        state = null;
        atDestination = false;
        clientStateCaptured = false;
        InputFreezeHandler.clearMovementInputs(class_310.method_1551());
    }

    /**
     * Writes back the saved camera type and hide flag, calls method_1599 on field_1729 as start()
     * did, and clears input and the hidden id. It also clears clientStateCaptured so a later abort
     * has nothing to redo.
     */
    private static void restoreClientState() {
        class_310 minecraft = class_310.method_1551();
        hiddenPlayerId = null;
        minecraft.field_1690.method_31043(previousCameraType);
        minecraft.field_1690.field_1842 = previousHideGui;
        minecraft.field_1729.method_1599();
        InputFreezeHandler.clearMovementInputs(minecraft);
        clientStateCaptured = false;
        debugEvent("CAMERA_RESTORED", "");
    }

    /**
     * Moves the flying shadow from an off-screen start to the player along a quadratic Bezier
     * curve. It eases out so the shadow slows as it arrives, and it also evaluates one tick
     * earlier so that shadowState can derive the on-screen speed.
     */
    private static ShadowState approachShadow(int screenWidth, int screenHeight, float partialTick, int ticks, boolean drop) {
        ClientFlyTransitionConfig config = ConfigManager.client();
        float rawProgress = shadowProgress(ticks, partialTick);
        float previousRawProgress = previousShadowProgress(ticks, partialTick);
        float progress = TransitionEasing.easeOutCubic(rawProgress);
        float previousProgress = TransitionEasing.easeOutCubic(previousRawProgress);
        float size = baseShadowSize(config);
        ScreenPoint target = getFlyingShadowTarget(screenWidth, screenHeight, partialTick, config);
        TrajectoryProfile trajectoryProfile = currentTrajectoryProfile();
        // Default path from the direction config. A trajectory profile, when present, replaces
        // start and control with its own anchors.
        ScreenPoint start = drop ? dropStartPoint(screenWidth, screenHeight, size) : pickupStartPoint(screenWidth, screenHeight, size);
        ScreenPoint control = approachControl(start, target, screenHeight);
        // If a profile anchor throws, the path goes back to the configured direction. The profile
        // stays set, so its rotation bias still applies.
        if (trajectoryProfile != null) {
            try {
                start = (drop ? trajectoryProfile.dropStart : trajectoryProfile.pickupStart).resolve(screenWidth, screenHeight, size);
                control = (drop ? trajectoryProfile.dropControl : trajectoryProfile.pickupControl).resolve(screenWidth, screenHeight, size);
            } catch (RuntimeException exception) {
                start = drop ? dropStartPoint(screenWidth, screenHeight, size) : pickupStartPoint(screenWidth, screenHeight, size);
                control = approachControl(start, target, screenHeight);
            }
        }
        // If the curve point is not finite, the path falls back to the defaults. trajectoryProfile
        // is cleared so rotationBias below adds nothing for a broken profile.
        ScreenPoint center = safeQuadraticBezier(start, control, target, progress);
        if (!isValid(center)) {
            start = drop ? dropStartPoint(screenWidth, screenHeight, size) : pickupStartPoint(screenWidth, screenHeight, size);
            control = approachControl(start, target, screenHeight);
            center = quadraticBezier(start, control, target, progress);
            trajectoryProfile = null;
        }
        // The tangent is the derivative of the same curve at this progress. ShadowState passes it
        // on as motionX and motionY, which the wind streaks use as their direction.
        ScreenPoint tangent = quadraticBezierTangent(start, control, target, progress);
        float lifeMotion = shadowLifePulse(rawProgress);
        float previousLifeMotion = shadowLifePulse(previousRawProgress);
        // The previous center uses the one-tick-earlier progress. If it is not finite, it falls
        // back to the current center, which makes the derived speed zero instead of NaN.
        ScreenPoint previousCenter = safeQuadraticBezier(start, control, target, previousProgress);
        if (!isValid(previousCenter)) {
            previousCenter = center;
        }
        // The life pulse bobs both centers vertically by up to 4 pixels, and also adds up to 2
        // degrees of tilt and 3 percent of size.
        previousCenter = new ScreenPoint(previousCenter.x(), previousCenter.y() + previousLifeMotion * 4.0F);
        center = new ScreenPoint(center.x(), center.y() + lifeMotion * 4.0F);
        // Opacity runs from 0.45 to 1.0 of shadowOpacity with eased progress, so the shadow fades
        // in as it arrives.
        float opacity = config.shadowOpacity * class_3532.method_16439(progress, 0.45F, 1.0F);
        float rotation = class_3532.method_16439(progress, drop ? 5.0F : -7.0F, drop ? -1.0F : 2.0F) + lifeMotion * 2.0F + rotationBias(trajectoryProfile, drop);
        float scaleLife = 1.0F + lifeMotion * 0.03F;
        return shadowState(shadowTexture(config), center, previousCenter, target, rawProgress, size * class_3532.method_16439(progress, 0.78F, 1.08F) * scaleLife, class_3532.method_15363(opacity, 0.0F, 1.0F), rotation, tangent, false);
    }

    /**
     * Keeps the shadow over the player for the hold phase. It rises by up to 6 pixels at mid-phase
     * through sin(progress * PI) and uses a fixed, slightly tilted tangent, since the shadow is
     * not travelling.
     */
    private static ShadowState holdShadow(int screenWidth, int screenHeight, float partialTick, int ticks, boolean drop) {
        ClientFlyTransitionConfig config = ConfigManager.client();
        float progress = phaseProgress(ticks, partialTick);
        // The same progress one tick earlier, which gives shadowState a small speed from the bob.
        float previousProgress = class_3532.method_15363((state.phaseTicks() + partialTick - 1.0F) / ticks, 0.0F, 1.0F);
        float bob = (float) Math.sin(progress * Math.PI);
        float previousBob = (float) Math.sin(previousProgress * Math.PI);
        float lifeMotion = shadowLifePulse(progress);
        float previousLifeMotion = shadowLifePulse(previousProgress);
        float size = baseShadowSize(config);
        ScreenPoint target = getFlyingShadowTarget(screenWidth, screenHeight, partialTick, config);
        ScreenPoint previousCenter = new ScreenPoint(target.x(), target.y() - previousBob * 6.0F + previousLifeMotion * 4.0F);
        ScreenPoint center = new ScreenPoint(target.x(), target.y() - bob * 6.0F + lifeMotion * 4.0F);
        float opacity = config.shadowOpacity * (0.94F + bob * 0.06F);
        TrajectoryProfile trajectoryProfile = currentTrajectoryProfile();
        float rotation = (drop ? -1.0F : 2.0F) + bob * (drop ? -2.0F : 2.0F) + lifeMotion * 2.0F + rotationBias(trajectoryProfile, drop) * 0.45F;
        float scaleLife = 1.0F + lifeMotion * 0.03F;
        // The hold flag passed here is what lets computeWindStrength return a small non-zero wind
        // during the hold phases.
        return shadowState(shadowTexture(config), center, previousCenter, target, progress, size * (drop ? class_3532.method_16439(bob, 1.02F, 1.08F) : class_3532.method_16439(bob, 1.08F, 1.12F)) * scaleLife, class_3532.method_15363(opacity, 0.0F, 1.0F), rotation, new ScreenPoint(drop ? -0.2F : 0.2F, -0.08F), true);
    }

    /**
     * The reverse of approachShadow. The curve runs from the player to an off-screen exit point,
     * easing in so the shadow speeds up as it leaves, while size shrinks from 1.08 to 0.72 and
     * opacity from full to 0.38.
     */
    private static ShadowState exitShadow(int screenWidth, int screenHeight, float partialTick, int ticks, boolean drop) {
        ClientFlyTransitionConfig config = ConfigManager.client();
        float rawProgress = shadowProgress(ticks, partialTick);
        float previousRawProgress = previousShadowProgress(ticks, partialTick);
        float progress = TransitionEasing.easeInCubic(rawProgress);
        float previousProgress = TransitionEasing.easeInCubic(previousRawProgress);
        float size = baseShadowSize(config);
        ScreenPoint target = getFlyingShadowTarget(screenWidth, screenHeight, partialTick, config);
        TrajectoryProfile trajectoryProfile = currentTrajectoryProfile();
        ScreenPoint end = drop ? dropExitPoint(screenWidth, screenHeight, size) : pickupExitPoint(screenWidth, screenHeight, size);
        // Even with a profile, the exit control point is always derived by exitControl from the
        // target and the exit anchor. Profiles supply only the end point here.
        ScreenPoint control = exitControl(target, end, screenHeight);
        if (trajectoryProfile != null) {
            try {
                end = (drop ? trajectoryProfile.dropExit : trajectoryProfile.pickupExit).resolve(screenWidth, screenHeight, size);
                control = exitControl(target, end, screenHeight);
            } catch (RuntimeException exception) {
                end = drop ? dropExitPoint(screenWidth, screenHeight, size) : pickupExitPoint(screenWidth, screenHeight, size);
                control = exitControl(target, end, screenHeight);
            }
        }
        // A non-finite point brings back the default exit path and clears the profile, the same
        // recovery approachShadow uses.
        ScreenPoint center = safeQuadraticBezier(target, control, end, progress);
        if (!isValid(center)) {
            end = drop ? dropExitPoint(screenWidth, screenHeight, size) : pickupExitPoint(screenWidth, screenHeight, size);
            control = exitControl(target, end, screenHeight);
            center = quadraticBezier(target, control, end, progress);
            trajectoryProfile = null;
        }
        ScreenPoint tangent = quadraticBezierTangent(target, control, end, progress);
        float lifeMotion = shadowLifePulse(rawProgress);
        float previousLifeMotion = shadowLifePulse(previousRawProgress);
        ScreenPoint previousCenter = safeQuadraticBezier(target, control, end, previousProgress);
        if (!isValid(previousCenter)) {
            previousCenter = center;
        }
        previousCenter = new ScreenPoint(previousCenter.x(), previousCenter.y() + previousLifeMotion * 4.0F);
        center = new ScreenPoint(center.x(), center.y() + lifeMotion * 4.0F);
        float opacity = config.shadowOpacity * class_3532.method_16439(progress, 1.0F, 0.38F);
        float rotation = class_3532.method_16439(progress, drop ? -1.0F : 2.0F, drop ? -10.0F : 9.0F) + lifeMotion * 2.0F + rotationBias(trajectoryProfile, drop);
        float scaleLife = 1.0F + lifeMotion * 0.03F;
        return shadowState(shadowTexture(config), center, previousCenter, target, rawProgress, size * class_3532.method_16439(progress, 1.08F, 0.72F) * scaleLife, class_3532.method_15363(opacity, 0.0F, 1.0F), rotation, tangent, false);
    }

    /**
     * Builds the ellipse shadow on the ground. Its strength follows the phase's fromStrength to
     * toStrength ramp with smooth easing, and it returns null once strength is 0.01 or less.
     */
    private static GroundShadowState groundShadow(int screenWidth, int screenHeight, float partialTick, int ticks, float fromStrength, float toStrength, ShadowState shadowState, boolean playerShadow) {
        ClientFlyTransitionConfig config = ConfigManager.client();
        float progress = TransitionEasing.easeInOutCubic(phaseProgress(ticks, partialTick));
        float strength = class_3532.method_16439(progress, fromStrength, toStrength);
        if (strength <= 0.01F) {
            return null;
        }

        ScreenPoint feet = getPlayerScreenTarget(screenWidth, screenHeight, partialTick);
        // Width is 74 pixels times groundShadowScale, with a floor of 0.1. Height is always 0.36
        // of the width.
        float baseWidth = 74.0F * Math.max(0.1F, config.groundShadowScale);
        float shadowScale = playerShadow ? 1.12F : class_3532.method_16439(strength, 0.45F, 1.0F);
        float width = baseWidth * shadowScale;
        float height = width * 0.36F;
        // Opacity is capped at 0.22 before strength scales it, whatever groundShadowOpacity is
        // configured to.
        float opacity = class_3532.method_15363(Math.min(config.groundShadowOpacity, 0.22F) * strength, 0.0F, 1.0F);

        float x = feet.x();
        float y = feet.y() + height * 0.85F;
        // While the flying shadow is moving, the ground shadow follows it and sits 18 to 28 pixels
        // lower. In the hold phases, or when the flying shadow is missing or not finite, it stays
        // at the player's feet.
        if (!playerShadow && isValid(shadowState)) {
            x = shadowState.centerX();
            y = shadowState.centerY() + class_3532.method_16439(shadowScale, 18.0F, 28.0F);
        }

        return new GroundShadowState(x, y, width, height, opacity);
    }

    /**
     * Fade-out darkens with easeInCubic, the wait phase stays fully black, and fade-in clears with
     * easeOutCubic. Every other phase has no fade.
     */
    private static float getFadeAlpha(FlyTransitionState state, float partialTick) {
        return switch (state.phase()) {
            case FADE_OUT -> TransitionEasing.easeInCubic(phaseProgress(state.timings().fadeOutTicks(), partialTick));
            case WAIT_FOR_DESTINATION_CHUNKS -> 1.0F;
            case FADE_IN -> 1.0F - TransitionEasing.easeOutCubic(phaseProgress(state.timings().fadeInTicks(), partialTick));
            default -> 0.0F;
        };
    }

    /**
     * Unlike the render-time helpers, this uses whole ticks only, because it is read from tick().
     */
    private static float cameraReturnProgress() {
        return class_3532.method_15363((float) state.phaseTicks() / state.timings().cameraReturnTicks(), 0.0F, 1.0F);
    }

    /**
     * The configured cutoff passed through method_15363 with 0.65 and 0.9. tick() ends the
     * transition once camera-return progress reaches this value.
     */
    public static float cameraReturnCutoff() {
        return class_3532.method_15363(ConfigManager.client().cameraReturnCutoff, 0.65F, 0.9F);
    }

    /**
     * Fraction of the phase's tick budget used so far, including the partial tick for smooth
     * rendering. With 20 ticks, 5 ticks plus 0.5 partial gives 0.275.
     */
    private static float phaseProgress(int ticks, float partialTick) {
        return class_3532.method_15363((state.phaseTicks() + partialTick) / ticks, 0.0F, 1.0F);
    }

    private static float shadowProgress(int ticks, float partialTick) {
        float raw = phaseProgress(ticks, partialTick);
        return shadowProgressAt(raw);
    }

    /**
     * The same as phaseProgress shifted back one tick. Comparing the two gives the shadow's
     * per-tick movement.
     */
    private static float previousShadowProgress(int ticks, float partialTick) {
        float raw = class_3532.method_15363((state.phaseTicks() + partialTick - 1.0F) / ticks, 0.0F, 1.0F);
        return shadowProgressAt(raw);
    }

    /**
     * Raises progress to the power 1 / speed. With a combined speed of 2, raw 0.25 becomes 0.5, so
     * faster shadows cover more of the path early. The 0.05 floor keeps the exponent finite.
     */
    private static float shadowProgressAt(float raw) {
        float shadowSpeed = Math.max(0.05F, ConfigManager.client().shadowSpeed * state.shadowSpeedMultiplier() * trajectorySpeedMultiplier());
        return class_3532.method_15363((float) Math.pow(raw, 1.0F / shadowSpeed), 0.0F, 1.0F);
    }

    private static float baseShadowSize(ClientFlyTransitionConfig config) {
        return 96.0F * Math.max(0.1F, config.shadowScale);
    }

    /**
     * Packs one frame of shadow data. velocity is the pixel distance from the previous center, and
     * normalizedDistanceToTarget divides distance to the player by 3.5 shadow sizes. For a
     * 96-pixel shadow, 168 pixels away gives 168 / 336 = 0.5.
     */
    private static ShadowState shadowState(class_2960 texture, ScreenPoint center, ScreenPoint previousCenter, ScreenPoint target, float progress, float size, float opacity, float rotation, ScreenPoint tangent, boolean hold) {
        float projectedSpeed = distance(center, previousCenter);
        float distanceToTarget = distance(center, target);
        float normalizedDistance = class_3532.method_15363(distanceToTarget / Math.max(1.0F, size * 3.5F), 0.0F, 1.0F);
        float windStrength = computeWindStrength(state.phase(), progress, projectedSpeed, size, normalizedDistance, hold);
        return new ShadowState(texture, center.x(), center.y(), size, opacity, rotation, tangent.x(), tangent.y(), previousCenter.x(), previousCenter.y(), progress, projectedSpeed, distanceToTarget, normalizedDistance, windStrength);
    }

    /**
     * Wind strength combines a phase-based ramp with screen speed. Speeds from 1 pixel up to
     * max(10, size * 0.36) per tick map smoothly to a factor between 0.35 and 1.0.
     */
    private static float computeWindStrength(FlyTransitionPhase phase, float progress, float projectedSpeed, float size, float normalizedDistanceToTarget, boolean hold) {
        float speedBasis = Math.max(10.0F, size * 0.36F);
        float speedStrength = smoothStep(1.0F, speedBasis, projectedSpeed);
        float speedDrivenFactor = 0.35F + speedStrength * 0.65F;
        float strength = 0.0F;

        switch (phase) {
            // Approach wind grows with progress and closeness. For example, progress 0.5 gives
            // ramp 0.5; at full speed the factor is 1, and halfway to the player 0.65 + 0.5 * 0.35
            // = 0.825, for a strength of about 0.41.
            case SHADOW_APPROACH_PICKUP, SHADOW_APPROACH_DROP -> {
                float approachRamp = smoothStep(0.15F, 0.85F, progress);
                float closeness = 1.0F - normalizedDistanceToTarget;
                strength = approachRamp * speedDrivenFactor * (0.65F + closeness * 0.35F);
            }
            // Hold phases allow at most 0.2, and only when holdShadow asked for it. Any other
            // caller in these phases gets 0.
            case PLAYER_PICKUP_HOLD, PLAYER_DROP_REVEAL -> strength = hold ? Math.min(0.2F, speedDrivenFactor * 0.2F) : 0.0F;
            // Exit wind grows as the shadow moves away and is capped at 0.15 during the first
            // fifth of the exit.
            case SHADOW_EXIT_WITH_PLAYER, SHADOW_EXIT_AFTER_DROP -> {
                float leaveRamp = smoothStep(0.20F, 0.90F, progress);
                strength = leaveRamp * speedDrivenFactor * (0.65F + normalizedDistanceToTarget * 0.35F);
                if (progress < 0.20F) {
                    strength = Math.min(strength, 0.15F);
                }
            }
            default -> strength = 0.0F;
        }

        return class_3532.method_15363(strength, 0.0F, 1.0F);
    }

    /**
     * Gives 0 when either point is null or not finite, so a broken point can never produce NaN
     * speeds or distances downstream.
     */
    private static float distance(ScreenPoint a, ScreenPoint b) {
        if (!isValid(a) || !isValid(b)) {
            return 0.0F;
        }
        float dx = a.x() - b.x();
        float dy = a.y() - b.y();
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Hermite smoothstep: 3x^2 - 2x^3 of the normalized value. At x 0.5 it is 0.5. Math.max keeps
     * equal edges from dividing by zero.
     */
    private static float smoothStep(float edge0, float edge1, float value) {
        float x = class_3532.method_15363((value - edge0) / Math.max(0.0001F, edge1 - edge0), 0.0F, 1.0F);
        return x * x * (3.0F - 2.0F * x);
    }

    /**
     * The player's screen point shifted by shadowTextureYOffset, so the sprite's body lines up
     * with the player.
     */
    private static ScreenPoint getFlyingShadowTarget(int screenWidth, int screenHeight, float partialTick, ClientFlyTransitionConfig config) {
        ScreenPoint playerTarget = getPlayerScreenTarget(screenWidth, screenHeight, partialTick);
        return new ScreenPoint(playerTarget.x(), playerTarget.y() + config.shadowTextureYOffset);
    }

    /**
     * Projects a point on the player (0.55 of method_17682 above the interpolated position) into
     * screen pixels, using the camera's yaw, pitch and FOV option. Behind-camera, far off-screen
     * or failing projections return a fixed point near screen center.
     */
    private static ScreenPoint getPlayerScreenTarget(int screenWidth, int screenHeight, float partialTick) {
        ScreenPoint fallback = playerTargetPoint(screenWidth, screenHeight);
        class_310 minecraft = class_310.method_1551();
        if (minecraft.field_1724 == null || minecraft.field_1773 == null) {
            return fallback;
        }

        try {
            class_243 playerCenter = minecraft.field_1724.method_30950(partialTick).method_1031(0.0D, minecraft.field_1724.method_17682() * 0.55D, 0.0D);
            class_4184 camera = minecraft.field_1773.method_19418();
            class_243 delta = playerCenter.method_1020(camera.method_19326());
            double yaw = Math.toRadians(camera.method_19330());
            double pitch = Math.toRadians(camera.method_19329());

            double cosYaw = Math.cos(yaw);
            double sinYaw = Math.sin(yaw);
            double cosPitch = Math.cos(pitch);
            double sinPitch = Math.sin(pitch);

            // Forward and right vectors are built from yaw and pitch. With yaw 0 and pitch 0,
            // forward is (0, 0, 1) and right is (1, 0, 0).
            class_243 forward = new class_243(-sinYaw * cosPitch, -sinPitch, cosYaw * cosPitch);
            class_243 right = new class_243(cosYaw, 0.0D, sinYaw);
            class_243 up = forward.method_1036(right);
            double depth = delta.method_1026(forward);
            // A depth of 0.1 or less means the point is at or behind the camera plane, where the
            // perspective divide would flip or explode.
            if (depth <= 0.1D) {
                return fallback;
            }

            // The FOV value passed through method_15340 with 30 and 110 before use.
            double fov = Math.toRadians(class_3532.method_15340(minecraft.field_1690.method_41808().method_41753(), 30, 110));
            double tanHalfFov = Math.tan(fov * 0.5D);
            double aspect = (double) screenWidth / Math.max(1, screenHeight);
            // Perspective divide: a point straight ahead has zero right and up components and
            // lands exactly at (width / 2, height / 2). Screen y is inverted because screen
            // coordinates grow downward.
            double x = screenWidth * 0.5D + (delta.method_1026(right) / (depth * tanHalfFov * aspect)) * screenWidth * 0.5D;
            double y = screenHeight * 0.5D - (delta.method_1026(up) / (depth * tanHalfFov)) * screenHeight * 0.5D;

            // A projection more than 35 percent past any screen edge uses the fixed point, so
            // shadows do not chase a target far off-screen.
            if (x < -screenWidth * 0.35D || x > screenWidth * 1.35D || y < -screenHeight * 0.35D || y > screenHeight * 1.35D) {
                return fallback;
            }

            return new ScreenPoint((float) x, (float) y);
        } catch (RuntimeException exception) {
            return fallback;
        }
    }

    /**
     * Fixed target slightly below center: on a 960x540 screen it is (480, 302.4).
     */
    private static ScreenPoint playerTargetPoint(int screenWidth, int screenHeight) {
        return new ScreenPoint(screenWidth * 0.5F, screenHeight * 0.56F);
    }

    /**
     * One full sine cycle over the phase, between -1 and 1. It gives the shadow a small periodic
     * bob and tilt, or 0 when life motion is disabled.
     */
    private static float shadowLifePulse(float progress) {
        if (!ConfigManager.client().enableShadowLifeMotion) {
            return 0.0F;
        }
        return (float) Math.sin(progress * Math.PI * 2.0D);
    }

    /**
     * Start points sit one shadow size past the screen edge so the sprite enters fully hidden. Any
     * shadowDirection value not listed, including an empty one, uses the left-to-right default:
     * (-96, 183.6) for a 96-pixel shadow on a 540-pixel-high screen.
     */
    private static ScreenPoint pickupStartPoint(int width, int height, float size) {
        return switch (shadowDirection()) {
            case "right_to_left" -> new ScreenPoint(width + size, height * 0.34F);
            case "top_left_to_center" -> new ScreenPoint(-size, -size);
            case "top_right_to_center" -> new ScreenPoint(width + size, -size);
            default -> new ScreenPoint(-size, height * 0.34F);
        };
    }

    /**
     * Exit points mirror the start side and sit higher (16 percent of height in the default), so
     * the pickup leaves on a rising path.
     */
    private static ScreenPoint pickupExitPoint(int width, int height, float size) {
        return switch (shadowDirection()) {
            case "right_to_left" -> new ScreenPoint(-size, height * 0.16F);
            case "top_left_to_center" -> new ScreenPoint(width + size, -size);
            case "top_right_to_center" -> new ScreenPoint(-size, -size);
            default -> new ScreenPoint(width + size, height * 0.16F);
        };
    }

    /**
     * The drop shadow enters from the side opposite to where the pickup entered in the default and
     * right_to_left cases.
     */
    private static ScreenPoint dropStartPoint(int width, int height, float size) {
        return switch (shadowDirection()) {
            case "right_to_left" -> new ScreenPoint(-size, height * 0.22F);
            case "top_left_to_center" -> new ScreenPoint(width + size, -size);
            case "top_right_to_center" -> new ScreenPoint(-size, -size);
            default -> new ScreenPoint(width + size, height * 0.22F);
        };
    }

    /**
     * Drop exit points for each direction, placed one size off-screen like the others.
     */
    private static ScreenPoint dropExitPoint(int width, int height, float size) {
        return switch (shadowDirection()) {
            case "right_to_left" -> new ScreenPoint(width + size, height * 0.28F);
            case "top_left_to_center" -> new ScreenPoint(-size, -size);
            case "top_right_to_center" -> new ScreenPoint(width + size, -size);
            default -> new ScreenPoint(-size, height * 0.28F);
        };
    }

    /**
     * The control point sits midway horizontally and 24 percent of screen height above the higher
     * endpoint, which bends the path into an upward arc. Start (-96, 183.6) and target (480,
     * 302.4) on a 540-high screen give (192, 54).
     */
    private static ScreenPoint approachControl(ScreenPoint start, ScreenPoint target, int screenHeight) {
        return new ScreenPoint((start.x() + target.x()) * 0.5F, Math.min(start.y(), target.y()) - screenHeight * 0.24F);
    }

    /**
     * Like approachControl, but lifted only 18 percent of screen height for a flatter exit arc.
     */
    private static ScreenPoint exitControl(ScreenPoint target, ScreenPoint end, int screenHeight) {
        return new ScreenPoint((target.x() + end.x()) * 0.5F, Math.min(target.y(), end.y()) - screenHeight * 0.18F);
    }

    /**
     * Standard quadratic Bezier. At progress 0.5 the point is 0.25 * start + 0.5 * control + 0.25
     * * end, and at 0 and 1 it is exactly start or end.
     */
    private static ScreenPoint quadraticBezier(ScreenPoint start, ScreenPoint control, ScreenPoint end, float progress) {
        float inv = 1.0F - progress;
        float x = inv * inv * start.x() + 2.0F * inv * progress * control.x() + progress * progress * end.x();
        float y = inv * inv * start.y() + 2.0F * inv * progress * control.y() + progress * progress * end.y();
        return new ScreenPoint(x, y);
    }

    /**
     * Returns a NaN point instead of computing with non-finite inputs. Callers test it with
     * isValid and switch to their default path.
     */
    private static ScreenPoint safeQuadraticBezier(ScreenPoint start, ScreenPoint control, ScreenPoint end, float progress) {
        if (!isValid(start) || !isValid(control) || !isValid(end) || !Float.isFinite(progress)) {
            return new ScreenPoint(Float.NaN, Float.NaN);
        }
        return quadraticBezier(start, control, end, progress);
    }

    /**
     * Derivative of the quadratic Bezier at the given progress. Its direction, not its length, is
     * what the wind streaks use.
     */
    private static ScreenPoint quadraticBezierTangent(ScreenPoint start, ScreenPoint control, ScreenPoint end, float progress) {
        float inv = 1.0F - progress;
        float x = 2.0F * inv * (control.x() - start.x()) + 2.0F * progress * (end.x() - control.x());
        float y = 2.0F * inv * (control.y() - start.y()) + 2.0F * progress * (end.y() - control.y());
        return new ScreenPoint(x, y);
    }

    private static boolean isValid(ScreenPoint point) {
        return point != null && Float.isFinite(point.x()) && Float.isFinite(point.y());
    }

    private static boolean isValid(ShadowState state) {
        return state != null && Float.isFinite(state.centerX()) && Float.isFinite(state.centerY());
    }

    /**
     * Skips profiles when variety is disabled, or when nextFloat exceeds trajectoryRandomness, so
     * a randomness of 0.3 picks a profile on roughly 30 percent of transitions. Otherwise it picks
     * uniformly among the allowed profiles, and an empty list gives null.
     */
    private static TrajectoryProfile selectTrajectoryProfile(Random random, ClientFlyTransitionConfig config) {
        if (!config.enableTrajectoryVariety || random.nextFloat() > class_3532.method_15363(config.trajectoryRandomness, 0.0F, 1.0F)) {
            return null;
        }

        List<TrajectoryProfile> allowed = allowedTrajectoryProfiles(config);
        if (allowed.isEmpty()) {
            return null;
        }

        return allowed.get(random.nextInt(allowed.size()));
    }

    /**
     * Null, blank or "all" (case-insensitive, trimmed) allows all six profiles. Otherwise tokens
     * split on commas, semicolons or whitespace are matched case-insensitively to enum names, and
     * unknown tokens are dropped without an error.
     */
    private static List<TrajectoryProfile> allowedTrajectoryProfiles(ClientFlyTransitionConfig config) {
        String allowed = config.allowedTrajectories;
        if (allowed == null || allowed.isBlank() || "all".equalsIgnoreCase(allowed.trim())) {
            return List.of(TrajectoryProfile.values());
        }

        List<TrajectoryProfile> profiles = new ArrayList<>();
        for (String token : allowed.split("[,;\\s]+")) {
            if (token == null || token.isBlank()) {
                continue;
            }

            try {
                profiles.add(TrajectoryProfile.valueOf(token.trim().toUpperCase()));
            } catch (IllegalArgumentException ignored) {
            }
        }
        return profiles;
    }

    /**
     * Looks up the profile from the stored name on each call. An empty, unknown or missing name
     * gives null, which every caller treats as the default path.
     */
    private static TrajectoryProfile currentTrajectoryProfile() {
        if (state == null) {
            return null;
        }

        String name = state.trajectoryProfileName();
        if (name == null || name.isBlank()) {
            return null;
        }

        try {
            return TrajectoryProfile.valueOf(name);
        } catch (IllegalArgumentException exception) {
            return null;
        }
    }

    /**
     * Drop phases mirror and soften the bias: TOP_LEFT_DIVE's -5 degrees becomes 3.75 degrees when
     * dropping.
     */
    private static float rotationBias(TrajectoryProfile trajectoryProfile, boolean drop) {
        if (trajectoryProfile == null) {
            return 0.0F;
        }
        return drop ? trajectoryProfile.rotationBias * -0.75F : trajectoryProfile.rotationBias;
    }

    /**
     * With no profile the speed is unchanged. Otherwise the profile's multiplier is used, with
     * 0.05 as its lower bound.
     */
    private static float trajectorySpeedMultiplier() {
        TrajectoryProfile trajectoryProfile = currentTrajectoryProfile();
        return trajectoryProfile == null ? 1.0F : Math.max(0.05F, trajectoryProfile.speedMultiplier);
    }

    /**
     * Deterministic 0..1 value per index from the transition seed. The seed plus index * constant
     * goes through a 64-bit shift-xor-multiply mix, so the same index gives the same value on
     * every frame of a transition.
     */
    private static float seededUnit(int index) {
        if (state == null) {
            return 0.0F;
        }

        long value = state.transitionSeed()
                + (long) index * -7046029254386353131L;
        value ^= value >>> 30;
        value *= -4658895280553007687L;
        value ^= value >>> 27;
        value *= -7723592293110705685L;
        value ^= value >>> 31;
        // The top 24 bits divided by 2^24 give a value in [0, 1). A shifted value of 8388608 gives
        // exactly 0.5.
        return (value >>> 40) / 16777216.0F;
    }

    private static String shadowDirection() {
        String direction = ConfigManager.client().shadowDirection;
        return direction == null ? "" : direction;
    }

    /**
     * Uses the configured texture id if it parses, and otherwise the bundled flying_bird_right
     * texture.
     */
    private static class_2960 shadowTexture(ClientFlyTransitionConfig config) {
        try {
            return class_2960.method_60654(config.shadowTexture);
        } catch (RuntimeException exception) {
            return CobblemonFlyTransitions.id("textures/gui/fly_bird/flying_bird_right.png");
        }
    }

    /**
     * Combines the UUID halves, method_8510() of the world and the raw bits of each destination
     * coordinate with XOR.
     */
    private static long transitionSeed(class_746 player, StartFlyTransitionPayload payload) {
        long seed = player.method_5667().getMostSignificantBits()
                ^ player.method_5667().getLeastSignificantBits();
        seed ^= player.method_37908().method_8510();
        // The y and z bits are multiplied by 31 and 17 before mixing. Without that, equal
        // coordinate values would cancel each other out under XOR.
        seed ^= Double.doubleToLongBits(payload.destination().field_1352);
        seed ^= Double.doubleToLongBits(payload.destination().field_1351) * 31L;
        seed ^= Double.doubleToLongBits(payload.destination().field_1350) * 17L;
        return seed;
    }

    /**
     * Uniform value in [-maxVariation, maxVariation), built from one nextFloat call.
     */
    private static float nextVariation(Random random, float maxVariation) {
        return (random.nextFloat() * 2.0F - 1.0F) * maxVariation;
    }

    /**
     * Plays a named mod sound at the local player with 0.85 and 1.0. Nothing plays when sounds are
     * disabled or no player exists.
     */
    private static void playSound(String name) {
        if (!ConfigManager.client().playSounds) {
            return;
        }

        class_310 minecraft = class_310.method_1551();
        class_746 player = minecraft.field_1724;
        if (player == null) {
            return;
        }

        class_2960 id = CobblemonFlyTransitions.id(name);
        player.method_5783(class_3414.method_47908(id), 0.85F, 1.0F);
    }

    private static void debugPhase(FlyTransitionPhase phase) {
        debugEvent(phase.name(), "");
    }

    /**
     * Logs at info level only when debugLogging is on, and turns a null detail into an empty
     * string.
     */
    private static void debugEvent(String event, String detail) {
        if (ConfigManager.client().debugLogging) {
            CobblemonFlyTransitions.LOGGER.info("[debug] {} {}", event, detail == null ? "" : detail);
        }
    }

    private static boolean isDuplicateStartPayload(StartFlyTransitionPayload payload) {
        if (!state.destinationDimensionId().equals(payload.dimensionId())) {
            return false;
        }

        double positionTolerance = DUPLICATE_START_DISTANCE * DUPLICATE_START_DISTANCE;
        if (state.destinationPosition().method_1025(payload.destination()) > positionTolerance) {
            return false;
        }

        float yawDelta = Math.abs(class_3532.method_15393(state.destinationYaw() - payload.yaw()));
        float pitchDelta = Math.abs(state.destinationPitch() - payload.pitch());
        return yawDelta <= DUPLICATE_START_ROTATION_DEGREES && pitchDelta <= DUPLICATE_START_ROTATION_DEGREES;
    }

    private static void debugAbort(String reason) {
        if (ConfigManager.client().debugLogging) {
            CobblemonFlyTransitions.LOGGER.warn("[debug] ABORT_RECOVERY {}", reason);
        }
    }

    /**
     * One frame of flying-shadow data for the renderer. motionX and motionY hold the path tangent
     * (or the fixed hold tangent), previousX and previousY the center one tick earlier, and
     * velocity the pixel distance between them.
     */
    public record ShadowState(
            class_2960 texture,
            float centerX,
            float centerY,
            float size,
            float opacity,
            float rotationDegrees,
            float motionX,
            float motionY,
            float previousX,
            float previousY,
            float progress,
            float velocity,
            float distanceToTarget,
            float normalizedDistanceToTarget,
            float windStrength
    ) {
    }

    /**
     * Screen-space ellipse for the ground shadow, centered on the player or under the flying
     * shadow.
     */
    public record GroundShadowState(
            float centerX,
            float centerY,
            float width,
            float height,
            float opacity
    ) {
    }

    /**
     * One wind streak: center, length and thickness in pixels, opacity, heading in degrees, and a
     * curve amount of up to 10 degrees either way.
     */
    public record WindStreakState(
            float centerX,
            float centerY,
            float length,
            float thickness,
            float opacity,
            float rotationDegrees,
            float curveDegrees
    ) {
    }

    /**
     * One pulse ring under the player. The vertical radius is always 0.42 of the horizontal one,
     * and each ring is rotated a further 8 degrees.
     */
    public record WindPulseState(
            float centerX,
            float centerY,
            float radiusX,
            float radiusY,
            float opacity,
            float rotationDegrees
    ) {
    }

    private record ScreenPoint(float x, float y) {
    }

    /**
     * A point given as fractions of screen width and height plus multiples of the shadow size.
     * resolve of (0, 0, -1.15, -1.15) with size 96 gives (-110.4, -110.4), just off the top-left
     * corner.
     */
    private record ProfileAnchor(float screenX, float screenY, float sizeX, float sizeY) {
        private ScreenPoint resolve(int width, int height, float size) {
            return new ScreenPoint(width * screenX + size * sizeX, height * screenY + size * sizeY);
        }
    }

    /**
     * Alternative flight paths. The six anchors are pickup start, pickup control, pickup exit,
     * drop start, drop control and drop exit. Exits use only the end anchor, and the control point
     * there is recomputed by exitControl.
     */
    private enum TrajectoryProfile {
        TOP_LEFT_DIVE(
                anchor(0.00F, 0.00F, -1.15F, -1.15F),
                anchor(0.25F, 0.02F, 0.0F, 0.0F),
                anchor(1.00F, 0.00F, 1.15F, -0.60F),
                anchor(1.00F, 0.00F, 1.15F, -1.15F),
                anchor(0.72F, 0.03F, 0.0F, 0.0F),
                anchor(0.00F, 0.00F, -1.15F, -0.75F),
                -5.0F,
                1.06F
        ),
        TOP_RIGHT_DIVE(
                anchor(1.00F, 0.00F, 1.15F, -1.15F),
                anchor(0.75F, 0.02F, 0.0F, 0.0F),
                anchor(0.00F, 0.00F, -1.15F, -0.60F),
                anchor(0.00F, 0.00F, -1.15F, -1.15F),
                anchor(0.28F, 0.03F, 0.0F, 0.0F),
                anchor(1.00F, 0.00F, 1.15F, -0.75F),
                5.0F,
                1.06F
        ),
        LEFT_SWEEP(
                anchor(0.00F, 0.36F, -1.20F, 0.0F),
                anchor(0.24F, 0.08F, 0.0F, 0.0F),
                anchor(1.00F, 0.16F, 1.20F, 0.0F),
                anchor(1.00F, 0.24F, 1.20F, 0.0F),
                anchor(0.68F, 0.10F, 0.0F, 0.0F),
                anchor(0.00F, 0.30F, -1.20F, 0.0F),
                3.0F,
                1.00F
        ),
        RIGHT_SWEEP(
                anchor(1.00F, 0.36F, 1.20F, 0.0F),
                anchor(0.76F, 0.08F, 0.0F, 0.0F),
                anchor(0.00F, 0.16F, -1.20F, 0.0F),
                anchor(0.00F, 0.24F, -1.20F, 0.0F),
                anchor(0.32F, 0.10F, 0.0F, 0.0F),
                anchor(1.00F, 0.30F, 1.20F, 0.0F),
                -3.0F,
                1.00F
        ),
        WIDE_ARC_LEFT(
                anchor(0.00F, 0.58F, -1.25F, 0.0F),
                anchor(0.20F, -0.18F, 0.0F, 0.0F),
                anchor(1.00F, 0.08F, 1.25F, 0.0F),
                anchor(1.00F, 0.08F, 1.25F, 0.0F),
                anchor(0.78F, -0.14F, 0.0F, 0.0F),
                anchor(0.00F, 0.52F, -1.25F, 0.0F),
                7.0F,
                0.94F
        ),
        WIDE_ARC_RIGHT(
                anchor(1.00F, 0.58F, 1.25F, 0.0F),
                anchor(0.80F, -0.18F, 0.0F, 0.0F),
                anchor(0.00F, 0.08F, -1.25F, 0.0F),
                anchor(0.00F, 0.08F, -1.25F, 0.0F),
                anchor(0.22F, -0.14F, 0.0F, 0.0F),
                anchor(1.00F, 0.52F, 1.25F, 0.0F),
                -7.0F,
                0.94F
        );

        private final ProfileAnchor pickupStart;
        private final ProfileAnchor pickupControl;
        private final ProfileAnchor pickupExit;
        private final ProfileAnchor dropStart;
        private final ProfileAnchor dropControl;
        private final ProfileAnchor dropExit;
        /**
         * Degrees added to the shadow's rotation on pickup, mirrored for drops by rotationBias().
         * speedMultiplier scales the path's time curve in shadowProgressAt.
         */
        private final float rotationBias;
        private final float speedMultiplier;

        TrajectoryProfile(
                ProfileAnchor pickupStart,
                ProfileAnchor pickupControl,
                ProfileAnchor pickupExit,
                ProfileAnchor dropStart,
                ProfileAnchor dropControl,
                ProfileAnchor dropExit,
                float rotationBias,
                float speedMultiplier
        ) {
            this.pickupStart = pickupStart;
            this.pickupControl = pickupControl;
            this.pickupExit = pickupExit;
            this.dropStart = dropStart;
            this.dropControl = dropControl;
            this.dropExit = dropExit;
            this.rotationBias = rotationBias;
            this.speedMultiplier = speedMultiplier;
        }
    }

    /**
     * Shortens the anchor lists in the enum constants above.
     */
    private static ProfileAnchor anchor(float screenX, float screenY, float sizeX, float sizeY) {
        return new ProfileAnchor(screenX, screenY, sizeX, sizeY);
    }
}
