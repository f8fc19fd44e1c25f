/*
 * Menu slot that shows one cell of a scrollable storage. On the server each read and write goes to
 * the view's storage at topRow * ContainerCapacity.ROW + baseIndex, falling back to the plain
 * container at baseIndex when the view has no storage. On the client it keeps only a local stack
 * that menu sync fills in. Placement combines the wrapped slot's rule with the storage capacity
 * budget.
 */
package valtetor.capacityinventory.container;

import javax.annotation.Nullable;

import net.minecraft.world.Container;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The menu slot that talks to the view-aware storage. Its index refers to storage, not display.
 */
public class CapacityContainerSlot extends Slot {
    /**
     * Wrapped slot that supplies the screen position and an extra placement rule; when null the
     * slot sits at 0,0 and only the capacity check applies.
     */
    @Nullable private final Slot delegate;
    private final CapacityContainerView view;
    private final int baseIndex;
    private ItemStack clientStack = ItemStack.EMPTY;

    public CapacityContainerSlot(Container container, CapacityContainerView view, @Nullable Slot delegate, int baseIndex) {
        super(container, baseIndex, delegate != null ? delegate.x : 0, delegate != null ? delegate.y : 0);
        this.view = view;
        this.delegate = delegate;
        this.baseIndex = baseIndex;
    }

    public CapacityContainerView view() {
        return view;
    }

    private boolean onClient() {
        return view.isClient();
    }

    private int mappedIndex() {
        // For example, topRow 2 and baseIndex 3 give storage index 2 * ROW + 3, so scrolling one
        // row shifts every slot by ROW.
        return view.topRow() * ContainerCapacity.ROW + baseIndex;
    }

    @Override
    public ItemStack getItem() {
        if (onClient()) return clientStack;
        var storage = view.storage();
        return storage == null ? container.getItem(baseIndex) : storage.getItem(mappedIndex());
    }

    @Override
    public void set(ItemStack stack) {
        if (onClient()) {
            clientStack = stack;
        } else {
            var storage = view.storage();
            if (storage == null) container.setItem(baseIndex, stack);
            else storage.setItem(mappedIndex(), stack);
        }
        setChanged();
    }

    @Override
    public ItemStack remove(int amount) {
        if (onClient()) {
            return clientStack.isEmpty() ? ItemStack.EMPTY : clientStack.split(amount);
        }
        var storage = view.storage();
        return storage == null ? container.removeItem(baseIndex, amount) : storage.removeItem(mappedIndex(), amount);
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        if (delegate != null && !delegate.mayPlace(stack)) return false;
        var storage = view.storage();
        if (storage == null) return true;
        // The exact same stack object is already in storage and already counted in usage, so
        // placing it is allowed without a budget check.
        if (storage.holdsStack(stack)) return true;
        return storage.maxCountInSlot(getItem(), stack, stack.getCount()) > 0;
    }

    @Override
    public int getMaxStackSize(ItemStack stack) {
        int vanilla = super.getMaxStackSize(stack);
        var storage = view.storage();
        if (storage == null || storage.holdsStack(stack)) return vanilla;
        // Otherwise the vanilla limit is cut down to what the capacity budget allows, given the
        // slot's current item.
        return storage.maxCountInSlot(getItem(), stack, vanilla);
    }

    @Override
    public int getContainerSlot() {
        return mappedIndex();
    }

    public int getSlotIndex() {
        return mappedIndex();
    }
}
