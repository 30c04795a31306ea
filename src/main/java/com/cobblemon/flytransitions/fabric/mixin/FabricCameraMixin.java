/*
 * Lets the fly-transition camera replace the vanilla camera. The hook runs at the tail of
 * class_4184's setup, after vanilla has placed the camera. It asks FlyCameraController for a
 * target using the same partial tick. A non-null target overwrites the position and rotation
 * through the two shadowed methods. A null target leaves vanilla's result as it is.
 */
package com.cobblemon.flytransitions.fabric.mixin;

import com.cobblemon.flytransitions.client.FlyCameraController;

import net.minecraft.class_1297;
import net.minecraft.class_1922;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Overrides the camera position and rotation at the end of the setup method.
 */
@Mixin(class_4184.class)
abstract class FabricCameraMixin {

    /**
     * Bound to class_4184's own method_19322, which receives the target position below.
     */
    @Shadow
    protected abstract void method_19322(class_243 pos);

    /**
     * Bound to class_4184's own method_19325, which receives the target yaw and pitch below.
     */
    @Shadow
    protected abstract void method_19325(float yaw, float pitch);

    @Inject(method = "setup", at = @At("TAIL"))
    private void cobblemonFlyTransitions$overrideCamera(
            class_1922 area,
            class_1297 focusedEntity,
            boolean detached,
            boolean thirdPersonReverse,
            float partialTick,
            CallbackInfo callbackInfo
    ) {
        var client = class_310.method_1551();
        var target = FlyCameraController.getCameraTarget(client, partialTick);
        // Null means no override is active this frame.
        if (target != null) {
            this.method_19322(target.position());
            this.method_19325(target.yaw(), target.pitch());
        }
    }
}
