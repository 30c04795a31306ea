package com.cobblemon.flytransitions.teleport;

import com.cobblemon.flytransitions.CobblemonFlyTransitions;
import com.cobblemon.flytransitions.config.ConfigManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

/**
 * Tracks server-side player exploration. Whenever a player enters a new chunk, the
 * square of chunks around it within the view distance is marked as explored.
 */
public final class MapExplorationTracker {
    /**
     * Written first in every file. load ignores any file whose first two ints don't match this
     * value and VERSION, and that player starts with nothing explored.
     */
    private static final int MAGIC = 1128682565;
    private static final int VERSION = 1;
    private static final int REGION_SIZE = 32;
    /**
     * 32 × 32 = 1024 bits per region, which is 16 longs on disk. load reads exactly REGION_LONGS
     * longs per region, so changing REGION_SIZE misreads existing files unless VERSION changes
     * with it.
     */
    private static final int REGION_BITS = REGION_SIZE * REGION_SIZE;
    private static final int REGION_LONGS = REGION_BITS / Long.SIZE;
    /**
     * 200 ticks is every 10 seconds at the standard 20 ticks per second.
     */
    private static final int SAVE_INTERVAL_TICKS = 200;
    /**
     * Caps the marked square. A radius of 16 marks 33 × 33 = 1089 chunks each time a player enters
     * a new chunk.
     */
    private static final int MAX_VISIBLE_RADIUS_CHUNKS = 16;
    private static final Map<UUID, PlayerExploration> PLAYERS = new ConcurrentHashMap<>();
    /**
     * Last chunk and dimension seen per player, so the square is marked only when one of them
     * changes, not every tick.
     */
    private static final Map<UUID, ChunkVisit> LAST_VISITS = new ConcurrentHashMap<>();
    private static int lastSaveTick = 0;

    private MapExplorationTracker() {
    }

    public static void tick(MinecraftServer server) {
        if (!ConfigManager.server().enableMapTeleport) {
            // Forgetting visits while the feature is off means the first tick after re-enabling
            // marks each player's current surroundings.
            LAST_VISITS.clear();
            return;
        }

        for (class_3222 player : server.method_3760().method_14571()) {
            if (player == null || player.method_14239() || player.method_7325()) {
                continue;
            }

            class_1923 chunk = player.method_31476();
            class_5321<class_1937> dimension = player.method_51469().method_27983();
            ChunkVisit visit = new ChunkVisit(dimension.method_29177().toString(), chunk.field_9181, chunk.field_9180);
            // put returns null on a player's first tick, and equals(null) is false, so
            // surroundings are marked immediately after joining.
            ChunkVisit previous = LAST_VISITS.put(player.method_5667(), visit);

            if (!visit.equals(previous)) {
                markVisibleChunks(player, visit);
            }
        }

        // Plain difference of tick counts, so saving happens at most once per SAVE_INTERVAL_TICKS
        // while the feature is enabled.
        if (server.method_3780() - lastSaveTick >= SAVE_INTERVAL_TICKS) {
            saveDirty(server);
            lastSaveTick = server.method_3780();
        }
    }

    /**
     * The first query for a player reads their file from disk through get. The dimension is
     * matched by its identifier string.
     */
    public static boolean hasExplored(class_3222 player, class_5321<class_1937> dimension, int chunkX, int chunkZ) {
        if (player == null || dimension == null) {
            return false;
        }
        return get(player.method_5667()).contains(dimension.method_29177().toString(), chunkX, chunkZ);
    }

    public static void markExplored(class_3222 player, class_5321<class_1937> dimension, int chunkX, int chunkZ) {
        if (player == null || dimension == null) {
            return;
        }
        get(player.method_5667()).mark(dimension.method_29177().toString(), chunkX, chunkZ);
    }

    /**
     * Saves only when something changed. The PLAYERS entry is kept, so later queries reuse the
     * in-memory data without reading the file again.
     */
    public static void onPlayerDisconnect(class_3222 player, MinecraftServer server) {
        if (player == null) {
            return;
        }
        LAST_VISITS.remove(player.method_5667());
        PlayerExploration exploration = PLAYERS.get(player.method_5667());
        if (exploration != null && exploration.dirty()) {
            save(player.method_5667(), exploration, server);
        }
    }

