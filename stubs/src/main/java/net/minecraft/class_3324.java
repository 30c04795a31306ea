package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

/** Stand-in for Minecraft's PlayerManager (class_3324): the players on the server. */
public class class_3324 {
    private final List<class_3222> players = new ArrayList<>();

    public class_3324(MinecraftServer server) {
    }

    /** Stand-in: a player joins. */
    public void add(class_3222 player) {
        players.add(player);
    }

    public void method_14611(class_3222 player) {
        players.remove(player);
    }

    public List<class_3222> method_14571() {
        return players;
    }

    public class_3222 method_14602(UUID uuid) {
        return players.stream().filter(player -> player.method_5667().equals(uuid)).findFirst().orElse(null);
    }

    public class_3222 method_14566(String name) {
        return players.stream().filter(player -> player.method_7334().getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    /**
     * This stub always returns 10, which StandInGame uses as the chunk radius it loads around the
     * player, however the server is set up.
     */
    public int method_14568() {
        return 10;
    }
}
