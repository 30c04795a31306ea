/*
 * Builds a config screen whose widgets edit a private copy of the values: three text fields for
 * the camera numbers, a toggle for client debug logging and, only when server values are passed
 * in, eleven server toggles held in a boolean array. Nothing is written until Save. Save parses
 * the fields into the shared client config object and hands it to ConfigManager.replaceClient. If
 * server values are shown, it also sends all of them to the server in one payload, then returns to
 * the parent screen. Cancel just returns.
 */
package com.cobblemon.flytransitions.client;

import com.cobblemon.flytransitions.config.ClientFlyTransitionConfig;
import com.cobblemon.flytransitions.config.ConfigManager;
import com.cobblemon.flytransitions.config.ServerConfigSnapshot;
import com.cobblemon.flytransitions.network.CFTNetworkBridge;
import com.cobblemon.flytransitions.network.UpdateServerConfigPayload;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.jetbrains.annotations.Nullable;

/**
 * Builds and opens the in-game config screen.
 *
 * <p>The screen edits the client values kept in {@code client.json}. When it is opened by the server
 * ({@code /cft config}) it also shows the server switches; saving then sends them back to the server,
 * which applies them for operators only. Opened from Mod Menu it shows the client values alone.</p>
 */
public final class ClientConfigScreenOpener {
    private ClientConfigScreenOpener() {
    }

    /**
     * Creates the config screen.
     *
     * @param parent the screen to return to when the config screen closes, or null for none
     * @param serverConfig the server values to show and edit, or null to show the client values only
     * @return the config screen
     */
    public static class_437 create(@Nullable class_437 parent, @Nullable ServerConfigSnapshot serverConfig) {
        return new ConfigScreen(parent, serverConfig);
    }

    /**
     * Opens the config screen with the server values sent by the server, over the current screen.
     *
     * @param serverConfig the server values to show and edit
     */
    public static void openFromServer(ServerConfigSnapshot serverConfig) {
        class_310 minecraft = class_310.method_1551();
        // The screen open at this moment becomes the parent, so closing the config screen returns
        // to it; field_1755 is null when nothing is open, and create accepts a null parent.
        minecraft.method_1507(create(minecraft.field_1755, serverConfig));
    }

    private static final class ConfigScreen extends class_437 {
        private static final String KEY_PREFIX = "screen.cobblemon_fly_transitions.config.";
        /**
         * Order matters: index i names the translation key for serverValues[i]. The constructor
         * fills that array and save reads it back in this same order, so adding or moving a switch
         * means changing all three places together.
         */
        private static final String[] SERVER_SWITCHES = {
                "enableMod",
                "enableForCommands",
                "enableFlyToCommand",
                "enableForExternalTeleports",
                "enableForCrossDimensionWaystones",
                "enableForWaystones",
                "enableMapTeleport",
                "requireFlyingCompatiblePokemon",
                "requireFlyingPokemonNotFainted",
                "ignoreSpawnAndHubCommands",
                "debugLogging"
        };
        private static final int ROW_HEIGHT = 22;
        private static final int BUTTON_HEIGHT = 20;
        /**
         * Two columns of 150 with a 10-pixel gap make a 310-wide block; three camera fields of 100
         * plus two 5-pixel gaps fill the same 310, as does the full-width debug button.
         */
        private static final int COLUMN_WIDTH = 150;
        private static final int CAMERA_FIELD_WIDTH = 100;
        private static final int LABEL_COLOR = 0xFFA0A0A0;
        private static final int TITLE_COLOR = 0xFFFFFFFF;

        private final class_437 parent;
        /**
         * Null when the screen shows client values only; every decision about drawing or sending
         * server values tests this field.
         */
        private final boolean[] serverValues;
        /**
         * Working copy of the client debug flag, toggled by its button and written to the config
         * only in save, so Cancel discards the change.
         */
        private boolean debugLogging;

        private class_342 cameraDistanceField;
        private class_342 cameraHeightOffsetField;
        private class_342 cameraAngleDegreesField;
        private int cameraLabelsX;
        private int cameraLabelsY;
        private int serverHeaderY;

