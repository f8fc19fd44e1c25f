// Stand-in for Brigadier's command tree node (one class for root, literal and argument nodes): a small working replacement.
package com.mojang.brigadier.tree;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;

public class CommandNode<S> {
    public final String name;
    /** Null for a literal (or the root). */
    public final ArgumentType<?> type;
    public final Predicate<S> requirement;
    public final Command<S> command;
    public final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    public CommandNode(String name, ArgumentType<?> type, Predicate<S> requirement, Command<S> command) {
        this.name = name;
        this.type = type;
        this.requirement = requirement;
        this.command = command;
    }
}
