// Stand-in for brigadier (not the library): the command tree; parses a command word by word and runs it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new LiteralCommandNode<>("", source -> true, null);

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = (LiteralCommandNode<S>) command.build();
        root.addChild(node);
        return node;
    }

    /** Follows the words down the nodes the source may use; a literal wins over an argument, as in brigadier. */
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandNode<S> node = root;
        Map<String, Object> arguments = new HashMap<>();
        // Unlike brigadier, which reads the input with a cursor, this splits it on spaces, so no
        // argument can hold a space.
        for (String word : input.trim().split(" +")) {
            CommandNode<S> next = null;
            CommandSyntaxException failure = null;
            for (CommandNode<S> child : node.getChildren()) {
                if (!child.canUse(source) || !(child instanceof LiteralCommandNode) || !word.equals(child.getName())) continue;
                next = child;
            }
            for (CommandNode<S> child : node.getChildren()) {
                if (next != null || !child.canUse(source) || child instanceof LiteralCommandNode) continue;
                try {
                    arguments.put(child.getName(), child.parse(word));
                    next = child;
                } catch (CommandSyntaxException e) {
                    failure = e;
                }
            }
            if (next == null) {
                if (failure != null) throw failure;
                throw CommandSyntaxException.of(node == root ? "Unknown command" : "Incorrect argument for command");
            }
            node = next;
        }
        if (node.getCommand() == null) throw CommandSyntaxException.of("Unknown or incomplete command");
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
