/*
 * Draws the overlay for one frame of a fly transition, using state that
 * ClientFlyTransitionController computes for the current screen size and partialTick. The layers
 * are a full-screen black fade, an elliptical ground shadow, dashed wind pulses and two-bar wind
 * streaks. On top goes either a frame-animated partner from a sprite sheet or a directional bird
 * texture, chosen by config.shadowVisualStyle. render is the only public method and draws the
 * layers in that order, so later layers cover earlier ones. The bird path keeps a static smoothed
 * pitch and roll between calls, tied to the current transition seed and cleared whenever there is
 * no shadow, so the easing assumes one render call per frame. Rotated pieces are drawn by
 * translating to their center, rotating, and drawing at a negative half-size offset, then
 * restoring the transform and, where a tint was set, the color.
 */
package com.cobblemon.flytransitions.client;

import com.cobblemon.flytransitions.config.ClientFlyTransitionConfig;
import com.cobblemon.flytransitions.config.ConfigManager;
import com.cobblemon.flytransitions.transition.FlyTransitionPhase;
import com.cobblemon.flytransitions.transition.FlyTransitionState;

import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_7833;

public final class FlyOverlayRenderer {
    /**
     * Limit in degrees that updateBirdPose applies both to the target pitch it computes and to the
     * smoothed pitch it stores.
     */
    private static final float BIRD_MAX_PITCH_DEGREES = 16.0F;
    /**
     * Limit in degrees that updateBirdPose applies both to the target roll and to the smoothed
     * roll it stores.
     */
    private static final float BIRD_MAX_ROLL_DEGREES = 12.0F;
    /**
     * Weight given to the target pose each time updateBirdPose blends it into the stored pose. The
     * blend runs once per rendered frame rather than once per tick, so a higher frame rate settles
     * sooner.
     */
    private static final float BIRD_ROTATION_SMOOTHING = 0.16F;
    /**
     * Used in two places: as the speedRatio where pose strength starts to rise in smoothStep, and
     * as the velocity below which the target pose is pulled toward level.
     */
    private static final float BIRD_MIN_POSE_SPEED = 0.02F;
    /**
     * Sentinel meaning no transition is tracked. resetBirdPose restores it, and a null controller
     * state also maps to it in updateBirdPose.
     */
    private static final long NO_BIRD_TRANSITION = Long.MIN_VALUE;

    /**
     * Pose carried across frames so the bird eases into new angles. The fields are static, so
     * every call shares one bird pose.
     */
    private static float smoothedBirdPitch;
    private static float smoothedBirdRoll;
    /**
     * Seed of the transition the smoothed pose belongs to. Any change discards the stored pitch
     * and roll.
     */
    private static long smoothedBirdTransitionSeed = NO_BIRD_TRANSITION;

    /**
     * Only static members, so no instances are made.
     */
    private FlyOverlayRenderer() {
    }

    /**
     * Each layer reads its own state from ClientFlyTransitionController at this frame's screen
     * size and partialTick. Nothing is cached here apart from the bird pose.
     */
    public static void render(class_332 graphics, float partialTick) {
        ClientFlyTransitionConfig config = ConfigManager.client();
        int screenWidth = graphics.method_51421();
        int screenHeight = graphics.method_51443();
        float fadeAlpha = ClientFlyTransitionController.getFadeAlpha(partialTick);
        if (fadeAlpha > 0.0F) {
            // Only the alpha byte is set, so the fill is black. For example, fadeAlpha 0.5 gives
            // alphaByte 127, which yields color 0x7F000000 spread over the whole screen.
            int alphaByte = (int) (class_3532.method_15363(fadeAlpha, 0.0F, 1.0F) * 255.0F);
            graphics.method_25294(0, 0, screenWidth, screenHeight, (alphaByte << 24));
        }

        // The shadow state is fetched first because the ground shadow, wind streaks and wind
        // pulses are each computed with it as an argument.
        ClientFlyTransitionController.ShadowState shadowState = ClientFlyTransitionController.getShadowState(
                screenWidth,
                screenHeight,
                partialTick
        );
        ClientFlyTransitionController.GroundShadowState groundShadow = ClientFlyTransitionController.getGroundShadowState(
                screenWidth,
                screenHeight,
                partialTick,
                shadowState
        );
        List<ClientFlyTransitionController.WindStreakState> windStreaks = ClientFlyTransitionController
                .getWindStreakStates(screenWidth, screenHeight, partialTick, shadowState);
        List<ClientFlyTransitionController.WindPulseState> windPulses = ClientFlyTransitionController
                .getWindPulseStates(screenWidth, screenHeight, partialTick, shadowState);
        // A null ground shadow means none is drawn this frame. The wind lists are iterated
        // directly, so an empty list simply draws nothing.
        if (groundShadow != null) {
            renderGroundShadow(graphics, groundShadow);
        }
        for (ClientFlyTransitionController.WindPulseState windPulse : windPulses) {
            renderWindPulse(graphics, windPulse);
        }
        for (ClientFlyTransitionController.WindStreakState windStreak : windStreaks) {
            renderWindStreak(graphics, windStreak);
        }
        if (shadowState != null) {
            // Only a style equal to partner_sheet, ignoring case, selects the sprite-sheet
            // partner. Any other value, including null (equalsIgnoreCase returns false for null),
            // falls back to the bird texture.
            if ("partner_sheet".equalsIgnoreCase(config.shadowVisualStyle)) {
                renderFlyingPartner(graphics, shadowState, partialTick);
            } else {
                renderDirectionalBirdSprite(graphics, shadowState);
            }
        } else {
            // With no shadow, the stored bird pose is cleared, so the next appearance starts level
            // instead of resuming old angles.
            resetBirdPose();
        }
    }

    /**
     * Rasterises an axis-aligned filled ellipse as a stack of one-pixel-high rows, in black at the
     * shadow's opacity.
     */
    private static void renderGroundShadow(class_332 graphics, ClientFlyTransitionController.GroundShadowState shadow) {
        int alphaByte = (int) (class_3532.method_15363(shadow.opacity(), 0.0F, 1.0F) * 255.0F);
        // An opacity below 1/255 truncates to alphaByte 0, so nothing is drawn.
        if (alphaByte <= 0) {
            return;
        }

        int color = alphaByte << 24;
        float halfWidth = shadow.width() * 0.5F;
        float halfHeight = shadow.height() * 0.5F;
        int minY = Math.round(shadow.centerY() - halfHeight);
        int maxY = Math.round(shadow.centerY() + halfHeight);
        // Each row's half width follows the ellipse equation a*sqrt(1-(dy/b)^2). With halfWidth
        // 20, halfHeight 10 and a row 6 px from center, normalizedY is 0.6 and widthAtY is 20*0.8
        // = 16, so the row spans 32 px. The max(0, …) stops the rounded top and bottom rows from
        // taking the square root of a negative number. Math.max(1, halfHeight) avoids dividing by
        // zero for a flat shadow.
        for (int y = minY; y <= maxY; y++) {
            float normalizedY = (y - shadow.centerY()) / Math.max(1.0F, halfHeight);
            float widthAtY = halfWidth * (float) Math.sqrt(Math.max(0.0F, 1.0F - normalizedY * normalizedY));
            int left = Math.round(shadow.centerX() - widthAtY);
            int right = Math.round(shadow.centerX() + widthAtY);
            graphics.method_25294(left, y, right, y + 1, color);
        }
    }

