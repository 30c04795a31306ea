// Stand-in for Minecraft's class_4587 (Yarn: net.minecraft.client.util.math.MatrixStack). Plain: a stack of position matrices.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * A stack of transforms; the top one applies to what is drawn.
 */
public class class_4587 {
    private final Deque<Matrix4f> stack = new ArrayDeque<>();

    public class_4587() {
        this.stack.push(new Matrix4f());
    }

    /** push */
    public void method_22903() {
        this.stack.push(new Matrix4f(this.stack.peek()));
    }

    /** pop */
    public void method_22909() {
        this.stack.pop();
    }

    /** translate */
    public void method_46416(float x, float y, float z) {
        this.stack.peek().translate(x, y, z);
    }

    /** multiply */
    public void method_22907(Quaternionf quaternion) {
        this.stack.peek().rotate(quaternion);
    }

    /** Stand-in accessor: the current position matrix (the game reads it through peek().getPositionMatrix()). */
    public Matrix4f currentMatrix() {
        return this.stack.peek();
    }
}
