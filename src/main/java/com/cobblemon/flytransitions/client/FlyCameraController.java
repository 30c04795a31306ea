package com.cobblemon.flytransitions.client;

import com.cobblemon.flytransitions.config.ClientFlyTransitionConfig;
import com.cobblemon.flytransitions.config.ConfigManager;
import com.cobblemon.flytransitions.transition.CameraSnapshot;
import com.cobblemon.flytransitions.transition.CameraTarget;
import com.cobblemon.flytransitions.transition.FlyTransitionPhase;
import com.cobblemon.flytransitions.transition.FlyTransitionState;

import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_746;

/**
 * Places the camera during a fly transition.
 *
 * <p>The camera is anchored on the player's eyes: the eye position, yaw and pitch captured when the
 * transition started while the player is still at the source, and the player's current eyes and view
 * once the player is at the destination. From the anchor it is offset behind the player along the
 * anchor yaw by {@code cameraDistance + cameraDistanceOffset}, tilted up by
 * {@code cameraAngleDegrees + cameraAngleOffset}, plus {@code cameraHeightOffset} straight up, and it
 * faces the anchor eyes. The offset is scaled by an extension: eased from 0 to 1 during the pullback,
 * 1 through the middle phases and eased back to 0 during the camera return, which completes at the
 * controller's return cutoff. The pitch follows the same extension from the anchor pitch to the
 * pitch that faces the eyes.</p>
 */
public final class FlyCameraController {
    private static final double MAX_TILT_DEGREES = 89.0D;

    private FlyCameraController() {
    }

    /**
     * Computes the camera position and rotation for the current frame.
     *
     * @param client the Minecraft client
     * @param partialTick the frame's progress between two ticks
     * @return the camera target, or null when the transition does not control the camera or there is no player or state
     */
    public static CameraTarget getCameraTarget(class_310 client, float partialTick) {
        if (client == null || !ClientFlyTransitionController.isCameraControlled()) {
            return null;
        }

        FlyTransitionState state = ClientFlyTransitionController.getState();
        class_746 player = client.field_1724;
        if (state == null || player == null || state.snapshot() == null) {
            return null;
        }

        ClientFlyTransitionConfig config = ConfigManager.client();
        class_243 eye;
        float yaw;
        float pitch;
        if (ClientFlyTransitionController.isAtDestination()) {
            class_243 eyeOffset = player.method_33571().method_1020(player.method_19538());
            eye = player.method_30950(partialTick).method_1019(eyeOffset);
            yaw = player.method_5705(partialTick);
            pitch = player.method_5695(partialTick);
        } else {
            CameraSnapshot snapshot = state.snapshot();
            eye = snapshot.position();
            yaw = snapshot.yaw();
            pitch = snapshot.pitch();
        }

        double distance = Math.max(0.0D, config.cameraDistance + state.cameraDistanceOffset());
        double tiltDegrees = config.cameraAngleDegrees + state.cameraAngleOffset();
        double tilt = Math.toRadians(Math.max(-MAX_TILT_DEGREES, Math.min(MAX_TILT_DEGREES, tiltDegrees)));
        double back = distance * Math.cos(tilt);
        double up = distance * Math.sin(tilt) + config.cameraHeightOffset;
        double yawRadians = Math.toRadians(yaw);
        class_243 offset = new class_243(Math.sin(yawRadians) * back, up, -Math.cos(yawRadians) * back);
        float facingPitch = (float) Math.toDegrees(Math.atan2(up, back));

        float extension = extension(state, config, Math.sqrt(back * back + up * up), partialTick);
        class_243 position = eye.method_1019(offset.method_1021(extension));
        if (config.enableCameraShake
                && (state.phase() == FlyTransitionPhase.PLAYER_PICKUP_HOLD || state.phase() == FlyTransitionPhase.PLAYER_DROP_REVEAL)) {
            double time = state.phaseTicks() + partialTick;
            double strength = config.cameraShakeStrength;
            position = position.method_1031(
                    Math.sin(time * 2.9D) * strength,
                    Math.sin(time * 4.3D + 1.1D) * strength,
                    Math.sin(time * 3.7D + 2.3D) * strength
            );
        }

        return new CameraTarget(position, yaw, class_3532.method_16439(extension, pitch, facingPitch));
    }

    /**
     * Returns how far out the camera is, from 0 (at the eyes) to 1 (fully pulled back).
     */
    private static float extension(FlyTransitionState state, ClientFlyTransitionConfig config, double offsetLength, float partialTick) {
        return switch (state.phase()) {
            case START_CAMERA_PULLBACK -> TransitionEasing.easeInOutCubic(
                    (state.phaseTicks() + partialTick) / state.timings().cameraPullbackTicks());
            case CAMERA_RETURN -> {
                float returnTicks = state.timings().cameraReturnTicks() * ClientFlyTransitionController.cameraReturnCutoff();
                float remaining = 1.0F - TransitionEasing.easeInOutCubic((state.phaseTicks() + partialTick) / returnTicks);
                yield offsetLength * remaining <= config.cameraReturnSafetyDistance ? 0.0F : remaining;
            }
            default -> 1.0F;
        };
    }
}
