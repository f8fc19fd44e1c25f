// Stand-in for Minecraft's Slot: only what the capacity_inventory mod and its host use.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Slot {
    public final Container container;
    private final int slot;
    public int index;
    public final int x;
    public final int y;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public ItemStack getItem() { return container.getItem(slot); }

    public boolean hasItem() { return !getItem().isEmpty(); }

    public void set(ItemStack stack) {
        container.setItem(slot, stack);
        setChanged();
    }

    public ItemStack remove(int amount) { return container.removeItem(slot, amount); }

    public int getContainerSlot() { return slot; }

    public boolean mayPlace(ItemStack stack) { return true; }

    public int getMaxStackSize() { return container.getMaxStackSize(); }

    public int getMaxStackSize(ItemStack stack) { return Math.min(getMaxStackSize(), stack.getMaxStackSize()); }

    public void setChanged() { container.setChanged(); }

    public ItemStack safeInsert(ItemStack stack, int increment) {
        if (stack.isEmpty() || !mayPlace(stack)) return stack;
        ItemStack current = getItem();
        int move = Math.min(Math.min(increment, stack.getCount()), getMaxStackSize(stack) - current.getCount());
        if (move <= 0) return stack;
        if (current.isEmpty()) {
            set(stack.split(move));
        } else if (ItemStack.isSameItemSameComponents(current, stack)) {
            stack.shrink(move);
            current.grow(move);
            set(current);
        }
        return stack;
    }
}
