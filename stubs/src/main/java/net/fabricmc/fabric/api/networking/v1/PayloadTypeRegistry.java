package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Stand-in for Fabric API's PayloadTypeRegistry: the codec of each payload id, one registry a direction. */
public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry S2C = new PayloadTypeRegistry();
    private static final PayloadTypeRegistry C2S = new PayloadTypeRegistry();

    private final Map<class_8710.class_9154<?>, class_9139<? super class_9129, ?>> codecs = new HashMap<>();

    public static PayloadTypeRegistry playS2C() {
        return S2C;
    }

    public static PayloadTypeRegistry playC2S() {
        return C2S;
    }

    /** Stand-in: forgets the codecs, as a new game would. */
    public void clear() {
        codecs.clear();
    }

    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super class_9129, T> codec) {
        if (codecs.putIfAbsent(id, codec) != null) {
            throw new IllegalArgumentException("Packet type " + id.comp_2242() + " is already registered");
        }
    }

    /** Stand-in: writes a payload with its registered codec. */
    @SuppressWarnings("unchecked")
    public class_9129 encode(class_8710 payload) {
        class_9139<class_9129, class_8710> codec = (class_9139<class_9129, class_8710>) codecs.get(payload.method_56479());
        if (codec == null) {
            throw new IllegalArgumentException("Payload " + payload.method_56479().comp_2242() + " is not registered");
        }
        class_9129 buffer = new class_9129();
        codec.encode(buffer, payload);
        return buffer;
    }

    /** Stand-in: reads a payload with the codec registered for its id. */
    public class_8710 decode(class_8710.class_9154<?> id, class_9129 buffer) {
        return (class_8710) codecs.get(id).decode(buffer);
    }
}
