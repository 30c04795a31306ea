/*
 * Carries a transition UUID and a reason string as the "abort" payload. The buffer constructor
 * reads the fields in exactly the order write emits them, with no tags, so any change to one side
 * must be mirrored in the other.
 */
package com.cobblemon.flytransitions.network;

import com.cobblemon.flytransitions.CobblemonFlyTransitions;

import java.util.UUID;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record AbortFlyTransitionPayload(UUID transitionId, String reason) implements class_8710 {
    public static final class_8710.class_9154<AbortFlyTransitionPayload> TYPE = new class_8710.class_9154<>(CobblemonFlyTransitions.id("abort"));
    public static final class_9139<class_9129, AbortFlyTransitionPayload> CODEC = class_8710.method_56484(
            AbortFlyTransitionPayload::write,
            AbortFlyTransitionPayload::new
    );

    /**
     * Both read and write pass 256 as the limit for reason, so the two sides share the same cap.
     */
    public AbortFlyTransitionPayload(class_9129 buffer) {
        this(buffer.method_10790(), buffer.method_10800(256));
    }

    private void write(class_9129 buffer) {
        buffer.method_10797(this.transitionId);
        buffer.method_10788(this.reason, 256);
    }

    @Override
    public class_8710.class_9154<AbortFlyTransitionPayload> method_56479() {
        return TYPE;
    }
}
