package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

/** Stand-in for Minecraft's ServerCommandSource (class_2168): who runs a command, where, and with which permission level. */
public class class_2168 {
    private final class_2165 output;
    private final class_243 position;
    private final class_3218 world;
    private final int level;
    private final String name;
    private final MinecraftServer server;
    private final class_1297 entity;

    public class_2168(class_2165 output, class_243 position, class_3218 world, int level, String name, MinecraftServer server, class_1297 entity) {
        this.output = output;
        this.position = position;
        this.world = world;
        this.level = level;
        this.name = name;
        this.server = server;
        this.entity = entity;
    }

    /** Stand-in: the source of a command typed by this player. */
    public static class_2168 of(class_3222 player) {
        int level = 0;
        while (level < 4 && player.method_5687(level + 1)) {
            level++;
        }
        return new class_2168(player, player.method_19538(), player.method_51469(), level, player.method_7334().getName(), player.field_13995, player);
    }

    public boolean method_9259(int required) {
        return level >= required;
    }

    public class_3222 method_44023() {
        return entity instanceof class_3222 player ? player : null;
    }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (entity instanceof class_3222 player) {
            return player;
        }
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    public class_243 method_9222() {
        return position;
    }

    public class_3218 method_9225() {
        return world;
    }

    public MinecraftServer method_9211() {
        return server;
    }

    public String method_9214() {
        return name;
    }

    /**
     * broadcastToOps is ignored here: feedback goes only to this output, while Minecraft also
     * sends it to operators and the log.
     */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        output.method_43496(feedback.get());
    }

    public void method_9213(class_2561 message) {
        // Only a MutableText is turned red here; Minecraft colours any error message.
        output.method_43496(message instanceof class_5250 text ? text.method_27692(class_124.field_1061) : message);
    }
}