        private ConfigScreen(@Nullable class_437 parent, @Nullable ServerConfigSnapshot serverConfig) {
            super(class_2561.method_43471(KEY_PREFIX + "title"));
            this.parent = parent;
            this.serverValues = serverConfig == null ? null : new boolean[] {
                    serverConfig.enableMod(),
                    serverConfig.enableForCommands(),
                    serverConfig.enableFlyToCommand(),
                    serverConfig.enableForExternalTeleports(),
                    serverConfig.enableForCrossDimensionWaystones(),
                    serverConfig.enableForWaystones(),
                    serverConfig.enableMapTeleport(),
                    serverConfig.requireFlyingCompatiblePokemon(),
                    serverConfig.requireFlyingPokemonNotFainted(),
                    serverConfig.ignoreSpawnAndHubCommands(),
                    serverConfig.debugLogging()
            };
            this.debugLogging = ConfigManager.client().debugLogging;
        }

        @Override
        protected void method_25426() {
            ClientFlyTransitionConfig config = ConfigManager.client();
            // With a 400-pixel-wide window, left is 45 and right is 205, so the two columns sit
            // evenly around x 200.
            int left = this.field_22789 / 2 - COLUMN_WIDTH - 5;
            int right = this.field_22789 / 2 + 5;
            int y = 18;

            // Camera values: three fields in one row, each under its label. Texts typed before a resize are kept.
            this.cameraLabelsX = left;
            this.cameraLabelsY = y;
            y += 10;
            this.cameraDistanceField = this.numberField(this.cameraDistanceField, config.cameraDistance, left, y, "camera_distance");
            this.cameraHeightOffsetField = this.numberField(this.cameraHeightOffsetField, config.cameraHeightOffset, left + CAMERA_FIELD_WIDTH + 5, y, "camera_height_offset");
            this.cameraAngleDegreesField = this.numberField(this.cameraAngleDegreesField, config.cameraAngleDegrees, left + 2 * (CAMERA_FIELD_WIDTH + 5), y, "camera_angle_degrees");
            y += ROW_HEIGHT + 1;

            this.method_37063(class_4185.method_46430(
                            toggleText("client.debugLogging", this.debugLogging),
                            button -> {
                                this.debugLogging = !this.debugLogging;
                                button.method_25355(toggleText("client.debugLogging", this.debugLogging));
                            })
                    .method_46434(left, y, 2 * COLUMN_WIDTH + 10, BUTTON_HEIGHT)
                    .method_46431());
            y += ROW_HEIGHT;

            // Running y is 73 here (18, +10 for the labels, +23 for the field row, +22 for the
            // debug button), so the header goes at 75 and the first switch row at 85.
            if (this.serverValues != null) {
                this.serverHeaderY = y + 2;
                y += 12;
                for (int i = 0; i < SERVER_SWITCHES.length; i++) {
                    // Copied to an effectively final local so each lambda captures its own switch
                    // index rather than the loop counter.
                    int index = i;
                    String key = "server." + SERVER_SWITCHES[index];
                    // Even indexes go to the left column and odd ones to the right, two per row:
                    // index 5 lands in the right column of row 2, 44 pixels below the first row.
                    this.method_37063(class_4185.method_46430(
                                    toggleText(key, this.serverValues[index]),
                                    button -> {
                                        this.serverValues[index] = !this.serverValues[index];
                                        button.method_25355(toggleText(key, this.serverValues[index]));
                                    })
                            .method_46434(index % 2 == 0 ? left : right, y + (index / 2) * ROW_HEIGHT, COLUMN_WIDTH, BUTTON_HEIGHT)
                            .method_46431());
                }
                // Advances past the switch rows, rounding up for an odd count: eleven switches
                // give six rows, 132 pixels.
                y += (SERVER_SWITCHES.length + 1) / 2 * ROW_HEIGHT;
            }

            // Save and Cancel sit at the bottom, or just under the rows when the window is too short.
            int buttonsY = Math.max(y + 2, this.field_22790 - 24);
            // With server rows, y ends at 217, so in a 240-high window the buttons sit at 219
            // rather than at the 216 the window bottom would give.
            this.method_37063(class_4185.method_46430(class_2561.method_43471(KEY_PREFIX + "save"), button -> this.save())
                    .method_46434(left, buttonsY, COLUMN_WIDTH, BUTTON_HEIGHT)
                    .method_46431());
            this.method_37063(class_4185.method_46430(class_2561.method_43471(KEY_PREFIX + "cancel"), button -> this.method_25419())
                    .method_46434(right, buttonsY, COLUMN_WIDTH, BUTTON_HEIGHT)
                    .method_46431());
        }