    /**
     * Draws up to three layers of one bird texture. First comes a trail tinted 0,0,0 behind the
     * bird when speed is high, then a drop shadow tinted 0,0,0 just behind and below, and last the
     * bird itself untinted. The facing texture is picked from horizontal heading, and the tilt
     * comes from the smoothed pose.
     */
    private static void renderDirectionalBirdSprite(class_332 graphics, ClientFlyTransitionController.ShadowState shadowState) {
        ClientFlyTransitionConfig config = ConfigManager.client();
        float opacity = class_3532.method_15363(shadowState.opacity(), 0.0F, 1.0F);
        // This returns before updateBirdPose runs, so while the bird is invisible its smoothed
        // pose stays frozen rather than easing.
        if (opacity <= 0.0F || shadowState.size() <= 0.0F) {
            return;
        }

        // Heading comes from screen movement since the previous position. If that movement is
        // under 0.01 px on both axes, the reported motion vector is used instead. If both are near
        // zero, the bird defaults to facing right, (1, 0).
        float directionX = shadowState.centerX() - shadowState.previousX();
        float directionY = shadowState.centerY() - shadowState.previousY();
        if (Math.abs(directionX) < 0.01F && Math.abs(directionY) < 0.01F) {
            directionX = shadowState.motionX();
            directionY = shadowState.motionY();
        }

        float distance = (float) Math.sqrt(directionX * directionX + directionY * directionY);
        if (distance < 0.01F) {
            directionX = 1.0F;
            directionY = 0.0F;
            distance = 1.0F;
        }

        // This produces a unit vector. For example, a move of (-3, 4) has distance 5 and becomes
        // (-0.6, 0.8), so movingLeft is true and the left texture is used.
        directionX /= distance;
        directionY /= distance;
        boolean movingLeft = directionX < 0.0F;
        class_2960 birdTexture = movingLeft ? birdLeftTexture(config) : birdRightTexture(config);
        // Velocity is measured against 72% of the sprite size, with a floor of 1, so a larger bird
        // needs proportionally more movement to read as fast. Wind strength is added to it, and
        // the sum is kept within 0..1.
        float velocityRatio = shadowState.velocity() / Math.max(1.0F, shadowState.size() * 0.72F);
        float speedRatio = class_3532.method_15363(shadowState.windStrength() + velocityRatio, 0.0F, 1.0F);
        // The scale has a floor of 0.1, so a zero or negative config value cannot collapse the
        // sprite.
        float spriteWidth = shadowState.size() * Math.max(0.1F, config.birdSpriteScale);
        // Keeps the 258x250 texture's aspect ratio
        float spriteHeight = spriteWidth * 0.96899223F;

        // The pose is computed once and shared by all three layers. Calling updateBirdPose again
        // in the same frame would advance the smoothing twice.
        BirdPose pose = updateBirdPose(shadowState, directionX, directionY, movingLeft, speedRatio);
        // The rotation is 18% of the shadow's own rotation plus pitch and roll, held within ±18
        // degrees. For example, rotation 40, pitch 6 and roll -4 give 7.2 + 6 - 4 = 9.2 degrees.
        float spriteRotation = shadowState.rotationDegrees() * 0.18F + pose.pitchDegrees() + pose.rollDegrees();
        spriteRotation = class_3532.method_15363(spriteRotation, -18.0F, 18.0F);
        float trailAlpha = opacity * class_3532.method_15363(config.birdTrailOpacity, 0.0F, 1.0F) * speedRatio;
        // The trail appears only above speedRatio 0.35. It is pushed backward along the heading by
        // 5.5% to 9% of the sprite width and drawn slightly wider than the bird.
        if (trailAlpha > 0.0F && speedRatio > 0.35F) {
            float trailOffset = spriteWidth * (0.055F + speedRatio * 0.035F);
            renderBirdSpriteLayer(
                    graphics,
                    birdTexture,
                    shadowState.centerX() - directionX * trailOffset,
                    shadowState.centerY() - directionY * trailOffset,
                    spriteWidth * (1.015F + speedRatio * 0.025F),
                    spriteHeight * 0.99F,
                    spriteRotation,
                    0.0F,
                    0.0F,
                    0.0F,
                    trailAlpha
            );
        }

        // The drop shadow sits 1.8% to 3.6% of the sprite width behind the bird and 1.5% of its
        // height lower. It stretches wider and slightly flatter as speedRatio grows.
        float shadowOffset = spriteWidth * (0.018F + speedRatio * 0.018F);
        float shadowWidth = spriteWidth * (1.01F + speedRatio * 0.02F);
        float shadowHeight = spriteHeight * (1.0F - speedRatio * 0.01F);
        float shadowAlpha = opacity * class_3532.method_15363(config.birdShadowOpacity, 0.0F, 1.0F);
        renderBirdSpriteLayer(
                graphics,
                birdTexture,
                shadowState.centerX() - directionX * shadowOffset,
                shadowState.centerY() - directionY * shadowOffset + spriteHeight * 0.015F,
                shadowWidth,
                shadowHeight,
                spriteRotation,
                0.0F,
                0.0F,
                0.0F,
                shadowAlpha
        );

        // The bird is drawn last with a white tint, so it covers the two dark layers beneath it.
        renderBirdSpriteLayer(
                graphics,
                birdTexture,
                shadowState.centerX(),
                shadowState.centerY(),
                spriteWidth,
                spriteHeight,
                spriteRotation,
                1.0F,
                1.0F,
                1.0F,
                opacity
        );
    }

