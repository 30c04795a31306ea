package net.minecraft;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.main.StandInGame;

/** Stand-in for Minecraft's ClientPlayerEntity (class_746): the local player, its input, and the sounds it plays. */
public class class_746 extends class_1657 {
    public final class_744 field_3913 = new class_743();

    public class_746(class_638 world, GameProfile profile) {
        super(world, profile);
    }

    /** Stand-in: the client follows the server into another world. */
    public void setWorld(class_638 world) {
        this.world = world;
    }

    @Override
    public void method_5783(class_3414 sound, float volume, float pitch) {
        StandInGame.show("[sound] " + sound.method_14833());
    }
}
