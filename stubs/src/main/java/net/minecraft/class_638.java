package net.minecraft;

import java.util.HashSet;
import java.util.Set;

/** Stand-in for Minecraft's ClientWorld (class_638): the client's copy of a dimension and the chunks it has loaded. */
public class class_638 extends class_1937 {
    private final Set<Long> loadedChunks = new HashSet<>();

    public class_638(class_5321<class_1937> key, int bottomY, int topY, int groundY) {
        super(key, bottomY, topY, groundY);
    }

    @Override
    public boolean method_8393(int chunkX, int chunkZ) {
        return loadedChunks.contains(((long) chunkX << 32) ^ (chunkZ & 0xFFFFFFFFL));
    }

    /** Stand-in: the server sent the chunks within radius of this one (and the time); nothing else is loaded. */
    public void loadChunksAround(int centerX, int centerZ, int radius, long worldTime) {
        loadedChunks.clear();
        for (int x = centerX - radius; x <= centerX + radius; x++) {
            for (int z = centerZ - radius; z <= centerZ + radius; z++) {
                loadedChunks.add(((long) x << 32) ^ (z & 0xFFFFFFFFL));
            }
        }
        time = worldTime;
    }
}
