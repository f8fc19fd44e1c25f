// Stand-in for Minecraft's CompoundContainer: only what the capacity_inventory mod and its host use.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public class CompoundContainer implements Container {
    private final Container container1;
    private final Container container2;

    public CompoundContainer(Container container1, Container container2) {
        this.container1 = container1;
        this.container2 = container2;
    }

    private Container half(int slot) { return slot < container1.getContainerSize() ? container1 : container2; }

    private int local(int slot) { return slot < container1.getContainerSize() ? slot : slot - container1.getContainerSize(); }

    public int getContainerSize() { return container1.getContainerSize() + container2.getContainerSize(); }

    public ItemStack getItem(int slot) { return half(slot).getItem(local(slot)); }

    public ItemStack removeItem(int slot, int amount) { return half(slot).removeItem(local(slot), amount); }

    public ItemStack removeItemNoUpdate(int slot) { return half(slot).removeItemNoUpdate(local(slot)); }

    public void setItem(int slot, ItemStack stack) { half(slot).setItem(local(slot), stack); }

    public void setChanged() { container1.setChanged(); container2.setChanged(); }

    public void clearContent() { container1.clearContent(); container2.clearContent(); }

    public int getMaxStackSize() { return container1.getMaxStackSize(); }

    public boolean canPlaceItem(int slot, ItemStack stack) { return half(slot).canPlaceItem(local(slot), stack); }
}
