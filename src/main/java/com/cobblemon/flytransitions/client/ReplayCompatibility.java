/*
 * Decides whether the mod's fly-transition visuals and incoming transition packets should be
 * suppressed because a replay is open, being rendered or viewed through a replay camera. Replay
 * hooks call the onReplay* methods, which set two flags and clear ClientFlyTransitionController.
 * clientTick compares the combined state with the previous tick and clears the controller again
 * whenever that state changes. The combined state ORs the two flags with reflective probes for a
 * replay handler and a replay camera player, so a replay is still detected when a lifecycle hook
 * is missed. Every public method does nothing, or returns false, until setIntegrationPresent(true)
 * has been called.
 */
package com.cobblemon.flytransitions.client;

import com.cobblemon.flytransitions.CobblemonFlyTransitions;
import com.cobblemon.flytransitions.config.ConfigManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.class_310;

/**
 * ReplayMod/ReforgedPlay compatibility for player-state visuals.
 *
 * <p>Optional replay mods are only detected by class name at runtime, so nothing here depends on
 * either of them being installed. While a replay is open or being rendered, CFT visuals are
 * suppressed and transition packets are ignored.</p>
 */
public final class ReplayCompatibility {
    /**
     * Tried in order by replayHandler; the first class that yields a non-null handler wins, and a
     * class that is not present is skipped silently.
     */
    private static final List<String> REPLAY_HANDLER_CLASSES = List.of(
            "com.replaymod.replay.ReplayHandler",
            "com.replaymod.replay.ReplayModReplay",
            "com.reforgedplaymod.replay.ReplayHandler",
            "reforgedplaymod.replay.ReplayHandler"
    );
    /**
     * The player class is tested with isAssignableFrom, so subclasses of these camera classes also
     * count.
     */
    private static final List<String> CAMERA_ENTITY_CLASS_NAMES = List.of(
            "com.replaymod.replay.camera.CameraEntity",
            "com.reforgedplaymod.replay.camera.CameraEntity",
            "reforgedplaymod.replay.camera.CameraEntity"
    );

    private static boolean integrationPresent;
    /**
     * Set by both opening and closing events and cleared only by onReplayClosed, so suppression
     * stays on between a closing and a closed event.
     */
    private static boolean lifecycleSuppressed;
    private static boolean exportSuppressed;
    /**
     * The state seen on the previous clientTick, so the controller is cleared only on a change
     * rather than on every tick.
     */
    private static boolean lastSuppressed;
    /**
     * Number of reflection failures still to be skipped silently before the next one is logged.
     */
    private static int reflectionFailureCooldown;

    private ReplayCompatibility() {
    }

    public static void setIntegrationPresent(boolean present) {
        integrationPresent = present;
        debug("integration present=" + present);
    }

    public static boolean isIntegrationPresent() {
        return integrationPresent;
    }

    public static void onReplayOpened(String reason) {
        if (!integrationPresent) {
            return;
        }

        lifecycleSuppressed = true;
        debug("replay suppression activated: " + reason);
        ClientFlyTransitionController.clearForReplaySuppression(reason);
    }

    public static void onReplayClosing(String reason) {
        if (!integrationPresent) {
            return;
        }

        lifecycleSuppressed = true;
        debug("replay suppression closing: " + reason);
        ClientFlyTransitionController.clearForReplaySuppression(reason);
    }

    public static void onReplayClosed(String reason) {
        if (!integrationPresent) {
            return;
        }

        // All three flags are reset, so if reflection still detects a replay, the next clientTick
        // sees a fresh off-to-on change and clears the controller again.
        lifecycleSuppressed = false;
        exportSuppressed = false;
        lastSuppressed = false;
        debug("replay suppression cleared: " + reason);
        ClientFlyTransitionController.clearForReplaySuppression(reason);
    }

    public static void onReplayRenderStart(String reason) {
        if (!integrationPresent) {
            return;
        }

        exportSuppressed = true;
        debug("replay render/export suppression activated: " + reason);
        ClientFlyTransitionController.clearForReplaySuppression(reason);
    }

    public static void onReplayRenderEnd(String reason) {
        if (!integrationPresent) {
            return;
        }

        exportSuppressed = false;
        debug("replay render/export suppression cleared: " + reason);
        ClientFlyTransitionController.clearForReplaySuppression(reason);
    }

    /**
     * Meant to run once per client tick; when a replay is detected only by reflection, this is the
     * only place the controller is cleared. Example: ticks reading off, on, on, off clear it on
     * the second and fourth tick only.
     */
    public static void clientTick() {
        if (!integrationPresent) {
            return;
        }

        boolean suppressed = isSuppressed();
        if (suppressed && !lastSuppressed) {
            debug("replay suppression activated by runtime detection");
            ClientFlyTransitionController.clearForReplaySuppression("replay runtime detection");
        } else if (!suppressed && lastSuppressed) {
            debug("replay suppression cleared by runtime detection");
            ClientFlyTransitionController.clearForReplaySuppression("replay runtime clear");
        }

        lastSuppressed = suppressed;
    }

    /**
     * Returns true while the integration is present and replay playback or export is detected.
     */
    public static boolean shouldSuppressCftVisuals() {
        return integrationPresent && isSuppressed();
    }

    /** Returns true when a CFT packet should be ignored because replay suppression is active. */
    public static boolean shouldIgnoreTransitionPacket(String packetName) {
        // Gives the same answer as shouldSuppressCftVisuals, so packets are dropped exactly while
        // visuals are suppressed.
        boolean suppressed = shouldSuppressCftVisuals();
        if (suppressed) {
            debug("ignored replay transition packet: " + packetName);
        }

        return suppressed;
    }

