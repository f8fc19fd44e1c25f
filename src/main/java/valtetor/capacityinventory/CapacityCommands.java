/*
 * Builds the operator-only /capacity command, whose get, set and reset branches each act on the
 * sender or on a named player and then hand off to report, apply or clear. Those helpers act only
 * when the player's inventory is a CapacityInventory. They read or change its capacity override,
 * push the new state to that player with sendState, and echo a translated message back to the
 * sender.
 */
package valtetor.capacityinventory;

import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/** `/capacity get|set|reset [player]`, permission level 2. */
@EventBusSubscriber(modid = CapacityInventoryMod.MOD_ID)
public final class CapacityCommands {

    private CapacityCommands() {
    }

    /**
     * The permission check on the root literal covers every branch below it. Without a player
     * argument the sender must itself be a player, since getPlayerOrException throws a command
     * error otherwise. Points accept 1 to 1,000,000, the same range as the capacity config. A bare
     * "set" has no executes of its own, so it is rejected as incomplete.
     */
    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("capacity")
                .requires(source -> source.hasPermission(2))

                .then(Commands.literal("get")
                        .executes(context -> report(context.getSource(),
                                context.getSource().getPlayerOrException()))
                        .then(Commands.argument("player", EntityArgument.player())
                                .executes(context -> report(context.getSource(),
                                        EntityArgument.getPlayer(context, "player")))))

                .then(Commands.literal("set")
                        .then(Commands.argument("points", IntegerArgumentType.integer(1, 1_000_000))
                                .executes(context -> apply(context.getSource(),
                                        context.getSource().getPlayerOrException(),
                                        IntegerArgumentType.getInteger(context, "points")))
                                .then(Commands.argument("player", EntityArgument.player())
                                        .executes(context -> apply(context.getSource(),
                                                EntityArgument.getPlayer(context, "player"),
                                                IntegerArgumentType.getInteger(context, "points"))))))

                .then(Commands.literal("reset")
                        .executes(context -> clear(context.getSource(),
                                context.getSource().getPlayerOrException()))
                        .then(Commands.argument("player", EntityArgument.player())
                                .executes(context -> clear(context.getSource(),
                                        EntityArgument.getPlayer(context, "player"))))));
    }

    /**
     * Reports usage formatted by CapacityCost.format from fixed-point units, next to capacity in
     * points. The false flag keeps the feedback from being broadcast to other operators.
     */
    private static int report(CommandSourceStack source, ServerPlayer player) {
        if (player.getInventory() instanceof CapacityInventory ledger) {
            source.sendSuccess(() -> Component.translatable("capacity_inventory.command.get",
                    player.getDisplayName(), CapacityCost.format(ledger.usageUnits()),
                    Integer.toString(ledger.capacityPoints())), false);
        }
        // Returns 1 even when the inventory is not a CapacityInventory, in which case no message
        // is sent.
        return 1;
    }

    private static int apply(CommandSourceStack source, ServerPlayer player, int points) {
        if (player.getInventory() instanceof CapacityInventory ledger) {
            ledger.setOverrideCapacity(points);
            // The override is set before sendState, so the player's client receives the new
            // capacity.
            ledger.sendState(player);
            source.sendSuccess(() -> Component.translatable("capacity_inventory.command.set",
                    player.getDisplayName(), points), false);
        }
        return 1;
    }

    /**
     * Works like apply, but passes -1 in place of a point count, then syncs the player and reports
     * back the same way.
     */
    private static int clear(CommandSourceStack source, ServerPlayer player) {
        if (player.getInventory() instanceof CapacityInventory ledger) {
            // -1 removes the override
            ledger.setOverrideCapacity(-1);
            ledger.sendState(player);
            source.sendSuccess(() -> Component.translatable("capacity_inventory.command.reset",
                    player.getDisplayName()), false);
        }
        return 1;
    }
}
