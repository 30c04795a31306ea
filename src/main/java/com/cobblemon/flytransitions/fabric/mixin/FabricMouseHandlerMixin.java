/*
 * Skips class_312's handleAccumulatedMovement from its head while input is frozen, so mouse
 * movement does not turn the view during a transition.
 */
package com.cobblemon.flytransitions.fabric.mixin;

import com.cobblemon.flytransitions.client.ClientFlyTransitionController;

import net.minecraft.class_312;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Freezes mouse look during fly transitions.
 */
@Mixin(class_312.class)
abstract class FabricMouseHandlerMixin {

    @Inject(method = "handleAccumulatedMovement", at = @At("HEAD"), cancellable = true)
    private void cobblemonFlyTransitions$freezeMouseLook(CallbackInfo callbackInfo) {
        if (ClientFlyTransitionController.isInputFrozen()) {
            callbackInfo.cancel();
        }
    }
}
