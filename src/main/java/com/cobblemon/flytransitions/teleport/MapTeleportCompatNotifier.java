/*
 * Asks an optional map mod's permissions manager, located by reflection at run time, to resend
 * permissions to each player taken from the server's player list. Each player gets a separate
 * lookup and call, and any failure is swallowed so the caller always carries on.
 */
package com.cobblemon.flytransitions.teleport;

import java.lang.reflect.Method;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/** Small reflective compatibility hook for mods that cache map UI permissions. */
public final class MapTeleportCompatNotifier {
    private MapTeleportCompatNotifier() {
    }

    public static void refreshMapPermissions(MinecraftServer server) {
        if (server == null) {
            return;
        }

        for (class_3222 player : server.method_3760().method_14571()) {
            refreshJourneyMapPermissions(player);
        }
    }

    private static void refreshJourneyMapPermissions(class_3222 player) {
        try {
            // Passing false defers class initialization; the class and method handles are not
            // cached, so every player repeats the whole lookup.
            Class<?> managerClass = Class.forName(
                "journeymap.common.util.PermissionsManager",
                false,
                MapTeleportCompatNotifier.class.getClassLoader()
            );
            Object manager = managerClass.getMethod("getInstance").invoke(null);
            Method sendPermissions = managerClass.getMethod("sendPermissions", class_3222.class);
            sendPermissions.invoke(manager, player);
        } catch (ClassNotFoundException ignored) {
            // Optional compatibility enhancement only.
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // Map compat must never affect fly execution.
        }
    }
}
