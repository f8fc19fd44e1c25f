// Stand-in for Minecraft's ServerPlaceRecipe: only the free-slot count the capacity_inventory mod hooks.
package net.minecraft.recipebook;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ServerPlaceRecipe {
    protected Inventory inventory;

    protected int getAmountOfFreeSlotsInInventory() {
        int free = 0;
        for (ItemStack stack : inventory.items) if (stack.isEmpty()) free++;
        return free;
    }

    /**
     * Not in Minecraft's class; sets inventory directly, then counts.
     */
    public int freeSlotsFor(Player player) {
        inventory = player.getInventory();
        return getAmountOfFreeSlotsInInventory();
    }
}
