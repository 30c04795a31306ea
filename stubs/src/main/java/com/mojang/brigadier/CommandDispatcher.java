// Stand-in for Brigadier's CommandDispatcher.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    /** Registers a root literal, merging into an existing one of the same name; returns the node in the tree. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        // Brigadier's register returns the freshly built node; this stub returns the node found in
        // the tree, which is the older one when a literal of the same name was already registered.
        return (LiteralCommandNode<S>) root.getChild(node.getName());
    }

    public ParseResults<S> parse(String command, S source) {
        return parseNodes(root, new StringReader(command), new CommandContextBuilder<>(source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        if (reader.canRead()) {
            if (!parse.getExceptions().isEmpty()) {
                throw parse.getExceptions().values().iterator().next();
            }
            if (reader.getCursor() == 0) {
                throw new CommandSyntaxException("Unknown or incomplete command", reader);
            }
            throw new CommandSyntaxException("Incorrect argument for command", reader);
        }
        // Only the last parsed node's command runs, once; Brigadier's execute also follows
        // redirects and forks, which this stub does not do.
        Command<S> command = parse.getContext().getCommand();
        if (command == null) {
            throw new CommandSyntaxException("Unknown or incomplete command", reader);
        }
        return command.run(parse.getContext().build(reader.getString()));
    }

    /**
     * Tries the relevant children of a node in order. The first branch that consumes the whole input and
     * ends on a node with a command wins; otherwise the branch that got furthest is returned, or, if no
     * child parsed at all, the children's errors (first the one whose reader got furthest).
     */
    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader original, CommandContextBuilder<S> builder) {
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        int furthestError = -1;
        ParseResults<S> best = null;
        for (CommandNode<S> child : node.getRelevantNodes(original)) {
            if (!child.canUse(builder.getSource())) {
                continue;
            }
            CommandContextBuilder<S> context = builder.copy();
            StringReader reader = new StringReader(original);
            try {
                try {
                    child.parse(reader, context);
                } catch (RuntimeException e) {
                    throw new CommandSyntaxException("Could not parse command: " + e.getMessage(), reader);
                }
                if (reader.canRead() && reader.peek() != ' ') {
                    throw new CommandSyntaxException(
                            "Expected whitespace to end one argument, but found trailing data", reader);
                }
            } catch (CommandSyntaxException e) {
                if (reader.getCursor() > furthestError) {
                    furthestError = reader.getCursor();
                    Map<CommandNode<S>, CommandSyntaxException> reordered = new LinkedHashMap<>();
                    reordered.put(child, e);
                    reordered.putAll(errors);
                    errors = reordered;
                } else {
                    errors.put(child, e);
                }
                continue;
            }
            context.withCommand(child.getCommand());
            ParseResults<S> result = new ParseResults<>(context, reader, Collections.emptyMap());
            if (reader.canRead(2)) {
                reader.skip();
                result = parseNodes(child, reader, context);
            }
            if (!result.getReader().canRead() && result.getExceptions().isEmpty()
                    && result.getContext().getCommand() != null) {
                return result;
            }
            if (best == null || result.getReader().getCursor() > best.getReader().getCursor()) {
                best = result;
            }
        }
        if (best != null && (best.getReader().getCursor() > original.getCursor() || errors.isEmpty())) {
            return best;
        }
        return new ParseResults<>(builder, original, errors);
    }
}
