package net.minecraft;

/** Stand-in for Minecraft's Identifier (class_2960): a namespaced id such as minecraft:the_nether. */
public final class class_2960 {
    private final String namespace;
    private final String path;

    private class_2960(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static class_2960 method_60655(String namespace, String path) {
        if (!valid(namespace, false) || !valid(path, true)) {
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in identifier: " + namespace + ":" + path);
        }
        return new class_2960(namespace, path);
    }

    public static class_2960 method_60656(String path) {
        return method_60655("minecraft", path);
    }

    public static class_2960 method_60654(String id) {
        int colon = id.indexOf(':');
        // An id with nothing before the colon, such as ":stone", keeps an empty namespace here,
        // while Minecraft gives it the minecraft namespace.
        return colon < 0 ? method_60656(id) : method_60655(id.substring(0, colon), id.substring(colon + 1));
    }

    public static class_2960 method_12829(String id) {
        try {
            return method_60654(id);
        } catch (IllegalArgumentException exception) {
            return null;
        }
    }

    public String method_12836() {
        return namespace;
    }

    public String method_12832() {
        return path;
    }

    public static boolean isAllowed(char c) {
        return c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '-' || c == '.' || c == ':' || c == '/';
    }

    private static boolean valid(String value, boolean path) {
        if (value.isEmpty() && path) {
            return false;
        }
        for (char c : value.toCharArray()) {
            if (!isAllowed(c) || c == ':' || c == '/' && !path) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_2960 id && id.namespace.equals(namespace) && id.path.equals(path);
    }

    @Override
    public int hashCode() {
        return namespace.hashCode() * 31 + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
