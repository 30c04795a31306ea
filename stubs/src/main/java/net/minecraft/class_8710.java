package net.minecraft;

/** Stand-in for Minecraft's CustomPayload (class_8710): a payload with an id (class_9154) and a codec built from its write method and reading constructor. */
public interface class_8710 {
    class_9154<? extends class_8710> method_56479();

    static <B extends class_2540, T extends class_8710> class_9139<B, T> method_56484(class_9143<B, T> encoder, class_9141<B, T> decoder) {
        return new class_9139<>() {
            @Override
            public T decode(B buffer) {
                return decoder.decode(buffer);
            }

            @Override
            public void encode(B buffer, T value) {
                encoder.encode(value, buffer);
            }
        };
    }

    /** Stand-in for CustomPayload.Id: the payload's channel id. */
    record class_9154<T extends class_8710>(class_2960 comp_2242) {
    }
}
