// Stand-in for brigadier (not the library): a node matched by its literal word.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Predicate;

public class LiteralCommandNode<S> extends CommandNode<S> {
    public LiteralCommandNode(String literal, Predicate<S> requirement, Command<S> command) { super(literal, requirement, command); }

    @Override
    public Object parse(String word) throws CommandSyntaxException {
        if (!word.equals(getName())) throw CommandSyntaxException.of("Incorrect argument for command");
        return word;
    }
}
