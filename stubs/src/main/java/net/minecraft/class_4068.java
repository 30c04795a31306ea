// Stand-in for Minecraft's class_4068 (Yarn: net.minecraft.client.gui.Drawable). Plain: render only.
package net.minecraft;

/**
 * Something that draws itself into a DrawContext.
 */
public interface class_4068 {
    /** render */
    void method_25394(class_332 context, int mouseX, int mouseY, float delta);
}
