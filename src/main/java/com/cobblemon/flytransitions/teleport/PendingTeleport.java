/*
 * Holds one queued teleport: a random id, the requesting source, target dimension, position,
 * rotation and creation tick, built through one of two factories. standard stores a level key, a
 * position and relative-movement flags; dimensionChange wraps a prepared class_5454 and copies its
 * target fields for the accessors. execute later performs whichever kind was stored and reports
 * whether it succeeded.
 */
package com.cobblemon.flytransitions.teleport;

import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2709;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_5454;

public final class PendingTeleport {
    private final UUID transitionId;
    private final TeleportSource source;
    private final class_5321<class_1937> targetDimension;
    private final class_243 targetPosition;
    private final float yaw;
    private final float pitch;
    private final Set<class_2709> relativeMovements;
    /**
     * Non-null only for instances made by dimensionChange; execute uses it to choose its path.
     */
    private final class_5454 dimensionTransition;
    private final int createdTick;

    private PendingTeleport(
        UUID transitionId,
        TeleportSource source,
        class_5321<class_1937> targetDimension,
        class_243 targetPosition,
        float yaw,
        float pitch,
        Set<class_2709> relativeMovements,
        class_5454 dimensionTransition,
        int createdTick
    ) {
        this.transitionId = transitionId;
        this.source = source;
        this.targetDimension = targetDimension;
        this.targetPosition = targetPosition;
        this.yaw = yaw;
        this.pitch = pitch;
        // Set.copyOf stores an unmodifiable copy, so later changes to the caller's set don't reach
        // this teleport; a null set or element throws.
        this.relativeMovements = Set.copyOf(relativeMovements);
        this.dimensionTransition = dimensionTransition;
        this.createdTick = createdTick;
    }

    public static PendingTeleport standard(
        TeleportSource source,
        class_3218 level,
        class_243 position,
        float yaw,
        float pitch,
        Set<class_2709> relativeMovements,
        int createdTick
    ) {
        // Each call gets a fresh random UUID; only the level's key is kept, and the level is
        // looked up again at execution.
        return new PendingTeleport(
            UUID.randomUUID(),
            source,
            level.method_27983(),
            position,
            yaw,
            pitch,
            relativeMovements,
            null,
            createdTick
        );
    }

    public static PendingTeleport dimensionChange(TeleportSource source, class_5454 transition, int createdTick) {
        // Relative movements are empty because execute hands the whole transition to method_5731;
        // the copied fields only serve the accessors.
        return new PendingTeleport(
            UUID.randomUUID(),
            source,
            transition.comp_2820().method_27983(),
            transition.comp_2821(),
            transition.comp_2823(),
            transition.comp_2824(),
            Set.of(),
            transition,
            createdTick
        );
    }

    public UUID transitionId() {
        return transitionId;
    }

    public TeleportSource source() {
        return source;
    }

    public class_5321<class_1937> targetDimension() {
        return targetDimension;
    }

    public class_243 targetPosition() {
        return targetPosition;
    }

    public float yaw() {
        return yaw;
    }

    public float pitch() {
        return pitch;
    }

    public int createdTick() {
        return createdTick;
    }

    /**
     * Returns true when method_5731 yields non-null for a transition, or when the target level
     * still exists and method_48105 reports true; a level missing at execution gives false.
     */
    public boolean execute(class_3222 player) {
        if (dimensionTransition != null) {
            return player.method_5731(dimensionTransition) != null;
        }

        class_3218 level = player.field_13995.method_3847(targetDimension);
        return level != null && player.method_48105(
            level,
            targetPosition.field_1352,
            targetPosition.field_1351,
            targetPosition.field_1350,
            relativeMovements,
            yaw,
            pitch
        );
    }
}
