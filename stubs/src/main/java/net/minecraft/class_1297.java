package net.minecraft;

import java.util.UUID;

/** Stand-in for Minecraft's Entity (class_1297): position, rotation, world and teleporting. Plain. */
public abstract class class_1297 {
    private final UUID uuid;
    protected class_1937 world;
    private double x;
    private double y;
    private double z;
    private double lastX;
    private double lastY;
    private double lastZ;
    private float yaw;
    private float pitch;
    private float lastYaw;
    private float lastPitch;

    protected class_1297(UUID uuid, class_1937 world) {
        this.uuid = uuid;
        this.world = world;
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_1937 method_37908() {
        return world;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public class_243 method_19538() {
        return new class_243(x, y, z);
    }

    public class_243 method_30950(float delta) {
        return new class_243(lastX + (x - lastX) * delta, lastY + (y - lastY) * delta, lastZ + (z - lastZ) * delta);
    }

    public class_243 method_33571() {
        return new class_243(x, y + 1.62D, z);
    }

    /**
     * Height is fixed at 1.8 and eye height at 1.62 for every entity here, while Minecraft takes
     * them from the entity's dimensions.
     */
    public float method_17682() {
        return 1.8F;
    }

    public class_1923 method_31476() {
        return new class_1923((int) Math.floor(x) >> 4, (int) Math.floor(z) >> 4);
    }

    public float method_36454() {
        return yaw;
    }

    public float method_36455() {
        return pitch;
    }

    public float method_5705(float delta) {
        return lastYaw + (yaw - lastYaw) * delta;
    }

    public float method_5695(float delta) {
        return lastPitch + (pitch - lastPitch) * delta;
    }

    public void method_36456(float yaw) {
        this.yaw = yaw;
    }

    public void method_36457(float pitch) {
        this.pitch = pitch;
    }

    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Stand-in: the end of a tick, from which the next frame's lerped position and rotation start. */
    public void endTick() {
        lastX = x;
        lastY = y;
        lastZ = z;
        lastYaw = yaw;
        lastPitch = pitch;
    }

    public boolean method_5687(int level) {
        return false;
    }

    public void method_5783(class_3414 sound, float volume, float pitch) {
    }

    /**
     * The name is the UUID string here; Minecraft gives the custom name or the entity type's name.
     */
    public class_2561 method_5476() {
        return class_2561.method_43470(uuid.toString());
    }

    /**
     * The flag set is ignored here, so every value is absolute; Minecraft applies flagged values
     * relative to the current ones.
     */
    public boolean method_48105(class_3218 world, double x, double y, double z, java.util.Set<class_2709> flags, float yaw, float pitch) {
        this.world = world;
        method_5814(x, y, z);
        method_36456(yaw);
        method_36457(pitch);
        endTick();
        return true;
    }

    public class_1297 method_5731(class_5454 target) {
        return method_48105(target.comp_2820(), target.comp_2821().field_1352, target.comp_2821().field_1351, target.comp_2821().field_1350, java.util.Set.of(), target.comp_2823(), target.comp_2824()) ? this : null;
    }
}
