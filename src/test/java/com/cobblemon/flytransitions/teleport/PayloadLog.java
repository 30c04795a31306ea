/*
 * Every payload is decoded through the play S2C registry as it is recorded, and passed-on payloads
 * are encoded again, so a payload whose codec fails breaks the test here. sent and last read the
 * record in sending order.
 */
package com.cobblemon.flytransitions.teleport;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_3222;
import net.minecraft.class_8710;

/** Keeps the payloads the server sends a player's client; hands them on to the client only when asked to. */
final class PayloadLog {
    final List<class_8710> toClient = new ArrayList<>();

    PayloadLog(class_3222 player, boolean deliver) {
        // The old sink is read before the field is replaced, so forwarding calls the earlier
        // client rather than this wrapper.
        var client = player.field_13987.clientbound;
        player.field_13987.clientbound = (id, buffer) -> {
            class_8710 payload = PayloadTypeRegistry.playS2C().decode(id, buffer);
            toClient.add(payload);
            // With deliver false, or no earlier sink, the client never sees the payload; tests use
            // this to keep the handshake from finishing.
            if (deliver && client != null) {
                client.accept(id, PayloadTypeRegistry.playS2C().encode(payload));
            }
        };
    }

    <T> List<T> sent(Class<T> type) {
        return toClient.stream().filter(type::isInstance).map(type::cast).toList();
    }

    class_8710 last() {
        // Throws IndexOutOfBoundsException when nothing has been sent yet.
        return toClient.get(toClient.size() - 1);
    }
}
