/*
 * Decides, per player, whether a server-side teleport runs normally, is refused because
 * FlyingPokemonRequirement.check fails, or is deferred behind a client fly animation. An
 * intercepted request is resolved to a source and evaluated. If it is to animate, it is stored in
 * PENDING and a start packet is sent. The server performs it only when onClientReady arrives with
 * the matching transition id, then sends a finish packet. BYPASS marks players whose teleport this
 * class is executing, so re-entrant interception passes through; the dimension-change depth does
 * the same around vanilla dimension changes. The tick, death, respawn and disconnect hooks clear
 * this state and send abort packets.
 */
package com.cobblemon.flytransitions.teleport;

import com.cobblemon.flytransitions.CobblemonFlyTransitions;
import com.cobblemon.flytransitions.config.ConfigManager;
import com.cobblemon.flytransitions.network.AbortFlyTransitionPayload;
import com.cobblemon.flytransitions.network.CFTNetworkBridge;
import com.cobblemon.flytransitions.network.FinishFlyTransitionPayload;
import com.cobblemon.flytransitions.network.StartFlyTransitionPayload;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2709;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3532;
import net.minecraft.class_5454;
import net.minecraft.server.MinecraftServer;

public final class ServerTeleportManager {

    /**
     * Ticks a pending teleport may wait for the client's ready packet before tick aborts it.
     */
    private static final int PENDING_TIMEOUT_TICKS = 200;
    /**
     * Minimum number of ticks between two requirement messages to the same player, so that
     * repeated blocked attempts do not repeat the message.
     */
    private static final int REQUIREMENT_MESSAGE_COOLDOWN_TICKS = 40;
    /**
     * A new request within this distance of the pending target, in the same dimension and within
     * DUPLICATE_ROTATION_DEGREES, counts as the same request and is ignored.
     */
    private static final double DUPLICATE_POSITION_DISTANCE = 0.05D;
    private static final float DUPLICATE_ROTATION_DEGREES = 1.0F;

    /**
     * Holds at most one pending teleport per player UUID; storing a newer one replaces the older
     * and aborts it on the client.
     */
    private static final Map<UUID, PendingTeleport> PENDING = new ConcurrentHashMap<>();
    /**
     * Players whose teleport this class is executing right now; evaluateTeleport passes them
     * through, so the executed teleport is not intercepted again.
     */
    private static final Set<UUID> BYPASS = ConcurrentHashMap.newKeySet();
    /**
     * Nesting count of vanilla dimension changes per player. Any present entry makes
     * evaluateTeleport pass teleports through, so entries are removed rather than kept at zero.
     */
    private static final Map<UUID, Integer> VANILLA_DIMENSION_CHANGE_DEPTH = new ConcurrentHashMap<>();
    /**
     * Class-name prefixes registered by other code; a stack frame whose class starts with one
     * marks the teleport as EXTERNAL.
     */
    private static final Set<String> REGISTERED_SOURCES = ConcurrentHashMap.newKeySet();
    /**
     * Server tick of the last requirement message per player, used for the cooldown.
     */
    private static final Map<UUID, Integer> REQUIREMENT_MESSAGE_TICKS = new ConcurrentHashMap<>();

    private ServerTeleportManager() {
    }

    /**
     * Returns false only on PASS_THROUGH, so the caller goes ahead with the teleport. Returns true
     * when the request was stored for animation or refused, in which case the caller must not
     * perform it now.
     */
    public static boolean interceptStandardTeleport(
            class_3222 player,
            class_3218 level,
            class_243 position,
            float yaw,
            float pitch,
            Set<class_2709> relativeMovements,
            TeleportSource source
    ) {
        // The caller's source is only a hint: EXTERNAL and UNKNOWN are refined from the current
        // command or from the call stack.
        TeleportSource resolvedSource = resolveSource(source);
        TeleportDecision decision = evaluateTeleport(player, level, resolvedSource);

        return switch (decision) {
            case PASS_THROUGH -> {
                debugEvent("TELEPORT_PASSTHROUGH", player, resolvedSource + " -> " + level.method_27983().method_29177() + " " + position);
                yield false;
            }
            case ANIMATE -> {
                debugEvent("TELEPORT_INTERCEPTED", player, resolvedSource + " -> " + level.method_27983().method_29177() + " " + position);
                // The request is stored with the current server tick as its creation time, which
                // tick uses for the ready timeout.
                startTransition(
                        player,
                        PendingTeleport.standard(
                                resolvedSource,
                                level,
                                position,
                                yaw,
                                pitch,
                                relativeMovements,
                                player.field_13995.method_3780()
                        )
                );
                yield true;
            }
            // Blocked teleports also return true, so the player does not move; they only get a
            // rate-limited message.
            case BLOCK_NO_FLYING_POKEMON, BLOCK_NO_AVAILABLE_FLYING_POKEMON -> {
                blockTeleport(player, resolvedSource, decision);
                yield true;
            }
        };
    }