    private static boolean isSuppressed() {
        // The two flags come first, and the chain stops at the first true, so the reflective
        // probes run only when no lifecycle or export event is active.
        return lifecycleSuppressed
                || exportSuppressed
                || hasReplayHandler()
                || isReplayCameraView()
                || isReplayCameraEntity();
    }

    /**
     * Checks whether the local player entity is a replay camera entity, either by one of the known
     * camera classes or by a class named CameraEntity in a replay package.
     */
    private static boolean isReplayCameraEntity() {
        class_310 minecraft = class_310.method_1551();
        if (minecraft.field_1724 == null) {
            return false;
        }

        Class<?> playerClass = minecraft.field_1724.getClass();
        for (String className : CAMERA_ENTITY_CLASS_NAMES) {
            try {
                // Uses the player class's own loader and skips initialisation, so the camera class
                // resolves the same way the player class did and no static initialiser runs just
                // for this test.
                Class<?> cameraClass = Class.forName(className, false, playerClass.getClassLoader());
                if (cameraClass.isAssignableFrom(playerClass)) {
                    return true;
                }
            } catch (ClassNotFoundException ignored) {
                // Expected when ReplayMod or ReforgedPlay is not installed.
            } catch (RuntimeException exception) {
                debugReflectionFailure("camera entity check", exception);
            }
        }

        // Fallback when no listed class matches: any class whose simple name is CameraEntity and
        // whose full name contains replay in any letter case counts, for example
        // a.b.Replay.CameraEntity.
        return playerClass.getSimpleName().equals("CameraEntity")
                && playerClass.getName().toLowerCase(Locale.ROOT).contains("replay");
    }

    private static boolean hasReplayHandler() {
        Object handler = replayHandler();
        if (handler == null) {
            return false;
        }

        // Either probe returns null when its method is missing or fails. A handler whose class is
        // simply named ReplayHandler counts as active even when both probes are null.
        Boolean active = invokeBoolean(handler, "isActive");
        Boolean cameraView = invokeBoolean(handler, "isCameraView");
        return Boolean.TRUE.equals(active) || Boolean.TRUE.equals(cameraView) || handler.getClass().getSimpleName().equals("ReplayHandler");
    }

    private static boolean isReplayCameraView() {
        Object handler = replayHandler();
        if (handler == null) {
            return false;
        }

        Boolean cameraView = invokeBoolean(handler, "isCameraView");
        return cameraView != null && cameraView;
    }

    private static Object replayHandler() {
        for (String className : REPLAY_HANDLER_CLASSES) {
            try {
                // A missing class throws ClassNotFoundException, and the loop moves on to the next
                // name.
                Class<?> type = Class.forName(className, false, ReplayCompatibility.class.getClassLoader());
                Object handler = invokeStaticNoArg(type, "getReplayHandler");
                // getReplayHandler may return the handler itself or an Optional holding it; an
                // empty Optional becomes null.
                handler = unwrapOptional(handler);
                // The static current field is tried only when the getter gives nothing and the
                // class's simple name is ReplayHandler.
                if (handler == null && type.getSimpleName().equals("ReplayHandler")) {
                    handler = staticField(type, "current");
                }
                if (handler != null) {
                    return handler;
                }
            } catch (ClassNotFoundException ignored) {
                // Expected when ReplayMod or ReforgedPlay is not installed.
            } catch (RuntimeException exception) {
                debugReflectionFailure("replay handler lookup " + className, exception);
            }
        }

        return null;
    }

    private static Object unwrapOptional(Object value) {
        if (value instanceof Optional<?> optional) {
            return optional.orElse(null);
        }
        return value;
    }

    /**
     * Returns null when the method is missing or not public (getMethod finds only public methods),
     * is not static, or throws, so callers treat any failure as no handler.
     */
    private static Object invokeStaticNoArg(Class<?> type, String methodName) {
        try {
            Method method = type.getMethod(methodName);
            if (!Modifier.isStatic(method.getModifiers())) {
                return null;
            }

            return method.invoke(null);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return null;
        }
    }

    private static Object staticField(Class<?> type, String fieldName) {
        try {
            // getDeclaredField finds only fields declared on this class, private ones included,
            // which is why setAccessible follows. An instance field is refused because there is no
            // object to read it from.
            Field field = type.getDeclaredField(fieldName);
            if (!Modifier.isStatic(field.getModifiers())) {
                return null;
            }
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return null;
        }
    }

    /**
     * Returns null when the method is missing, throws, or returns anything other than a Boolean.
     */
    private static Boolean invokeBoolean(Object target, String methodName) {
        try {
            Method method = target.getClass().getMethod(methodName);
            Object value = method.invoke(target);
            return value instanceof Boolean bool ? bool : null;
        } catch (ReflectiveOperationException | RuntimeException exception) {
            return null;
        }
    }

    private static void debugReflectionFailure(String operation, RuntimeException exception) {
        // Example: the first failure is logged and sets the cooldown to 200. The next 200 failures
        // count it down to 0 without logging, and the 202nd is logged again.
        if (reflectionFailureCooldown > 0) {
            reflectionFailureCooldown--;
            return;
        }

        reflectionFailureCooldown = 200;
        debug(operation + " failed: " + exception.getClass().getSimpleName());
    }

    private static void debug(String detail) {
        // Logs when either the client or the server config has debug logging on; the server flag
        // is the one that /cft debug on and off change.
        if (ConfigManager.client().debugLogging || ConfigManager.server().debugLogging) {
            CobblemonFlyTransitions.LOGGER.info("[debug] REFORGEDPLAY_COMPAT {}", detail == null ? "" : detail);
        }
    }
}
