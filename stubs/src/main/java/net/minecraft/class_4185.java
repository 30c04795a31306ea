// Stand-in for Minecraft's class_4185 (Yarn: net.minecraft.client.gui.widget.ButtonWidget). Plain: a filled box with its label listed as text.
package net.minecraft;

/**
 * A button that runs its press action.
 */
public class class_4185 extends class_339 {
    private static final class_327 TEXT_RENDERER = new class_327();

    /** onPress */
    protected final class_4241 field_22767;

    protected class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress) {
        super(x, y, width, height, message);
        this.field_22767 = onPress;
    }

    /** builder */
    public static class_7840 method_46430(class_2561 message, class_4241 onPress) {
        return new class_7840(message, onPress);
    }

    /** onPress: runs the press action when the button is active. */
    public void method_25306() {
        // This stub checks the active flag here; in Minecraft, ButtonWidget.onPress runs the
        // action without that check, and inactive buttons are passed over earlier, when a click is
        // handled.
        if (this.field_22763) {
            this.field_22767.onPress(this);
        }
    }

    /** renderWidget */
    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        int color = this.field_22763 ? 0xFF6F6F6F : 0xFF2F2F2F;
        context.method_25294(this.field_22760, this.field_22761, this.field_22760 + this.field_22758, this.field_22761 + this.field_22759, 0xFF000000);
        context.method_25294(this.field_22760 + 1, this.field_22761 + 1, this.field_22760 + this.field_22758 - 1, this.field_22761 + this.field_22759 - 1, color);
        int textColor = this.field_22763 ? 0xFFFFFFFF : 0xFFA0A0A0;
        context.method_27534(TEXT_RENDERER, this.method_25369(), this.field_22760 + this.field_22758 / 2, this.field_22761 + (this.field_22759 - 8) / 2, textColor);
    }

    /** Builder */
    public static class class_7840 {
        private final class_2561 message;
        private final class_4241 onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        public class_7840(class_2561 message, class_4241 onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /** dimensions */
        public class_7840 method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        /** build */
        public class_4185 method_46431() {
            return new class_4185(this.x, this.y, this.width, this.height, this.message, this.onPress);
        }
    }

    /** PressAction */
    @FunctionalInterface
    public interface class_4241 {
        void onPress(class_4185 button);
    }
}