    public static void saveDirty(MinecraftServer server) {
        for (Map.Entry<UUID, PlayerExploration> entry : PLAYERS.entrySet()) {
            if (entry.getValue().dirty()) {
                save(entry.getKey(), entry.getValue(), server);
            }
        }
    }

    private static PlayerExploration get(UUID playerId) {
        return PLAYERS.computeIfAbsent(playerId, MapExplorationTracker::load);
    }

    /**
     * A missing directory or file yields an empty record. Any read error or malformed data,
     * including a truncated file, discards everything read so far and also yields an empty record.
     */
    private static PlayerExploration load(UUID playerId) {
        Path path = playerPath(playerId);
        PlayerExploration exploration = new PlayerExploration();
        if (path == null || !Files.exists(path)) {
            return exploration;
        }

        try (DataInputStream input = new DataInputStream(new BufferedInputStream(Files.newInputStream(path)))) {
            if (input.readInt() != MAGIC || input.readInt() != VERSION) {
                CobblemonFlyTransitions.LOGGER.warn("Ignoring unsupported map exploration file {}", path);
                return exploration;
            }

            int dimensionCount = input.readInt();
            for (int dimensionIndex = 0; dimensionIndex < dimensionCount; dimensionIndex++) {
                String dimension = input.readUTF();
                int regionCount = input.readInt();
                for (int regionIndex = 0; regionIndex < regionCount; regionIndex++) {
                    int regionX = input.readInt();
                    int regionZ = input.readInt();
                    long[] words = new long[REGION_LONGS];
                    for (int word = 0; word < words.length; word++) {
                        words[word] = input.readLong();
                    }
                    exploration.putRegion(dimension, regionKey(regionX, regionZ), BitSet.valueOf(words));
                }
            }
        } catch (IOException | RuntimeException exception) {
            CobblemonFlyTransitions.LOGGER.error("Failed to load map exploration file {}", path, exception);
            return new PlayerExploration();
        }

        // Data just read matches the file, so clearing the flag keeps it from being rewritten
        // unchanged.
        exploration.clearDirty();
        return exploration;
    }

