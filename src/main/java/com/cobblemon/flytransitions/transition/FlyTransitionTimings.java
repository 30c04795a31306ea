/*
 * Immutable set of tick durations for each transition stage, plus a chunk-wait timeout and a
 * camera return length, built from client config.
 */
package com.cobblemon.flytransitions.transition;

import com.cobblemon.flytransitions.config.ClientFlyTransitionConfig;

public record FlyTransitionTimings(int cameraPullbackTicks, int pickupApproachTicks, int pickupHoldTicks, int pickupExitTicks, int fadeOutTicks, int fadeInTicks, int dropApproachTicks, int dropRevealTicks, int dropExitTicks, int chunkWaitTimeoutTicks, int cameraReturnTicks) {
   /**
    * Each value is clamped to at least 1, so a config value of 0 or -3 becomes 1 and no stage can
    * have a zero or negative length.
    */
   public static FlyTransitionTimings from(ClientFlyTransitionConfig config) {
      return new FlyTransitionTimings(Math.max(1, config.cameraPullbackTicks), Math.max(1, config.pickupApproachTicks), Math.max(1, config.pickupHoldTicks), Math.max(1, config.pickupExitTicks), Math.max(1, config.fadeOutTicks), Math.max(1, config.fadeInTicks), Math.max(1, config.dropApproachTicks), Math.max(1, config.dropRevealTicks), Math.max(1, config.dropExitTicks), Math.max(1, config.chunkWaitTimeoutTicks), Math.max(1, config.cameraReturnTicks));
   }
}
