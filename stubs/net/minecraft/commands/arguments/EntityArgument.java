// Stand-in for Minecraft's EntityArgument: only a player name, looked up among the online players.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.client.main.Host;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<String> {
    public static EntityArgument player() {
        return new EntityArgument();
    }

    @Override
    public String parse(StringReader reader) {
        // Reads a bare name only; selectors such as @p, which the game accepts, are not parsed
        // here.
        return reader.readUnquotedString();
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String wanted = context.getArgument(name, String.class);
        for (ServerPlayer player : Host.players()) {
            if (player.getName().getString().equals(wanted)) {
                return player;
            }
        }
        throw new CommandSyntaxException("No player was found");
    }
}
