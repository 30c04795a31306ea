/*
 * Applies a server config snapshot sent by a player. The sender must be non-null and pass
 * method_5687(2). The snapshot then replaces and saves the server config, map permissions are
 * refreshed through player.field_13995, and the sender gets a translated confirmation.
 */
package com.cobblemon.flytransitions.config;

import com.cobblemon.flytransitions.CobblemonFlyTransitions;
import com.cobblemon.flytransitions.teleport.MapTeleportCompatNotifier;

import net.minecraft.class_2561;
import net.minecraft.class_3222;

public final class ServerConfigNetworking {
    private ServerConfigNetworking() {
    }

    public static void applyRemoteUpdate(class_3222 player, ServerConfigSnapshot snapshot) {
        if (player == null || !player.method_5687(2)) {
            CobblemonFlyTransitions.LOGGER.warn("Rejected server config update from {}", player == null ? "unknown" : player.method_7334().getName());
            return;
        }

        // replaceServer writes server.json at once, even over a file previously marked invalid.
        ConfigManager.replaceServer(snapshot.toConfig());
        MapTeleportCompatNotifier.refreshMapPermissions(player.field_13995);
        player.method_43496(class_2561.method_43471("commands.cobblemon_fly_transitions.config.saved_server"));
        CobblemonFlyTransitions.LOGGER.info("Server config updated in-game by {}", player.method_7334().getName());
    }
}
