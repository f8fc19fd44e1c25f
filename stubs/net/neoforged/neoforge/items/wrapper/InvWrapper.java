// Stand-in for NeoForge's InvWrapper: only what the capacity_inventory mod and its host use.
package net.neoforged.neoforge.items.wrapper;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * Only insertion and slot count exist here, while NeoForge's InvWrapper also extracts, reads and
 * sets slots and reports slot limits.
 */
public class InvWrapper implements IItemHandler {
    private final Container inv;

    public InvWrapper(Container inv) {
        this.inv = inv;
    }

    public Container getInv() { return inv; }

    public int getSlots() { return inv.getContainerSize(); }

    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.isEmpty()) return ItemStack.EMPTY;
        if (!inv.canPlaceItem(slot, stack)) return stack;
        ItemStack current = inv.getItem(slot);
        if (!current.isEmpty() && !ItemStack.isSameItemSameComponents(current, stack)) return stack;
        int move = Math.min(stack.getCount(), inv.getMaxStackSize(stack) - current.getCount());
        if (move <= 0) return stack;
        if (!simulate) {
            inv.setItem(slot, stack.copyWithCount(current.getCount() + move));
            inv.setChanged();
        }
        return move == stack.getCount() ? ItemStack.EMPTY : stack.copyWithCount(stack.getCount() - move);
    }
}
