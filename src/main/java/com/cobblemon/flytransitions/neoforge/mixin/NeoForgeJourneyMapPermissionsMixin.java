/*
 * Makes JourneyMap's server-side teleport permission check succeed whenever the server config
 * enables map teleport. When the config disables it, JourneyMap's own check runs unchanged.
 */
package com.cobblemon.flytransitions.neoforge.mixin;

import com.cobblemon.flytransitions.config.ConfigManager;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@SuppressWarnings("null")
@Mixin(targets = "journeymap/common/util/PermissionsManager", remap = false)
abstract class NeoForgeJourneyMapPermissionsMixin {
    /**
     * With require = 0, a missing JourneyMap or method causes no load failure. Setting a return
     * value at HEAD cancels the original method and skips its rules.
     */
    @Inject(
        method = "canTeleport(Lnet/minecraft/server/level/ServerPlayer;)Z",
        at = @At("HEAD"),
        cancellable = true,
        require = 0
    )
    private void cobblemonFlyTransitions$allowMapTeleportButton(
        ServerPlayer player,
        CallbackInfoReturnable<Boolean> callbackInfo
    ) {
        if (ConfigManager.server().enableMapTeleport) {
            callbackInfo.setReturnValue(true);
        }
    }
}
