package valtetor.capacityinventory.mixin;

import valtetor.capacityinventory.container.CapacityContainerStorage;
import valtetor.capacityinventory.container.CapacityContainers;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.wrapper.InvWrapper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Limits automated insertion into capacity-managed containers: whatever an insert would put over
 * the storage's capacity is taken back and returned with the remainder.
 */
@Mixin(InvWrapper.class)
public abstract class InvWrapperMixin {

    @Inject(method = "insertItem", at = @At("RETURN"), cancellable = true)
    private void capacity$limitInsert(
            int slot, ItemStack stack, boolean simulate, CallbackInfoReturnable<ItemStack> cir) {

        ItemStack remainder = cir.getReturnValue();
        if (remainder == null || stack.isEmpty()) // defensive only; the vanilla return is non-null
            return;

        int moved = stack.getCount() - remainder.getCount();
        if (moved <= 0)
            return; // rejected upstream (wrong item, full stack, etc.) - nothing to limit

        Container container = ((InvWrapper) (Object) this).getInv();
        CapacityContainerStorage storage = CapacityContainers.storage(container);

        if (storage == null)
            return; // unsupported, unregistered, or capacity feature off

        long unit = storage.itemUnits(stack);

        // A simulated insert placed nothing, so the moved items are added to current usage; after
        // a real insert usageUnits already includes them.
        long used = storage.usageUnits() + (simulate ? moved * unit : 0L);
        long over = used - storage.capacityUnits();
        if (over <= 0)
            return; // everything fits

        // Worked: over = 5 units, unit = 2 gives (5 + 1) / 2 = 3 items taken back, capped at
        // moved.
        int takeBack = (int) Math.min(moved, (over + unit - 1) / unit); // ceil(over / unit)

        if (takeBack <= 0)
            return;

        if (!simulate) {
            // Take back from the same slot the wrapper just filled, so the container and the
            // returned remainder stay consistent.
            ItemStack inSlot = container.getItem(slot);
            inSlot.shrink(takeBack);
            container.setItem(slot, inSlot.isEmpty() ? ItemStack.EMPTY : inSlot);
            container.setChanged();
            storage.markDirty();
            storage.maintainRows();
        }

        // A wrapper that took everything returns ItemStack.EMPTY, which can't grow, so the remainder is
        // returned as a new stack.
        cir.setReturnValue(stack.copyWithCount(remainder.getCount() + takeBack));
    }
}
