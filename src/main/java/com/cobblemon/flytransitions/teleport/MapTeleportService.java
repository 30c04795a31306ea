/*
 * Turns a map request for an x/z column into a fly teleport after a fixed chain of checks: feature
 * enabled, per-player cooldown, no pending transition, coordinate range, known dimension, explored
 * chunk and a safe landing near the column. Each rejection returns 0 and emits a debug line, and
 * most also send feedback to the player. A landing found in another dimension teleports instantly,
 * while one in the current dimension starts a transition. The only shared state is the cooldown
 * map, cleared on disconnect.
 */
package com.cobblemon.flytransitions.teleport;

import com.cobblemon.flytransitions.CobblemonFlyTransitions;
import com.cobblemon.flytransitions.config.ConfigManager;
import com.cobblemon.flytransitions.network.CFTNetworkBridge;
import com.cobblemon.flytransitions.network.MapTeleportFeedbackPayload;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_124;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

import org.jetbrains.annotations.Nullable;

/** Validates map-fly target columns and hands accepted targets to the teleport manager. */
public final class MapTeleportService {
    /**
     * Minimum number of server ticks between two requests from one player that get past the
     * cooldown check.
     */
    private static final int COOLDOWN_TICKS = 60;
    /**
     * Chebyshev radius of the column search: 8 gives a 17 by 17 square of 289 columns.
     */
    private static final int SEARCH_RADIUS = 8;
    private static final int COORDINATE_LIMIT = 30_000_000;
    /**
     * Tick of each player's last request that passed the cooldown, keyed by method_5667; entries
     * stay until onPlayerDisconnect removes them.
     */
    private static final Map<UUID, Integer> LAST_REQUEST_TICKS = new ConcurrentHashMap<>();

    private MapTeleportService() {
    }

    public static int requestCurrentDimension(class_3222 player, int x, int z, String source) {
        return request(player, x, z, null, source);
    }

    /**
     * A null dimension means the player's current one; returns 1 only when the downstream teleport
     * call reports success.
     */
    public static int request(class_3222 player, int x, int z, @Nullable class_5321<class_1937> dimension, String source) {
        if (!ConfigManager.server().enableMapTeleport) {
            reject(player, "message.cobblemon_fly_transitions.map_teleport.disabled");
            debug("REJECT_DISABLED", player, source, x, z, dimension);
            return 0;
        }

        // Returns 0 with no feedback or log when there is no player or method_14239 reports true.
        if (player == null || player.method_14239()) {
            return 0;
        }

        int currentTick = player.field_13995.method_3780();
        Integer lastRequest = LAST_REQUEST_TICKS.get(player.method_5667());
        // Example: last stamp 100 and current tick 159 give 59 < 60, so the request is rejected;
        // tick 160 passes. A cooldown rejection does not refresh the stamp.
        if (lastRequest != null && currentTick - lastRequest < COOLDOWN_TICKS) {
            reject(player, "message.cobblemon_fly_transitions.map_teleport.cooldown");
            debug("REJECT_COOLDOWN", player, source, x, z, dimension);
            return 0;
        }
        // The stamp is written before the remaining checks, so a request later rejected for any
        // other reason still restarts the cooldown.
        LAST_REQUEST_TICKS.put(player.method_5667(), currentTick);

        if (ServerTeleportManager.hasPendingTransition(player)) {
            reject(player, "message.cobblemon_fly_transitions.map_teleport.in_progress");
            debug("REJECT_IN_PROGRESS", player, source, x, z, dimension);
            return 0;
        }

        if (!saneCoordinate(x) || !saneCoordinate(z)) {
            reject(player, "message.cobblemon_fly_transitions.map_teleport.invalid_coordinates");
            debug("REJECT_INVALID_COORDINATES", player, source, x, z, dimension);
            return 0;
        }

        // The level is looked up on the server by key, so a key the server has no level for yields
        // null and a rejection.
        class_5321<class_1937> targetDimension = dimension == null ? player.method_51469().method_27983() : dimension;
        class_3218 level = player.field_13995.method_3847(targetDimension);
        if (level == null) {
            reject(player, "message.cobblemon_fly_transitions.map_teleport.invalid_dimension");
            debug("REJECT_INVALID_DIMENSION", player, source, x, z, targetDimension);
            return 0;
        }

        // floorDiv keeps negative coordinates in the right chunk: x = -1 gives chunk -1, where x /
        // 16 would give 0; x = 33 gives 2.
        int chunkX = Math.floorDiv(x, 16);
        int chunkZ = Math.floorDiv(z, 16);
        boolean explored = MapExplorationTracker.hasExplored(player, targetDimension, chunkX, chunkZ);
        if (!explored) {
            // Unexplored targets only get the client payload, without the chat message that reject
            // also shows.
            rejectWithOverlayOnly(player, "message.cobblemon_fly_transitions.map_teleport.not_explored");
            debug("REJECT_NOT_EXPLORED", player, source, x, z, targetDimension);
            return 0;
        }

        class_243 landing = findSafeLanding(level, x, z);
        if (landing == null) {
            reject(player, "message.cobblemon_fly_transitions.map_teleport.no_safe_landing");
            debug("REJECT_NO_SAFE_LANDING", player, source, x, z, targetDimension);
            return 0;
        }

        // A target key different from the player's current one skips the transition and teleports
        // at once, keeping the player's method_36454 and method_36455 values.
        if (targetDimension != player.method_51469().method_27983()) {
            debug("CROSS_DIMENSION_INSTANT", player, source, floor(landing.field_1352), floor(landing.field_1350), targetDimension);
            return ServerTeleportManager.executeInstantTeleport(
                player,
                level,
                landing,
                player.method_36454(),
                player.method_36455(),
                Set.of(),
                "cross-dimension map teleport"
            ) ? 1 : 0;
        }

        debug("ACCEPT", player, source, floor(landing.field_1352), floor(landing.field_1350), targetDimension);
        // Same-dimension targets start a MAP-sourced transition with the player's current
        // rotation; a false result becomes 0.
        return ServerTeleportManager.beginManualTransition(
            player,
            FlyTeleportTarget.of(level, landing, player.method_36454(), player.method_36455()),
            TeleportSource.MAP
        ) ? 1 : 0;
    }

