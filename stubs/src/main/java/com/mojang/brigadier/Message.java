// Stand-in for brigadier (not the library): a message a command can print.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
