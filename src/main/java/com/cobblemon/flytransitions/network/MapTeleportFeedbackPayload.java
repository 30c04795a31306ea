/*
 * Sends a single translation key string under the "map_teleport_feedback" id. Read and write both
 * use 256 as the length limit, so the two sides agree on the bound.
 */
package com.cobblemon.flytransitions.network;

import com.cobblemon.flytransitions.CobblemonFlyTransitions;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record MapTeleportFeedbackPayload(String translationKey) implements class_8710 {
    public static final class_8710.class_9154<MapTeleportFeedbackPayload> TYPE = new class_8710.class_9154<>(CobblemonFlyTransitions.id("map_teleport_feedback"));
    public static final class_9139<class_9129, MapTeleportFeedbackPayload> CODEC = class_8710.method_56484(
            MapTeleportFeedbackPayload::write,
            MapTeleportFeedbackPayload::new
    );

    /**
     * The key is the whole body; nothing else is read after it.
     */
    public MapTeleportFeedbackPayload(class_9129 buffer) {
        this(buffer.method_10800(256));
    }

    private void write(class_9129 buffer) {
        buffer.method_10788(this.translationKey, 256);
    }

    @Override
    public class_8710.class_9154<MapTeleportFeedbackPayload> method_56479() {
        return TYPE;
    }
}
