/*
 * Takes over JourneyMap's teleport packets when map teleport is enabled in the server config. The
 * request goes to MapTeleportService instead of JourneyMap's own teleport. X, Z and dimension are
 * read from the packet's location object by reflection. X and Z are floored to block coordinates
 * and passed on with the source tag "journeymap". Any reflective or runtime failure is shown to
 * the player as an unsupported-integration message.
 */
package com.cobblemon.flytransitions.neoforge.mixin;

import com.cobblemon.flytransitions.config.ConfigManager;
import com.cobblemon.flytransitions.teleport.MapTeleportService;

import java.lang.reflect.Method;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@SuppressWarnings("null")
@Mixin(targets = "journeymap/common/network/handler/PacketHandler", remap = false)
abstract class NeoForgeJourneyMapTeleportMixin {
    @Inject(
        method = "handleTeleportPacket(Lnet/minecraft/server/level/ServerPlayer;Ljourneymap/common/network/model/Location;)V",
        at = @At("HEAD"),
        cancellable = true,
        require = 0
    )
    private void cobblemonFlyTransitions$handleJourneyMapTeleport(
        ServerPlayer player,
        @Coerce Object location,
        CallbackInfo callbackInfo
    ) {
        if (!ConfigManager.server().enableMapTeleport) {
            return;
        }
        // Cancelling before validation means JourneyMap never teleports by itself once the feature
        // is on. This holds even when the packet is unusable and nothing else happens.
        callbackInfo.cancel();
        if (player == null || location == null) {
            return;
        }
        // The JourneyMap location type is not on the compile classpath, so it is read reflectively.
        try {
            // Flooring turns -3.5 into -4, where a plain cast gives -3. A NaN from a non-numeric
            // getter casts to 0.
            int x = (int) Math.floor(readDouble(location, "getX"));
            int z = (int) Math.floor(readDouble(location, "getZ"));
            String dimensionId = readString(location, "getDim");
            ResourceKey<Level> dimension = MapTeleportService.dimensionFromString(dimensionId);
            MapTeleportService.request(player, x, z, dimension, "journeymap");
        } catch (ReflectiveOperationException | RuntimeException exception) {
            player.displayClientMessage(
                Component.translatable("message.cobblemon_fly_transitions.map_teleport.unsupported_integration"),
                true
            );
        }
    }

    private static double readDouble(Object target, String methodName) throws ReflectiveOperationException {
        Method method = target.getClass().getMethod(methodName);
        Object value = method.invoke(target);
        return value instanceof Number number ? number.doubleValue() : Double.NaN;
    }

    private static String readString(Object target, String methodName) throws ReflectiveOperationException {
        Method method = target.getClass().getMethod(methodName);
        Object value = method.invoke(target);
        // A non-String result becomes null, and that null is handed to dimensionFromString.
        return value instanceof String string ? string : null;
    }
}