    /**
     * Builds a target pitch from the vertical heading and a target roll from how far the reported
     * motion turns away from the on-screen heading. In the phases weighted by
     * birdStabilizationBlend, both targets are eased toward fixed angles. The stored pose then
     * moves a fixed fraction toward the target, and that pose is returned. The shared static
     * fields are changed as a side effect.
     */
    private static BirdPose updateBirdPose(
            ClientFlyTransitionController.ShadowState shadowState,
            float directionX,
            float directionY,
            boolean movingLeft,
            float speedRatio
    ) {
        FlyTransitionState state = ClientFlyTransitionController.getState();
        // When the seed changes, including the state becoming null or appearing, the pose is wiped
        // so a new transition does not start at the previous one's tilt.
        long transitionSeed = state == null ? NO_BIRD_TRANSITION : state.transitionSeed();
        if (transitionSeed != smoothedBirdTransitionSeed) {
            smoothedBirdPitch = 0.0F;
            smoothedBirdRoll = 0.0F;
            smoothedBirdTransitionSeed = transitionSeed;
        }

        FlyTransitionPhase phase = state == null ? FlyTransitionPhase.IDLE : state.phase();
        // poseAmount rises smoothly from 0 at speedRatio 0.02 to 1 at 0.72. For example,
        // speedRatio 0.37 is the midpoint: normalized 0.5 gives 0.25*(3-1) = 0.5.
        float poseAmount = smoothStep(BIRD_MIN_POSE_SPEED, 0.72F, speedRatio);
        // The sign is flipped when facing left, so the same vertical movement tilts each mirrored
        // texture the same visual way.
        float directionSign = movingLeft ? -1.0F : 1.0F;

        // Pitch scales from 42% of the maximum at rest up to 100% at full poseAmount. For example,
        // facing right with directionY 0.5 and poseAmount 1 gives 0.5*16 = 8 degrees.
        float targetPitch = class_3532.method_15363(
                directionY * directionSign * BIRD_MAX_PITCH_DEGREES * (0.42F + poseAmount * 0.58F),
                -BIRD_MAX_PITCH_DEGREES,
                BIRD_MAX_PITCH_DEGREES
        );

        float motionLength = (float) Math.sqrt(shadowState.motionX() * shadowState.motionX()
                + shadowState.motionY() * shadowState.motionY());
        float targetRoll = 0.0F;
        // Without a motion vector longer than 0.001, the target roll stays 0.
        if (motionLength > 0.001F) {
            float motionDirectionX = shadowState.motionX() / motionLength;
            float motionDirectionY = shadowState.motionY() / motionLength;
            // turn is the 2D cross product of the unit heading and the unit motion direction,
            // which is the sine of the angle between them. Heading (1, 0) with motion (0, 1) gives
            // 1. Multiplied by 12*1.6 that is 19.2, which is held at 12 before poseAmount scales
            // it.
            float turn = directionX * motionDirectionY - directionY * motionDirectionX;
            targetRoll = class_3532.method_15363(
                    turn * BIRD_MAX_ROLL_DEGREES * 1.6F,
                    -BIRD_MAX_ROLL_DEGREES,
                    BIRD_MAX_ROLL_DEGREES
            ) * poseAmount;
        }

        // stabilization runs from 0 up to 0.96 and weights pitch toward a bank angle and roll
        // toward 0. In the two drop phases the bank is -3 degrees facing right and +3 facing left;
        // otherwise it is 0.
        float stabilization = birdStabilizationBlend(phase, shadowState.progress());
        float approachBankPitch = phase == FlyTransitionPhase.SHADOW_APPROACH_DROP
                || phase == FlyTransitionPhase.PLAYER_DROP_REVEAL
                ? -directionSign * 3.0F
                : 0.0F;
        targetPitch = class_3532.method_16439(stabilization, targetPitch, approachBankPitch);
        targetRoll = class_3532.method_16439(stabilization, targetRoll, 0.0F);

        // Near-stationary shadows move both targets toward 0 with weight 0.65, so a hovering bird
        // does not hold a steep tilt.
        if (shadowState.velocity() < BIRD_MIN_POSE_SPEED) {
            targetPitch = class_3532.method_16439(0.65F, targetPitch, 0.0F);
            targetRoll = class_3532.method_16439(0.65F, targetRoll, 0.0F);
        }

        // Only the 0.16 weight of the target is blended in per call, which gives exponential
        // easing. The limits are applied again, so the stored pose never exceeds the pitch and
        // roll maxima.
        smoothedBirdPitch = class_3532.method_16439(BIRD_ROTATION_SMOOTHING, smoothedBirdPitch, targetPitch);
        smoothedBirdRoll = class_3532.method_16439(BIRD_ROTATION_SMOOTHING, smoothedBirdRoll, targetRoll);
        smoothedBirdPitch = class_3532.method_15363(smoothedBirdPitch, -BIRD_MAX_PITCH_DEGREES, BIRD_MAX_PITCH_DEGREES);
        smoothedBirdRoll = class_3532.method_15363(smoothedBirdRoll, -BIRD_MAX_ROLL_DEGREES, BIRD_MAX_ROLL_DEGREES);
        return new BirdPose(smoothedBirdPitch, smoothedBirdRoll);
    }

    /**
     * Gives the per-phase weight toward the stabilized pose, with progress limited to 0..1.
     * Approach-pickup ramps in after 72% progress, up to 0.72. Approach-drop ramps in after 48%,
     * up to 0.92. Pickup-hold and drop-reveal are fixed at 0.88 and 0.96. Exit-after-drop starts
     * at 0.35 and fades to 0 by 42% progress, and any other phase gives 0. For example,
     * approach-drop at progress 0.74 normalizes to 0.5, smooths to 0.5, and times 0.92 gives 0.46.
     */
    private static float birdStabilizationBlend(FlyTransitionPhase phase, float progress) {
        float clampedProgress = class_3532.method_15363(progress, 0.0F, 1.0F);
        return switch (phase) {
            case SHADOW_APPROACH_PICKUP -> smoothStep(0.72F, 1.0F, clampedProgress) * 0.72F;
            case PLAYER_PICKUP_HOLD -> 0.88F;
            case SHADOW_APPROACH_DROP -> smoothStep(0.48F, 1.0F, clampedProgress) * 0.92F;
            case PLAYER_DROP_REVEAL -> 0.96F;
            case SHADOW_EXIT_AFTER_DROP -> (1.0F - smoothStep(0.0F, 0.42F, clampedProgress)) * 0.35F;
            default -> 0.0F;
        };
    }

    /**
     * Maps value linearly into 0..1 between start and end, then applies 3t²-2t³ so the curve is
     * flat at both ends. If end is not above start, the span becomes 0.0001 and the curve turns
     * into a near-step at start.
     */
    private static float smoothStep(float start, float end, float value) {
        float normalized = class_3532.method_15363((value - start) / Math.max(0.0001F, end - start), 0.0F, 1.0F);
        return normalized * normalized * (3.0F - 2.0F * normalized);
    }

    /**
     * Restores the sentinel seed as well, so the next real transition seed is treated as new by
     * updateBirdPose.
     */
    private static void resetBirdPose() {
        smoothedBirdPitch = 0.0F;
        smoothedBirdRoll = 0.0F;
        smoothedBirdTransitionSeed = NO_BIRD_TRANSITION;
    }

    /**
     * Pitch and roll in degrees, both already within the maximum constants.
     */
    private record BirdPose(float pitchDegrees, float rollDegrees) {
    }

