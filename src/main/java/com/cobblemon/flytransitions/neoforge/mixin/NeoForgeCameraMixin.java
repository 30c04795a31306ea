/*
 * Overrides where the camera sits and looks each frame. After Camera.setup has run, the fly camera
 * controller is asked for a target for the current partial tick. If it returns one, the camera's
 * position and rotation are replaced with it. Otherwise the vanilla result is kept.
 */
package com.cobblemon.flytransitions.neoforge.mixin;

import com.cobblemon.flytransitions.client.FlyCameraController;
import com.cobblemon.flytransitions.transition.CameraTarget;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Camera.class)
abstract class NeoForgeCameraMixin {
    @Shadow
    protected abstract void setPosition(Vec3 position);

    @Shadow
    protected abstract void setRotation(float yaw, float pitch);

    /**
     * Injecting at TAIL lets vanilla placement run in full first. The override then overwrites it,
     * so a supplied target always wins for that frame.
     */
    @Inject(method = "setup(Lnet/minecraft/world/level/BlockGetter;Lnet/minecraft/world/entity/Entity;ZZF)V", at = @At("TAIL"))
    private void cobblemonFlyTransitions$overrideCamera(
        BlockGetter area,
        Entity focusedEntity,
        boolean detached,
        boolean thirdPersonReverse,
        float partialTick,
        CallbackInfo callbackInfo
    ) {
        // Passing partialTick lets the controller interpolate the target between ticks to match
        // the frame being rendered.
        CameraTarget target = FlyCameraController.getCameraTarget(Minecraft.getInstance(), partialTick);
        if (target != null) {
            setPosition(target.position());
            setRotation(target.yaw(), target.pitch());
        }
    }
}
