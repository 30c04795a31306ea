package com.cobblemon.flytransitions.client;

import com.cobblemon.flytransitions.network.MapTeleportFeedbackPayload;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * Shows the server's map teleport feedback (for example "not explored yet") for a short while.
 *
 * <p>The message is drawn once per frame: by the HUD while no screen is open, and over the open
 * screen (such as a map) otherwise.</p>
 */
public final class ClientMapTeleportFeedback {
    private static final int DISPLAY_TICKS = 60;
    private static final int TEXT_Y = 24;
    private static final int TEXT_COLOR = 0xFFFF5555;
    private static final int BACKGROUND_COLOR = 0x90000000;

    private static class_2561 message;
    private static int ticksRemaining;

    private ClientMapTeleportFeedback() {
    }

    /**
     * Starts showing the payload's translated message, replacing any message still shown.
     *
     * @param payload the feedback sent by the server
     */
    public static void show(MapTeleportFeedbackPayload payload) {
        if (payload == null || payload.translationKey() == null || payload.translationKey().isBlank()) {
            return;
        }

        message = class_2561.method_43471(payload.translationKey());
        ticksRemaining = DISPLAY_TICKS;
    }

    /** Counts down once per client tick and clears the message when its time is up. */
    public static void tick() {
        if (ticksRemaining <= 0) {
            return;
        }

        ticksRemaining--;
        if (ticksRemaining == 0) {
            message = null;
        }
    }

    /**
     * Draws the message on the HUD, only while no screen is open.
     *
     * @param graphics the HUD draw context
     */
    public static void renderHud(class_332 graphics) {
        if (class_310.method_1551().field_1755 == null) {
            render(graphics);
        }
    }

    /**
     * Draws the message over the open screen, only while a screen is open.
     *
     * @param graphics the screen draw context
     */
    public static void renderScreen(class_332 graphics) {
        if (class_310.method_1551().field_1755 != null) {
            render(graphics);
        }
    }

    private static void render(class_332 graphics) {
        class_2561 shown = message;
        if (shown == null) {
            return;
        }

        class_310 minecraft = class_310.method_1551();
        int centerX = graphics.method_51421() / 2;
        int halfWidth = minecraft.field_1772.method_27525(shown) / 2 + 4;
        graphics.method_25294(centerX - halfWidth, TEXT_Y - 3, centerX + halfWidth, TEXT_Y + minecraft.field_1772.field_2000 + 2, BACKGROUND_COLOR);
        graphics.method_27534(minecraft.field_1772, shown, centerX, TEXT_Y, TEXT_COLOR);
    }
}
