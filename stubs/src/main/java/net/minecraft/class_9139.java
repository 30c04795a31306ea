package net.minecraft;

/** Stand-in for Minecraft's PacketCodec (class_9139): decodes and encodes a value on a buffer. */
public interface class_9139<B, V> extends class_9141<B, V>, class_9142<B, V> {
}
