package com.cobblemon.flytransitions.fabric.mixin;

import com.cobblemon.flytransitions.client.ClientFlyTransitionController;

import net.minecraft.class_1297;
import net.minecraft.class_4604;
import net.minecraft.class_898;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hides the local player while the flying Pokémon carries it during a fly transition.
 */
@Mixin(class_898.class)
abstract class FabricEntityRenderDispatcherMixin {

    /**
     * Skips rendering the local player while the transition hides it.
     *
     * @param entity the entity about to be rendered
     * @param frustum the view frustum
     * @param x camera X coordinate
     * @param y camera Y coordinate
     * @param z camera Z coordinate
     * @param callbackInfo callback handle
     */
    @Inject(method = "shouldRender", at = @At("HEAD"), cancellable = true)
    private void cobblemonFlyTransitions$hideCarriedPlayer(
            class_1297 entity,
            class_4604 frustum,
            double x,
            double y,
            double z,
            CallbackInfoReturnable<Boolean> callbackInfo
    ) {
        if (ClientFlyTransitionController.isLocalPlayerHidden(entity.method_5667())) {
            callbackInfo.setReturnValue(false);
        }
    }
}
