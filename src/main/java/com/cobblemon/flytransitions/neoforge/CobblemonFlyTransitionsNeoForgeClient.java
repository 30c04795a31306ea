/*
 * Client-side event handlers, registered by NeoForgeClientSetup. They forward NeoForge client
 * ticks, HUD and screen renders, and connection changes to the fly-transition controller and the
 * map-teleport feedback display.
 */
package com.cobblemon.flytransitions.neoforge;

import com.cobblemon.flytransitions.client.ClientFlyTransitionController;
import com.cobblemon.flytransitions.client.ClientMapTeleportFeedback;

import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;

public final class CobblemonFlyTransitionsNeoForgeClient {

    private CobblemonFlyTransitionsNeoForgeClient() {
    }

    /**
     * Runs after each client tick, advancing the transition controller and the feedback display
     * once per tick.
     */
    public static void onClientTick(ClientTickEvent.Post event) {
        ClientFlyTransitionController.tick();
        ClientMapTeleportFeedback.tick();
    }

    /**
     * The partial tick lets the overlay interpolate between ticks. The feedback HUD is drawn after
     * the transition overlay, so it appears on top of it.
     */
    public static void onHudRender(RenderGuiEvent.Post event) {
        ClientFlyTransitionController.renderOverlay(
                event.getGuiGraphics(),
                event.getPartialTick().getGameTimeDeltaPartialTick(true));
        ClientMapTeleportFeedback.renderHud(event.getGuiGraphics());
    }

    public static void onScreenRender(ScreenEvent.Render.Post event) {
        ClientMapTeleportFeedback.renderScreen(event.getGuiGraphics());
    }

    /**
     * Logging in and logging out both reset the controller, clearing any transition left over from
     * an earlier session.
     */
    public static void onLogin(ClientPlayerNetworkEvent.LoggingIn event) {
        ClientFlyTransitionController.onDisconnect();
    }

    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        ClientFlyTransitionController.onDisconnect();
    }
}
