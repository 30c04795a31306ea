package net.minecraft;

/** Stand-in for Minecraft's Direction (class_2350): the one direction the mod names. */
public enum class_2350 {
    field_11036
}
