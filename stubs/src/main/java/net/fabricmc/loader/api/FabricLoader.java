package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

/** Stand-in for Fabric Loader's FabricLoader: the game's config directory and the ids of the loaded mods. */
public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private Path gameDir = Path.of(".");
    private final Set<String> mods = new HashSet<>();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getGameDir() {
        return gameDir;
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    public boolean isModLoaded(String id) {
        return mods.contains(id);
    }

    /** Stand-in: the ids of the loaded mods, for the stand-in's lang files. */
    public Set<String> modIds() {
        return Set.copyOf(mods);
    }

    /** Stand-in: what the stand-in game sets as it loads the mods. */
    public void setUp(Path gameDir, Set<String> modIds) {
        this.gameDir = gameDir;
        mods.clear();
        mods.addAll(modIds);
    }
}
