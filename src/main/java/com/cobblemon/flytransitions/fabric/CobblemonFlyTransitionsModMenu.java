package com.cobblemon.flytransitions.fabric;

import com.cobblemon.flytransitions.client.ClientConfigScreenOpener;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/**
 * Mod Menu integration for the client config screen.
 */
public final class CobblemonFlyTransitionsModMenu implements ModMenuApi {

    /**
     * @return config screen factory for Cobblemon Fly Transitions.
     */
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // Passes null where openFromServer supplies the server config. Screens opened from Mod
        // Menu therefore get no server config.
        return parent -> ClientConfigScreenOpener.create(parent, null);
    }
}
