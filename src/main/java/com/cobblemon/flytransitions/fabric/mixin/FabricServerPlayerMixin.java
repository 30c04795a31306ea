package com.cobblemon.flytransitions.fabric.mixin;

import com.cobblemon.flytransitions.teleport.ServerTeleportManager;
import com.cobblemon.flytransitions.teleport.TeleportSource;

import java.util.Set;

import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_2709;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5454;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Server-side teleport hooks on the server player.
 *
 * <p>Routes teleports and dimension changes to the teleport manager, and notifies it on
 * disconnect, death and player restore.
 */
@Mixin(class_3222.class)
abstract class FabricServerPlayerMixin {

    /**
     * Intercepts simple coordinate teleport calls.
     *
     * @param x target X coordinate
     * @param y target Y coordinate
     * @param z target Z coordinate
     * @param callbackInfo mixin callback handle
     */
    @Inject(method = "teleportTo(DDD)V", at = @At("HEAD"), cancellable = true)
    private void cobblemonFlyTransitions$interceptSimpleTeleport(
            final double x,
            final double y,
            final double z,
            final CallbackInfo callbackInfo
    ) {
        // The cast is valid at runtime because the mixin is merged into class_3222.
        class_3222 self = (class_3222) (Object) this;
        // This overload carries no rotation, so the player's current yaw and pitch are passed
        // along.
        if (ServerTeleportManager.interceptStandardTeleport(
                self,
                self.method_51469(),
                new class_243(x, y, z),
                self.method_36454(),
                self.method_36455(),
                class_2709.field_40711,
                TeleportSource.EXTERNAL
        )) {
            callbackInfo.cancel();
        }
    }

    /**
     * Intercepts relative coordinate teleport calls.
     *
     * @param x relative X movement
     * @param y relative Y movement
     * @param z relative Z movement
     * @param callbackInfo mixin callback handle
     */
    @Inject(method = "teleportRelative(DDD)V", at = @At("HEAD"), cancellable = true)
    private void cobblemonFlyTransitions$interceptRelativeTeleport(
            final double x,
            final double y,
            final double z,
            final CallbackInfo callbackInfo
    ) {
        class_3222 self = (class_3222) (Object) this;
        // Relative offsets are added to the current position, so the manager always receives an
        // absolute target. For example, x 100 with an offset of 5 becomes 105.
        if (ServerTeleportManager.interceptStandardTeleport(
                self,
                self.method_51469(),
                new class_243(
                        self.method_23317() + x,
                        self.method_23318() + y,
                        self.method_23321() + z
                ),
                self.method_36454(),
                self.method_36455(),
                class_2709.field_40710,
                TeleportSource.EXTERNAL
        )) {
            callbackInfo.cancel();
        }
    }

    /**
     * Intercepts the level-bearing teleport before vanilla runs it.
     *
     * @param targetLevel destination level
     * @param x destination X coordinate
     * @param y destination Y coordinate
     * @param z destination Z coordinate
     * @param relativeMovements relative movement flags
     * @param yaw destination yaw
     * @param pitch destination pitch
     * @param callbackInfo mixin callback handle
     */
    @Inject(
            method = "teleportTo(Lnet/minecraft/server/level/ServerLevel;DDDLjava/util/Set;FF)Z",
            at = @At("HEAD"),
            cancellable = true
    )
    private void cobblemonFlyTransitions$interceptTeleport(
            final class_3218 targetLevel,
            final double x,
            final double y,
            final double z,
            final Set<class_2709> relativeMovements,
            final float yaw,
            final float pitch,
            final CallbackInfoReturnable<Boolean> callbackInfo
    ) {
        class_3222 self = (class_3222) (Object) this;
        if (ServerTeleportManager.interceptStandardTeleport(
                self,
                targetLevel,
                new class_243(x, y, z),
                yaw,
                pitch,
                relativeMovements,
                TeleportSource.EXTERNAL
        )) {
            // setReturnValue both cancels and returns true. Callers see a successful teleport even
            // though vanilla did not move the player.
            callbackInfo.setReturnValue(true);
        }
    }

