/*
 * Carries every ServerFlyTransitionConfig field as an immutable record, so the server config can
 * travel as one value; from copies a config's eleven fields in, and toConfig builds a fresh config
 * from them.
 */
package com.cobblemon.flytransitions.config;

public record ServerConfigSnapshot(
        boolean enableMod,
        boolean enableForCommands,
        boolean enableFlyToCommand,
        boolean enableForExternalTeleports,
        boolean enableForCrossDimensionWaystones,
        boolean enableForWaystones,
        boolean enableMapTeleport,
        boolean requireFlyingCompatiblePokemon,
        boolean requireFlyingPokemonNotFainted,
        boolean ignoreSpawnAndHubCommands,
        boolean debugLogging
) {
    /**
     * Arguments must follow the record components one to one; since all are booleans, a swapped
     * pair would still compile and silently move settings.
     */
    public static ServerConfigSnapshot from(ServerFlyTransitionConfig config) {
        return new ServerConfigSnapshot(
                config.enableMod,
                config.enableForCommands,
                config.enableFlyToCommand,
                config.enableForExternalTeleports,
                config.enableForCrossDimensionWaystones,
                config.enableForWaystones,
                config.enableMapTeleport,
                config.requireFlyingCompatiblePokemon,
                config.requireFlyingPokemonNotFainted,
                config.ignoreSpawnAndHubCommands,
                config.debugLogging
        );
    }

    /**
     * Returns a new instance each time, so the result can go to ConfigManager.replaceServer
     * without the record sharing state with the live config.
     */
    public ServerFlyTransitionConfig toConfig() {
        ServerFlyTransitionConfig config = new ServerFlyTransitionConfig();
        config.enableMod = enableMod;
        config.enableForCommands = enableForCommands;
        config.enableFlyToCommand = enableFlyToCommand;
        config.enableForExternalTeleports = enableForExternalTeleports;
        config.enableForCrossDimensionWaystones = enableForCrossDimensionWaystones;
        config.enableForWaystones = enableForWaystones;
        config.enableMapTeleport = enableMapTeleport;
        config.requireFlyingCompatiblePokemon = requireFlyingCompatiblePokemon;
        config.requireFlyingPokemonNotFainted = requireFlyingPokemonNotFainted;
        config.ignoreSpawnAndHubCommands = ignoreSpawnAndHubCommands;
        config.debugLogging = debugLogging;
        return config;
    }
}
