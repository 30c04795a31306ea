// Stand-in for Minecraft's class_7833 (Yarn: net.minecraft.util.math.RotationAxis). Plain: POSITIVE_Z only.
package net.minecraft;

import org.joml.Quaternionf;

/**
 * Turns an angle into a rotation about one axis.
 */
@FunctionalInterface
public interface class_7833 {
    /** POSITIVE_Z */
    class_7833 field_40718 = radians -> new Quaternionf().rotationZ(radians);

    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) {
        return this.rotation((float) Math.toRadians(degrees));
    }
}
