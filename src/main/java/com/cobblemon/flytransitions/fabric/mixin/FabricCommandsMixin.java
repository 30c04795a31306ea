package com.cobblemon.flytransitions.fabric.mixin;

import com.cobblemon.flytransitions.teleport.ServerCommandContext;
import com.cobblemon.flytransitions.teleport.XaeroTeleportCommandCompat;
import com.mojang.brigadier.ParseResults;

import net.minecraft.class_2168;
import net.minecraft.class_2170;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Injects into command execution on Fabric.
 *
 * <p>Pushes the running command onto the command context for the duration of its execution,
 * and handles Xaero teleport command interception.
 */
@Mixin(class_2170.class)
abstract class FabricCommandsMixin {

    /**
     * Pushes the command onto the command context and intercepts Xaero commands.
     *
     * @param parseResults parsed command results
     * @param command the raw command string
     * @param callbackInfo callback handle
     */
    @Inject(method = "performCommand", at = @At("HEAD"), cancellable = true)
    private void cobblemonFlyTransitions$pushCommand(
            ParseResults<class_2168> parseResults,
            String command,
            CallbackInfo callbackInfo
    ) {
        // The push happens before the Xaero check so tryHandle can read the current command from
        // the context.
        ServerCommandContext.pushCommand(command);
        // Cancelling at HEAD means the RETURN injector below never runs for this call. The pop
        // here keeps pushes and pops balanced.
        if (XaeroTeleportCommandCompat.tryHandle(parseResults, command)) {
            ServerCommandContext.popCommand();
            callbackInfo.cancel();
        }
    }

    /**
     * Pops the command from the command context.
     *
     * @param parseResults parsed command results
     * @param command the raw command string
     * @param callbackInfo callback handle
     */
    @Inject(method = "performCommand", at = @At("RETURN"))
    private void cobblemonFlyTransitions$popCommand(
            ParseResults<class_2168> parseResults,
            String command,
            CallbackInfo callbackInfo
    ) {
        // Pairs with the HEAD push for every command that was not cancelled there.
        ServerCommandContext.popCommand();
    }
}
