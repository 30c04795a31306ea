package net.minecraft;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.main.StandInGame;
import net.minecraft.server.MinecraftServer;

/** Stand-in for Minecraft's ServerPlayerEntity (class_3222): the player on the server, its permission level and connection. */
public class class_3222 extends class_1657 implements class_2165 {
    public final MinecraftServer field_13995;
    public final class_3244 field_13987;
    private int permissionLevel;
    private boolean disconnected;

    public class_3222(MinecraftServer server, class_3218 world, GameProfile profile) {
        super(world, profile);
        this.field_13995 = server;
        this.field_13987 = new class_3244(this);
    }

    public class_3218 method_51469() {
        return (class_3218) world;
    }

    public boolean method_14239() {
        return disconnected;
    }

    public void method_14231() {
        disconnected = true;
    }

    /** Stand-in: the operator level the server gives this player. */
    public void setPermissionLevel(int level) {
        this.permissionLevel = level;
    }

    @Override
    public boolean method_5687(int level) {
        // Minecraft reads this level from the server's operator list.
        return permissionLevel >= level;
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        // Prints the message, where Minecraft sends it to the player's client in a packet.
        StandInGame.show((overlay ? "[action bar] " : "[chat] ") + StandInGame.describe(message));
    }

    @Override
    public void method_43496(class_2561 message) {
        method_7353(message, false);
    }
}
