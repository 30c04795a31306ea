/*
 * Sets up the server side of fly transitions on Fabric. The common layer is initialised first with
 * the config directory, and the network bridge gets its server send function. Then the
 * server-to-client and client-to-server payload types are registered, along with the two
 * client-to-server receivers. Both receivers push their work onto the server's task queue.
 * Disconnect, end-of-tick, server-stopping and command-registration hooks then forward to the
 * teleport manager, the exploration tracker and the command class.
 */
package com.cobblemon.flytransitions.fabric;

import com.cobblemon.flytransitions.CobblemonFlyTransitions;
import com.cobblemon.flytransitions.command.ServerFlyTransitionCommands;
import com.cobblemon.flytransitions.config.ServerConfigNetworking;
import com.cobblemon.flytransitions.network.AbortFlyTransitionPayload;
import com.cobblemon.flytransitions.network.CFTNetworkBridge;
import com.cobblemon.flytransitions.network.FinishFlyTransitionPayload;
import com.cobblemon.flytransitions.network.MapTeleportFeedbackPayload;
import com.cobblemon.flytransitions.network.OpenConfigScreenPayload;
import com.cobblemon.flytransitions.network.ReadyToTeleportPayload;
import com.cobblemon.flytransitions.network.StartFlyTransitionPayload;
import com.cobblemon.flytransitions.network.UpdateServerConfigPayload;
import com.cobblemon.flytransitions.teleport.MapExplorationTracker;
import com.cobblemon.flytransitions.teleport.ServerTeleportManager;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Fabric mod initializer.
 *
 * <p>Bootstraps the common layer, registers C2S / S2C payloads, server events and command registration.
 */
public final class CobblemonFlyTransitionsFabric implements ModInitializer {

    /**
     * Initializes the server-side mod.
     */
    @Override
    public void onInitialize() {
        // Runs before any hook below is registered, so the common layer is set up before any of
        // these events can reach it.
        CobblemonFlyTransitions.init(FabricLoader.getInstance().getConfigDir());
        // Common code sends through CFTNetworkBridge, which forwards each send to
        // ServerPlayNetworking.send.
        CFTNetworkBridge.setServerSender(ServerPlayNetworking::send);

        // The client initializer registers one receiver for each of these five server-to-client
        // types.
        PayloadTypeRegistry.playS2C().register(StartFlyTransitionPayload.TYPE, StartFlyTransitionPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(FinishFlyTransitionPayload.TYPE, FinishFlyTransitionPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(AbortFlyTransitionPayload.TYPE, AbortFlyTransitionPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(OpenConfigScreenPayload.TYPE, OpenConfigScreenPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(MapTeleportFeedbackPayload.TYPE, MapTeleportFeedbackPayload.CODEC);
        // Each of these two client-to-server types has a global receiver registered just below.
        PayloadTypeRegistry.playC2S().register(ReadyToTeleportPayload.TYPE, ReadyToTeleportPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(UpdateServerConfigPayload.TYPE, UpdateServerConfigPayload.CODEC);

        // The handler only queues a task with context.server().execute. The task passes the
        // sending player and the payload's transitionId to onClientReady.
        ServerPlayNetworking.registerGlobalReceiver(
                ReadyToTeleportPayload.TYPE,
                (payload, context) -> context.server().execute(
                        () -> ServerTeleportManager.onClientReady(context.player(), payload.transitionId())
                )
        );

        // Passes the sending player along with the received server config, so applyRemoteUpdate
        // knows who sent the update.
        ServerPlayNetworking.registerGlobalReceiver(
                UpdateServerConfigPayload.TYPE,
                (payload, context) -> context.server().execute(
                        () -> ServerConfigNetworking.applyRemoteUpdate(context.player(), payload.serverConfig())
                )
        );

        // The handler's field_14140, the class_3222 player, is handed to the same cleanup that the
        // server-player disconnect hook calls.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
                ServerTeleportManager.onPlayerDisconnect(handler.field_14140)
        );

        // ServerTeleportManager.tick runs once at the end of every server tick.
        ServerTickEvents.END_SERVER_TICK.register(ServerTeleportManager::tick);
        // Dirty exploration data is written while the server is stopping.
        ServerLifecycleEvents.SERVER_STOPPING.register(MapExplorationTracker::saveDirty);
        // Fires whenever a command dispatcher is built; the mod's commands are added to it each
        // time.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                ServerFlyTransitionCommands.register(dispatcher)
        );
    }
}
