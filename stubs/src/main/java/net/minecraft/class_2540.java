package net.minecraft;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

/** Stand-in for Minecraft's PacketByteBuf (class_2540): a growable byte buffer with the reads and writes payloads use. */
public class class_2540 {
    private byte[] data = new byte[64];
    private int writerIndex;
    private int readerIndex;

    private ByteBuffer reserve(int bytes) {
        if (writerIndex + bytes > data.length) {
            data = Arrays.copyOf(data, Math.max(data.length * 2, writerIndex + bytes));
        }
        ByteBuffer buffer = ByteBuffer.wrap(data, writerIndex, bytes);
        writerIndex += bytes;
        return buffer;
    }

    private ByteBuffer take(int bytes) {
        if (readerIndex + bytes > writerIndex) {
            throw new IndexOutOfBoundsException("readerIndex(" + readerIndex + ") + length(" + bytes + ") exceeds writerIndex(" + writerIndex + ")");
        }
        ByteBuffer buffer = ByteBuffer.wrap(data, readerIndex, bytes);
        readerIndex += bytes;
        return buffer;
    }

    public int readableBytes() {
        return writerIndex - readerIndex;
    }

    public void method_52964(boolean value) {
        reserve(1).put((byte) (value ? 1 : 0));
    }

    public boolean readBoolean() {
        return take(1).get() != 0;
    }

    public void method_52941(float value) {
        reserve(4).putFloat(value);
    }

    public float readFloat() {
        return take(4).getFloat();
    }

    public void method_10797(UUID uuid) {
        reserve(16).putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits());
    }

    public UUID method_10790() {
        ByteBuffer buffer = take(16);
        return new UUID(buffer.getLong(), buffer.getLong());
    }

    public void method_52955(class_243 vec) {
        reserve(24).putDouble(vec.field_1352).putDouble(vec.field_1351).putDouble(vec.field_1350);
    }

    public class_243 method_52996() {
        ByteBuffer buffer = take(24);
        return new class_243(buffer.getDouble(), buffer.getDouble(), buffer.getDouble());
    }

    public class_2540 method_10788(String value, int maxLength) {
        if (value.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        // The byte length goes in a fixed 4-byte int here, while Minecraft writes it as a VarInt,
        // so the encoded strings differ.
        reserve(4).putInt(bytes.length);
        reserve(bytes.length).put(bytes);
        return this;
    }

    public String method_10800(int maxLength) {
        int length = take(4).getInt();
        if (length < 0 || length > maxLength * 3) {
            throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + length + " > " + maxLength * 3 + ")");
        }
        String value = new String(data, take(length).position(), length, StandardCharsets.UTF_8);
        if (value.length() > maxLength) {
            throw new IllegalStateException("The received string length is longer than maximum allowed (" + value.length() + " > " + maxLength + ")");
        }
        return value;
    }

    public class_2540 method_10812(class_2960 id) {
        return method_10788(id.toString(), 32767);
    }

    public class_2960 method_10810() {
        return class_2960.method_60654(method_10800(32767));
    }
}
