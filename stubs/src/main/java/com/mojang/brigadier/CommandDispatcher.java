// Stand-in for Mojang's brigadier CommandDispatcher (not its code): keeps the registered trees and
// runs a line by walking it token by token through their literal and argument nodes.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    /** Runs the command of the node the whole line reaches; an unknown or incomplete line throws. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        List<ArgumentBuilder<S, ?>> children = roots;
        Command<S> command = null;
        for (String token : input.trim().split(" +")) {
            ArgumentBuilder<S, ?> node = find(children, token, arguments);
            if (node == null) throw new CommandSyntaxException("Unknown or incomplete command at '" + token + "'");
            children = node.getArguments();
            command = node.getCommand();
        }
        if (command == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return command.run(new CommandContext<>(source, arguments));
    }

    // A literal that matches wins over an argument; an argument that fails to parse throws.
    private ArgumentBuilder<S, ?> find(List<ArgumentBuilder<S, ?>> children, String token, Map<String, Object> arguments)
            throws CommandSyntaxException {
        for (ArgumentBuilder<S, ?> child : children) {
            if (child instanceof LiteralArgumentBuilder<?> literal && literal.getLiteral().equals(token)) return child;
        }
        for (ArgumentBuilder<S, ?> child : children) {
            if (child instanceof RequiredArgumentBuilder<?, ?> argument) {
                arguments.put(argument.getName(), argument.getType().parse(token));
                return child;
            }
        }
        return null;
    }
}
