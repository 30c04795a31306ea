package net.minecraft;

/** Stand-in for Minecraft's Registry (class_2378): only its type is used, as the registry of a RegistryKey. */
public interface class_2378<T> {
}
