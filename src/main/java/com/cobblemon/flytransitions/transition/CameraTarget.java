/*
 * Immutable value holding a position plus yaw and pitch angles for the camera.
 */
package com.cobblemon.flytransitions.transition;

import net.minecraft.class_243;

public record CameraTarget(class_243 position, float yaw, float pitch) {
}
