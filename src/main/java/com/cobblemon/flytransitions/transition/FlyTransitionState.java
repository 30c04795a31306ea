/*
 * Mutable state of one fly transition: fixed parameters chosen at creation (id, source position,
 * camera snapshot, timings, camera offsets, shadow speed, profile name, seed), a destination that
 * can be replaced, and progress fields. It starts in START_CAMERA_PULLBACK with every counter at
 * zero and every flag false. setPhase and tickPhase work together so that phaseTicks counts time
 * in the current phase while totalTransitionTicks counts every phase tick since creation.
 * waitTicks is a third counter that only tickWait changes. No method synchronizes access.
 */
package com.cobblemon.flytransitions.transition;

import java.util.UUID;

import net.minecraft.class_243;
import net.minecraft.class_2960;

public final class FlyTransitionState {
   private final UUID transitionId;
   /**
    * The destination fields are not final because setDestination may replace them after creation.
    */
   private class_2960 destinationDimensionId;
   private final class_243 sourcePosition;
   private class_243 destinationPosition;
   private float destinationYaw;
   private float destinationPitch;
   private final CameraSnapshot snapshot;
   private final FlyTransitionTimings timings;
   private final float cameraDistanceOffset;
   private final float cameraAngleOffset;
   private final float shadowSpeedMultiplier;
   private final String trajectoryProfileName;
   private final long transitionSeed;
   private FlyTransitionPhase phase;
   /**
    * Reset to zero by every setPhase call, unlike totalTransitionTicks.
    */
   private int phaseTicks;
   private int totalTransitionTicks;
   /**
    * Never reset here; only tickWait changes it, independent of phase changes.
    */
   private int waitTicks;
   /**
    * These three flags start false and change only through their setters; nothing in this class
    * ties them to the phase.
    */
   private boolean readyPacketSent;
   private boolean finishPacketReceived;
   private boolean playerHidden;

   /**
    * The caller's references are stored as given; progress fields always begin at their initial
    * values whatever arguments are passed.
    */
   public FlyTransitionState(UUID transitionId, class_2960 destinationDimensionId, class_243 sourcePosition, class_243 destinationPosition, float destinationYaw, float destinationPitch, CameraSnapshot snapshot, FlyTransitionTimings timings, float cameraDistanceOffset, float cameraAngleOffset, float shadowSpeedMultiplier, String trajectoryProfileName, long transitionSeed) {
      this.phase = FlyTransitionPhase.START_CAMERA_PULLBACK;
      this.phaseTicks = 0;
      this.totalTransitionTicks = 0;
      this.waitTicks = 0;
      this.readyPacketSent = false;
      this.finishPacketReceived = false;
      this.playerHidden = false;
      this.transitionId = transitionId;
      this.destinationDimensionId = destinationDimensionId;
      this.sourcePosition = sourcePosition;
      this.destinationPosition = destinationPosition;
      this.destinationYaw = destinationYaw;
      this.destinationPitch = destinationPitch;
      this.snapshot = snapshot;
      this.timings = timings;
      this.cameraDistanceOffset = cameraDistanceOffset;
      this.cameraAngleOffset = cameraAngleOffset;
      this.shadowSpeedMultiplier = shadowSpeedMultiplier;
      this.trajectoryProfileName = trajectoryProfileName;
      this.transitionSeed = transitionSeed;
   }

   public UUID transitionId() {
      return this.transitionId;
   }

   public class_2960 destinationDimensionId() {
      return this.destinationDimensionId;
   }

   public class_243 sourcePosition() {
      return this.sourcePosition;
   }

   public class_243 destinationPosition() {
      return this.destinationPosition;
   }

   public float destinationYaw() {
      return this.destinationYaw;
   }

   public float destinationPitch() {
      return this.destinationPitch;
   }

   /**
    * Replaces all four destination values together and leaves the phase, counters and flags
    * untouched.
    */
   public void setDestination(class_2960 destinationDimensionId, class_243 destinationPosition, float destinationYaw, float destinationPitch) {
      this.destinationDimensionId = destinationDimensionId;
      this.destinationPosition = destinationPosition;
      this.destinationYaw = destinationYaw;
      this.destinationPitch = destinationPitch;
   }

   public CameraSnapshot snapshot() {
      return this.snapshot;
   }

   public FlyTransitionTimings timings() {
      return this.timings;
   }

   public float cameraDistanceOffset() {
      return this.cameraDistanceOffset;
   }

   public float cameraAngleOffset() {
      return this.cameraAngleOffset;
   }

   public float shadowSpeedMultiplier() {
      return this.shadowSpeedMultiplier;
   }

   public String trajectoryProfileName() {
      return this.trajectoryProfileName;
   }

   public long transitionSeed() {
      return this.transitionSeed;
   }

   public FlyTransitionPhase phase() {
      return this.phase;
   }

   /**
    * Resets phaseTicks even when the same phase is set again; after 5 ticks, setPhase leaves
    * phaseTicks 0 and totalTransitionTicks 5.
    */
   public void setPhase(FlyTransitionPhase phase) {
      this.phase = phase;
      this.phaseTicks = 0;
   }

   public int phaseTicks() {
      return this.phaseTicks;
   }

   /**
    * Both counters advance together; three calls after setPhase give phaseTicks 3, and
    * totalTransitionTicks rises by 3.
    */
   public void tickPhase() {
      ++this.phaseTicks;
      ++this.totalTransitionTicks;
   }

   public int totalTransitionTicks() {
      return this.totalTransitionTicks;
   }

   public int waitTicks() {
      return this.waitTicks;
   }

   /**
    * Separate from tickPhase, so waiting ticks do not count toward phase or total time.
    */
   public void tickWait() {
      ++this.waitTicks;
   }

   public boolean readyPacketSent() {
      return this.readyPacketSent;
   }

   public void setReadyPacketSent(boolean readyPacketSent) {
      this.readyPacketSent = readyPacketSent;
   }

   public boolean finishPacketReceived() {
      return this.finishPacketReceived;
   }

   public void setFinishPacketReceived(boolean finishPacketReceived) {
      this.finishPacketReceived = finishPacketReceived;
   }

   public boolean playerHidden() {
      return this.playerHidden;
   }

   public void setPlayerHidden(boolean playerHidden) {
      this.playerHidden = playerHidden;
   }
}