        @Override
        public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
            // Dims the whole screen first so the widgets drawn by super appear on top; the title
            // and labels are drawn afterwards so nothing covers them.
            graphics.method_25294(0, 0, this.field_22789, this.field_22790, 0xC0101010);
            super.method_25394(graphics, mouseX, mouseY, partialTick);
            graphics.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 6, TITLE_COLOR);
            // Labels use the position stored during widget setup, so they must be drawn after that
            // setup has run at least once.
            this.drawLabel(graphics, 0, "camera_distance");
            this.drawLabel(graphics, 1, "camera_height_offset");
            this.drawLabel(graphics, 2, "camera_angle_degrees");
            if (this.serverValues != null) {
                graphics.method_27534(this.field_22793, class_2561.method_43471(KEY_PREFIX + "server_header"), this.field_22789 / 2, this.serverHeaderY, TITLE_COLOR);
            }
        }

        /** Leaves for the parent screen; nothing is saved. */
        @Override
        public void method_25419() {
            // A null parent is passed along unchanged when the screen was opened without one.
            this.field_22787.method_1507(this.parent);
        }

        private void save() {
            // The current object is edited in place, so its transient values stay as they are.
            ClientFlyTransitionConfig config = ConfigManager.client();
            // Each field falls back to its stored value on bad input, so one mistyped number
            // leaves only that value unchanged while the others are still saved.
            config.cameraDistance = parseOrKeep(this.cameraDistanceField.method_1882(), config.cameraDistance);
            config.cameraHeightOffset = parseOrKeep(this.cameraHeightOffsetField.method_1882(), config.cameraHeightOffset);
            config.cameraAngleDegrees = parseOrKeep(this.cameraAngleDegreesField.method_1882(), config.cameraAngleDegrees);
            config.debugLogging = this.debugLogging;
            ConfigManager.replaceClient(config);

            // The payload is sent even when no switch was changed, rebuilding the snapshot in the
            // same index order as SERVER_SWITCHES.
            if (this.serverValues != null) {
                boolean[] values = this.serverValues;
                CFTNetworkBridge.sendToServer(new UpdateServerConfigPayload(new ServerConfigSnapshot(
                        values[0], values[1], values[2], values[3], values[4], values[5],
                        values[6], values[7], values[8], values[9], values[10]
                )));
            }

            // Save ends the same way Cancel does, by returning to the parent screen.
            this.method_25419();
        }

        private class_342 numberField(class_342 previous, double value, int x, int y, String labelKey) {
            class_342 field = new class_342(this.field_22793, x, y, CAMERA_FIELD_WIDTH, BUTTON_HEIGHT, class_2561.method_43471(KEY_PREFIX + labelKey));
            // Caps the text at 16 characters.
            field.method_1880(16);
            // A new field starts from the config value, so 6.0 shows as "6.0". A rebuilt field
            // copies the text of the field it replaces, even when that text does not parse, which
            // keeps typing across a rebuild.
            field.method_1852(previous == null ? String.valueOf(value) : previous.method_1882());
            return this.method_37063(field);
        }

        private void drawLabel(class_332 graphics, int column, String labelKey) {
            // Column 2 lands at cameraLabelsX + 210, the x of the third camera field, so each
            // label sits above its field.
            int x = this.cameraLabelsX + column * (CAMERA_FIELD_WIDTH + 5);
            graphics.method_27535(this.field_22793, class_2561.method_43471(KEY_PREFIX + labelKey), x, this.cameraLabelsY, LABEL_COLOR);
        }

        private static class_2561 toggleText(String nameKey, boolean value) {
            // Fills the shared toggle format with the translated switch name and the translated on
            // or off word; callers pass name keys that already carry a client. or server. prefix.
            return class_2561.method_43469(
                    KEY_PREFIX + "toggle",
                    class_2561.method_43471(KEY_PREFIX + nameKey),
                    class_2561.method_43471(KEY_PREFIX + (value ? "on" : "off"))
            );
        }

        /** Returns the number typed, or the previous value when the text is empty, not a number or not finite. */
        private static double parseOrKeep(String text, double previous) {
            if (text == null || text.isBlank()) {
                return previous;
            }

            try {
                // Trimming lets " 4.5 " save as 4.5. The text "Infinity" parses but fails the
                // finite check, so the old value is kept.
                double value = Double.parseDouble(text.trim());
                return Double.isFinite(value) ? value : previous;
            } catch (NumberFormatException exception) {
                return previous;
            }
        }
    }
}
