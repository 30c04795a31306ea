package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for Minecraft's RegistryKey (class_5321): one instance per registry and id, so keys compare with ==. */
public final class class_5321<T> {
    /**
     * This map holds every key it creates for the whole run, unlike the game's map, which holds
     * its keys weakly so unused ones can be collected.
     */
    private static final Map<String, class_5321<?>> INSTANCES = new ConcurrentHashMap<>();

    private final class_2960 registry;
    private final class_2960 value;

    private class_5321(class_2960 registry, class_2960 value) {
        this.registry = registry;
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public static <T> class_5321<T> method_29179(class_5321<? extends class_2378<T>> registry, class_2960 value) {
        return (class_5321<T>) INSTANCES.computeIfAbsent(registry.value + " / " + value, ignored -> new class_5321<>(registry.value, value));
    }

    @SuppressWarnings("unchecked")
    public static <T> class_5321<class_2378<T>> method_29180(class_2960 registry) {
        class_2960 root = class_2960.method_60656("root");
        return (class_5321<class_2378<T>>) INSTANCES.computeIfAbsent(root + " / " + registry, ignored -> new class_5321<>(root, registry));
    }

    public class_2960 method_29177() {
        return value;
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registry + " / " + value + "]";
    }
}
