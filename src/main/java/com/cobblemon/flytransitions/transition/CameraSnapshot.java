/*
 * Immutable value pairing a camera position with its yaw and pitch.
 */
package com.cobblemon.flytransitions.transition;

import net.minecraft.class_243;

public record CameraSnapshot(class_243 position, float yaw, float pitch) {
}
