/*
 * Network payload under the "finish" id, carrying a transition UUID, a dimension id, a destination
 * vector, and yaw and pitch. Its layout matches the start payload field for field, but its TYPE is
 * distinct, so the two still arrive as separate payload kinds.
 */
package com.cobblemon.flytransitions.network;

import com.cobblemon.flytransitions.CobblemonFlyTransitions;

import java.util.UUID;

import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record FinishFlyTransitionPayload(UUID transitionId, class_2960 dimensionId, class_243 destination, float yaw, float pitch) implements class_8710 {
    public static final class_8710.class_9154<FinishFlyTransitionPayload> TYPE = new class_8710.class_9154<>(CobblemonFlyTransitions.id("finish"));
    public static final class_9139<class_9129, FinishFlyTransitionPayload> CODEC = class_8710.method_56484(
            FinishFlyTransitionPayload::write,
            FinishFlyTransitionPayload::new
    );

    /**
     * Reads the UUID, then the dimension id, the vector, and finally two floats for yaw and pitch.
     * This order must match write exactly because the body carries no field markers.
     */
    public FinishFlyTransitionPayload(class_9129 buffer) {
        this(buffer.method_10790(), buffer.method_10810(), buffer.method_52996(), buffer.readFloat(), buffer.readFloat());
    }

    private void write(class_9129 buffer) {
        buffer.method_10797(this.transitionId);
        buffer.method_10812(this.dimensionId);
        buffer.method_52955(this.destination);
        buffer.method_52941(this.yaw);
        buffer.method_52941(this.pitch);
    }

    @Override
    public class_8710.class_9154<FinishFlyTransitionPayload> method_56479() {
        return TYPE;
    }
}