    /**
     * Always lets the vanilla change proceed, but first raises the player's dimension-change depth
     * so teleports evaluated meanwhile pass through, and cancels any pending animated teleport.
     * The depth is not lowered here: endVanillaDimensionChange, or abort on death or respawn,
     * clears it.
     */
    public static boolean interceptDimensionChange(class_3222 player, class_5454 transition) {
        beginVanillaDimensionChange(player, "changeDimension " + transition.comp_2820().method_27983().method_29177());
        abortIfPending(player, "vanilla dimension change");
        debugEvent("DIMENSION_CHANGE_PASSTHROUGH", player, transition.comp_2820().method_27983().method_29177().toString());
        return false;
    }

    /**
     * Calls nest: each begin adds one to the depth and must be paired with an
     * endVanillaDimensionChange. A null player is ignored.
     */
    public static void beginVanillaDimensionChange(class_3222 player, String reason) {
        if (player == null) {
            return;
        }

        VANILLA_DIMENSION_CHANGE_DEPTH.merge(player.method_5667(), 1, Integer::sum);
        debugEvent("DIMENSION_CHANGE_BYPASS_BEGIN", player, reason);
    }

    public static void endVanillaDimensionChange(class_3222 player, String reason) {
        if (player == null) {
            return;
        }

        // Returning null from computeIfPresent removes the entry, so a depth of 1 is dropped
        // rather than stored as 0, while 3 becomes 2. Ending when there is no entry does nothing.
        VANILLA_DIMENSION_CHANGE_DEPTH.computeIfPresent(player.method_5667(), (uuid, depth) -> depth <= 1 ? null : depth - 1);
        debugEvent("DIMENSION_CHANGE_BYPASS_END", player, reason);
    }

    /**
     * Requests without an explicit source count as API, which animates only within the same
     * dimension.
     */
    public static boolean beginManualTransition(class_3222 player, FlyTeleportTarget target) {
        return beginManualTransition(player, target, TeleportSource.API);
    }

    public static boolean beginManualTransition(class_3222 player, FlyTeleportTarget target, TeleportSource source) {
        // The target level is looked up on the player's server. An unknown level key rejects the
        // request without touching any pending teleport.
        class_3218 level = player.field_13995.method_3847(target.levelKey());
        if (level == null) {
            debugEvent("MANUAL_TRANSITION_REJECTED", player, "missing level " + target.levelKey().method_29177());
            return false;
        }

        // True only when the request was intercepted and a pending teleport exists afterwards. A
        // blocked request returns false, while a duplicate of the current pending teleport returns
        // true because that one is still stored.
        return interceptStandardTeleport(
                player,
                level,
                target.position(),
                target.yaw(),
                target.pitch(),
                Set.of(),
                source
        ) && hasPendingTransition(player);
    }

