package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Stand-in for Minecraft's Vec3ArgumentType (class_2277): "x y z", each a number, ~ or ~number. */
public class class_2277 implements ArgumentType<class_2267> {
    private class_2277() {
    }

    public static class_2277 method_9737() {
        return new class_2277();
    }

    public static class_243 method_9736(CommandContext<class_2168> context, String name) {
        return context.getArgument(name, class_2267.class).method_9708(context.getSource());
    }

    @Override
    public class_2267 parse(StringReader reader) throws CommandSyntaxException {
        double[] values = new double[3];
        boolean[] relative = new boolean[3];
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                if (!reader.canRead() || reader.peek() != ' ') {
                    throw new CommandSyntaxException("Incomplete (expected 3 coordinates) at position " + reader.getCursor());
                }
                reader.skip();
            }
            // Caret local coordinates are not read here, though Minecraft accepts them.
            if (reader.canRead() && reader.peek() == '~') {
                reader.skip();
                relative[i] = true;
            }
            if (reader.canRead() && reader.peek() != ' ') {
                values[i] = reader.readDouble();
            } else if (!relative[i]) {
                throw new CommandSyntaxException("Expected a coordinate at position " + reader.getCursor());
            }
        }
        return new class_2267(values, relative);
    }
}
