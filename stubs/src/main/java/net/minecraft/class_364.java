// Stand-in for Minecraft's class_364 (Yarn: net.minecraft.client.gui.Element). Plain: nothing the mod calls lives here.
package net.minecraft;

/**
 * Something a screen holds as a child. The stand-in needs no input handling, so it only marks the type.
 */
public interface class_364 {
}
