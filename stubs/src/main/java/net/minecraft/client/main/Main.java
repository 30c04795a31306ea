package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

/** Stand-in for Minecraft's client main: starts the stand-in game in the given game directory (default run) and reads typed lines. */
public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws IOException {
        StandInGame game = StandInGame.start(Path.of(args.length > 0 ? args[0] : "run").toAbsolutePath(), System.out);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!game.isStopped() && (line = input.readLine()) != null) {
            game.run(line);
        }
        game.stop();
    }
}