    /**
     * Draws the whole 258x250 texture stretched to the requested size, centered on (centerX,
     * centerY) and rotated around that center. The tint and opacity passed in go to method_51422
     * and are set back to 1,1,1,1 afterwards. The transform is bracketed by method_22903 and
     * method_22909 on method_51448().
     */
    private static void renderBirdSpriteLayer(
            class_332 graphics,
            class_2960 birdTexture,
            float centerX,
            float centerY,
            float width,
            float height,
            float rotationDegrees,
            float tintRed,
            float tintGreen,
            float tintBlue,
            float opacity
    ) {
        // Sizes are rounded with a floor of 1 px, so a tiny layer still draws one pixel rather
        // than vanishing or going negative.
        int drawWidth = Math.max(1, Math.round(width));
        int drawHeight = Math.max(1, Math.round(height));
        // Drawing at minus half the size makes the rotation pivot on the sprite's center. For odd
        // sizes, integer halving leaves the extra pixel on the right or bottom: width 31 gives
        // offset 15 and a span of -15..16.
        int offsetX = drawWidth / 2;
        int offsetY = drawHeight / 2;

        graphics.method_51448().method_22903();
        graphics.method_51448().method_46416(centerX, centerY, 0.0F);
        graphics.method_51448().method_22907(class_7833.field_40718.rotationDegrees(rotationDegrees));
        graphics.method_51422(tintRed, tintGreen, tintBlue, class_3532.method_15363(opacity, 0.0F, 1.0F));
        graphics.method_25293(
                birdTexture,
                -offsetX,
                -offsetY,
                drawWidth,
                drawHeight,
                0.0F,
                0.0F,
                258,
                250,
                258,
                250
        );
        // Resets the color to opaque white so the tint does not carry into later draws.
        graphics.method_51422(1.0F, 1.0F, 1.0F, 1.0F);
        graphics.method_51448().method_22909();
    }

    /**
     * The configured identifier is parsed on every call. If method_60654 throws a RuntimeException
     * for that string, the built-in left-facing texture path is used instead.
     */
    private static class_2960 birdLeftTexture(ClientFlyTransitionConfig config) {
        try {
            return class_2960.method_60654(config.birdLeftTexture);
        } catch (RuntimeException exception) {
            return class_2960.method_60654("cobblemon_fly_transitions:textures/gui/fly_bird/flying_bird_left.png");
        }
    }

    /**
     * Same fallback as birdLeftTexture, but with the built-in right-facing texture path.
     */
    private static class_2960 birdRightTexture(ClientFlyTransitionConfig config) {
        try {
            return class_2960.method_60654(config.birdRightTexture);
        } catch (RuntimeException exception) {
            return class_2960.method_60654("cobblemon_fly_transitions:textures/gui/fly_bird/flying_bird_right.png");
        }
    }

    private static void renderMorphingShadow(
            class_332 graphics,
            ClientFlyTransitionController.ShadowState shadowState,
            float partialTick
    ) {
        ClientFlyTransitionConfig config = ConfigManager.client();
        FlyTransitionState state = ClientFlyTransitionController.getState();
        FlyTransitionPhase phase = state == null ? FlyTransitionPhase.IDLE : state.phase();
        long seed = state == null ? 0L : state.transitionSeed();
        float time = state == null ? partialTick : state.totalTransitionTicks() + partialTick;
        float opacity = class_3532.method_15363(shadowState.opacity(), 0.0F, 1.0F);
        float size = Math.max(1.0F, shadowState.size());
        if (opacity <= 0.0F) {
            return;
        }

        float directionX = shadowState.centerX() - shadowState.previousX();
        float directionY = shadowState.centerY() - shadowState.previousY();
        float speed = (float) Math.sqrt(directionX * directionX + directionY * directionY);
        if (speed < 0.01F) {
            float motionRotation = (float) Math.toRadians(shadowState.rotationDegrees());
            directionX = (float) Math.cos(motionRotation);
            directionY = (float) Math.sin(motionRotation);
            speed = 1.0F;
        }

        directionX /= speed;
        directionY /= speed;
        float perpendicularX = -directionY;
        float perpendicularY = directionX;
        float directionDegrees = (float) Math.toDegrees(Math.atan2(directionY, directionX));
        float bodyRotation = directionDegrees + shadowState.rotationDegrees() * 0.18F;

        boolean approachPhase = phase == FlyTransitionPhase.SHADOW_APPROACH_PICKUP
                || phase == FlyTransitionPhase.SHADOW_APPROACH_DROP;
        boolean holdPhase = phase == FlyTransitionPhase.PLAYER_PICKUP_HOLD;
        boolean exitPhase = phase == FlyTransitionPhase.SHADOW_EXIT_WITH_PLAYER
                || phase == FlyTransitionPhase.SHADOW_EXIT_AFTER_DROP;
        boolean revealPhase = phase == FlyTransitionPhase.PLAYER_DROP_REVEAL;
        float targetLock = class_3532.method_15363(1.0F - shadowState.normalizedDistanceToTarget(), 0.0F, 1.0F);
        if (holdPhase) {
            targetLock = 1.0F;
        } else if (revealPhase) {
            targetLock = class_3532.method_16439(class_3532.method_15363(shadowState.progress(), 0.0F, 1.0F), 0.92F, 0.22F);
        }

        float speedFactor = class_3532.method_15363(shadowState.windStrength() + speed / Math.max(1.0F, size * 0.7F), 0.0F, 1.0F);

        float visualLiftPx = size * (holdPhase ? 0.3F : revealPhase ? 0.24F : approachPhase ? 0.2F : exitPhase ? 0.18F : 0.22F);
        float centerX = shadowState.centerX();
        float centerY = shadowState.centerY() - visualLiftPx;
        float previousX = shadowState.previousX();
        float previousY = shadowState.previousY() - visualLiftPx;

        if (approachPhase) {
            renderDirectionalShadowDash(
                    graphics,
                    centerX,
                    centerY,
                    previousX,
                    previousY,
                    directionX,
                    directionY,
                    perpendicularX,
                    perpendicularY,
                    size * 0.58F,
                    size * 0.84F,
                    bodyRotation,
                    opacity,
                    speedFactor,
                    false
            );
            renderSatelliteShadowBlobs(
                    graphics,
                    centerX,
                    centerY,
                    directionX,
                    directionY,
                    perpendicularX,
                    perpendicularY,
                    size,
                    opacity,
                    seed,
                    time,
                    targetLock,
                    false,
                    false
            );
        } else if (exitPhase) {
            float exitLongAxis = size * class_3532.method_16439(speedFactor, 1.18F, Math.max(1.18F, config.morphingShadowStretch));
            float exitShortAxis = size * 0.54F;
            renderDirectionalShadowDash(
                    graphics,
                    centerX,
                    centerY,
                    previousX,
                    previousY,
                    directionX,
                    directionY,
                    perpendicularX,
                    perpendicularY,
                    exitLongAxis,
                    exitShortAxis,
                    bodyRotation,
                    opacity,
                    speedFactor,
                    true
            );
            renderSatelliteShadowBlobs(
                    graphics,
                    centerX,
                    centerY,
                    directionX,
                    directionY,
                    perpendicularX,
                    perpendicularY,
                    size,
                    opacity,
                    seed,
                    time,
                    targetLock,
                    true,
                    false
            );
        } else if (holdPhase) {
            renderShadowCocoon(
                    graphics,
                    centerX,
                    centerY,
                    size * 0.74F,
                    size * 1.1F,
                    shadowState.rotationDegrees() * 0.06F,
                    opacity * class_3532.method_15363(config.morphingShadowCoreOpacity, 0.0F, 1.0F),
                    0.0F
            );
            renderSatelliteShadowBlobs(
                    graphics,
                    centerX,
                    centerY,
                    directionX,
                    directionY,
                    perpendicularX,
                    perpendicularY,
                    size,
                    opacity,
                    seed,
                    time,
                    1.0F,
                    false,
                    true
            );
            if (config.enableMorphingShadowTendrils) {
                renderCaptureWisps(graphics, centerX, centerY, size, opacity, seed, time);
            }
        } else if (revealPhase) {
            float reveal = class_3532.method_15363(shadowState.progress(), 0.0F, 1.0F);
            renderShadowCocoon(
                    graphics,
                    centerX,
                    centerY,
                    size * class_3532.method_16439(reveal, 0.7F, 0.78F),
                    size * class_3532.method_16439(reveal, 0.96F, 0.82F),
                    shadowState.rotationDegrees() * 0.06F,
                    opacity * class_3532.method_15363(config.morphingShadowCoreOpacity, 0.0F, 1.0F),
                    reveal
            );
            renderSatelliteShadowBlobs(
                    graphics,
                    centerX,
                    centerY,
                    directionX,
                    directionY,
                    perpendicularX,
                    perpendicularY,
                    size,
                    opacity,
                    seed,
                    time,
                    targetLock,
                    false,
                    false
            );
        }
    }

