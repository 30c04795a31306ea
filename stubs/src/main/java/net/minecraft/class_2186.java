package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.List;

/** Stand-in for Minecraft's EntityArgumentType (class_2186): players by name or by @s, @p, @a, @r, @e. */
public class class_2186 implements ArgumentType<class_2300> {
    private class_2186() {
    }

    public static class_2186 method_9308() {
        return new class_2186();
    }

    public static Collection<class_3222> method_9312(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        List<class_3222> players = context.getArgument(name, class_2300.class).method_9813(context.getSource());
        if (players.isEmpty()) {
            throw new CommandSyntaxException("No player was found");
        }
        return players;
    }

    @Override
    public class_2300 parse(StringReader reader) throws CommandSyntaxException {
        // Only the selector letter is read; bracketed arguments such as @a[limit=1] are not parsed
        // here, though Minecraft accepts them.
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            char type = reader.canRead() ? reader.read() : ' ';
            if ("spare".indexOf(type) < 0) {
                throw new CommandSyntaxException("Unknown selector type '@" + type + "'");
            }
            return new class_2300("@" + type);
        }
        String name = reader.readUnquotedString();
        if (name.isEmpty()) {
            throw new CommandSyntaxException("Expected a player name or selector at position " + reader.getCursor());
        }
        return new class_2300(name);
    }
}
