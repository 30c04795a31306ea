/*
 * Stops mouse movement from turning the view while the client fly transition has input frozen. It
 * does this by cancelling the accumulated-movement handler at its start.
 */
package com.cobblemon.flytransitions.neoforge.mixin;

import com.cobblemon.flytransitions.client.ClientFlyTransitionController;

import net.minecraft.client.MouseHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MouseHandler.class)
abstract class NeoForgeMouseHandlerMixin {
    @Inject(
        method = "handleAccumulatedMovement()V",
        at = @At("HEAD"),
        cancellable = true
    )
    private void cobblemonFlyTransitions$freezeMouseLook(CallbackInfo callbackInfo) {
        if (ClientFlyTransitionController.isInputFrozen()) {
            callbackInfo.cancel();
        }
    }
}
