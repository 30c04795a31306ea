/*
 * Tracks, per thread, the root name of each command being executed, as a stack, so that when a
 * nested command run finishes the outer command's root is current again.
 */
package com.cobblemon.flytransitions.teleport;

import java.util.ArrayDeque;
import java.util.Locale;

public final class ServerCommandContext {

    private static final ThreadLocal<ArrayDeque<String>> COMMAND_STACK = ThreadLocal.withInitial(ArrayDeque::new);

    private ServerCommandContext() {
    }

    public static void pushCommand(String rawCommand) {
        COMMAND_STACK.get().push(rootCommand(rawCommand));
    }

    public static void popCommand() {
        ArrayDeque<String> stack = COMMAND_STACK.get();
        if (!stack.isEmpty()) {
            stack.pop();
        }
        // The thread-local is removed once the stack is empty, so an idle thread keeps no stack;
        // the next get creates a fresh empty one.
        if (stack.isEmpty()) {
            COMMAND_STACK.remove();
        }
    }

    public static String currentRootCommand() {
        ArrayDeque<String> stack = COMMAND_STACK.get();
        return stack.isEmpty() ? "" : stack.peek();
    }

    private static String rootCommand(String rawCommand) {
        if (rawCommand == null) {
            return "";
        }

        // For " //Tp me", trimming and stripping the slashes gives "Tp me", so the root is "tp"; a
        // null command gives an empty root.
        String command = rawCommand.trim();
        while (command.startsWith("/")) {
            command = command.substring(1).trim();
        }

        int space = command.indexOf(' ');
        String root = space >= 0 ? command.substring(0, space) : command;
        return root.toLowerCase(Locale.ROOT);
    }
}
