/*
 * Lets ServerTeleportManager take over teleports that pass through a player's connection. At the
 * head of the connection's teleport method, the manager reports the source of the current
 * teleport. Only a WAYSTONE source is handed over, along with position, rotation and
 * relative-movement flags. The vanilla teleport is cancelled only when the manager confirms it
 * intercepted.
 */
package com.cobblemon.flytransitions.neoforge.mixin;

import com.cobblemon.flytransitions.teleport.ServerTeleportManager;
import com.cobblemon.flytransitions.teleport.TeleportSource;

import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.RelativeMovement;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerGamePacketListenerImpl.class)
abstract class NeoForgeServerGamePacketListenerMixin {
    @Shadow
    public ServerPlayer player;

    @Inject(method = "teleport(DDDFFLjava/util/Set;)V", at = @At("HEAD"), cancellable = true)
    private void cobblemonFlyTransitions$interceptConnectionTeleport(
        double x,
        double y,
        double z,
        float yaw,
        float pitch,
        Set<RelativeMovement> relativeMovements,
        CallbackInfo callbackInfo
    ) {
        ServerPlayer self = player;
        if (self == null) {
            return;
        }

        // Only waystone teleports are intercepted at the connection level.
        TeleportSource source = ServerTeleportManager.resolveConnectionTeleportSource();
        if (source != TeleportSource.WAYSTONE) {
            return;
        }

        // A false result leaves the vanilla teleport to run, so the player still moves when the
        // manager declines.
        if (ServerTeleportManager.interceptStandardTeleport(
            self,
            self.serverLevel(),
            new Vec3(x, y, z),
            yaw,
            pitch,
            relativeMovements,
            source
        )) {
            callbackInfo.cancel();
        }
    }
}
