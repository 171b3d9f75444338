// Stand-in for Minecraft 1.20.1 (not the game): who runs a command; its feedback is printed.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.client.main.Main;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final ServerPlayer player;
    private final int permissionLevel;

    public CommandSourceStack(ServerPlayer player, int permissionLevel) {
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) throw CommandSyntaxException.of("A player is required to run this command here");
        return player;
    }

    public ServerPlayer m_230896_() { return player; }
    public boolean m_6761_(int level) { return permissionLevel >= level; }
    /**
     * The broadcast flag is ignored here; the game can also relay the message to operators when it
     * is set.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcast) { Main.print("[feedback] " + message.get().getString()); }
    public void m_81352_(Component message) { Main.print("[error] " + message.getString()); }
}
