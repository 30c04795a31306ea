/*
 * Holds the client-side settings for fly transitions as public mutable fields that ConfigManager
 * reads from and writes to client.json with Gson. Only the three camera doubles and debugLogging
 * are persisted. Every other instance field is transient, so Gson neither writes nor reads it.
 * Each instance, whether built by ConfigManager or by Gson through the implicit no-argument
 * constructor, therefore carries the initializer values shown here for those fields.
 */
package com.cobblemon.flytransitions.config;

public final class ClientFlyTransitionConfig {
    /**
     * Static constants are never serialized; they supply the initial values of the three persisted
     * camera fields, so a key missing from client.json leaves these defaults in place after a
     * load.
     */
    public static final double DEFAULT_CAMERA_DISTANCE = 7.0D;
    public static final double DEFAULT_CAMERA_HEIGHT_OFFSET = 3.0D;
    public static final double DEFAULT_CAMERA_ANGLE_DEGREES = 40.0D;

    /**
     * These three keys, together with debugLogging, are the whole written content of client.json,
     * and they are the only client keys copied over when ConfigManager migrates the legacy
     * single-file config.
     */
    public double cameraDistance = DEFAULT_CAMERA_DISTANCE;
    public double cameraHeightOffset = DEFAULT_CAMERA_HEIGHT_OFFSET;
    public double cameraAngleDegrees = DEFAULT_CAMERA_ANGLE_DEGREES;

    // Transient values are not written to or read from the config file.
    public transient int cameraPullbackTicks = 14;
    /**
     * No file can override a transient value, so changing one here changes behaviour for every
     * user, and a value a user adds to client.json under one of these names is dropped on load.
     */
    public transient int pickupApproachTicks = 20;
    public transient int pickupHoldTicks = 5;
    public transient int pickupExitTicks = 16;
    public transient int fadeOutTicks = 10;
    public transient int fadeInTicks = 12;
    public transient int dropApproachTicks = 18;
    public transient int dropRevealTicks = 5;
    public transient int dropExitTicks = 14;
    public transient int chunkWaitTimeoutTicks = 80;
    public transient int cameraReturnTicks = 16;
    public transient float cameraReturnCutoff = 0.75F;
    public transient float cameraReturnSafetyDistance = 0.5F;

    /**
     * Texture values are strings in namespace:path form; shadowTexture, birdRightTexture and
     * morphingShadowHybridTexture all name the same path.
     */
    public transient String shadowVisualStyle = "directional_bird_sprite";
    public transient String shadowTexture = "cobblemon_fly_transitions:textures/gui/fly_bird/flying_bird_right.png";
    public transient String birdLeftTexture = "cobblemon_fly_transitions:textures/gui/fly_bird/flying_bird_left.png";
    public transient String birdRightTexture = "cobblemon_fly_transitions:textures/gui/fly_bird/flying_bird_right.png";
    public transient float birdSpriteScale = 0.80F;
    public transient float birdShadowOpacity = 0.28F;
    public transient float birdTrailOpacity = 0.06F;
    public transient int shadowTextureFrameCount = 1;
    public transient int shadowTextureFrameSize = 128;
    public transient float partnerAuraOpacity = 0.28F;
    public transient boolean enablePartnerAfterimages = true;
    public transient float partnerAfterimageOpacity = 0.18F;
    public transient int morphingShadowBlobCount = 3;
    public transient float morphingShadowCoreOpacity = 0.94F;
    public transient float morphingShadowBlobOpacity = 0.22F;
    public transient float morphingShadowEdgeOpacity = 0.04F;
    public transient float morphingShadowCyanEdgeOpacity = 0.00F;
    public transient float morphingShadowOrbitScale = 0.12F;
    public transient float morphingShadowStretch = 1.22F;
    public transient boolean enableMorphingShadowTendrils = true;
    public transient boolean enableMorphingShadowParticles = false;
    public transient boolean enableMorphingShadowHybridOverlay = false;
    public transient String morphingShadowHybridTexture = "cobblemon_fly_transitions:textures/gui/fly_bird/flying_bird_right.png";
    public transient float morphingShadowHybridOpacity = 0.26F;
    public transient String shadowDirection = "left_to_right";
    public transient float shadowScale = 1.35F;
    public transient float shadowOpacity = 0.88F;
    public transient float shadowSpeed = 1.0F;
    public transient float shadowTextureYOffset = 10.0F;
    public transient boolean enableTrajectoryVariety = true;
    public transient float trajectoryRandomness = 1.0F;
    public transient String allowedTrajectories = "all";
    public transient boolean enableGroundShadow = true;
    public transient float groundShadowScale = 1.0F;
    public transient float groundShadowOpacity = 0.22F;
    public transient boolean enableWindStreaks = true;
    public transient int windStreakCount = 9;
    public transient float windStreakOpacity = 0.58F;
    public transient float windStreakSpeed = 1.0F;
    public transient boolean enableWindPulse = true;
    public transient float windPulseOpacity = 0.30F;
    public transient int windPulseDurationTicks = 6;
    public transient boolean enableCameraShake = true;
    public transient float cameraShakeStrength = 0.05F;
    public transient boolean enableShadowLifeMotion = true;
    public transient boolean freezePlayer = true;
    public transient boolean hidePlayerDuringPickup = true;
    public transient boolean playSounds = true;
    /**
     * Unlike the transient block above it, debugLogging is saved and loaded, so it is the one
     * non-camera setting a user can change in client.json.
     */
    public boolean debugLogging = false;
}
