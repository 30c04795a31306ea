// Stand-in for Minecraft's class_339 (Yarn: net.minecraft.client.gui.widget.ClickableWidget). Plain: bounds, active flag, message.
package net.minecraft;

/**
 * A widget with a position, a size, an active flag and a message.
 */
public abstract class class_339 implements class_4068, class_364 {
    /** x */
    protected int field_22760;
    /** y */
    protected int field_22761;
    /** width */
    protected int field_22758;
    /** height */
    protected int field_22759;
    /** active */
    public boolean field_22763 = true;
    private class_2561 message;

    public class_339(int x, int y, int width, int height, class_2561 message) {
        this.field_22760 = x;
        this.field_22761 = y;
        this.field_22758 = width;
        this.field_22759 = height;
        this.message = message;
    }

    /** render: draws the widget through renderWidget. */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        this.method_48579(context, mouseX, mouseY, delta);
    }

    /** renderWidget */
    protected abstract void method_48579(class_332 context, int mouseX, int mouseY, float delta);

    /** getMessage */
    public class_2561 method_25369() {
        return this.message;
    }

    /** setMessage */
    public void method_25355(class_2561 message) {
        this.message = message;
    }
}
