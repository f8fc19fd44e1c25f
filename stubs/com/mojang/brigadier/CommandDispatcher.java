// Stand-in for Brigadier's CommandDispatcher: a small working replacement (Brigadier is not served here).
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, source -> true, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        // A second command with the same name replaces the first here, whereas Brigadier merges
        // the new node's children into the existing node.
        root.children.put(node.name, node);
        return node;
    }

    /** Walks the space separated words down the tree, then runs the command of the node reached. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        CommandContext<S> context = new CommandContext<>(source);
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) {
                reader.skip();
            }
            int start = reader.getCursor();
            CommandNode<S> next = null;
            CommandSyntaxException error = null;
            // The first child in registration order that parses wins here; Brigadier instead
            // prefers a matching literal over argument nodes.
            for (CommandNode<S> child : node.children.values()) {
                if (!child.requirement.test(source)) {
                    continue;
                }
                reader.setCursor(start);
                try {
                    if (child.type == null) {
                        if (!reader.readUnquotedString().equals(child.name)) {
                            continue;
                        }
                    } else {
                        context.arguments.put(child.name, child.type.parse(reader));
                    }
                    next = child;
                    break;
                } catch (CommandSyntaxException e) {
                    error = e;
                }
            }
            if (next == null) {
                if (error != null) {
                    throw error;
                }
                reader.setCursor(start);
                reader.readUnquotedString();
                throw new CommandSyntaxException(node == root ? "Unknown command" : "Incorrect argument for command", reader);
            }
            node = next;
        }
        if (node.command == null) {
            throw new CommandSyntaxException(node == root ? "Unknown command" : "Incomplete command", reader);
        }
        return node.command.run(context);
    }
}
