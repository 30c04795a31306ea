package net.minecraft;

/** Stand-in for Minecraft's CommandRegistryAccess (class_7157): only its type is used. */
public interface class_7157 {
}
