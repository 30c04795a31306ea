package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Stand-in for Minecraft's DimensionArgumentType (class_2181): a dimension id, resolved to a loaded world. */
public class class_2181 implements ArgumentType<class_2960> {
    private class_2181() {
    }

    /**
     * This type gives no suggestions, unlike Minecraft's, which suggests the loaded dimensions
     * while typing.
     */
    public static class_2181 method_9288() {
        return new class_2181();
    }

    public static class_3218 method_9289(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        class_2960 id = context.getArgument(name, class_2960.class);
        class_3218 world = context.getSource().method_9211().method_3847(class_5321.method_29179(class_7924.field_41223, id));
        if (world == null) {
            throw new CommandSyntaxException("Unknown dimension '" + id + "'");
        }
        return world;
    }

    @Override
    public class_2960 parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && class_2960.isAllowed(reader.peek())) {
            reader.skip();
        }
        class_2960 id = class_2960.method_12829(reader.getString().substring(start, reader.getCursor()));
        if (id == null) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Invalid ID at position " + start);
        }
        return id;
    }
}
