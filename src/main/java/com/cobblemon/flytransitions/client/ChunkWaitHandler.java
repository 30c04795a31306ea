package com.cobblemon.flytransitions.client;

import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_638;

/**
 * Tells when the client has arrived in the destination dimension with the destination chunk loaded.
 */
public final class ChunkWaitHandler {
    private ChunkWaitHandler() {
    }

    /**
     * Returns true once the client world is the destination dimension and the chunk holding the
     * destination position is loaded.
     *
     * @param world the client world
     * @param dimensionId the destination dimension
     * @param position the destination position
     * @return true when the destination is ready; false when any argument is null
     */
    public static boolean isReady(class_638 world, class_2960 dimensionId, class_243 position) {
        if (world == null || dimensionId == null || position == null) {
            return false;
        }

        if (world.method_27983() == null || !dimensionId.equals(world.method_27983().method_29177())) {
            return false;
        }

        int chunkX = ((int) Math.floor(position.field_1352)) >> 4;
        int chunkZ = ((int) Math.floor(position.field_1350)) >> 4;
        return world.method_8393(chunkX, chunkZ);
    }
}
