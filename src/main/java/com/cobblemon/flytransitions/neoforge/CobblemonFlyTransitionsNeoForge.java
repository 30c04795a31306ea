/*
 * Bootstraps the mod on NeoForge. The constructor loads shared state from the config directory and
 * plugs NeoForge's packet sending into the common network bridge. It then wires payload
 * registration and the server tick, command and shutdown listeners, and reaches client-only setup
 * through a side check.
 */
package com.cobblemon.flytransitions.neoforge;

import com.cobblemon.flytransitions.CobblemonFlyTransitions;
import com.cobblemon.flytransitions.network.CFTNetworkBridge;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

@Mod("cobblemon_fly_transitions")
public final class CobblemonFlyTransitionsNeoForge {

    public CobblemonFlyTransitionsNeoForge(IEventBus modEventBus) {
        CobblemonFlyTransitions.init(FMLPaths.CONFIGDIR.get());
        CFTNetworkBridge.setServerSender((player, payload) ->
                PacketDistributor.sendToPlayer(player, payload));
        // Payload registration listens on the mod bus, while gameplay events go on the global
        // NeoForge bus.
        modEventBus.addListener(NeoForgeNetworking::onRegisterPayloads);
        NeoForge.EVENT_BUS.addListener(CobblemonFlyTransitionsNeoForgeEvents::onServerTick);
        NeoForge.EVENT_BUS.addListener(CobblemonFlyTransitionsNeoForgeEvents::onRegisterCommands);
        NeoForge.EVENT_BUS.addListener(CobblemonFlyTransitionsNeoForgeEvents::onServerStopping);
        NeoForgeClientSetupBridge.initialize();
    }
}