    private static void renderHybridShadowOverlay(
            class_332 graphics,
            class_2960 hybridTexture,
            float centerX,
            float centerY,
            float width,
            float height,
            float rotationDegrees,
            float opacity
    ) {
        int drawWidth = Math.max(1, Math.round(width));
        int drawHeight = Math.max(1, Math.round(height));
        int offsetX = drawWidth / 2;
        int offsetY = drawHeight / 2;

        graphics.method_51448().method_22903();
        graphics.method_51448().method_46416(centerX, centerY, 0.0F);
        graphics.method_51448().method_22907(class_7833.field_40718.rotationDegrees(rotationDegrees));
        graphics.method_51422(0.22F, 0.18F, 0.28F, class_3532.method_15363(opacity, 0.0F, 1.0F));
        graphics.method_25293(
                hybridTexture,
                -offsetX,
                -offsetY,
                drawWidth,
                drawHeight,
                0.0F,
                0.0F,
                128,
                64,
                128,
                64
        );
        graphics.method_51422(1.0F, 1.0F, 1.0F, 1.0F);
        graphics.method_51448().method_22909();
    }

    private static class_2960 morphingShadowHybridTexture(ClientFlyTransitionConfig config) {
        try {
            return class_2960.method_60654(config.morphingShadowHybridTexture);
        } catch (RuntimeException exception) {
            return class_2960.method_60654("cobblemon_fly_transitions:textures/gui/fly_bird/flying_bird_right.png");
        }
    }

    private static void renderSatelliteShadowBlobs(
            class_332 graphics,
            float centerX,
            float centerY,
            float directionX,
            float directionY,
            float perpendicularX,
            float perpendicularY,
            float size,
            float opacity,
            long seed,
            float time,
            float targetLock,
            boolean exiting,
            boolean wrapping
    ) {
        ClientFlyTransitionConfig config = ConfigManager.client();
        int count = class_3532.method_15340(config.morphingShadowBlobCount, 0, 3);
        float orbitRadius = size * Math.max(0.02F, config.morphingShadowOrbitScale) * (wrapping ? 0.55F : 1.0F);
        orbitRadius *= class_3532.method_16439(targetLock, 1.0F, 0.34F);
        for (int i = 0; i < count; i++) {
            float lane = (i - (count - 1) * 0.5F) * 0.82F;
            float pulse = (float) Math.sin(time * 0.1F + i * 1.9F) * size * 0.025F;
            float trailing = exiting ? size * (0.16F + i * 0.1F) : size * 0.03F;
            float blobX = centerX - directionX * trailing + perpendicularX * orbitRadius * lane;
            float blobY = centerY - directionY * trailing + perpendicularY * orbitRadius * lane + pulse;
            float blobSize = size * class_3532.method_16439(seededUnit(seed, 500 + i), 0.13F, 0.20F);
            blobSize *= wrapping ? 0.78F : 1.0F;
            float blobOpacity = opacity * class_3532.method_15363(config.morphingShadowBlobOpacity, 0.0F, 1.0F);
            blobOpacity *= wrapping ? 0.75F : 0.55F;
            renderShadowBlob(graphics, blobX, blobY, blobSize * (exiting ? 1.30F : 1.0F), blobSize, 0.0F, blobOpacity);
        }
    }

    private static void renderDirectionalShadowDash(
            class_332 graphics,
            float centerX,
            float centerY,
            float previousX,
            float previousY,
            float directionX,
            float directionY,
            float perpendicularX,
            float perpendicularY,
            float longAxisPx,
            float shortAxisPx,
            float bodyRotationDegrees,
            float opacity,
            float speedFactor,
            boolean exiting
    ) {
        float sampleDelta = 0.48F;
        float sampleX = class_3532.method_16439(sampleDelta, centerX, previousX);
        float sampleY = class_3532.method_16439(sampleDelta, centerY, previousY);

        float trailingDistance = longAxisPx * (exiting ? 0.34F : 0.24F);
        float trailingOpacity = opacity * (exiting ? 0.20F : 0.15F) * (0.65F + speedFactor * 0.35F);
        renderFilledEllipse(
                graphics,
                sampleX - directionX * trailingDistance,
                sampleY - directionY * trailingDistance,
                longAxisPx * (exiting ? 1.02F : 0.82F),
                shortAxisPx * 0.58F,
                bodyRotationDegrees,
                trailingOpacity,
                0x050509
        );

        float outerForwardOffset = longAxisPx * 0.08F;
        float outerX = centerX + directionX * outerForwardOffset;
        float outerY = centerY + directionY * outerForwardOffset;
        renderFilledEllipse(graphics, outerX, outerY, longAxisPx, shortAxisPx, bodyRotationDegrees, opacity * 0.86F, 0x050509);
        renderFilledEllipse(
                graphics,
                outerX + perpendicularX * shortAxisPx * 0.08F,
                outerY + perpendicularY * shortAxisPx * 0.08F,
                longAxisPx * 0.62F,
                shortAxisPx * 0.70F,
                bodyRotationDegrees,
                opacity * 0.72F,
                0x000004
        );
    }

