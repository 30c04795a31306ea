package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.server.MinecraftServer;

/** Stand-in for Fabric API's ServerPlayNetworking: sends payloads to a player's client and hands received ones to receivers. */
public final class ServerPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ServerPlayNetworking() {
    }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type, handler) == null;
    }

    /** Stand-in: forgets the receivers, as a new game would. */
    public static void clear() {
        RECEIVERS.clear();
    }

    public static void send(class_3222 player, class_8710 payload) {
        class_9129 buffer = PayloadTypeRegistry.playS2C().encode(payload);
        if (player.field_13987.clientbound != null) {
            player.field_13987.clientbound.accept(payload.method_56479(), buffer);
        }
    }

    /** Stand-in: a payload arrived from this player's client. */
    @SuppressWarnings("unchecked")
    public static void receive(class_3222 player, class_8710.class_9154<?> id, class_9129 buffer) {
        class_8710 payload = PayloadTypeRegistry.playC2S().decode(id, buffer);
        PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(id);
        if (handler != null) {
            handler.receive(payload, new Context() {
                @Override
                public MinecraftServer server() {
                    return player.field_13995;
                }

                @Override
                public class_3222 player() {
                    return player;
                }
            });
        }
    }

    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    /**
     * Context here gives only the server and the player; Fabric API's context also has
     * responseSender() for replying.
     */
    public interface Context {
        MinecraftServer server();

        class_3222 player();
    }
}
