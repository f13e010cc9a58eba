// Stand-in for com.mojang.brigadier.CommandDispatcher (brigadier): holds the command tree, parses input along it and runs the command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    // Walks the tree word by word (literals before arguments, nodes the source may not use are skipped)
    // and runs the command of the node reached.
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) {
                if (reader.peek() != ' ') {
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", input, reader.getCursor());
                }
                reader.skip();
            }
            CommandNode<S> next = null;
            CommandSyntaxException argumentError = null;
            List<CommandNode<S>> candidates = new ArrayList<>();
            node.getChildren().stream().filter(c -> c instanceof LiteralCommandNode).forEach(candidates::add);
            node.getChildren().stream().filter(c -> !(c instanceof LiteralCommandNode)).forEach(candidates::add);
            // Unlike brigadier, which tries every usable child and keeps the best complete parse,
            // this stub commits to the first child that reads the next word. It never backtracks
            // to a sibling when a later word then fails.
            for (CommandNode<S> child : candidates) {
                if (!child.canUse(source)) {
                    continue;
                }
                int start = reader.getCursor();
                try {
                    Object value = child.parse(reader);
                    if (reader.canRead() && reader.peek() != ' ') {
                        throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", input, reader.getCursor());
                    }
                    if (!(child instanceof LiteralCommandNode)) {
                        arguments.put(child.getName(), value);
                    }
                    next = child;
                    break;
                } catch (CommandSyntaxException e) {
                    reader.setCursor(start);
                    if (!(child instanceof LiteralCommandNode) && argumentError == null) {
                        argumentError = e;
                    }
                }
            }
            if (next == null) {
                if (argumentError != null) {
                    throw argumentError;
                }
                throw new CommandSyntaxException(node == root ? "Unknown command" : "Incorrect argument for command", input, reader.getCursor());
            }
            node = next;
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command", input, reader.getCursor());
        }
        return node.getCommand().run(new CommandContext<>(source, input, arguments));
    }
}
