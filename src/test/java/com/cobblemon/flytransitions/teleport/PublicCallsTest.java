/*
 * Calls the entry points other mods use: interceptStandardTeleport from a registered class,
 * beginManualTransition, and MapTeleportService.requestCurrentDimension. Each accepted request is
 * followed by enough ticks for the flight to finish before method_19538 is checked.
 */
package com.cobblemon.flytransitions.teleport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.flytransitions.GameTestBase;

import java.util.Set;

import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

class PublicCallsTest extends GameTestBase {
    /** Stands for another mod's code running a vanilla teleport, which FabricServerPlayerMixin hands on. */
    static final class OtherMod {
        /**
         * A same-dimension request with zero yaw and pitch, no flags and source EXTERNAL.
         */
        static boolean teleport(class_3222 player, class_243 to) {
            return ServerTeleportManager.interceptStandardTeleport(player, player.method_51469(), to, 0.0F, 0.0F, Set.of(), TeleportSource.EXTERNAL);
        }
    }

    @Test
    void publicCallsForOtherMods() {
        enableFlyToAndMapTeleport();
        class_3222 player = game.player;
        // Before OtherMod's class name is registered the call is not taken over and returns false;
        // once it is registered the same call returns true.
        assertFalse(OtherMod.teleport(player, new class_243(20.5D, 64.0D, 0.5D)));
        ServerTeleportManager.registerTeleportSource(OtherMod.class.getName());
        assertTrue(OtherMod.teleport(player, new class_243(20.5D, 64.0D, 0.5D)));

        class_243 target = new class_243(30.5D, 64.0D, 0.5D);
        assertTrue(ServerTeleportManager.beginManualTransition(player, new FlyTeleportTarget(class_1937.field_25179, target, 0.0F, 0.0F)));
        game.tick(120);
        assertEquals(target, player.method_19538());

        int x = -1_500_000;
        int z = 1_500_000;
        // Returns 0 for an unexplored target and 1 once its chunk is marked; -1,500,000 / 16 =
        // -93,750 and 1,500,000 / 16 = 93,750 exactly.
        assertEquals(0, MapTeleportService.requestCurrentDimension(player, x, z, "othermod"));
        MapExplorationTracker.markExplored(player, class_1937.field_25179, Math.floorDiv(x, 16), Math.floorDiv(z, 16));
        // The 60 ticks let the cooldown from the refused request run out.
        game.tick(60);
        assertEquals(1, MapTeleportService.requestCurrentDimension(player, x, z, "othermod"));
        game.tick(120);
        assertEquals(new class_243(x + 0.5D, 64.0D, z + 0.5D), player.method_19538());
    }
}
