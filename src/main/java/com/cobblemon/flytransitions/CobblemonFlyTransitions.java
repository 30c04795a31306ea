package com.cobblemon.flytransitions;

import com.cobblemon.flytransitions.config.ConfigManager;

import java.nio.file.Path;

import net.minecraft.class_2960;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common entry point shared by the loaders.
 */
public final class CobblemonFlyTransitions {
    public static final String MOD_ID = "cobblemon_fly_transitions";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private CobblemonFlyTransitions() {
    }

    /**
     * Does what both loaders share at start: loads the configs from the loader's config directory.
     *
     * @param configDirectory the loader's config directory
     */
    public static void init(Path configDirectory) {
        ConfigManager.initialize(configDirectory);
    }

    /**
     * @param path identifier path
     * @return an identifier in the mod's namespace
     */
    public static class_2960 id(String path) {
        return class_2960.method_60655(MOD_ID, path);
    }
}
