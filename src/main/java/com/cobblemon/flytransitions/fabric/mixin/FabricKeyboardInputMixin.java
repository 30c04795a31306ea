/*
 * Stops movement input while ClientFlyTransitionController reports input as frozen. At the head of
 * class_743's tick, it clears two float fields and six boolean fields on the object seen as
 * class_744. It then cancels the tick.
 */
package com.cobblemon.flytransitions.fabric.mixin;

import com.cobblemon.flytransitions.client.ClientFlyTransitionController;

import net.minecraft.class_743;
import net.minecraft.class_744;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Freezes movement input during fly transitions.
 */
@Mixin(class_743.class)
abstract class FabricKeyboardInputMixin {

    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void cobblemonFlyTransitions$freezeMovement(boolean isSneaking, float sneakingSpeedMultiplier, CallbackInfo callbackInfo) {
        if (!ClientFlyTransitionController.isInputFrozen()) {
            return;
        }

        // The cast through Object is needed because the mixin class is not declared as a subtype
        // of class_744.
        class_744 input = (class_744) (Object) this;
        input.field_3907 = 0.0F;
        input.field_3905 = 0.0F;
        input.field_3910 = false;
        input.field_3909 = false;
        input.field_3908 = false;
        input.field_3906 = false;
        input.field_3904 = false;
        input.field_3903 = false;
        // Cancelling skips the rest of tick, so the cleared values are not filled in again from
        // keys this tick.
        callbackInfo.cancel();
    }
}
