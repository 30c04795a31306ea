package net.minecraft;

/** Stand-in for Minecraft's KeyboardInput (class_743): movement input from the keys; the stand-in game presses none. */
public class class_743 extends class_744 {
    public void method_3129(boolean slowDown, float slowDownFactor) {
        field_3905 = (field_3910 ? 1.0F : 0.0F) - (field_3909 ? 1.0F : 0.0F);
        field_3907 = (field_3908 ? 1.0F : 0.0F) - (field_3906 ? 1.0F : 0.0F);
    }
}
