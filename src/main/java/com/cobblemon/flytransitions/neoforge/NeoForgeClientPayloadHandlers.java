/*
 * Client-only handlers reached through NeoForgeClientPayloadBridge. Each one uses the payload
 * context's enqueueWork to run on the main client thread instead of the network thread. It then
 * hands the payload to the fly-transition controller, the config screen opener or the map-teleport
 * feedback display.
 */
package com.cobblemon.flytransitions.neoforge;

import com.cobblemon.flytransitions.client.ClientConfigScreenOpener;
import com.cobblemon.flytransitions.client.ClientFlyTransitionController;
import com.cobblemon.flytransitions.client.ClientMapTeleportFeedback;
import com.cobblemon.flytransitions.network.AbortFlyTransitionPayload;
import com.cobblemon.flytransitions.network.FinishFlyTransitionPayload;
import com.cobblemon.flytransitions.network.MapTeleportFeedbackPayload;
import com.cobblemon.flytransitions.network.OpenConfigScreenPayload;
import com.cobblemon.flytransitions.network.StartFlyTransitionPayload;

import net.neoforged.neoforge.network.handling.IPayloadContext;

final class NeoForgeClientPayloadHandlers {

    private NeoForgeClientPayloadHandlers() {
    }

    /**
     * The lambda captures the decoded payload, so the task needs nothing further from the context
     * once it runs.
     */
    static void handleStart(StartFlyTransitionPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> ClientFlyTransitionController.start(payload));
    }

    static void handleFinish(FinishFlyTransitionPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> ClientFlyTransitionController.finish(payload));
    }

    static void handleAbort(AbortFlyTransitionPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> ClientFlyTransitionController.abort(payload));
    }

    static void handleOpenConfig(OpenConfigScreenPayload payload, IPayloadContext context) {
        // This screen is built from the server config carried in the payload. The mod-list entry
        // in NeoForgeConfigScreenRegistrar passes null instead.
        context.enqueueWork(() -> ClientConfigScreenOpener.openFromServer(payload.serverConfig()));
    }

    static void handleMapTeleportFeedback(MapTeleportFeedbackPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> ClientMapTeleportFeedback.show(payload));
    }
}
