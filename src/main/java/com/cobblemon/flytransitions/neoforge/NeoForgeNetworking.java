/*
 * Declares every payload the mod exchanges and how each side handles it. It runs when NeoForge
 * fires the payload registration event on the mod bus. Five play-phase payloads go from server to
 * client and are routed through NeoForgeClientPayloadBridge. Two go from client to server and are
 * handled inline, enqueued onto the server thread together with the sending player.
 */
package com.cobblemon.flytransitions.neoforge;

import com.cobblemon.flytransitions.config.ServerConfigNetworking;
import com.cobblemon.flytransitions.network.AbortFlyTransitionPayload;
import com.cobblemon.flytransitions.network.FinishFlyTransitionPayload;
import com.cobblemon.flytransitions.network.MapTeleportFeedbackPayload;
import com.cobblemon.flytransitions.network.OpenConfigScreenPayload;
import com.cobblemon.flytransitions.network.ReadyToTeleportPayload;
import com.cobblemon.flytransitions.network.StartFlyTransitionPayload;
import com.cobblemon.flytransitions.network.UpdateServerConfigPayload;
import com.cobblemon.flytransitions.teleport.ServerTeleportManager;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class NeoForgeNetworking {

    private NeoForgeNetworking() {
    }

    public static void onRegisterPayloads(RegisterPayloadHandlersEvent event) {
        // "1" is the version string for this mod's payloads, which NeoForge compares between
        // client and server when they connect.
        PayloadRegistrar registrar = event.registrar("1");

        registrar.playToClient(
                StartFlyTransitionPayload.TYPE,
                StartFlyTransitionPayload.CODEC,
                NeoForgeClientPayloadBridge::handleStart);

        registrar.playToClient(
                FinishFlyTransitionPayload.TYPE,
                FinishFlyTransitionPayload.CODEC,
                NeoForgeClientPayloadBridge::handleFinish);

        registrar.playToClient(
                AbortFlyTransitionPayload.TYPE,
                AbortFlyTransitionPayload.CODEC,
                NeoForgeClientPayloadBridge::handleAbort);

        registrar.playToClient(
                OpenConfigScreenPayload.TYPE,
                OpenConfigScreenPayload.CODEC,
                NeoForgeClientPayloadBridge::handleOpenConfig);

        registrar.playToClient(
                MapTeleportFeedbackPayload.TYPE,
                MapTeleportFeedbackPayload.CODEC,
                NeoForgeClientPayloadBridge::handleMapTeleportFeedback);

        // The cast holds because playToServer handlers only receive packets from a connected
        // client, whose player on the server is a ServerPlayer. The payload's contents are not
        // read; only the sender is passed on.
        registrar.playToServer(
                ReadyToTeleportPayload.TYPE,
                ReadyToTeleportPayload.CODEC,
                (payload, context) -> context.enqueueWork(() -> ServerTeleportManager.onClientReady((ServerPlayer) context.player())));

        // The sending player is passed along with the received config, so the update is tied to
        // the client that sent it.
        registrar.playToServer(
                UpdateServerConfigPayload.TYPE,
                UpdateServerConfigPayload.CODEC,
                (payload, context) -> context.enqueueWork(() -> {
                    ServerConfigNetworking.applyRemoteUpdate((ServerPlayer) context.player(), payload.serverConfig());
                }));
    }
}
