/*
 * Registers the mod's command tree: /flyto through FlyToCommand, plus the /cobblemonflytransitions
 * and /cft roots. These roots open the config screen on the player's client, reload the server
 * config, report or toggle debug logging, and request map teleports. Each handler returns 1 or 0
 * as the command result, except map teleport, which returns MapTeleportService's result.
 */
package com.cobblemon.flytransitions.command;

import com.cobblemon.flytransitions.config.ConfigManager;
import com.cobblemon.flytransitions.config.ServerConfigSnapshot;
import com.cobblemon.flytransitions.network.CFTNetworkBridge;
import com.cobblemon.flytransitions.network.OpenConfigScreenPayload;
import com.cobblemon.flytransitions.teleport.MapTeleportCompatNotifier;
import com.cobblemon.flytransitions.teleport.MapTeleportService;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5321;

/**
 * Registers the server commands: /flyto, /cobblemonflytransitions and /cft.
 */
public final class ServerFlyTransitionCommands {
    private ServerFlyTransitionCommands() {
    }

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        FlyToCommand.register(dispatcher);
        // The permission check sits on this root, so neither subcommand is reachable without it.
        dispatcher.register(class_2170.method_9247("cobblemonflytransitions")
                .requires(source -> source.method_9259(2))
                .then(class_2170.method_9247("config")
                        .executes(context -> openConfigScreen(context.getSource())))
                .then(class_2170.method_9247("reload")
                        .executes(context -> reloadServerConfig(context.getSource()))));
        // This root has no check of its own. config, reload and debug each carry the same check,
        // while mapteleport and its instruction branch carry none. The dimension argument is a
        // greedy string, so it takes the rest of the input, spaces included.
        dispatcher.register(class_2170.method_9247("cft")
                .then(class_2170.method_9247("config")
                        .requires(source -> source.method_9259(2))
                        .executes(context -> openConfigScreen(context.getSource())))
                .then(class_2170.method_9247("reload")
                        .requires(source -> source.method_9259(2))
                        .executes(context -> reloadServerConfig(context.getSource())))
                .then(class_2170.method_9247("debug")
                        .requires(source -> source.method_9259(2))
                        .executes(context -> debugStatus(context.getSource()))
                        .then(class_2170.method_9247("status")
                                .executes(context -> debugStatus(context.getSource())))
                        .then(class_2170.method_9247("on")
                                .executes(context -> setDebugLogging(context.getSource(), true)))
                        .then(class_2170.method_9247("off")
                                .executes(context -> setDebugLogging(context.getSource(), false))))
                .then(class_2170.method_9247("mapteleport")
                        .then(class_2170.method_9247("xaero")
                                .executes(context -> xaeroInstructions(context.getSource())))
                        .then(class_2170.method_9244("x", IntegerArgumentType.integer())
                                .then(class_2170.method_9244("z", IntegerArgumentType.integer())
                                        .executes(context -> mapTeleport(context, null))
                                        .then(class_2170.method_9244("dimension", StringArgumentType.greedyString())
                                                .executes(context -> mapTeleport(context,
                                                        StringArgumentType.getString(context, "dimension")))))))
        );
    }

    /**
     * The map permission refresh runs only after a successful reload. The result is 1 on success
     * and 0 on failure.
     */
    private static int reloadServerConfig(class_2168 source) {
        if (ConfigManager.reloadServer()) {
            MapTeleportCompatNotifier.refreshMapPermissions(source.method_9211());
            source.method_9226(() -> class_2561.method_43471("commands.cobblemon_fly_transitions.reload.success"), true);
            return 1;
        }

        source.method_9213(class_2561.method_43471("commands.cobblemon_fly_transitions.reload.failure"));
        return 0;
    }

    private static int openConfigScreen(class_2168 source) throws CommandSyntaxException {
        class_3222 player = source.method_9207();
        // The screen is filled from a snapshot of the server config as it is at this moment.
        CFTNetworkBridge.sendToClient(player, new OpenConfigScreenPayload(ServerConfigSnapshot.from(ConfigManager.server())));
        source.method_9226(() -> class_2561.method_43471("commands.cobblemon_fly_transitions.config.opened"), false);
        return 1;
    }

    private static int mapTeleport(CommandContext<class_2168> context, String dimensionId) throws CommandSyntaxException {
        class_2168 source = context.getSource();
        class_3222 player = source.method_9207();
        // dimensionId is null when the optional argument was left out. The lookup still runs, and
        // only a name that was given but could not be resolved is rejected; the form without a
        // dimension passes a null dimension on.
        class_5321<class_1937> dimension = MapTeleportService.dimensionFromString(dimensionId);

        if (dimensionId != null && dimension == null) {
            source.method_9213(class_2561.method_43471("message.cobblemon_fly_transitions.map_teleport.invalid_dimension"));
            return 0;
        }

        // The string command labels where this request came from.
        return MapTeleportService.request(
                player,
                IntegerArgumentType.getInteger(context, "x"),
                IntegerArgumentType.getInteger(context, "z"),
                dimension,
                "command"
        );
    }

    private static int xaeroInstructions(class_2168 source) throws CommandSyntaxException {
        class_3222 player = source.method_9207();
        player.method_43496(class_2561.method_43471("message.cobblemon_fly_transitions.map_teleport.xaero_minimap_instruction"));
        player.method_43496(class_2561.method_43471("message.cobblemon_fly_transitions.map_teleport.xaero_worldmap_instruction"));
        return 1;
    }

    private static int debugStatus(class_2168 source) {
        source.method_9226(() -> class_2561.method_43471(ConfigManager.server().debugLogging
                ? "commands.cobblemon_fly_transitions.debug.status.enabled"
                : "commands.cobblemon_fly_transitions.debug.status.disabled"), false);
        // The result follows the state: 1 when debug logging is on and 0 when it is off.
        return ConfigManager.server().debugLogging ? 1 : 0;
    }

    private static int setDebugLogging(class_2168 source, boolean enabled) {
        // Changes the live server config and then calls save. Debug output in FlyToCommand and
        // ReplayCompatibility reads this same flag, so it takes effect at once.
        ConfigManager.server().debugLogging = enabled;
        ConfigManager.save();
        source.method_9226(() -> class_2561.method_43471(enabled
                ? "commands.cobblemon_fly_transitions.debug.enabled"
                : "commands.cobblemon_fly_transitions.debug.disabled"), true);
        return enabled ? 1 : 0;
    }
}
