/*
 * Gate called from the mod constructor that runs NeoForgeClientSetup only on the physical client,
 * so dedicated servers skip all client registration.
 */
package com.cobblemon.flytransitions.neoforge;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;

final class NeoForgeClientSetupBridge {

    private NeoForgeClientSetupBridge() {
    }

    static void initialize() {
        if (FMLEnvironment.dist == Dist.CLIENT) {
            NeoForgeClientSetup.initialize();
        }
    }
}
