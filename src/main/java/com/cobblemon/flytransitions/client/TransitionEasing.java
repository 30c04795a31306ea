package com.cobblemon.flytransitions.client;

/**
 * Cubic easing curves for transition progress.
 *
 * <p>Every curve takes a progress from 0 to 1, clamps it to that range, and returns 0 at 0 and 1 at 1.</p>
 */
public final class TransitionEasing {
    private TransitionEasing() {
    }

    /**
     * Starts slowly and speeds up towards the end.
     *
     * @param progress the linear progress, clamped to 0..1
     * @return the eased progress
     */
    public static float easeInCubic(float progress) {
        float t = clamp(progress);
        return t * t * t;
    }

    /**
     * Starts quickly and slows down towards the end.
     *
     * @param progress the linear progress, clamped to 0..1
     * @return the eased progress
     */
    public static float easeOutCubic(float progress) {
        float inverse = 1.0F - clamp(progress);
        return 1.0F - inverse * inverse * inverse;
    }

    /**
     * Starts and ends slowly, fastest in the middle.
     *
     * @param progress the linear progress, clamped to 0..1
     * @return the eased progress
     */
    public static float easeInOutCubic(float progress) {
        float t = clamp(progress);
        if (t < 0.5F) {
            return 4.0F * t * t * t;
        }

        float inverse = -2.0F * t + 2.0F;
        return 1.0F - inverse * inverse * inverse / 2.0F;
    }

    private static float clamp(float progress) {
        if (Float.isNaN(progress) || progress <= 0.0F) {
            return 0.0F;
        }
        return Math.min(progress, 1.0F);
    }
}
