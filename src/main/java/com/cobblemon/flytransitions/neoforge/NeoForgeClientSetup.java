/*
 * Performs client-only setup. It registers the config screen factory and routes client-to-server
 * payloads through NeoForge's PacketDistributor via the common network bridge. It also subscribes
 * the client tick, HUD render, screen render, login and logout handlers on the global event bus.
 */
package com.cobblemon.flytransitions.neoforge;

import com.cobblemon.flytransitions.network.CFTNetworkBridge;

import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

final class NeoForgeClientSetup {

    private NeoForgeClientSetup() {
    }

    static void initialize() {
        NeoForgeConfigScreenRegistrar.register();
        CFTNetworkBridge.setClientSender(payload -> PacketDistributor.sendToServer(payload));
        NeoForge.EVENT_BUS.addListener(CobblemonFlyTransitionsNeoForgeClient::onClientTick);
        NeoForge.EVENT_BUS.addListener(CobblemonFlyTransitionsNeoForgeClient::onHudRender);
        NeoForge.EVENT_BUS.addListener(CobblemonFlyTransitionsNeoForgeClient::onScreenRender);
        NeoForge.EVENT_BUS.addListener(CobblemonFlyTransitionsNeoForgeClient::onLogin);
        NeoForge.EVENT_BUS.addListener(CobblemonFlyTransitionsNeoForgeClient::onLogout);
    }
}
