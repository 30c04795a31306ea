/*
 * Entry points for the five client-bound payload handlers registered in NeoForgeNetworking. Each
 * method checks that the running distribution is the physical client. Only then does it delegate
 * to the matching method in NeoForgeClientPayloadHandlers, which touches client classes. Keeping
 * those references behind the check, in a separate class, means a dedicated server does not load
 * them when these methods run. On a server the payload is simply dropped.
 */
package com.cobblemon.flytransitions.neoforge;

import com.cobblemon.flytransitions.network.AbortFlyTransitionPayload;
import com.cobblemon.flytransitions.network.FinishFlyTransitionPayload;
import com.cobblemon.flytransitions.network.MapTeleportFeedbackPayload;
import com.cobblemon.flytransitions.network.OpenConfigScreenPayload;
import com.cobblemon.flytransitions.network.StartFlyTransitionPayload;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;

final class NeoForgeClientPayloadBridge {

    private NeoForgeClientPayloadBridge() {
    }

    /**
     * The check uses FMLEnvironment.dist, so it depends on the physical install and not on which
     * logical side received the packet.
     */
    static void handleStart(StartFlyTransitionPayload payload, IPayloadContext context) {
        if (FMLEnvironment.dist == Dist.CLIENT) {
            NeoForgeClientPayloadHandlers.handleStart(payload, context);
        }
    }

    static void handleFinish(FinishFlyTransitionPayload payload, IPayloadContext context) {
        if (FMLEnvironment.dist == Dist.CLIENT) {
            NeoForgeClientPayloadHandlers.handleFinish(payload, context);
        }
    }

    static void handleAbort(AbortFlyTransitionPayload payload, IPayloadContext context) {
        if (FMLEnvironment.dist == Dist.CLIENT) {
            NeoForgeClientPayloadHandlers.handleAbort(payload, context);
        }
    }

    static void handleOpenConfig(OpenConfigScreenPayload payload, IPayloadContext context) {
        if (FMLEnvironment.dist == Dist.CLIENT) {
            NeoForgeClientPayloadHandlers.handleOpenConfig(payload, context);
        }
    }

    static void handleMapTeleportFeedback(MapTeleportFeedbackPayload payload, IPayloadContext context) {
        if (FMLEnvironment.dist == Dist.CLIENT) {
            NeoForgeClientPayloadHandlers.handleMapTeleportFeedback(payload, context);
        }
    }
}
