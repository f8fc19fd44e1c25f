// Stand-in for NeoForge's PlayerMainInvWrapper: only what the capacity_inventory mod and its host use.
package net.neoforged.neoforge.items.wrapper;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class PlayerMainInvWrapper extends InvWrapper {
    private final Inventory inventoryPlayer;

    public PlayerMainInvWrapper(Inventory inventory) {
        super(inventory);
        this.inventoryPlayer = inventory;
    }

    public Inventory getInventoryPlayer() { return inventoryPlayer; }

    public int getSlots() { return Inventory.INVENTORY_SIZE; }

    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        // Unlike NeoForge, no pickup pop animation or menu broadcast follows an insert.
        return slot >= 0 && slot < Inventory.INVENTORY_SIZE ? super.insertItem(slot, stack, simulate) : stack;
    }
}