    /**
     * Runs the deferred teleport once the client reports that its animation is ready. A missing
     * pending entry, or a transition id from an older replaced transition, is only logged.
     */
    public static void onClientReady(class_3222 player, UUID transitionId) {
        debugEvent("READY_PACKET_RECEIVED", player, "transitionId=" + transitionId);
        PendingTeleport pendingTeleport = PENDING.get(player.method_5667());
        if (pendingTeleport == null) {
            debugEvent("ABORT_RECOVERY", player, "ready packet received without a pending teleport");
            return;
        }

        if (!pendingTeleport.transitionId().equals(transitionId)) {
            debugEvent("STALE_PACKET_IGNORED", player, "ready transitionId=" + transitionId + " active=" + pendingTeleport.transitionId());
            return;
        }

        // This conditional remove takes out exactly this entry, and it runs before execution, so a
        // second ready packet with the same id finds nothing.
        PENDING.remove(player.method_5667(), pendingTeleport);
        // BYPASS is held during execute so the teleport it triggers is not intercepted again; the
        // finally block clears it even if execute throws.
        BYPASS.add(player.method_5667());
        boolean success;
        try {
            success = pendingTeleport.execute(player);
        } finally {
            BYPASS.remove(player.method_5667());
        }

        if (success) {
            debugEvent("SERVER_TELEPORT_EXECUTED", player, pendingTeleport.targetDimension().method_29177() + " " + pendingTeleport.targetPosition());
            CFTNetworkBridge.sendToClient(player, new FinishFlyTransitionPayload(
                    pendingTeleport.transitionId(),
                    pendingTeleport.targetDimension().method_29177(),
                    pendingTeleport.targetPosition(),
                    pendingTeleport.yaw(),
                    pendingTeleport.pitch()
            ));
            debugEvent("FINISH_PACKET_SENT", player, "");
            return;
        }

        // The client is told to abort with this id. The pending entry is already gone, so abort
        // only clears the remaining state and sends no second packet.
        sendAbort(player, pendingTeleport.transitionId(), "teleport execution failed");
        abort(player, "teleport execution failed");
    }

    public static boolean isBypassing(class_3222 player) {
        return BYPASS.contains(player.method_5667());
    }

    public static boolean hasPendingTransition(class_3222 player) {
        return player != null && PENDING.containsKey(player.method_5667());
    }

    /**
     * Drops every per-player entry without sending any abort packet, then forwards the disconnect
     * to the map teleport and exploration trackers.
     */
    public static void onPlayerDisconnect(class_3222 player) {
        PENDING.remove(player.method_5667());
        BYPASS.remove(player.method_5667());
        VANILLA_DIMENSION_CHANGE_DEPTH.remove(player.method_5667());
        REQUIREMENT_MESSAGE_TICKS.remove(player.method_5667());
        MapTeleportService.onPlayerDisconnect(player);
        MapExplorationTracker.onPlayerDisconnect(player, player.field_13995);
        debugEvent("ABORT_RECOVERY", player, "player disconnected");
    }

    /**
     * Death and respawn use abort, which also clears the dimension-change depth, so a depth left
     * by an unfinished vanilla dimension change does not outlive these events.
     */
    public static void onPlayerDeath(class_3222 player) {
        abort(player, "player died");
    }

    public static void onPlayerRespawn(class_3222 player) {
        abort(player, "player respawned or was recreated");
    }

    /**
     * Null or blank ids are ignored. Ids are trimmed and kept in a set, so registering the same id
     * twice has no effect.
     */
    public static void registerTeleportSource(String sourceId) {
        if (sourceId != null && !sourceId.isBlank()) {
            REGISTERED_SOURCES.add(sourceId.trim());
        }
    }

