package net.minecraft;

import java.util.UUID;

/** Stand-in for Minecraft's LivingEntity (class_1309): health and death. */
public abstract class class_1309 extends class_1297 {
    private float health = 20.0F;

    protected class_1309(UUID uuid, class_1937 world) {
        super(uuid, world);
    }

    /**
     * No clamp to zero and max health here, unlike Minecraft.
     */
    public void method_6033(float health) {
        this.health = health;
    }

    public boolean method_29504() {
        return health <= 0.0F;
    }
}