    private static void renderShadowCocoon(
            class_332 graphics,
            float centerX,
            float centerY,
            float widthPx,
            float heightPx,
            float rotationDegrees,
            float opacity,
            float reveal
    ) {
        float open = class_3532.method_15363(reveal, 0.0F, 1.0F);
        float gap = widthPx * class_3532.method_16439(open, 0.34F, 0.50F);
        float sideOpacity = opacity * class_3532.method_16439(open, 0.68F, 0.34F);
        renderFilledEllipse(graphics, centerX - gap, centerY + heightPx * 0.02F, widthPx * 0.38F, heightPx * 0.70F, rotationDegrees - 7.0F, sideOpacity, 0x090914);
        renderFilledEllipse(graphics, centerX + gap, centerY - heightPx * 0.02F, widthPx * 0.38F, heightPx * 0.72F, rotationDegrees + 7.0F, sideOpacity, 0x090914);
        renderFilledEllipse(graphics, centerX, centerY + heightPx * 0.31F, widthPx * class_3532.method_16439(open, 0.56F, 0.72F), heightPx * 0.24F, rotationDegrees, opacity * 0.58F, 0x090914);
        renderFilledEllipse(graphics, centerX, centerY, widthPx, heightPx, rotationDegrees, opacity, 0x050509);
        if (open > 0.05F) {
            float splitOpacity = opacity * open * 0.22F;
            renderFilledEllipse(graphics, centerX, centerY - heightPx * 0.07F, widthPx * 0.34F, heightPx * 0.68F, rotationDegrees, splitOpacity, 0x121226);
        }
    }

    private static void renderCaptureWisps(
            class_332 graphics,
            float centerX,
            float centerY,
            float size,
            float opacity,
            long seed,
            float time
    ) {
        for (int i = 0; i < 3; i++) {
            float side = (i - 1.0F);
            float wave = (float) Math.sin(time * 0.16F + i * 1.8F) * 6.0F;
            float wispX = centerX + side * size * 0.30F;
            float wispY = centerY - size * (0.06F + seededUnit(seed, 700 + i) * 0.18F);
            float rotation = -88.0F + side * 28.0F + wave;
            renderShadowTendril(
                    graphics,
                    wispX,
                    wispY,
                    size * class_3532.method_16439(seededUnit(seed, 710 + i), 0.38F, 0.58F),
                    size * 0.042F,
                    rotation,
                    opacity * 0.24F
            );
        }
    }

    private static void renderShadowBlob(class_332 graphics, float centerX, float centerY, float width, float height, float rotationDegrees, float alpha) {
        renderFilledEllipse(graphics, centerX, centerY, width * 1.02F, height * 1.06F, rotationDegrees, alpha * 0.42F, 0x090914);
        renderFilledEllipse(graphics, centerX, centerY, width * 0.76F, height * 0.78F, rotationDegrees, alpha * 0.72F, 0x050509);
    }

    private static void renderFilledEllipse(
            class_332 graphics,
            float centerX,
            float centerY,
            float width,
            float height,
            float rotationDegrees,
            float opacity,
            int rgb
    ) {
        if (width <= 0.0F || height <= 0.0F || opacity <= 0.0F) {
            return;
        }

        float radiusX = width * 0.5F;
        float radiusY = height * 0.5F;
        int color = argb(opacity, rgb);

        graphics.method_51448().method_22903();
        graphics.method_51448().method_46416(centerX, centerY, 0.0F);
        graphics.method_51448().method_22907(class_7833.field_40718.rotationDegrees(rotationDegrees));
        int minY = Math.round(-radiusY);
        int maxY = Math.round(radiusY);
        for (int y = minY; y <= maxY; y++) {
            float normalizedY = y / Math.max(1.0F, radiusY);
            float widthAtY = radiusX * (float) Math.sqrt(Math.max(0.0F, 1.0F - normalizedY * normalizedY));
            int left = Math.round(-widthAtY);
            int right = Math.round(widthAtY);
            graphics.method_25294(left, y, right, y + 1, color);
        }
        graphics.method_51448().method_22909();
    }

    private static void renderSoftEllipse(
            class_332 graphics,
            float centerX,
            float centerY,
            float width,
            float height,
            float rotationDegrees,
            float opacity,
            int rgb
    ) {
        if (width <= 0.0F || height <= 0.0F || opacity <= 0.0F) {
            return;
        }
        graphics.method_51448().method_22903();
        graphics.method_51448().method_46416(centerX, centerY, 0.0F);
        graphics.method_51448().method_22907(class_7833.field_40718.rotationDegrees(rotationDegrees));
        for (int layer = 0; layer < 3; layer++) {
            float layerT = layer / 2.0F;
            float layerScale = class_3532.method_16439(layerT, 1.0F, 0.56F);
            float layerOpacity = opacity * class_3532.method_16439(layerT, 0.18F, 0.86F);
            float radiusX = width * 0.5F * layerScale;
            float radiusY = height * 0.5F * layerScale;
            int minY = Math.round(-radiusY);
            int maxY = Math.round(radiusY);
            int color = argb(layerOpacity, rgb);
            for (int y = minY; y <= maxY; y++) {
                float normalizedY = y / Math.max(1.0F, radiusY);
                float widthAtY = radiusX * (float) Math.sqrt(Math.max(0.0F, 1.0F - normalizedY * normalizedY));
                int left = Math.round(-widthAtY);
                int right = Math.round(widthAtY);
                graphics.method_25294(left, y, right, y + 1, color);
            }
        }
        graphics.method_51448().method_22909();
    }

    private static void renderShadowTendril(
            class_332 graphics,
            float centerX,
            float centerY,
            float lengthPx,
            float thicknessPx,
            float rotationDegrees,
            float opacity
    ) {
        renderFilledEllipse(graphics, centerX, centerY, lengthPx, thicknessPx, rotationDegrees, opacity, 0x090914);
        renderFilledEllipse(graphics, centerX, centerY, lengthPx * 0.82F, thicknessPx * 0.58F, rotationDegrees, opacity * 0.82F, 0x050509);
    }

    private static int argb(float opacity, int rgb) {
        int alpha = (int) (class_3532.method_15363(opacity, 0.0F, 1.0F) * 255.0F);
        return (alpha << 24) | (rgb & 0x00FFFFFF);
    }

    // Hashes seed and salt into a stable pseudo-random value in [0, 1)
    private static float seededUnit(long seed, int salt) {
        long value = seed + salt * 0x9E3779B97F4A7C15L;
        value ^= value >>> 30;
        value *= 0xBF58476D1CE4E5B9L;
        value ^= value >>> 27;
        value *= 0x94D049BB133111EBL;
        value ^= value >>> 31;
        return (value >>> 40) / (float) (1 << 24);
    }

