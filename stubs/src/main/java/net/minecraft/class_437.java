// Stand-in for Minecraft's class_437 (Yarn: net.minecraft.client.gui.screen.Screen). Plain: a title, a size and children drawn in order.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A screen: set up by init, drawn by render, left by close.
 */
public abstract class class_437 implements class_4068 {
    /** title */
    protected final class_2561 field_22785;
    /** client */
    protected class_310 field_22787;
    /** width */
    public int field_22789;
    /** height */
    public int field_22790;
    /** textRenderer */
    protected class_327 field_22793;
    /** children */
    private final List<class_364> field_22786 = new ArrayList<>();
    /** drawables */
    private final List<class_4068> field_33816 = new ArrayList<>();

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    /** getTitle */
    public class_2561 method_25440() {
        return this.field_22785;
    }

    /** init(client, width, height): sets the fields, clears the children and calls init. */
    public void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        this.method_37067();
        this.method_25426();
    }

    /** init */
    protected void method_25426() {
    }

    /** clearChildren */
    protected void method_37067() {
        this.field_22786.clear();
        this.field_33816.clear();
    }

    /** addDrawableChild */
    protected <T extends class_364 & class_4068> T method_37063(T child) {
        this.field_22786.add(child);
        this.field_33816.add(child);
        return child;
    }

    /** children, in the order they were added */
    public List<class_364> method_25396() {
        return Collections.unmodifiableList(this.field_22786);
    }

    /** close */
    public void method_25419() {
        this.field_22787.method_1507(null);
    }

    /** render: draws the children. */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_4068 drawable : this.field_33816) {
            drawable.method_25394(context, mouseX, mouseY, delta);
        }
    }

    /** removed */
    public void method_25432() {
    }
}
