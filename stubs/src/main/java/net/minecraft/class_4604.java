package net.minecraft;

/** Stand-in for Minecraft's Frustum (class_4604): only its type is used. */
public class class_4604 {
}
