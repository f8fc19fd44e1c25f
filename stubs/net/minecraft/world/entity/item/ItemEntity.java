// Stand-in for Minecraft's ItemEntity: only what the capacity_inventory mod and its host use.
package net.minecraft.world.entity.item;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private final ItemStack item;

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        super(level);
        this.x = x;
        this.y = y;
        this.z = z;
        this.item = stack;
    }

    public ItemStack getItem() { return item; }

    public Component getName() { return item.getHoverName(); }

    /**
     * Picks up at once; Minecraft first waits out the pickup delay and checks the item's target
     * player.
     */
    public void playerTouch(Player player) {
        player.getInventory().add(item);
        if (item.isEmpty()) level().entities.remove(this);
    }
}
