package net.minecraft;

import java.util.ArrayDeque;
import java.util.Queue;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;

/**
 * Stand-in for Minecraft's MinecraftClient (class_310): the client's player, world, options, open screen and task queue.
 * Plain: the stand-in game fills the player and world as the server's change.
 */
public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    public class_746 field_1724;
    public class_638 field_1687;
    public final class_315 field_1690 = new class_315();
    public final class_312 field_1729 = new class_312();
    public class_437 field_1755;
    public final class_757 field_1773 = new class_757();
    public final class_327 field_1772 = new class_327();
    /** Stand-in: the connection to the server, set while joined. */
    public class_634 networkHandler;
    /** Stand-in: the scaled window size (a 1920x1080 window at GUI scale 4). */
    public final int scaledWidth = 480;
    public final int scaledHeight = 270;
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public void method_1507(class_437 screen) {
        if (field_1755 != null && field_1755 != screen) {
            field_1755.method_25432();
        }
        field_1755 = screen;
        // A null screen only closes the open one here; Minecraft opens the title or death screen
        // in its place when needed.
        if (screen != null) {
            ScreenEvents.BEFORE_INIT.invoker().beforeInit(this, screen, scaledWidth, scaledHeight);
            screen.method_25423(this, scaledWidth, scaledHeight);
        }
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Stand-in: runs the tasks handed to the client since the last tick. */
    public void runTasks() {
        while (!tasks.isEmpty()) {
            tasks.poll().run();
        }
    }
}
