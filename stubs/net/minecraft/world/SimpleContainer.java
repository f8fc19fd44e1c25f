// Stand-in for Minecraft's SimpleContainer: only what the capacity_inventory mod and its host use.
package net.minecraft.world;

import java.util.Collections;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final NonNullList<ItemStack> items;

    public SimpleContainer(int size) {
        items = NonNullList.withSize(size, ItemStack.EMPTY);
    }

    public int getContainerSize() { return items.size(); }

    public ItemStack getItem(int slot) { return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.EMPTY; }

    public ItemStack removeItem(int slot, int amount) { return ContainerHelper.removeItem(items, slot, amount); }

    public ItemStack removeItemNoUpdate(int slot) { return ContainerHelper.takeItem(items, slot); }

    /**
     * Stores the stack as given; Minecraft's setItem also trims its count to the stack limit.
     */
    public void setItem(int slot, ItemStack stack) { items.set(slot, stack); }

    public void setChanged() {}

    public void clearContent() { Collections.fill(items, ItemStack.EMPTY); }
}
