// Stand-in for Minecraft's class_342 (Yarn: net.minecraft.client.gui.widget.TextFieldWidget). Plain: holds a string; no typing, cursor or selection.
package net.minecraft;

/**
 * A one-line text field. Drawn as a dark box with its text listed as text.
 */
public class class_342 extends class_339 {
    private final class_327 textRenderer;
    private String text = "";
    private int maxLength = 32;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 text) {
        super(x, y, width, height, text);
        this.textRenderer = textRenderer;
    }

    /** setText: cuts the text to the maximum length. */
    public void method_1852(String text) {
        String value = text == null ? "" : text;
        this.text = value.length() > this.maxLength ? value.substring(0, this.maxLength) : value;
    }

    /** getText */
    public String method_1882() {
        return this.text;
    }

    /** setMaxLength: also cuts the current text. */
    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (this.text.length() > maxLength) {
            this.text = this.text.substring(0, maxLength);
        }
    }

    /** renderWidget */
    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(this.field_22760, this.field_22761, this.field_22760 + this.field_22758, this.field_22761 + this.field_22759, 0xFFA0A0A0);
        context.method_25294(this.field_22760 + 1, this.field_22761 + 1, this.field_22760 + this.field_22758 - 1, this.field_22761 + this.field_22759 - 1, 0xFF000000);
        context.method_27535(this.textRenderer, class_2561.method_43470(this.text), this.field_22760 + 4, this.field_22761 + (this.field_22759 - 8) / 2, 0xFFE0E0E0);
    }
}
