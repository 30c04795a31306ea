package net.minecraft;

/** Stand-in for Minecraft's RegistryByteBuf (class_9129): the buffer payloads are written to and read from. */
public class class_9129 extends class_2540 {
}
