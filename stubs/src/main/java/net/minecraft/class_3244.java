package net.minecraft;

import java.util.function.BiConsumer;

/** Stand-in for Minecraft's ServerPlayNetworkHandler (class_3244): the server end of a player's connection. */
public class class_3244 {
    public class_3222 field_14140;
    /** Stand-in: hands an encoded payload to the client at the other end; null while no client is connected. */
    public BiConsumer<class_8710.class_9154<?>, class_9129> clientbound;

    public class_3244(class_3222 player) {
        this.field_14140 = player;
    }
}
