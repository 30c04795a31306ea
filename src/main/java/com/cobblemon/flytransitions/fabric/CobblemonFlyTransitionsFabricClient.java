/*
 * Sets up the client side of fly transitions on Fabric. It installs the client send function in
 * the network bridge and records whether a replay mod is loaded. It then registers receivers for
 * the five server-to-client payloads; each receiver only queues a call onto the client's task
 * queue. On every client tick it updates replay compatibility, the transition controller and map
 * feedback, in that order. Overlays are drawn on the HUD and after every screen renders, and the
 * controller is reset on both join and disconnect.
 */
package com.cobblemon.flytransitions.fabric;

import com.cobblemon.flytransitions.client.ClientConfigScreenOpener;
import com.cobblemon.flytransitions.client.ClientFlyTransitionController;
import com.cobblemon.flytransitions.client.ClientMapTeleportFeedback;
import com.cobblemon.flytransitions.client.ReplayCompatibility;
import com.cobblemon.flytransitions.network.AbortFlyTransitionPayload;
import com.cobblemon.flytransitions.network.CFTNetworkBridge;
import com.cobblemon.flytransitions.network.FinishFlyTransitionPayload;
import com.cobblemon.flytransitions.network.MapTeleportFeedbackPayload;
import com.cobblemon.flytransitions.network.OpenConfigScreenPayload;
import com.cobblemon.flytransitions.network.StartFlyTransitionPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Fabric client initializer.
 */
public final class CobblemonFlyTransitionsFabricClient implements ClientModInitializer {

    /**
     * Initializes the client-side mod.
     */
    @Override
    public void onInitializeClient() {
        // Common client code sends payloads through CFTNetworkBridge, which forwards them to
        // ClientPlayNetworking.send.
        CFTNetworkBridge.setClientSender(ClientPlayNetworking::send);
        // The flag is true if either of the two mod ids is loaded.
        ReplayCompatibility.setIntegrationPresent(FabricLoader.getInstance().isModLoaded("replaymod")
                || FabricLoader.getInstance().isModLoaded("reforgedplaymod"));

        // This handler and the four below all defer to context.client().execute, so the controller
        // and feedback classes are called as client tasks.
        ClientPlayNetworking.registerGlobalReceiver(
                StartFlyTransitionPayload.TYPE,
                (payload, context) -> context.client().execute(() -> ClientFlyTransitionController.start(payload))
        );

        ClientPlayNetworking.registerGlobalReceiver(
                FinishFlyTransitionPayload.TYPE,
                (payload, context) -> context.client().execute(() -> ClientFlyTransitionController.finish(payload))
        );

        ClientPlayNetworking.registerGlobalReceiver(
                AbortFlyTransitionPayload.TYPE,
                (payload, context) -> context.client().execute(() -> ClientFlyTransitionController.abort(payload))
        );

        // The server config carried in the payload is handed to the screen opener.
        ClientPlayNetworking.registerGlobalReceiver(
                OpenConfigScreenPayload.TYPE,
                (payload, context) -> context.client().execute(() -> ClientConfigScreenOpener.openFromServer(payload.serverConfig()))
        );

        ClientPlayNetworking.registerGlobalReceiver(
                MapTeleportFeedbackPayload.TYPE,
                (payload, context) -> context.client().execute(() -> ClientMapTeleportFeedback.show(payload))
        );

        // Replay compatibility is ticked before the controller, so the controller's tick sees that
        // tick's replay state.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            ReplayCompatibility.clientTick();
            ClientFlyTransitionController.tick();
            ClientMapTeleportFeedback.tick();
        });

        HudRenderCallback.EVENT.register((graphics, deltaTracker) -> {
            // The float from deltaTracker.method_60637(true) is passed through as the overlay's
            // frame argument.
            ClientFlyTransitionController.renderOverlay(graphics, deltaTracker.method_60637(true));
            ClientMapTeleportFeedback.renderHud(graphics);
        });
        // Registers an after-render listener on each screen as it initialises, so map feedback is
        // drawn on top of any open screen as well as on the HUD.
        ScreenEvents.BEFORE_INIT.register((client, screen, scaledWidth, scaledHeight) ->
                ScreenEvents.afterRender(screen).register((renderedScreen, graphics, mouseX, mouseY, tickDelta) ->
                        ClientMapTeleportFeedback.renderScreen(graphics)));
        // Joining also calls onDisconnect, which clears any transition state left over from an
        // earlier session before the new one starts.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> ClientFlyTransitionController.onDisconnect());
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> ClientFlyTransitionController.onDisconnect());
    }
}
