/*
 * Each tick drains queued tasks, advances every world's time and fires Fabric's end-tick event.
 */
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.function.BooleanSupplier;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2165;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_5321;
import net.minecraft.client.main.StandInGame;

/**
 * Stand-in for Minecraft's integrated server: the overworld, the nether and the end (flat, see class_1937), the players,
 * the commands, a task queue and the tick, with Fabric's tick and stopping events fired where Fabric fires them. Plain.
 */
public class MinecraftServer implements class_2165 {
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final class_3324 playerManager = new class_3324(this);
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final class_2170 commandManager;
    private int ticks;

    public MinecraftServer() {
        worlds.put(class_1937.field_25179, new class_3218(this, class_1937.field_25179, -64, 320, 63));
        worlds.put(class_1937.field_25180, new class_3218(this, class_1937.field_25180, 0, 256, 63));
        worlds.put(class_1937.field_25181, new class_3218(this, class_1937.field_25181, 0, 256, 63));
        commandManager = new class_2170();
    }

    public Iterable<class_3218> method_3738() {
        return worlds.values();
    }

    public class_3218 method_3847(class_5321<class_1937> key) {
        return worlds.get(key);
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public class_2170 method_3734() {
        return commandManager;
    }

    public int method_3780() {
        return ticks;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    /**
     * Fabric fires START_SERVER_TICK before each tick; this stub fires only END_SERVER_TICK.
     */
    public void method_3748(BooleanSupplier shouldKeepTicking) {
        while (!tasks.isEmpty()) {
            tasks.poll().run();
        }
        ticks++;
        worlds.values().forEach(class_3218::tickTime);
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /**
     * Only fires SERVER_STOPPING, ignoring waitForShutdown; the real server also saves worlds and
     * disconnects players.
     */
    public void method_3747(boolean waitForShutdown) {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
    }

    @Override
    public void method_43496(class_2561 message) {
        StandInGame.show("[server] " + message.getString());
    }
}
