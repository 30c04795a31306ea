package net.minecraft;

import com.mojang.authlib.GameProfile;

/** Stand-in for Minecraft's PlayerEntity (class_1657): profile, messages and spectator state. */
public abstract class class_1657 extends class_1309 {
    private final GameProfile profile;
    private boolean spectator;

    protected class_1657(class_1937 world, GameProfile profile) {
        super(profile.getId(), world);
        this.profile = profile;
    }

    public GameProfile method_7334() {
        return profile;
    }

    /**
     * Here a plain flag changed only by setSpectator, where Minecraft derives spectator state from
     * the player's game mode.
     */
    public boolean method_7325() {
        return spectator;
    }

    /** Stand-in: switches spectator mode. */
    public void setSpectator(boolean spectator) {
        this.spectator = spectator;
    }

    public void method_7353(class_2561 message, boolean overlay) {
    }

    @Override
    public class_2561 method_5476() {
        return class_2561.method_43470(profile.getName());
    }
}