    /**
     * Only waystone frames are recognised here; any other stack yields UNKNOWN.
     */
    public static TeleportSource resolveConnectionTeleportSource() {
        for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
            if (isWaystoneClass(element.getClassName())) {
                return TeleportSource.WAYSTONE;
            }
        }
        return TeleportSource.UNKNOWN;
    }

    /**
     * Sweeps the pending teleports once per call, removing entries through the iterator, which the
     * concurrent map allows during iteration. BYPASS is cleared with each removal so a stale flag
     * cannot let later teleports skip evaluation.
     */
    public static void tick(MinecraftServer server) {
        MapExplorationTracker.tick(server);
        int currentTick = server.method_3780();
        Iterator<Map.Entry<UUID, PendingTeleport>> iterator = PENDING.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<UUID, PendingTeleport> entry = iterator.next();
            class_3222 player = server.method_3760().method_14602(entry.getKey());
            PendingTeleport pendingTeleport = entry.getValue();

            // A player missing from the server's player list, or failing the check
            // evaluateTeleport treats as disconnected, gets no abort packet; the entry is simply
            // dropped.
            if (player == null || player.method_14239()) {
                iterator.remove();
                BYPASS.remove(entry.getKey());
                REQUIREMENT_MESSAGE_TICKS.remove(entry.getKey());
                continue;
            }

            if (player.method_29504()) {
                iterator.remove();
                BYPASS.remove(entry.getKey());
                REQUIREMENT_MESSAGE_TICKS.remove(entry.getKey());
                sendAbort(player, pendingTeleport.transitionId(), "player died before ready");
                debugEvent("ABORT_RECOVERY", player, "pending teleport cleared because player died");
                continue;
            }

            if (isBelowWorldMinimum(player)) {
                iterator.remove();
                BYPASS.remove(entry.getKey());
                REQUIREMENT_MESSAGE_TICKS.remove(entry.getKey());
                sendAbort(player, pendingTeleport.transitionId(), "player below world minimum height");
                debugEvent("ABORT_RECOVERY", player, "pending teleport cleared because player is below world minimum height");
                continue;
            }

            // Timeout is measured as ticks elapsed since creation. An entry created at tick 1000
            // survives through tick 1199 and is aborted at tick 1200. The requirement-message tick
            // is kept in this case.
            if (currentTick - pendingTeleport.createdTick() >= PENDING_TIMEOUT_TICKS) {
                iterator.remove();
                BYPASS.remove(entry.getKey());
                sendAbort(player, pendingTeleport.transitionId(), "ready timeout");
                debugEvent("ABORT_RECOVERY", player, "pending teleport timed out");
            }
        }
    }

    /**
     * Performs a teleport at once, with no animation and no requirement check. Any pending
     * transition is aborted first, then BYPASS is held so the player's own teleport call passes
     * through interception. A null player, level or position returns false with no side effects.
     */
    public static boolean executeInstantTeleport(
            class_3222 player,
            class_3218 level,
            class_243 position,
            float yaw,
            float pitch,
            Set<class_2709> relativeMovements,
            String reason
    ) {
        if (player == null || level == null || position == null) {
            return false;
        }

        abortIfPending(player, "instant teleport: " + reason);
        BYPASS.add(player.method_5667());
        try {
            debugEvent("TELEPORT_PASSTHROUGH_INSTANT", player, reason + " -> " + level.method_27983().method_29177() + " " + position);
            // The position is split into its three coordinate fields and passed, with the
            // relative-movement set, to the player's teleport method, whose boolean result is
            // returned.
            return player.method_48105(level, position.field_1352, position.field_1351, position.field_1350, relativeMovements, yaw, pitch);
        } finally {
            BYPASS.remove(player.method_5667());
        }
    }

    /**
     * Checks run in a fixed order and the first match decides. Bypass and dimension-change depth
     * come before the mod switch, so teleports this class executes always pass. The disconnect,
     * death and below-minimum checks also abort a stale pending teleport. The requirement check
     * runs last, so a message is sent only for a teleport that would otherwise animate.
     */
    private static TeleportDecision evaluateTeleport(class_3222 player, class_3218 targetLevel, TeleportSource source) {
        if (isBypassing(player)) {
            debugEvent("TELEPORT_PASSTHROUGH_REASON", player, "bypass active");
            return TeleportDecision.PASS_THROUGH;
        }

        if (VANILLA_DIMENSION_CHANGE_DEPTH.containsKey(player.method_5667())) {
            abortIfPending(player, "vanilla dimension change bypass");
            debugEvent("TELEPORT_PASSTHROUGH_REASON", player, "dimension-change bypass active");
            return TeleportDecision.PASS_THROUGH;
        }

        if (!ConfigManager.server().enableMod) {
            debugEvent("TELEPORT_PASSTHROUGH_REASON", player, "mod disabled");
            return TeleportDecision.PASS_THROUGH;
        }

        if (player.method_14239()) {
            abortIfPending(player, "player disconnected");
            debugEvent("TELEPORT_PASSTHROUGH_REASON", player, "player disconnected");
            return TeleportDecision.PASS_THROUGH;
        }

        if (player.method_29504()) {
            abortIfPending(player, "player dead or dying");
            debugEvent("TELEPORT_PASSTHROUGH_REASON", player, "player dead or dying");
            return TeleportDecision.PASS_THROUGH;
        }

        if (isBelowWorldMinimum(player)) {
            abortIfPending(player, "player below world minimum height");
            debugEvent("TELEPORT_PASSTHROUGH_REASON", player, "player below world minimum height");
            return TeleportDecision.PASS_THROUGH;
        }

        // For COMMAND sources only: the flyto root, and spawn or hub roots when
        // ignoreSpawnAndHubCommands is set, run as ordinary teleports.
        if (shouldIgnoreCurrentCommand(source)) {
            debugEvent("TELEPORT_PASSTHROUGH_REASON", player, "ignored command " + ServerCommandContext.currentRootCommand());
            return TeleportDecision.PASS_THROUGH;
        }

        if (!isSourceEnabledForAnimation(player, targetLevel, source)) {
            debugEvent("TELEPORT_PASSTHROUGH_REASON", player, "source disabled or unsupported " + source);
            return TeleportDecision.PASS_THROUGH;
        }

        // PASS_THROUGH from the requirement check means no block, not that the teleport passes;
        // evaluation then ends in ANIMATE.
        TeleportDecision requirementBlock = requirementBlockDecision(player, source);
        if (requirementBlock != TeleportDecision.PASS_THROUGH) {
            return requirementBlock;
        }

        return TeleportDecision.ANIMATE;
    }

    /**
     * flyto is ignored for COMMAND sources regardless of config; the spawn and hub rule applies
     * only when ignoreSpawnAndHubCommands is set.
     */
    private static boolean shouldIgnoreCurrentCommand(TeleportSource source) {
        if (source == TeleportSource.COMMAND && "flyto".equals(ServerCommandContext.currentRootCommand())) {
            debugEvent("DUPLICATE_GENERIC_INTERCEPTION_PREVENTED", null, "flyto root ignored");
            return true;
        }

        return ConfigManager.server().ignoreSpawnAndHubCommands
                && source == TeleportSource.COMMAND
                && isSpawnOrHubCommand(ServerCommandContext.currentRootCommand());
    }

    /**
     * Matches plain and namespaced roots: "spawn", "hub" and "ns:spawn" match, while "spawnpoint"
     * does not, because only an exact name or a ":"-prefixed suffix counts.
     */
    private static boolean isSpawnOrHubCommand(String rootCommand) {
        return rootCommand != null && !rootCommand.isBlank()
                && (rootCommand.equals("spawn")
                || rootCommand.equals("hub")
                || rootCommand.endsWith(":spawn")
                || rootCommand.endsWith(":hub"));
    }

    /**
     * Applies only when requireFlyingCompatiblePokemon is on and the source supports it. The
     * not-fainted setting is passed to the check, whose result picks which block decision, and so
     * which message, applies.
     */
    private static TeleportDecision requirementBlockDecision(class_3222 player, TeleportSource source) {
        if (!ConfigManager.server().requireFlyingCompatiblePokemon || !isRequirementSupportedSource(source)) {
            return TeleportDecision.PASS_THROUGH;
        }

        FlyingPokemonRequirement.Result result = FlyingPokemonRequirement.check(
                player,
                ConfigManager.server().requireFlyingPokemonNotFainted
        );

        return switch (result) {
            case PASS -> TeleportDecision.PASS_THROUGH;
            case NO_COMPATIBLE_POKEMON -> TeleportDecision.BLOCK_NO_FLYING_POKEMON;
            case NO_AVAILABLE_POKEMON -> TeleportDecision.BLOCK_NO_AVAILABLE_FLYING_POKEMON;
        };
    }

    /**
     * DIMENSION_CHANGE and UNKNOWN never need the requirement. They also never animate, because
     * isSourceEnabledForAnimation runs first and rejects them.
     */
    private static boolean isRequirementSupportedSource(TeleportSource source) {
        return switch (source) {
            case COMMAND, FLYTO_COMMAND, EXTERNAL, WAYSTONE, API -> true;
            case MAP -> true;
            case DIMENSION_CHANGE, UNKNOWN -> false;
        };
    }

    /**
     * crossDimension compares the target level's key with the player's current one. Only
     * FLYTO_COMMAND and WAYSTONE can animate across dimensions. WAYSTONE then needs both
     * enableForWaystones and enableForCrossDimensionWaystones, while a same-dimension waystone
     * needs only the first. API has no config switch within a dimension.
     */
    private static boolean isSourceEnabledForAnimation(class_3222 player, class_3218 targetLevel, TeleportSource source) {
        boolean crossDimension = targetLevel.method_27983() != player.method_51469().method_27983();
        return switch (source) {
            case COMMAND -> !crossDimension && ConfigManager.server().enableForCommands;
            case FLYTO_COMMAND -> ConfigManager.server().enableFlyToCommand;
            case EXTERNAL -> !crossDimension && ConfigManager.server().enableForExternalTeleports;
            case WAYSTONE -> ConfigManager.server().enableForWaystones
                    && (!crossDimension || ConfigManager.server().enableForCrossDimensionWaystones);
            case API -> !crossDimension;
            case MAP -> !crossDimension && ConfigManager.server().enableMapTeleport;
            case DIMENSION_CHANGE, UNKNOWN -> false;
        };
    }

    // Infers the real origin of a generic teleport from the running command or the call stack.
    private static TeleportSource resolveSource(TeleportSource fallback) {
        // Explicit sources other than EXTERNAL and UNKNOWN are used as given.
        if (fallback != TeleportSource.EXTERNAL && fallback != TeleportSource.UNKNOWN) {
            return fallback;
        }

        // Under a flyto command the result is UNKNOWN, which never animates, rather than COMMAND.
        if ("flyto".equals(ServerCommandContext.currentRootCommand())) {
            debugEvent("DUPLICATE_GENERIC_INTERCEPTION_PREVENTED", null, "flyto root skipped during source resolution");
            return TeleportSource.UNKNOWN;
        }

        // Any other active command root means COMMAND, without inspecting the stack.
        if (!ServerCommandContext.currentRootCommand().isBlank()) {
            return TeleportSource.COMMAND;
        }

        // Frames are scanned from the innermost outward, and the first frame matching any rule
        // decides. Within one frame the waystone prefix wins over the command prefixes, which win
        // over registered external prefixes.
        for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
            String className = element.getClassName();
            if (isWaystoneClass(className)) {
                return TeleportSource.WAYSTONE;
            }
            if (className.startsWith("dev.ftb.mods.ftbessentials.")
                    || className.startsWith("net.minecraft.commands.")
                    || className.startsWith("com.mojang.brigadier.")) {
                return TeleportSource.COMMAND;
            }
            if (isRegisteredExternalSource(className)) {
                return TeleportSource.EXTERNAL;
            }
        }

        return TeleportSource.UNKNOWN;
    }

    /**
     * A registered id matches any class name that begins with it, so a package prefix covers every
     * class under it.
     */
    private static boolean isRegisteredExternalSource(String className) {
        for (String sourceId : REGISTERED_SOURCES) {
            if (className.equals(sourceId) || className.startsWith(sourceId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends the player message, then logs which requirement failed; no pending state is touched.
     */
    private static void blockTeleport(class_3222 player, TeleportSource source, TeleportDecision decision) {
        sendRequirementMessage(player, decision);
        debugEvent(
                decision == TeleportDecision.BLOCK_NO_AVAILABLE_FLYING_POKEMON
                        ? "TELEPORT_BLOCKED_NO_AVAILABLE_FLYING_POKEMON"
                        : "TELEPORT_BLOCKED_NO_FLYING_POKEMON",
                player,
                source.name()
        );
    }

    private static void sendRequirementMessage(class_3222 player, TeleportDecision decision) {
        int currentTick = player.field_13995.method_3780();
        Integer previousTick = REQUIREMENT_MESSAGE_TICKS.get(player.method_5667());
        // If the last message was at tick 100, calls at ticks up to 139 are silent and tick 140
        // sends again, storing 140. Both block decisions share one cooldown.
        if (previousTick != null && currentTick - previousTick < REQUIREMENT_MESSAGE_COOLDOWN_TICKS) {
            return;
        }

        REQUIREMENT_MESSAGE_TICKS.put(player.method_5667(), currentTick);
        String key = decision == TeleportDecision.BLOCK_NO_AVAILABLE_FLYING_POKEMON
                ? "message.cobblemon_fly_transitions.no_available_flying_pokemon"
                : "message.cobblemon_fly_transitions.no_flying_pokemon";
        player.method_7353(class_2561.method_43471(key), true);
    }

    /**
     * A request matching the current pending one is dropped so no second start packet goes out.
     * Otherwise the new request replaces the old one, the client is told to abort the old
     * transition id, and then a start packet with the new id is sent.
     */
    private static void startTransition(class_3222 player, PendingTeleport pendingTeleport) {
        PendingTeleport previous = PENDING.get(player.method_5667());
        if (previous != null && isDuplicatePendingTeleport(previous, pendingTeleport)) {
            debugEvent("DUPLICATE_PENDING_TELEPORT_IGNORED", player, pendingTeleport.targetDimension().method_29177() + " " + pendingTeleport.targetPosition());
            return;
        }

        previous = PENDING.put(player.method_5667(), pendingTeleport);
        if (previous != null) {
            debugEvent("ABORT_RECOVERY", player, "replacing previous pending teleport");
            sendAbort(player, previous.transitionId(), "replaced by a newer transition");
        }
        debugEvent("PENDING_TELEPORT_STORED", player, "transitionId=" + pendingTeleport.transitionId()
                + " " + pendingTeleport.targetDimension().method_29177() + " " + pendingTeleport.targetPosition());
        CFTNetworkBridge.sendToClient(player, new StartFlyTransitionPayload(
                pendingTeleport.transitionId(),
                pendingTeleport.targetDimension().method_29177(),
                pendingTeleport.targetPosition(),
                pendingTeleport.yaw(),
                pendingTeleport.pitch()
        ));
        debugEvent("START_PACKET_SENT", player, "transitionId=" + pendingTeleport.transitionId());
    }

    /**
     * Duplicate means the same dimension, squared distance at most 0.05 squared (0.0025), and yaw
     * and pitch each differing by at most 1 degree. The yaw difference goes through
     * class_3532.method_15393 before the absolute value is taken; pitch is compared directly.
     */
    private static boolean isDuplicatePendingTeleport(PendingTeleport previous, PendingTeleport next) {
        if (!previous.targetDimension().equals(next.targetDimension())) {
            return false;
        }

        double maxDistanceSquared = DUPLICATE_POSITION_DISTANCE * DUPLICATE_POSITION_DISTANCE;
        if (previous.targetPosition().method_1025(next.targetPosition()) > maxDistanceSquared) {
            return false;
        }

        float yawDifference = Math.abs(class_3532.method_15393(previous.yaw() - next.yaw()));
        float pitchDifference = Math.abs(previous.pitch() - next.pitch());
        return yawDifference <= DUPLICATE_ROTATION_DEGREES && pitchDifference <= DUPLICATE_ROTATION_DEGREES;
    }

    private static boolean isWaystoneClass(String className) {
        return className.startsWith("net.blay09.mods.waystones.");
    }

    /**
     * Full reset used for death, respawn and failed execution. It also clears the dimension-change
     * depth and always logs, whereas abortIfPending keeps the depth and logs only when something
     * was pending.
     */
    private static void abort(class_3222 player, String reason) {
        PendingTeleport pendingTeleport = PENDING.remove(player.method_5667());
        BYPASS.remove(player.method_5667());
        VANILLA_DIMENSION_CHANGE_DEPTH.remove(player.method_5667());
        if (pendingTeleport != null) {
            sendAbort(player, pendingTeleport.transitionId(), reason);
        }
        debugEvent("ABORT_RECOVERY", player, reason);
    }

    /**
     * Leaves the dimension-change depth in place, which evaluateTeleport relies on while a vanilla
     * dimension change is in progress.
     */
    private static void abortIfPending(class_3222 player, String reason) {
        PendingTeleport pendingTeleport = PENDING.remove(player.method_5667());
        BYPASS.remove(player.method_5667());
        if (pendingTeleport != null) {
            sendAbort(player, pendingTeleport.transitionId(), reason);
            debugEvent("ABORT_RECOVERY", player, reason);
        }
    }

    private static boolean isBelowWorldMinimum(class_3222 player) {
        return player.method_23318() < player.method_51469().method_31607();
    }

    private static void sendAbort(class_3222 player, UUID transitionId, String reason) {
        CFTNetworkBridge.sendToClient(player, new AbortFlyTransitionPayload(transitionId, reason));
    }

    /**
     * Logs only when debugLogging is on; a null player prints as "unknown" and a null detail as
     * empty.
     */
    private static void debugEvent(String event, class_3222 player, String detail) {
        if (ConfigManager.server().debugLogging) {
            CobblemonFlyTransitions.LOGGER.info("[debug] {} player={} {}", event, player == null ? "unknown" : player.method_7334().getName(), detail == null ? "" : detail);
        }
    }

    /**
     * PASS_THROUGH lets the teleport run, ANIMATE defers it behind the client animation, and the
     * two BLOCK values refuse it with different messages.
     */
    private enum TeleportDecision {
        PASS_THROUGH,
        ANIMATE,
        BLOCK_NO_FLYING_POKEMON,
        BLOCK_NO_AVAILABLE_FLYING_POKEMON
    }
}
