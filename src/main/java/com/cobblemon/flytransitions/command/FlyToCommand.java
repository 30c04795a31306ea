/*
 * Registers /flyto and runs it. Each target player goes through a fixed list of destination checks
 * and then has a manual fly transition started through ServerTeleportManager. All three command
 * forms lead into execute. execute rejects the whole command when the feature is disabled in the
 * server config or the coordinates are not finite. Otherwise it handles each target on its own, so
 * one failing target does not stop the rest, and the command result is the number of transitions
 * started.
 */
package com.cobblemon.flytransitions.command;

import com.cobblemon.flytransitions.CobblemonFlyTransitions;
import com.cobblemon.flytransitions.config.ConfigManager;
import com.cobblemon.flytransitions.teleport.FlyTeleportTarget;
import com.cobblemon.flytransitions.teleport.ServerTeleportManager;
import com.cobblemon.flytransitions.teleport.TeleportSource;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2181;
import net.minecraft.class_2186;
import net.minecraft.class_2277;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class FlyToCommand {

    private FlyToCommand() {
    }

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // Three forms: targets then destination, in the source's own level; targets then
        // destination then dimension; and dimension then destination, for the executing player
        // alone. The dimension comes first in the self form but last in the targets form.
        dispatcher.register(class_2170.method_9247("flyto")
                .requires(source -> source.method_9259(2))
                .then(class_2170.method_9244("targets", class_2186.method_9308())
                        .then(class_2170.method_9244("destination", class_2277.method_9737())
                                .executes(context -> execute(
                                        context,
                                        class_2186.method_9312(context, "targets"),
                                        context.getSource().method_9225(),
                                        class_2277.method_9736(context, "destination")
                                ))
                                .then(class_2170.method_9244("dimension", class_2181.method_9288())
                                        .executes(context -> execute(
                                                context,
                                                class_2186.method_9312(context, "targets"),
                                                class_2181.method_9289(context, "dimension"),
                                                class_2277.method_9736(context, "destination")
                                        )))))
                .then(class_2170.method_9244("dimension", class_2181.method_9288())
                        .then(class_2170.method_9244("destination", class_2277.method_9737())
                                .executes(context -> execute(
                                        context,
                                        List.of(context.getSource().method_9207()),
                                        class_2181.method_9289(context, "dimension"),
                                        class_2277.method_9736(context, "destination")
                                )))));
    }

    /**
     * Returns the number of targets whose transition started. A result of 0 can mean a global
     * rejection or that every target failed.
     */
    private static int execute(
            CommandContext<class_2168> context,
            Collection<class_3222> targets,
            class_3218 destinationLevel,
            class_243 destination
    ) throws CommandSyntaxException {
        class_2168 source = context.getSource();
        debug(source, "EXECUTE targets=" + targets.size() + " dimension=" + destinationLevel.method_27983().method_29177() + " destination=" + destination);

        if (!ConfigManager.server().enableFlyToCommand) {
            source.method_9213(class_2561.method_43471("commands.cobblemon_fly_transitions.flyto.disabled"));
            debug(source, "REJECT_DISABLED");
            return 0;
        }

        // Checked once here so a bad destination is reported a single time instead of once per
        // target; validateTarget repeats the check so that it is also correct when called on its
        // own.
        if (!isValidCoordinate(destination)) {
            source.method_9213(class_2561.method_43471("commands.cobblemon_fly_transitions.flyto.invalid_coordinates"));
            debug(source, "REJECT_INVALID_COORDINATES destination=" + destination);
            return 0;
        }

        int started = 0;

        for (class_3222 target : targets) {
            // Null targets and targets that fail the method_14239 check are skipped with a
            // message, and the loop goes on to the next target.
            if (target == null || target.method_14239()) {
                source.method_9213(class_2561.method_43471("commands.cobblemon_fly_transitions.flyto.invalid_target"));
                debug(source, "REJECT_INVALID_TARGET");
                continue;
            }

            ValidationResult validation = validateTarget(target, destinationLevel, destination);
            if (validation != ValidationResult.PASS) {
                sendTargetFailure(source, target, validation);
                debug(source, "REJECT_" + validation.name() + " target=" + target.method_7334().getName());
                continue;
            }

            // The destination is validated before the transition is started.
            boolean success = ServerTeleportManager.beginManualTransition(
                    target,
                    FlyTeleportTarget.of(destinationLevel, destination, target.method_36454(), target.method_36455()),
                    TeleportSource.FLYTO_COMMAND
            );

            if (success) {
                started++;
                // The message is built in a supplier and shows the level id and each coordinate to
                // two decimals.
                source.method_9226(() -> class_2561.method_43469(
                        "commands.cobblemon_fly_transitions.flyto.started",
                        target.method_5476(),
                        destinationLevel.method_27983().method_29177().toString(),
                        format(destination.field_1352),
                        format(destination.field_1351),
                        format(destination.field_1350)
                ), true);
                debug(source, "STARTED target=" + target.method_7334().getName() + " source=" + TeleportSource.FLYTO_COMMAND);
            } else {
                source.method_9213(class_2561.method_43469(
                        "commands.cobblemon_fly_transitions.flyto.failed",
                        target.method_5476()
                ));
                debug(source, "REJECT_START_FAILED target=" + target.method_7334().getName());
            }
        }

        return started;
    }

    /**
     * Checks run in this order, and the first failure wins: finite coordinates, world border using
     * x and z only, build height, then a transition already pending for this player.
     */
    private static ValidationResult validateTarget(class_3222 target, class_3218 destinationLevel, class_243 destination) {
        if (!isValidCoordinate(destination)) {
            return ValidationResult.INVALID_COORDINATES;
        }

        if (!destinationLevel.method_8621().method_35317(destination.field_1352, destination.field_1350)) {
            return ValidationResult.OUTSIDE_WORLD_BORDER;
        }

        // The bottom bound is inclusive and the top bound exclusive. With a bottom of -64 and a
        // top of 320, y = -64 passes and y = 320 fails.
        if (destination.field_1351 < destinationLevel.method_31607() || destination.field_1351 >= destinationLevel.method_31600()) {
            return ValidationResult.OUTSIDE_BUILD_HEIGHT;
        }

        if (ServerTeleportManager.hasPendingTransition(target)) {
            return ValidationResult.IN_PROGRESS;
        }

        return ValidationResult.PASS;
    }

    /**
     * A null vector, or any NaN or infinite component such as (0, NaN, 0), is invalid.
     */
    private static boolean isValidCoordinate(class_243 destination) {
        return destination != null
                && Double.isFinite(destination.field_1352)
                && Double.isFinite(destination.field_1351)
                && Double.isFinite(destination.field_1350);
    }

    private static void sendTargetFailure(class_2168 source, class_3222 target, ValidationResult result) {
        // The switch expression must cover every constant, so a new ValidationResult needs a key
        // here. PASS maps to the generic failed key, because execute calls this only with non-PASS
        // results.
        String key = switch (result) {
            case PASS -> "commands.cobblemon_fly_transitions.flyto.failed";
            case INVALID_COORDINATES -> "commands.cobblemon_fly_transitions.flyto.invalid_coordinates";
            case OUTSIDE_WORLD_BORDER -> "commands.cobblemon_fly_transitions.flyto.outside_world_border";
            case OUTSIDE_BUILD_HEIGHT -> "commands.cobblemon_fly_transitions.flyto.outside_build_height";
            case IN_PROGRESS -> "commands.cobblemon_fly_transitions.flyto.in_progress";
        };

        source.method_9213(class_2561.method_43469(key, target.method_5476()));
    }

    private static String format(double value) {
        // Locale.ROOT keeps a dot as the decimal separator whatever the server locale is; 64.5
        // becomes 64.50.
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /**
     * Writes only when server debug logging is on. If reading the source name throws, it falls
     * back to unknown instead of failing the command.
     */
    private static void debug(class_2168 source, String detail) {
        if (!ConfigManager.server().debugLogging) {
            return;
        }

        String sourceName;
        try {
            sourceName = source.method_9214();
        } catch (RuntimeException exception) {
            sourceName = "unknown";
        }

        CobblemonFlyTransitions.LOGGER.info("[debug] FLYTO_COMMAND source={} {}", sourceName, detail == null ? "" : detail);
    }

    private enum ValidationResult {
        PASS,
        INVALID_COORDINATES,
        OUTSIDE_WORLD_BORDER,
        OUTSIDE_BUILD_HEIGHT,
        IN_PROGRESS
    }
}
