// Stand-in for Minecraft's AbstractContainerMenu: only what the capacity_inventory mod and its host use.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> slots = NonNullList.create();
    public final int containerId;
    private final MenuType<?> menuType;
    private final List<ItemStack> lastSlots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;
    private ItemStack lastCarried = ItemStack.EMPTY;
    private ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    /**
     * A menu built with a null type returns null here; Minecraft throws
     * UnsupportedOperationException.
     */
    public MenuType<?> getType() { return menuType; }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        lastSlots.add(ItemStack.EMPTY);
        return slot;
    }

    /** Player rows 9-35 from {@code y}, hotbar 0-8 at {@code hotbarY}, 18 pixels apart from x 8. */
    protected void addPlayerSlots(Inventory inventory, int y, int hotbarY) {
        for (int i = 9; i < 36; i++) addSlot(new Slot(inventory, i, 8 + i % 9 * 18, y + (i / 9 - 1) * 18));
        for (int i = 0; i < 9; i++) addSlot(new Slot(inventory, i, 8 + i * 18, hotbarY));
    }

    public Slot getSlot(int index) { return slots.get(index); }

    public ItemStack getCarried() { return carried; }

    public void setCarried(ItemStack stack) { carried = stack; }

    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        doClick(slotId, button, clickType, player);
    }

    /** PICKUP: left = whole stack, right = half / one; slot -999 drops the carried stack. QUICK_MOVE: shift-click. */
    private void doClick(int slotId, int button, ClickType clickType, Player player) {
        // Shift-click runs quickMoveStack once; Minecraft repeats it while the slot keeps the
        // moved item.
        if (clickType == ClickType.QUICK_MOVE) {
            if (slotId >= 0) quickMoveStack(player, slotId);
            return;
        }
        // SWAP, CLONE, THROW, QUICK_CRAFT and PICKUP_ALL do nothing here, unlike in Minecraft.
        if (clickType != ClickType.PICKUP) return;
        if (slotId == -999) {
            if (!carried.isEmpty()) player.drop(button == 0 ? carried : carried.split(1), true);
            if (button == 0) carried = ItemStack.EMPTY;
        } else if (slotId >= 0) {
            Slot slot = slots.get(slotId);
            ItemStack inSlot = slot.getItem();
            if (inSlot.isEmpty()) {
                carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
            } else if (carried.isEmpty()) {
                carried = slot.remove(button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2);
                if (!slot.hasItem()) slot.set(ItemStack.EMPTY);
            } else if (slot.mayPlace(carried)) {
                if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                    carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
                } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                    slot.set(carried);
                    carried = inSlot;
                }
            }
            slot.setChanged();
        }
        if (carried.isEmpty()) carried = ItemStack.EMPTY;
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    /** Shift-click: moves the slot's stack into [start, end); returns its old copy, or EMPTY when nothing moved. */
    protected ItemStack moveSlot(int index, int start, int end, boolean reverse) {
        Slot slot = slots.get(index);
        ItemStack stack = slot.getItem();
        if (stack.isEmpty()) return ItemStack.EMPTY;
        ItemStack before = stack.copy();
        if (!moveItemStackTo(stack, start, end, reverse)) return ItemStack.EMPTY;
        slot.set(stack.isEmpty() ? ItemStack.EMPTY : stack);
        return stack.getCount() == before.getCount() ? ItemStack.EMPTY : before;
    }

    /** Merges into matching stacks, then fills empty slots, in [start, end); shrinks the stack. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = stack.isStackable() ? 0 : 1; pass < 2; pass++) {
            for (int k = start; k < end && !stack.isEmpty(); k++) {
                Slot slot = slots.get(reverse ? end - 1 - (k - start) : k);
                ItemStack current = slot.getItem();
                if ((pass == 0) == current.isEmpty() || !slot.mayPlace(stack)
                        || pass == 0 && !ItemStack.isSameItemSameComponents(stack, current)) continue;
                int move = Math.min(stack.getCount(), slot.getMaxStackSize(stack) - current.getCount());
                if (move <= 0) continue;
                if (pass == 1) {
                    slot.set(stack.split(move));
                } else {
                    current.grow(move);
                    stack.shrink(move);
                    slot.set(current);
                }
                moved = true;
            }
        }
        return moved;
    }

    public void setSynchronizer(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
    }

    public void broadcastChanges() { sync(false); }

    public void broadcastFullState() { sync(true); }

    /**
     * A full sync sends each slot and the carried stack one by one; Minecraft uses one
     * sendInitialData call.
     */
    private void sync(boolean all) {
        for (int i = 0; i < slots.size(); i++) {
            ItemStack stack = slots.get(i).getItem();
            if (all || !ItemStack.matches(lastSlots.get(i), stack)) {
                lastSlots.set(i, stack.copy());
                if (synchronizer != null) synchronizer.sendSlotChange(this, i, stack.copy());
            }
        }
        if (all || !ItemStack.matches(lastCarried, carried)) {
            lastCarried = carried.copy();
            if (synchronizer != null) synchronizer.sendCarriedChange(this, carried.copy());
        }
    }

    public void removed(Player player) {
        // The stack always goes back to the inventory; Minecraft drops it for a dead or
        // disconnected player.
        if (!carried.isEmpty()) player.getInventory().placeItemBackInInventory(carried, false);
        carried = ItemStack.EMPTY;
    }
}
