/*
 * Wraps a ServerConfigSnapshot as the "open_config" payload and also owns the snapshot's wire
 * format. readSnapshot and writeSnapshot are public static, so UpdateServerConfigPayload reuses
 * them. This keeps both payloads on one layout of eleven booleans.
 */
package com.cobblemon.flytransitions.network;

import com.cobblemon.flytransitions.CobblemonFlyTransitions;
import com.cobblemon.flytransitions.config.ServerConfigSnapshot;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record OpenConfigScreenPayload(ServerConfigSnapshot serverConfig) implements class_8710 {
    public static final class_8710.class_9154<OpenConfigScreenPayload> TYPE = new class_8710.class_9154<>(CobblemonFlyTransitions.id("open_config"));
    public static final class_9139<class_9129, OpenConfigScreenPayload> CODEC = class_8710.method_56484(
            OpenConfigScreenPayload::write,
            OpenConfigScreenPayload::new
    );

    public OpenConfigScreenPayload(class_9129 buffer) {
        this(readSnapshot(buffer));
    }

    private void write(class_9129 buffer) {
        writeSnapshot(buffer, this.serverConfig);
    }

    /**
     * Values are passed positionally, so the snapshot constructor's parameter order must match the
     * order writeSnapshot emits, from enableMod first to debugLogging last.
     */
    public static ServerConfigSnapshot readSnapshot(class_9129 buffer) {
        return new ServerConfigSnapshot(
                buffer.readBoolean(),
                buffer.readBoolean(),
                buffer.readBoolean(),
                buffer.readBoolean(),
                buffer.readBoolean(),
                buffer.readBoolean(),
                buffer.readBoolean(),
                buffer.readBoolean(),
                buffer.readBoolean(),
                buffer.readBoolean(),
                buffer.readBoolean()
        );
    }

    /**
     * Writes exactly eleven flags with no count or version prefix. Any added, removed or reordered
     * field needs the same change in readSnapshot, or later flags shift into the wrong slots. For
     * example, dropping enableForCommands here would make readSnapshot store enableFlyToCommand's
     * value as enableForCommands.
     */
    public static void writeSnapshot(class_9129 buffer, ServerConfigSnapshot snapshot) {
        buffer.method_52964(snapshot.enableMod());
        buffer.method_52964(snapshot.enableForCommands());
        buffer.method_52964(snapshot.enableFlyToCommand());
        buffer.method_52964(snapshot.enableForExternalTeleports());
        buffer.method_52964(snapshot.enableForCrossDimensionWaystones());
        buffer.method_52964(snapshot.enableForWaystones());
        buffer.method_52964(snapshot.enableMapTeleport());
        buffer.method_52964(snapshot.requireFlyingCompatiblePokemon());
        buffer.method_52964(snapshot.requireFlyingPokemonNotFainted());
        buffer.method_52964(snapshot.ignoreSpawnAndHubCommands());
        buffer.method_52964(snapshot.debugLogging());
    }

    @Override
    public class_8710.class_9154<OpenConfigScreenPayload> method_56479() {
        return TYPE;
    }
}
