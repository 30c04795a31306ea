package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;

/**
 * Stand-in for Minecraft's CommandManager (class_2170): its dispatcher, filled by Fabric's command registration event
 * when the server creates it, and the running of a typed command with errors sent back to the source.
 */
public class class_2170 {
    private final CommandDispatcher<class_2168> field_9832 = new CommandDispatcher<>();

    public class_2170() {
        CommandRegistrationCallback.EVENT.invoker().register(field_9832, null, null);
    }

    public static LiteralArgumentBuilder<class_2168> method_9247(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<class_2168> method_9235() {
        return field_9832;
    }

    public void method_44252(class_2168 source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        method_9249(field_9832.parse(line, source), line);
    }

    public void method_9249(ParseResults<class_2168> parseResults, String command) {
        try {
            field_9832.execute(parseResults);
        } catch (CommandSyntaxException exception) {
            parseResults.getContext().getSource().method_9213(class_2561.method_43470(exception.getMessage()));
        }
    }

    /** Stand-in for Minecraft's CommandManager.RegistrationEnvironment: only its type is used. */
    public enum class_5364 {
    }
}
