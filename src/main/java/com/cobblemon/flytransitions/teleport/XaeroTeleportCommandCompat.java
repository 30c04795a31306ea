/*
 * Turns a typed "tp @s <x> <y> <z>" or "teleport @s <x> <y> <z>" command into a map teleport
 * request when the server config enables map teleport and the command source is a player.
 * tryHandle resolves the player, then parseSelfTeleport strips leading slashes and checks the
 * token shape, with parseBlockCoordinate flooring the X and Z values. A match calls
 * MapTeleportService.request in the player's current dimension with the "xaero" tag and returns
 * true; every other case returns false and requests nothing.
 */
package com.cobblemon.flytransitions.teleport;

import com.cobblemon.flytransitions.config.ConfigManager;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Locale;

import net.minecraft.class_2168;
import net.minecraft.class_3222;

public final class XaeroTeleportCommandCompat {
   private XaeroTeleportCommandCompat() {
   }

   public static boolean tryHandle(ParseResults<class_2168> parseResults, String rawCommand) {
      if (!ConfigManager.server().enableMapTeleport || parseResults == null) {
         return false;
      } else {
         class_3222 player = player(parseResults.getContext().getSource());
         if (player == null) {
            return false;
         } else {
            ParsedSelfTeleport teleport = parseSelfTeleport(rawCommand);
            if (teleport == null) {
               return false;
            } else {
               MapTeleportService.request(player, teleport.x(), teleport.z(), player.method_51469().method_27983(), "xaero");
               return true;
            }
         }
      }
   }

   /**
    * method_9207 throws when the source is not a player, and any such exception becomes null so
    * tryHandle can simply return false.
    */
   private static class_3222 player(class_2168 source) {
      try {
         return source.method_9207();
      } catch (CommandSyntaxException | RuntimeException exception) {
         return null;
      }
   }

   private static ParsedSelfTeleport parseSelfTeleport(String rawCommand) {
      if (rawCommand == null) {
         return null;
      } else {
         String command;
         // Strip any number of leading slashes
         for(command = rawCommand.trim(); command.startsWith("/"); command = command.substring(1).trim()) {
         }

         // Exactly five tokens are needed: root, target, x, y, z. The Y token at index 3 is never
         // parsed, so any text there, even "~", is accepted and ignored.
         String[] parts = command.split("\\s+");
         if (parts.length != 5) {
            return null;
         } else {
            // The root is matched case-insensitively, so "TP" works, but the target must be
            // exactly "@s".
            String root = parts[0].toLowerCase(Locale.ROOT);
            if (!root.equals("tp") && !root.equals("teleport")) {
               return null;
            } else if (!parts[1].equals("@s")) {
               return null;
            } else {
               Integer x = parseBlockCoordinate(parts[2]);
               Integer z = parseBlockCoordinate(parts[4]);
               return x != null && z != null ? new ParsedSelfTeleport(x, z) : null;
            }
         }
      }
   }

   private static Integer parseBlockCoordinate(String value) {
      // Relative (~) and local (^) coordinates are rejected because they depend on the source's
      // position; an absolute value is floored, e.g. "12.7" gives 12 and "-0.5" gives -1.
      if (value != null && !value.startsWith("~") && !value.startsWith("^")) {
         try {
            return (int)Math.floor(Double.parseDouble(value));
         } catch (NumberFormatException exception) {
            return null;
         }
      } else {
         return null;
      }
   }

   private record ParsedSelfTeleport(int x, int z) {
   }
}
