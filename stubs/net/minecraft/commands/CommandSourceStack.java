// Stand-in for Minecraft's CommandSourceStack: a player source with a permission level, or the console (no player).
package net.minecraft.commands;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.client.main.Host;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    @Nullable
    private final ServerPlayer player;
    private final int permissionLevel;

    /** The console is {@code new CommandSourceStack(null, 4)}. */
    public CommandSourceStack(@Nullable ServerPlayer player, int permissionLevel) {
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    @Nullable
    public ServerPlayer getPlayer() {
        return player;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    /**
     * allowLogging is ignored here; in the game it also decides whether the message is broadcast
     * to operators and logged.
     */
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        Host.out.println((player == null ? "[console] " : "[chat] ") + message.get().getString());
    }

    public void sendFailure(Component message) {
        Host.out.println((player == null ? "[console error] " : "[chat error] ") + message.getString());
    }
}