    /**
     * Draws a partner from a horizontal sprite sheet. First come two enlarged aura copies tinted
     * (0.20, 0.88, 1) and (0.40, 0.96, 1). Then, if enabled, two afterimages between the previous
     * and current positions using earlier frames. Last comes the current frame in full color. A
     * frame count of 1 goes to renderSingleFramePartner instead.
     */
    private static void renderFlyingPartner(
            class_332 graphics,
            ClientFlyTransitionController.ShadowState shadowState,
            float partialTick
    ) {
        ClientFlyTransitionConfig config = ConfigManager.client();
        // The frame count is kept within 1..64. For example, a config value of 0 or below becomes
        // 1 and takes the single-frame path.
        int frameCount = Math.max(1, Math.min(64, config.shadowTextureFrameCount));
        if (frameCount <= 1) {
            renderSingleFramePartner(graphics, shadowState);
            return;
        }

        // The frame size has a floor of 1 px, so the sheet width and frame u offsets stay
        // positive.
        int frameSize = Math.max(1, config.shadowTextureFrameSize);
        int drawSize = Math.round(shadowState.size());
        float opacity = class_3532.method_15363(shadowState.opacity(), 0.0F, 1.0F);
        if (drawSize <= 0 || opacity <= 0.0F) {
            return;
        }

        int frameIndex = selectPartnerFrame(shadowState, partialTick, frameCount);
        // The aura is skipped entirely when config.partnerAuraOpacity is 0 or below. Its outer
        // copy at 138% size is drawn before the inner one at 118% size.
        float auraOpacity = opacity * class_3532.method_15363(config.partnerAuraOpacity, 0.0F, 1.0F);
        if (auraOpacity > 0.0F) {
            renderPartnerFrame(
                    graphics,
                    shadowState.texture(),
                    shadowState.centerX(),
                    shadowState.centerY(),
                    Math.round(drawSize * 1.38F),
                    shadowState.rotationDegrees(),
                    frameIndex,
                    frameCount,
                    frameSize,
                    0.20F,
                    0.88F,
                    1.0F,
                    auraOpacity * 0.45F
            );
            renderPartnerFrame(
                    graphics,
                    shadowState.texture(),
                    shadowState.centerX(),
                    shadowState.centerY(),
                    Math.round(drawSize * 1.18F),
                    shadowState.rotationDegrees(),
                    frameIndex,
                    frameCount,
                    frameSize,
                    0.40F,
                    0.96F,
                    1.0F,
                    auraOpacity * 0.72F
            );
        }

        if (config.enablePartnerAfterimages) {
            float afterimageOpacity = opacity * class_3532.method_15363(config.partnerAfterimageOpacity, 0.0F, 1.0F);
            for (int i = 1; i <= 2; i++) {
                // The ghosts sit one third and two thirds of the way from the previous position to
                // the current one. Ghost i shows the frame i steps earlier, wrapped with floorMod,
                // so from frame 0 of 8 they show frames 7 and 6. Their opacity factors are 0.80
                // and 0.48 and their scales 0.91 and 0.87. The factor 0.35 + windStrength is held
                // within 0.35..1.
                float historyAlpha = i / 3.0F;
                float ghostCenterX = class_3532.method_16439(historyAlpha, shadowState.previousX(), shadowState.centerX());
                float ghostCenterY = class_3532.method_16439(historyAlpha, shadowState.previousY(), shadowState.centerY());
                float ghostOpacity = afterimageOpacity * (1.12F - i * 0.32F) * class_3532.method_15363(0.35F + shadowState.windStrength(), 0.35F, 1.0F);
                int ghostFrame = Math.floorMod(frameIndex - i, frameCount);
                renderPartnerFrame(
                        graphics,
                        shadowState.texture(),
                        ghostCenterX,
                        ghostCenterY,
                        Math.round(drawSize * (0.95F - i * 0.04F)),
                        shadowState.rotationDegrees(),
                        ghostFrame,
                        frameCount,
                        frameSize,
                        0.58F,
                        0.92F,
                        1.0F,
                        ghostOpacity
                );
            }
        }

        // The current frame is drawn last at full size and untinted, so it sits over the aura and
        // the afterimages.
        renderPartnerFrame(
                graphics,
                shadowState.texture(),
                shadowState.centerX(),
                shadowState.centerY(),
                drawSize,
                shadowState.rotationDegrees(),
                frameIndex,
                frameCount,
                frameSize,
                1.0F,
                1.0F,
                1.0F,
                opacity
        );
    }

    /**
     * Draws the texture as a drawSize square. The same value is passed as both region and texture
     * size to method_25293, so the full texture is mapped regardless of its actual resolution.
     */
    private static void renderSingleFramePartner(class_332 graphics, ClientFlyTransitionController.ShadowState shadowState) {
        int drawSize = Math.round(shadowState.size());
        int offset = drawSize / 2;
        float opacity = class_3532.method_15363(shadowState.opacity(), 0.0F, 1.0F);
        if (drawSize <= 0 || opacity <= 0.0F) {
            return;
        }

        graphics.method_51448().method_22903();
        graphics.method_51448().method_46416(shadowState.centerX(), shadowState.centerY(), 0.0F);
        graphics.method_51448().method_22907(class_7833.field_40718.rotationDegrees(shadowState.rotationDegrees()));
        graphics.method_51422(1.0F, 1.0F, 1.0F, opacity);
        graphics.method_25293(
                shadowState.texture(),
                -offset,
                -offset,
                drawSize,
                drawSize,
                0.0F,
                0.0F,
                drawSize,
                drawSize,
                drawSize,
                drawSize
        );
        graphics.method_51422(1.0F, 1.0F, 1.0F, 1.0F);
        graphics.method_51448().method_22909();
    }

    /**
     * Frames advance with transition progress rather than wall time. wingSpeed runs from 1.25 with
     * no wind to 2.45 at full wind, and partialTick adds up to half a frame. Example: progress
     * 0.5, 8 frames and wind 0 give 0.5*8*1.25 = 5; partialTick 0.4 adds 0.2, the floor is 5, so
     * frame 5 is shown. floorMod keeps the index in range even for negative progress.
     */
    private static int selectPartnerFrame(ClientFlyTransitionController.ShadowState shadowState, float partialTick, int frameCount) {
        float wingSpeed = class_3532.method_16439(class_3532.method_15363(shadowState.windStrength(), 0.0F, 1.0F), 1.25F, 2.45F);
        float frameTime = shadowState.progress() * frameCount * wingSpeed + partialTick * 0.5F;
        return Math.floorMod((int) Math.floor(frameTime), frameCount);
    }

