/*
 * Hands connection-level teleports to the teleport manager, but only those whose source resolves
 * to WAYSTONE. The source comes from ServerTeleportManager's own state, not from the call
 * arguments. The vanilla teleport is cancelled only when interceptStandardTeleport returns true.
 * In every other case vanilla runs unchanged.
 */
package com.cobblemon.flytransitions.fabric.mixin;

import com.cobblemon.flytransitions.teleport.ServerTeleportManager;
import com.cobblemon.flytransitions.teleport.TeleportSource;

import java.util.Set;

import net.minecraft.class_243;
import net.minecraft.class_2709;
import net.minecraft.class_3222;
import net.minecraft.class_3244;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Intercepts the server game packet listener teleport.
 *
 * <p>Only teleports resolved as waystone teleports are passed to the teleport manager; the
 * listener teleport is cancelled at HEAD when the manager takes it over.
 */
@Mixin(class_3244.class)
abstract class FabricServerGamePacketListenerMixin {

    /**
     * Shadows the listener's player field, which is read as the player being teleported.
     */
    @Shadow
    public class_3222 field_14140;

    @Inject(
            method = "teleport(DDDFFLjava/util/Set;)V",
            at = @At("HEAD"),
            cancellable = true
    )
    private void cobblemonFlyTransitions$interceptConnectionTeleport(
            double x,
            double y,
            double z,
            float yaw,
            float pitch,
            Set<class_2709> relativeMovements,
            CallbackInfo callbackInfo
    ) {
        // With no player attached there is nothing to hand over, so vanilla handles the teleport.
        class_3222 self = this.field_14140;
        if (self == null) {
            return;
        }
        TeleportSource source = ServerTeleportManager.resolveConnectionTeleportSource();
        // Any source other than WAYSTONE, including null, falls through to vanilla.
        if (source != TeleportSource.WAYSTONE) {
            return;
        }
        // This overload takes no level, so the player's current level from method_51469 is passed,
        // along with the relative flags exactly as received.
        if (ServerTeleportManager.interceptStandardTeleport(
                self,
                self.method_51469(),
                new class_243(x, y, z),
                yaw,
                pitch,
                relativeMovements,
                source
        )) {
            // The manager took over the teleport, so vanilla must not also move the player.
            callbackInfo.cancel();
        }
    }
}
