/*
 * Immutable destination made of a level key, a position and a facing. The of factory takes a level
 * object but stores only the key that method_27983 returns, not the level itself.
 */
package com.cobblemon.flytransitions.teleport;

import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_5321;

public record FlyTeleportTarget(class_5321<class_1937> levelKey, class_243 position, float yaw, float pitch) {
    public static FlyTeleportTarget of(class_3218 level, class_243 position, float yaw, float pitch) {
        return new FlyTeleportTarget(level.method_27983(), position, yaw, pitch);
    }
}
