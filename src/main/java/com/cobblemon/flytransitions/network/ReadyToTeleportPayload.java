/*
 * Payload under the "ready" id whose whole body is one transition UUID. It is read and written by
 * the single-field constructor and the write method.
 */
package com.cobblemon.flytransitions.network;

import com.cobblemon.flytransitions.CobblemonFlyTransitions;

import java.util.UUID;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record ReadyToTeleportPayload(UUID transitionId) implements class_8710 {
    public static final class_8710.class_9154<ReadyToTeleportPayload> TYPE = new class_8710.class_9154<>(CobblemonFlyTransitions.id("ready"));
    public static final class_9139<class_9129, ReadyToTeleportPayload> CODEC = class_8710.method_56484(
            ReadyToTeleportPayload::write,
            ReadyToTeleportPayload::new
    );

    public ReadyToTeleportPayload(class_9129 buffer) {
        this(buffer.method_10790());
    }

    private void write(class_9129 buffer) {
        buffer.method_10797(this.transitionId);
    }

    @Override
    public class_8710.class_9154<ReadyToTeleportPayload> method_56479() {
        return TYPE;
    }
}
