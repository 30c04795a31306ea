package net.minecraft;

/** Stand-in for Minecraft's Camera (class_4184): position and rotation, set up each frame from the focused entity. */
public class class_4184 {
    private class_243 pos = new class_243(0.0D, 0.0D, 0.0D);
    private float yaw;
    private float pitch;

    /** Set up for a frame: at the focused entity's eyes, looking where it looks (the camera mixin adjusts it at the end). */
    public void method_19321(class_1922 area, class_1297 focusedEntity, boolean thirdPerson, boolean inverseView, float tickDelta) {
        class_243 lerped = focusedEntity.method_30950(tickDelta);
        method_19322(lerped.method_1031(0.0D, focusedEntity.method_33571().field_1351 - focusedEntity.method_23318(), 0.0D));
        method_19325(focusedEntity.method_5705(tickDelta), focusedEntity.method_5695(tickDelta));
    }

    protected void method_19322(class_243 pos) {
        this.pos = pos;
    }

    protected void method_19325(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public class_243 method_19326() {
        return pos;
    }

    public float method_19330() {
        return yaw;
    }

    public float method_19329() {
        return pitch;
    }
}