    /**
     * Null, blank, or a string method_12829 cannot parse all give null, which request treats as
     * the player's current dimension.
     */
    public static class_5321<class_1937> dimensionFromString(@Nullable String value) {
        if (value == null || value.isBlank()) {
            return null;
        }
        class_2960 id = class_2960.method_12829(value);
        return id == null ? null : class_5321.method_29179(class_7924.field_41223, id);
    }

    /**
     * Dropping the stamp keeps the map from growing with departed players; a reconnecting player
     * starts with no cooldown.
     */
    public static void onPlayerDisconnect(class_3222 player) {
        if (player != null) {
            LAST_REQUEST_TICKS.remove(player.method_5667());
        }
    }

    @Nullable
    private static class_243 findSafeLanding(class_3218 level, int targetX, int targetZ) {
        // Every offset is tried with no early exit; among columns that have a landing, the winner
        // is nearest by method_1028 to the target column centre, measured at the candidate's own
        // height so only horizontal distance counts.
        return offsets().stream()
            .map(offset -> findSafeLandingInColumn(level, targetX + offset.x(), targetZ + offset.z()))
            .filter(candidate -> candidate != null)
            .min(Comparator.comparingDouble(candidate -> candidate.method_1028(targetX + 0.5D, candidate.field_1351, targetZ + 0.5D)))
            .orElse(null);
    }

    @Nullable
    private static class_243 findSafeLandingInColumn(class_3218 level, int x, int z) {
        // Scan starts one above the method_8624 height for the column, capped two below
        // method_31600 so the head block stays under the limit isSafeLanding enforces; e.g. height
        // 70 starts at 71.
        int top = Math.min(level.method_31600() - 2, level.method_8624(class_2902.class_2903.field_13203, x, z) + 1);
        int bottom = level.method_31607() + 1;
        // Walking downward returns the highest safe position in the column, centred at x + 0.5, z
        // + 0.5.
        for (int y = top; y >= bottom; y--) {
            class_2338 feet = new class_2338(x, y, z);
            if (isSafeLanding(level, feet)) {
                return new class_243(x + 0.5D, y, z + 0.5D);
            }
        }
        return null;
    }

