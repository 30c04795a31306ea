package com.cobblemon.flytransitions;

import com.cobblemon.flytransitions.config.ConfigManager;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.main.StandInGame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Starts the stand-in game with the mod loaded, in a fresh game directory, for each test. */
public abstract class GameTestBase {
    /**
     * JUnit gives each test its own empty directory, so config files written by one test never
     * reach the next.
     */
    @TempDir
    protected Path gameDir;
    protected StandInGame game;

    @BeforeEach
    void startGame() throws IOException {
        // Game output is discarded here; tests read what they need from the lines that run
        // returns.
        game = StandInGame.start(gameDir, new PrintStream(OutputStream.nullOutputStream()));
    }

    @AfterEach
    void stopGame() {
        game.stop();
    }

    /** Runs typed lines, as a player types them, and returns what they showed. */
    protected List<String> run(String... lines) {
        List<String> shown = new ArrayList<>();
        // Lines run in order and their output is kept in that order, so one list holds a whole
        // scripted sequence.
        for (String line : lines) {
            shown.addAll(game.run(line));
        }
        return shown;
    }

    /** Turns on /flyto and map teleport, as an operator does in server.json. */
    protected void enableFlyToAndMapTeleport() {
        ConfigManager.server().enableFlyToCommand = true;
        ConfigManager.server().enableMapTeleport = true;
    }
}
