/*
 * Registers the screen NeoForge opens from the mod list's config button. The factory builds it
 * through ClientConfigScreenOpener, with the current screen as parent and no server config.
 */
package com.cobblemon.flytransitions.neoforge;

import com.cobblemon.flytransitions.client.ClientConfigScreenOpener;

import net.neoforged.fml.ModLoadingContext;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

final class NeoForgeConfigScreenRegistrar {

    private NeoForgeConfigScreenRegistrar() {
    }

    static void register() {
        ModLoadingContext.get().registerExtensionPoint(
                IConfigScreenFactory.class,
                () -> (container, parent) -> ClientConfigScreenOpener.create(parent, null));
    }
}