    private static boolean isSafeLanding(class_3218 level, class_2338 feet) {
        if (!level.method_8621().method_11952(feet)) {
            return false;
        }
        // In the level keyed class_1937.field_25180, feet at y 127 or above are refused.
        if (level.method_27983() == class_1937.field_25180 && feet.method_10264() >= 127) {
            return false;
        }

        class_2338 floorPos = feet.method_10074();
        class_2338 headPos = feet.method_10084();
        if (floorPos.method_10264() < level.method_31607() || headPos.method_10264() >= level.method_31600()) {
            return false;
        }

        class_2680 floor = level.method_8320(floorPos);
        class_2680 legs = level.method_8320(feet);
        class_2680 head = level.method_8320(headPos);
        // The floor must pass method_26206 on its class_2350.field_11036 face, feet and head
        // blocks must be passable, and none of the three may be an isDangerous block.
        return floor.method_26206(level, floorPos, class_2350.field_11036)
            && isPassable(level, feet, legs)
            && isPassable(level, headPos, head)
            && !isDangerous(floor)
            && !isDangerous(legs)
            && !isDangerous(head);
    }

    private static boolean isPassable(class_3218 level, class_2338 pos, class_2680 state) {
        return state.method_26227().method_15769() && state.method_26220(level, pos).method_1110();
    }

    /**
     * Nine listed block types; a match on the floor, legs or head block disqualifies the spot.
     */
    private static boolean isDangerous(class_2680 state) {
        return state.method_27852(class_2246.field_10164)
            || state.method_27852(class_2246.field_10036)
            || state.method_27852(class_2246.field_22089)
            || state.method_27852(class_2246.field_17350)
            || state.method_27852(class_2246.field_23860)
            || state.method_27852(class_2246.field_10029)
            || state.method_27852(class_2246.field_10092)
            || state.method_27852(class_2246.field_16999)
            || state.method_27852(class_2246.field_27879);
    }

    /**
     * Compares the absolute value with COORDINATE_LIMIT: 30,000,000 passes, 30,000,001 fails.
     */
    private static boolean saneCoordinate(int coordinate) {
        return Math.abs(coordinate) <= COORDINATE_LIMIT;
    }

    /**
     * Builds offsets ring by ring: radius 0 gives only (0,0), and each ring r ≥ 1 adds the 8r
     * offsets whose larger absolute component equals r, 289 in all for radius 8.
     */
    private static List<ColumnOffset> offsets() {
        List<ColumnOffset> offsets = new ArrayList<>();
        for (int radius = 0; radius <= SEARCH_RADIUS; radius++) {
            for (int x = -radius; x <= radius; x++) {
                for (int z = -radius; z <= radius; z++) {
                    if (Math.max(Math.abs(x), Math.abs(z)) == radius) {
                        offsets.add(new ColumnOffset(x, z));
                    }
                }
            }
        }
        return offsets;
    }

    /**
     * Sends the key to the client as a feedback payload and also shows its translation, styled
     * with class_124.field_1061, through method_7353 with true.
     */
    private static void reject(class_3222 player, String key) {
        if (player != null) {
            CFTNetworkBridge.sendToClient(player, new MapTeleportFeedbackPayload(key));
            player.method_7353(class_2561.method_43471(key).method_27692(class_124.field_1061), true);
        }
    }

    private static void rejectWithOverlayOnly(class_3222 player, String key) {
        if (player != null) {
            CFTNetworkBridge.sendToClient(player, new MapTeleportFeedbackPayload(key));
        }
    }

    /**
     * Logs only with debugLogging on; a null dimension is logged as the player's current one.
     */
    private static void debug(String event, class_3222 player, String source, int x, int z, @Nullable class_5321<class_1937> dimension) {
        if (ConfigManager.server().debugLogging && player != null) {
            CobblemonFlyTransitions.LOGGER.info(
                "[debug] MAP_TELEPORT_{} source={} player={} dimension={} x={} z={}",
                event,
                source,
                player.method_7334().getName(),
                dimension == null ? player.method_51469().method_27983().method_29177() : dimension.method_29177(),
                x,
                z
            );
        }
    }

    /**
     * Rounds toward negative infinity, so -0.5 gives -1 where a plain cast gives 0; turns landing
     * centres back into block coordinates for logs.
     */
    private static int floor(double value) {
        return (int) Math.floor(value);
    }

    private record ColumnOffset(int x, int z) {
    }
}
