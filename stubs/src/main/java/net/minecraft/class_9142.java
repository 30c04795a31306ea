package net.minecraft;

/** Stand-in for Minecraft's PacketEncoder (class_9142). */
@FunctionalInterface
public interface class_9142<O, T> {
    void encode(O buffer, T value);
}
