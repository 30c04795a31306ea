// Stand-in for Brigadier's CommandSyntaxException.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.StringReader;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }

    /** Appends the reader's position and up to ten characters before it, as Brigadier does. */
    public CommandSyntaxException(String message, StringReader reader) {
        super(message + " at position " + reader.getCursor() + ": " + (reader.getCursor() > 10 ? "..." : "")
                + reader.getString().substring(Math.max(0, reader.getCursor() - 10), reader.getCursor()) + "<--[HERE]");
    }
}
