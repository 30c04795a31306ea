// Stand-in for Minecraft's class_327 (Yarn: net.minecraft.client.font.TextRenderer). Plain: fixed metrics, no glyphs.
package net.minecraft;

/**
 * Text metrics: every character is 6 pixels wide and a line is 9 pixels high.
 */
public class class_327 {
    /** fontHeight */
    public final int field_2000 = 9;

    public class_327() {
    }

    /** getWidth */
    public int method_27525(class_2561 text) {
        return text == null ? 0 : text.getString().length() * 6;
    }
}
