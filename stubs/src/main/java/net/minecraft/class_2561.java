package net.minecraft;

/** Stand-in for Minecraft's Text (class_2561): a message whose string is rendered in English through the lang files. */
public interface class_2561 {
    String getString();

    static class_5250 method_43471(String key) {
        return new class_5250(key, new Object[0], false);
    }

    static class_5250 method_43469(String key, Object... args) {
        return new class_5250(key, args, false);
    }

    static class_5250 method_43470(String literal) {
        return new class_5250(literal, new Object[0], true);
    }
}
