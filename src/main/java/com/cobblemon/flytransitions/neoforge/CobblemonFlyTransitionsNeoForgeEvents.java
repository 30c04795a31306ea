/*
 * Server-side NeoForge listeners registered by the mod constructor. Each server tick drives the
 * teleport manager, command registration adds the mod's commands, and server shutdown saves
 * exploration data marked dirty.
 */
package com.cobblemon.flytransitions.neoforge;

import com.cobblemon.flytransitions.command.ServerFlyTransitionCommands;
import com.cobblemon.flytransitions.teleport.MapExplorationTracker;
import com.cobblemon.flytransitions.teleport.ServerTeleportManager;

import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class CobblemonFlyTransitionsNeoForgeEvents {

    private CobblemonFlyTransitionsNeoForgeEvents() {
    }

    public static void onServerTick(ServerTickEvent.Post event) {
        ServerTeleportManager.tick(event.getServer());
    }

    public static void onRegisterCommands(RegisterCommandsEvent event) {
        ServerFlyTransitionCommands.register(event.getDispatcher());
    }

    /**
     * Saving on the stopping event writes out pending exploration data while the server is still
     * available.
     */
    public static void onServerStopping(ServerStoppingEvent event) {
        MapExplorationTracker.saveDirty(event.getServer());
    }
}
