package net.minecraft;

import net.minecraft.server.MinecraftServer;

/** Stand-in for Minecraft's ServerWorld (class_3218): a flat stand-in world on the server, every chunk loaded. */
public class class_3218 extends class_1937 {
    private final MinecraftServer server;

    public class_3218(MinecraftServer server, class_5321<class_1937> key, int bottomY, int topY, int groundY) {
        super(key, bottomY, topY, groundY);
        this.server = server;
    }

    /** Stand-in: the world's clock, advanced by the server tick. */
    public void tickTime() {
        time++;
    }

    @Override
    public boolean method_8393(int chunkX, int chunkZ) {
        return true;
    }
}
