package net.minecraft;

import java.util.function.BiConsumer;

/** Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): the client end of the connection. */
public class class_634 {
    /** Stand-in: hands an encoded payload to the server at the other end. */
    public final BiConsumer<class_8710.class_9154<?>, class_9129> serverbound;

    public class_634(BiConsumer<class_8710.class_9154<?>, class_9129> serverbound) {
        this.serverbound = serverbound;
    }
}
