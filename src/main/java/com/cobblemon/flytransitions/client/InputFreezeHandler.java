package com.cobblemon.flytransitions.client;

import net.minecraft.class_310;
import net.minecraft.class_744;

/**
 * Clears the local player's movement input while a fly transition holds the player still.
 */
public final class InputFreezeHandler {
    private InputFreezeHandler() {
    }

    /**
     * Zeroes the movement axes and releases the movement, jump and sneak keys of the local player's input.
     *
     * <p>Does nothing when there is no local player or the player has no input.</p>
     *
     * @param client the Minecraft client
     */
    public static void clearMovementInputs(class_310 client) {
        if (client == null || client.field_1724 == null) {
            return;
        }

        class_744 input = client.field_1724.field_3913;
        if (input == null) {
            return;
        }

        input.field_3907 = 0.0F;
        input.field_3905 = 0.0F;
        input.field_3910 = false;
        input.field_3909 = false;
        input.field_3908 = false;
        input.field_3906 = false;
        input.field_3904 = false;
        input.field_3903 = false;
    }
}