    /**
     * Samples one cell of a sheet that is frameCount frames wide and one frame tall: u =
     * frameIndex*frameSize and the sheet width is frameCount*frameSize. With 4 frames of 32 px,
     * frame 2 reads u 64..96 of a 128x32 sheet and stretches it to drawSize.
     */
    private static void renderPartnerFrame(
            class_332 graphics,
            class_2960 texture,
            float centerX,
            float centerY,
            int drawSize,
            float rotationDegrees,
            int frameIndex,
            int frameCount,
            int frameSize,
            float red,
            float green,
            float blue,
            float opacity
    ) {
        int offset = drawSize / 2;
        int textureWidth = frameCount * frameSize;

        graphics.method_51448().method_22903();
        graphics.method_51448().method_46416(centerX, centerY, 0.0F);
        graphics.method_51448().method_22907(class_7833.field_40718.rotationDegrees(rotationDegrees));
        graphics.method_51422(red, green, blue, class_3532.method_15363(opacity, 0.0F, 1.0F));
        graphics.method_25293(
                texture,
                -offset,
                -offset,
                drawSize,
                drawSize,
                frameIndex * (float) frameSize,
                0.0F,
                frameSize,
                frameSize,
                textureWidth,
                frameSize
        );
        graphics.method_51422(1.0F, 1.0F, 1.0F, 1.0F);
        graphics.method_51448().method_22909();
    }

    /**
     * Draws a streak as two bars, each 56% of the streak length. Their centers sit 17% of the
     * length on either side of the center along the rotation, and they are turned by -curve and
     * +curve degrees. For example, length 50 gives 28 px bars centered 8.5 px either side, which
     * overlap by 11 px and span 45 px in total.
     */
    private static void renderWindStreak(class_332 graphics, ClientFlyTransitionController.WindStreakState windStreak) {
        int alphaByte = (int) (class_3532.method_15363(windStreak.opacity(), 0.0F, 1.0F) * 255.0F);
        // Opacity under 1/255 truncates to 0 and nothing is drawn. Otherwise the alpha byte is
        // combined with a fixed RGB.
        if (alphaByte <= 0) {
            return;
        }

        int color = (alphaByte << 24) | 0x00E8EDF2;
        float segmentLength = windStreak.length() * 0.56F;
        float radians = (float) Math.toRadians(windStreak.rotationDegrees());
        float segmentOffsetX = (float) Math.cos(radians) * windStreak.length() * 0.17F;
        float segmentOffsetY = (float) Math.sin(radians) * windStreak.length() * 0.17F;

        renderRotatedFill(
                graphics,
                windStreak.centerX() - segmentOffsetX,
                windStreak.centerY() - segmentOffsetY,
                segmentLength,
                windStreak.thickness(),
                windStreak.rotationDegrees() - windStreak.curveDegrees(),
                color
        );
        renderRotatedFill(
                graphics,
                windStreak.centerX() + segmentOffsetX,
                windStreak.centerY() + segmentOffsetY,
                segmentLength,
                windStreak.thickness(),
                windStreak.rotationDegrees() + windStreak.curveDegrees(),
                color
        );
    }

    /**
     * Approximates a rotated ellipse outline with short bars. Of each run of seven segment
     * indices, 5 and 6 are skipped, so 20 of the 28 segments are drawn as four dashes of five.
     * Each bar also covers only 0.62 of its angular step, leaving fine gaps inside a dash.
     */
    private static void renderWindPulse(class_332 graphics, ClientFlyTransitionController.WindPulseState windPulse) {
        int alphaByte = (int) (class_3532.method_15363(windPulse.opacity(), 0.0F, 1.0F) * 255.0F);
        if (alphaByte <= 0) {
            return;
        }

        int color = (alphaByte << 24) | 0x00EEF3F7;
        int segments = 28;
        double rotation = Math.toRadians(windPulse.rotationDegrees());
        double cos = Math.cos(rotation);
        double sin = Math.sin(rotation);

        for (int i = 0; i < segments; i++) {
            if (i % 7 == 5 || i % 7 == 6) {
                continue;
            }

            // The chord between the ellipse points at angle and endAngle gives each bar its
            // midpoint, length and direction.
            double angle = (Math.PI * 2.0 * i) / segments;
            double endAngle = (Math.PI * 2.0 * (i + 0.62)) / segments;
            float x1 = windPulse.centerX() + rotatedEllipseX(windPulse.radiusX(), windPulse.radiusY(), angle, cos, sin);
            float y1 = windPulse.centerY() + rotatedEllipseY(windPulse.radiusX(), windPulse.radiusY(), angle, cos, sin);
            float x2 = windPulse.centerX() + rotatedEllipseX(windPulse.radiusX(), windPulse.radiusY(), endAngle, cos, sin);
            float y2 = windPulse.centerY() + rotatedEllipseY(windPulse.radiusX(), windPulse.radiusY(), endAngle, cos, sin);
            float dx = x2 - x1;
            float dy = y2 - y1;
            float length = (float) Math.sqrt(dx * dx + dy * dy);
            // Chords of 0.1 px or shorter, such as those from a pulse with zero radius, are
            // skipped.
            if (length <= 0.1F) {
                continue;
            }

            float rotationDegrees = (float) Math.toDegrees(Math.atan2(dy, dx));
            renderRotatedFill(graphics, (x1 + x2) * 0.5F, (y1 + y2) * 0.5F, length, 1.0F, rotationDegrees, color);
        }
    }

    /**
     * Gives the x of the ellipse point at parameter angle after rotation by the pulse angle, whose
     * cosine and sine are computed once per pulse. For example, radiusX 10, radiusY 4, angle 0 and
     * rotation 90° give x 0.
     */
    private static float rotatedEllipseX(float radiusX, float radiusY, double angle, double cos, double sin) {
        double localX = Math.cos(angle) * radiusX;
        double localY = Math.sin(angle) * radiusY;
        return (float) (localX * cos - localY * sin);
    }

    /**
     * Gives the matching y of the rotated ellipse point; the same example gives y 10, so the point
     * lies straight below center in screen coordinates.
     */
    private static float rotatedEllipseY(float radiusX, float radiusY, double angle, double cos, double sin) {
        double localX = Math.cos(angle) * radiusX;
        double localY = Math.sin(angle) * radiusY;
        return (float) (localX * sin + localY * cos);
    }

    /**
     * Draws a bar of the given length and thickness centered on (centerX, centerY) by passing an
     * axis-aligned rectangle inside a translated and rotated frame. Both half sizes are rounded
     * with a floor of 1. Because of the +1 on the bottom edge, thickness 1 spans -1..2, which is 3
     * units, and length 28 spans -14..14.
     */
    private static void renderRotatedFill(
            class_332 graphics,
            float centerX,
            float centerY,
            float length,
            float thickness,
            float rotationDegrees,
            int color
    ) {
        int halfLength = Math.max(1, Math.round(length * 0.5F));
        int halfThickness = Math.max(1, Math.round(thickness * 0.5F));
        graphics.method_51448().method_22903();
        graphics.method_51448().method_46416(centerX, centerY, 0.0F);
        graphics.method_51448().method_22907(class_7833.field_40718.rotationDegrees(rotationDegrees));
        graphics.method_25294(-halfLength, -halfThickness, halfLength, halfThickness + 1, color);
        graphics.method_51448().method_22909();
    }
}
