package valtetor.capacityinventory;

import net.minecraft.world.Container;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * A slot that indexes its container by screen row instead of by slot index.
 *
 * <p>Slots past the hotbar map into the inventory through its current scroll window. On the
 * client those slots hold a local stack instead.
 */
public class WindowedSlot extends Slot {

    private final CapacityInventory capacityInventory;
    private final int baseIndex;

    private ItemStack clientStack = ItemStack.EMPTY;

    public WindowedSlot(Container container, int baseIndex, int x, int y) {
        super(container, baseIndex, x, y);
        // The container must be a CapacityInventory; any other container fails this cast.
        this.capacityInventory = (CapacityInventory) container;
        this.baseIndex = baseIndex;
    }

    private boolean onClient() {
        return capacityInventory.player.level().isClientSide();
    }

    /** The hotbar never scrolls; only the slots past it are windowed. */
    private boolean windowed() {
        // Base indices 0 to 8 are the hotbar.
        return baseIndex >= CapacityInventory.COLUMNS;
    }

    private int mappedIndex() {
        return windowed() ? capacityInventory.windowContainerIndex(baseIndex, capacityInventory.topRow()) : baseIndex;
    }

    @Override
    public ItemStack getItem() {
        // On the client, windowed slots read and write only clientStack and never touch the
        // inventory. The server maps through the current topRow instead.
        return windowed() && onClient() ? clientStack : capacityInventory.getItem(mappedIndex());
    }

    @Override
    public void set(ItemStack stack) {
        if (windowed() && onClient()) {
            clientStack = stack;
        } else {
            capacityInventory.setItem(mappedIndex(), stack);
        }
        // Runs on both paths, after the stack is stored.
        setChanged();
    }

    @Override
    public ItemStack remove(int amount) {
        if (windowed() && onClient()) {
            if (clientStack.isEmpty()) {
                return ItemStack.EMPTY;
            }
            return clientStack.split(amount);
        }
        return capacityInventory.removeItem(mappedIndex(), amount);
    }

    /**
     * The mapped index follows topRow, so the same slot reports a different container index after
     * scrolling.
     */
    @Override
    public int getContainerSlot() {
        return mappedIndex();
    }

    public int getSlotIndex() {
        return mappedIndex();
    }

    /**
     * What lands in this slot has to fit the capacity left, given what is already there, not
     * just the stack's own size.
     */
    @Override
    public boolean mayPlace(ItemStack stack) {
        // Stacks for which holdsStack is true skip the capacity check entirely.
        if (capacityInventory.holdsStack(stack)) {
            return true;
        }
        // Checks the whole incoming count against what this slot already holds. Placement is
        // allowed if at least one item fits.
        return capacityInventory.maxCountInSlot(getItem(), stack, stack.getCount()) > 0;
    }

    @Override
    public int getMaxStackSize(ItemStack stack) {
        int vanilla = super.getMaxStackSize(stack);
        if (capacityInventory.holdsStack(stack)) {
            return vanilla;
        }
        // The vanilla limit is passed where mayPlace passes the stack's count.
        return capacityInventory.maxCountInSlot(getItem(), stack, vanilla);
    }
}