    /**
     * Dimensions no longer loaded on the server are dropped from memory before writing, so once
     * saved they are gone for good. The flag is cleared only after the whole file is written. On
     * IOException it stays set, and the next interval retries.
     */
    private static void save(UUID playerId, PlayerExploration exploration, MinecraftServer server) {
        Path path = playerPath(playerId);
        if (path == null) {
            return;
        }

        exploration.removeMissingDimensions(availableDimensions(server));
        try {
            Files.createDirectories(path.getParent());
            try (DataOutputStream output = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(path)))) {
                output.writeInt(MAGIC);
                output.writeInt(VERSION);
                // Layout: magic, version, dimension count, then for each dimension its UTF id and
                // region count, then for each region X, Z and 16 longs.
                output.writeInt(exploration.dimensions().size());

                for (Map.Entry<String, Map<Long, BitSet>> dimension : exploration.dimensions().entrySet()) {
                    output.writeUTF(dimension.getKey());
                    output.writeInt(dimension.getValue().size());
                    for (Map.Entry<Long, BitSet> region : dimension.getValue().entrySet()) {
                        output.writeInt(regionX(region.getKey()));
                        output.writeInt(regionZ(region.getKey()));
                        // toLongArray omits trailing zero words. Padding to REGION_LONGS keeps
                        // every region the fixed size that load reads.
                        long[] words = region.getValue().toLongArray();
                        for (int index = 0; index < REGION_LONGS; index++) {
                            output.writeLong(index < words.length ? words[index] : 0L);
                        }
                    }
                }
            }
            exploration.clearDirty();
        } catch (IOException exception) {
            CobblemonFlyTransitions.LOGGER.error("Failed to save map exploration file {}", path, exception);
        }
    }

    private static Set<String> availableDimensions(MinecraftServer server) {
        Set<String> dimensions = new HashSet<>();
        for (class_3218 level : server.method_3738()) {
            dimensions.add(level.method_27983().method_29177().toString());
        }
        return dimensions;
    }

    /**
     * Marks a (2r+1)² square. For r = 10 that is 441 calls, but only bits not already set make the
     * record dirty.
     */
    private static void markVisibleChunks(class_3222 player, ChunkVisit center) {
        PlayerExploration exploration = get(player.method_5667());
        int radius = visibleRadius(player);
        for (int chunkX = center.chunkX() - radius; chunkX <= center.chunkX() + radius; chunkX++) {
            for (int chunkZ = center.chunkZ() - radius; chunkZ <= center.chunkZ() + radius; chunkZ++) {
                exploration.mark(center.dimension(), chunkX, chunkZ);
            }
        }
    }

    private static int visibleRadius(class_3222 player) {
        int viewDistance = player.field_13995.method_3760().method_14568();
        // Clamped to 1..16, so a view distance of 0 still marks a 3 × 3 square.
        return Math.max(1, Math.min(MAX_VISIBLE_RADIUS_CHUNKS, viewDistance));
    }

    private static Path playerPath(UUID playerId) {
        Path directory = ConfigManager.mapExplorationDirectory();
        return directory == null ? null : directory.resolve(playerId + ".bin");
    }

    /**
     * floorDiv and floorMod keep negative chunks in the right region. For chunk -1 this gives
     * region -1 and local 31, where / and % would give region 0 and local -1.
     */
    private static int regionCoordinate(int chunkCoordinate) {
        return Math.floorDiv(chunkCoordinate, REGION_SIZE);
    }

    private static int localCoordinate(int chunkCoordinate) {
        return Math.floorMod(chunkCoordinate, REGION_SIZE);
    }

    /**
     * Row-major by Z. Chunk (33, -1) has local (1, 31), so its bit is 31 × 32 + 1 = 993.
     */
    private static int bitIndex(int chunkX, int chunkZ) {
        return localCoordinate(chunkZ) * REGION_SIZE + localCoordinate(chunkX);
    }

    /**
     * X goes in the high 32 bits and Z in the low 32 bits. Masking Z stops a negative Z from
     * sign-extending over X, so (-1, 2) becomes 0xFFFFFFFF00000002.
     */
    private static long regionKey(int regionX, int regionZ) {
        return ((long) regionX << 32) ^ (regionZ & 0xFFFFFFFFL);
    }

    private static int regionX(long key) {
        // The arithmetic shift restores X's sign. regionZ's cast keeps only the low 32 bits.
        return (int) (key >> 32);
    }

    private static int regionZ(long key) {
        return (int) key;
    }

    private record ChunkVisit(String dimension, int chunkX, int chunkZ) {
    }

    /**
     * Per player: dimension id → region key → 1024-bit set. dirty is set only by a newly set bit
     * or a removed dimension.
     */
    private static final class PlayerExploration {
        private final Map<String, Map<Long, BitSet>> dimensions = new HashMap<>();
        private boolean dirty;

        void mark(String dimension, int chunkX, int chunkZ) {
            long regionKey = regionKey(regionCoordinate(chunkX), regionCoordinate(chunkZ));
            BitSet region = dimensions.computeIfAbsent(dimension, ignored -> new HashMap<>())
                .computeIfAbsent(regionKey, ignored -> new BitSet(REGION_BITS));
            int bit = bitIndex(chunkX, chunkZ);
            if (!region.get(bit)) {
                region.set(bit);
                dirty = true;
            }
        }

        boolean contains(String dimension, int chunkX, int chunkZ) {
            Map<Long, BitSet> regions = dimensions.get(dimension);
            if (regions == null) {
                return false;
            }
            BitSet region = regions.get(regionKey(regionCoordinate(chunkX), regionCoordinate(chunkZ)));
            return region != null && region.get(bitIndex(chunkX, chunkZ));
        }

        /**
         * Does not set dirty, because it is only used while loading.
         */
        void putRegion(String dimension, long key, BitSet region) {
            dimensions.computeIfAbsent(dimension, ignored -> new HashMap<>()).put(key, region);
        }

        void removeMissingDimensions(Set<String> availableDimensions) {
            Iterator<String> iterator = dimensions.keySet().iterator();
            while (iterator.hasNext()) {
                if (!availableDimensions.contains(iterator.next())) {
                    iterator.remove();
                    dirty = true;
                }
            }
        }

        Map<String, Map<Long, BitSet>> dimensions() {
            return dimensions;
        }

        boolean dirty() {
            return dirty;
        }

        void clearDirty() {
            dirty = false;
        }
    }
}
