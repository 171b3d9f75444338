// Stand-in for brigadier (not the library): a command that cannot be parsed or run, with brigadier's message.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(Message message) {
        super(message.getString(), null, false, false);
    }

    public static CommandSyntaxException of(String text) { return new CommandSyntaxException(() -> text); }
}
