/*
 * Carries a ServerConfigSnapshot under the "update_server_config" id. Its encoding is delegated to
 * OpenConfigScreenPayload's static helpers, so both config payloads share one eleven-boolean
 * layout. A change to that layout affects both payloads at once.
 */
package com.cobblemon.flytransitions.network;

import com.cobblemon.flytransitions.CobblemonFlyTransitions;
import com.cobblemon.flytransitions.config.ServerConfigSnapshot;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record UpdateServerConfigPayload(ServerConfigSnapshot serverConfig) implements class_8710 {
    public static final class_8710.class_9154<UpdateServerConfigPayload> TYPE = new class_8710.class_9154<>(CobblemonFlyTransitions.id("update_server_config"));
    public static final class_9139<class_9129, UpdateServerConfigPayload> CODEC = class_8710.method_56484(
            UpdateServerConfigPayload::write,
            UpdateServerConfigPayload::new
    );

    public UpdateServerConfigPayload(class_9129 buffer) {
        this(OpenConfigScreenPayload.readSnapshot(buffer));
    }

    private void write(class_9129 buffer) {
        OpenConfigScreenPayload.writeSnapshot(buffer, this.serverConfig);
    }

    @Override
    public class_8710.class_9154<UpdateServerConfigPayload> method_56479() {
        return TYPE;
    }
}
