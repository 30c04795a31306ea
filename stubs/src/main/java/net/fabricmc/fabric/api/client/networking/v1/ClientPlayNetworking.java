package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_310;
import net.minecraft.class_8710;
import net.minecraft.class_9129;

/** Stand-in for Fabric API's ClientPlayNetworking: sends payloads to the server and hands received ones to receivers. */
public final class ClientPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {
    }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type, handler) == null;
    }

    /** Stand-in: forgets the receivers, as a new game would. */
    public static void clear() {
        RECEIVERS.clear();
    }

    public static void send(class_8710 payload) {
        class_9129 buffer = PayloadTypeRegistry.playC2S().encode(payload);
        class_310 client = class_310.method_1551();
        if (client.networkHandler == null) {
            throw new IllegalStateException("Cannot send packets when not in game!");
        }
        client.networkHandler.serverbound.accept(payload.method_56479(), buffer);
    }

    /** Stand-in: a payload arrived from the server. */
    @SuppressWarnings("unchecked")
    public static void receive(class_8710.class_9154<?> id, class_9129 buffer) {
        class_8710 payload = PayloadTypeRegistry.playS2C().decode(id, buffer);
        PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(id);
        if (handler != null) {
            handler.receive(payload, class_310::method_1551);
        }
    }

    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    /**
     * Context here gives only the client; Fabric API's context also has player() and
     * responseSender().
     */
    public interface Context {
        class_310 client();
    }
}
