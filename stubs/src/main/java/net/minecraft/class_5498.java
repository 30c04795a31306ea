package net.minecraft;

/** Stand-in for Minecraft's Perspective (class_5498): first person and third person back. */
public enum class_5498 {
    field_26664,
    field_26665
}