    /**
     * Intercepts the level-bearing teleport without relative movement flags.
     *
     * @param targetLevel destination level
     * @param x destination X coordinate
     * @param y destination Y coordinate
     * @param z destination Z coordinate
     * @param yaw destination yaw
     * @param pitch destination pitch
     * @param callbackInfo mixin callback handle
     */
    @Inject(
            method = "teleportTo(Lnet/minecraft/server/level/ServerLevel;DDDFF)V",
            at = @At("HEAD"),
            cancellable = true
    )
    private void cobblemonFlyTransitions$interceptSimpleLevelTeleport(
            final class_3218 targetLevel,
            final double x,
            final double y,
            final double z,
            final float yaw,
            final float pitch,
            final CallbackInfo callbackInfo
    ) {
        class_3222 self = (class_3222) (Object) this;
        // Set.of() means no relative flags, so all coordinates are absolute.
        if (ServerTeleportManager.interceptStandardTeleport(
                self,
                targetLevel,
                new class_243(x, y, z),
                yaw,
                pitch,
                Set.of(),
                TeleportSource.EXTERNAL
        )) {
            callbackInfo.cancel();
        }
    }

    /**
     * Intercepts dimension transitions before vanilla runs them.
     *
     * @param transition destination transition data
     * @param callbackInfo mixin callback handle
     */
    @Inject(method = "changeDimension", at = @At("HEAD"), cancellable = true)
    private void cobblemonFlyTransitions$interceptDimensionChange(
            final class_5454 transition,
            final CallbackInfoReturnable<class_1297> callbackInfo
    ) {
        class_3222 self = (class_3222) (Object) this;
        // Returning the same player cancels the vanilla transfer, while callers still get a
        // non-null entity back.
        if (ServerTeleportManager.interceptDimensionChange(self, transition)) {
            callbackInfo.setReturnValue(self);
        }
    }

    /**
     * Ends vanilla dimension-change tracking after the built-in transfer returns.
     *
     * @param transition destination transition data
     * @param callbackInfo mixin callback handle
     */
    @Inject(method = "changeDimension", at = @At("RETURN"))
    private void cobblemonFlyTransitions$clearDimensionChangeBypass(
            final class_5454 transition,
            final CallbackInfoReturnable<class_1297> callbackInfo
    ) {
        // Only reached when vanilla actually ran. A HEAD cancellation above returns before this
        // point. The string is a label passed to the manager.
        ServerTeleportManager.endVanillaDimensionChange((class_3222) (Object) this, "changeDimension return");
    }

    /**
     * Clears deferred teleport state when the player disconnects.
     *
     * @param callbackInfo mixin callback handle
     */
    @Inject(method = "disconnect", at = @At("HEAD"))
    private void cobblemonFlyTransitions$clearPendingOnDisconnect(final CallbackInfo callbackInfo) {
        // Runs at HEAD, before vanilla disconnect handling. The Fabric DISCONNECT event calls the
        // same method, so it must tolerate a second call.
        ServerTeleportManager.onPlayerDisconnect((class_3222) (Object) this);
    }

    /**
     * Notifies the teleport manager when the player dies.
     *
     * @param callbackInfo mixin callback handle
     */
    @Inject(method = "die", at = @At("HEAD"))
    private void cobblemonFlyTransitions$abortOnDeath(final CallbackInfo callbackInfo) {
        // Called before any vanilla death handling runs.
        ServerTeleportManager.onPlayerDeath((class_3222) (Object) this);
    }

    /**
     * Notifies the teleport manager for both the old and the new player instance when the
     * server restores state onto a fresh player.
     *
     * <p>{@code require = 0} keeps this injection optional.
     */
    @Inject(
            method = "restoreFrom",
            at = @At("HEAD"),
            require = 0
    )
    private void cobblemonFlyTransitions$abortOnPlayerRestore(
            final class_3222 oldPlayer,
            final boolean keepEverything,
            final CallbackInfo callbackInfo
    ) {
        // The old instance may still carry transition state and the new one must start clean, so
        // both are notified. With require = 0, a missing target only drops this hook.
        ServerTeleportManager.onPlayerRespawn(oldPlayer);
        ServerTeleportManager.onPlayerRespawn((class_3222) (Object) this);
    }
}
