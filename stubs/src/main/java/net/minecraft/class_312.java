package net.minecraft;

/** Stand-in for Minecraft's Mouse (class_312): the stand-in has no mouse to recentre. */
public class class_312 {
    public void method_1599() {
    }
}
