package valtetor.capacityinventory.mixin;

import valtetor.capacityinventory.CapacityInventory;
import valtetor.capacityinventory.WindowedSlot;
import valtetor.capacityinventory.container.CapacityContainerSlot;
import valtetor.capacityinventory.container.CapacityContainerStorage;
import valtetor.capacityinventory.container.CapacityContainerView;
import valtetor.capacityinventory.container.CapacityMenuHolder;

import javax.annotation.Nullable;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hooks menus into capacity handling: windows the player's storage slots, grows rows after clicks
 * and diverts shift-move remainders into deep rows of a {@link CapacityInventory} or container storage.
 */
@Mixin(AbstractContainerMenu.class)
public abstract class AbstractContainerMenuMixin implements CapacityMenuHolder {

    @Shadow
    @Final
    public NonNullList<Slot> slots;

    /** Set by {@code CapacityContainers.install}. */
    @Unique
    private CapacityContainerView capacity$view;

    @Override
    public @Nullable CapacityContainerView capacity$view() {
        return capacity$view;
    }

    @Override
    public void capacity$setView(CapacityContainerView view) {
        capacity$view = view;
    }

    /**
     * Replaces plain slots over the player's storage slots of a {@link CapacityInventory} with {@link WindowedSlot}s.
     */
    @ModifyVariable(method = "addSlot", at = @At("HEAD"), argsOnly = true)
    private Slot capacity$windowPlayerStorage(Slot slot) {
        // Exact class match: subclassed slots, including slots already windowed, are left as they
        // are.
        if (slot == null || slot.getClass() != Slot.class)
            return slot; // not a plain slot

        if (!(slot.container instanceof CapacityInventory))
            return slot; // any other inventory

        int index = slot.getContainerSlot();

        if (index < 0 || index >= Inventory.INVENTORY_SIZE)
            return slot; // armour or the offhand, not the window's storage

        return new WindowedSlot(slot.container, index, slot.x, slot.y);
    }

    /** After each click, records the player's interaction and grows rows where needed. */
    @Inject(method = "doClick", at = @At("RETURN"))
    private void capacity$afterClick(
            int slotId, int button, ClickType clickType, Player player, CallbackInfo ci) {
        if (player.getInventory() instanceof CapacityInventory capacity) {
            // Runs after every click, whichever container the menu shows.
            capacity.markInteraction(player.tickCount);
            capacity.growRowsIfNeeded();
        }

        // Only a server view has storage; a client view's storage is null.
        if (capacity$view != null
                && capacity$view.storage() != null)
            capacity$view.storage().growRowsIfNeeded();
    }

    /**
     * After a move, diverts what is left of the stack into the deep rows of the target container storage
     * or player inventory. Runs on the server only and not for inventories that bypass capacity.
     */
    @Inject(method = "moveItemStackTo", at = @At("RETURN"), cancellable = true)
    private void capacity$spillIntoDeepRows(
            ItemStack stack, int startIndex, int endIndex, boolean reverseDirection, CallbackInfoReturnable<Boolean> cir) {

        // Nothing left means the vanilla move already placed the whole stack.
        if (stack.isEmpty())
            return;

        // Find the first container storage or player inventory slot in the range
        CapacityInventory inventory = null;
        CapacityContainerStorage storage = null;

        // Clamped to the slot list, so an out-of-range start or end can't throw.
        for (int index = Math.max(0, startIndex), to = Math.min(endIndex, slots.size()); index < to; index++) {
            Slot candidate = slots.get(index);

            // A container slot whose view has no storage doesn't stop the scan.
            if (candidate instanceof CapacityContainerSlot containerSlot) {
                storage = containerSlot.view().storage();

                if (storage != null)
                    break;
            } else if (candidate.container instanceof CapacityInventory capacity) {
                inventory = capacity;

                break;
            }
        }

        // Without a target, or on the client, nothing is diverted
        boolean client = inventory != null
                ? inventory.player.level().isClientSide()
                : (storage == null || storage.level() == null || storage.level().isClientSide());

        if (client || (inventory != null && inventory.bypassesCapacity()))
            return;

        // Whether the move starts at a storage slot
        boolean startsAtStorage = capacity$startsAtStorage(startIndex);

        if (storage != null) {
            // When the target already holds such a stack, a free slot is only sought for moves
            // that start at a storage slot; otherwise as much as fits is inserted. Returning true
            // reports to the caller that something moved.
            if (storage.holdsStack(stack)) {
                if (startsAtStorage && storage.moveToFreeSlot(stack))
                    cir.setReturnValue(true);
            } else if (storage.insert(stack) > 0)
                cir.setReturnValue(true);

            // A container target never falls through to the player inventory.
            return;
        }

        if (inventory == null)
            return;

        if (inventory.holdsStack(stack)) {
            if (startsAtStorage && inventory.moveToFreeSlot(stack))
                cir.setReturnValue(true);
        } else if (inventory.addPartial(stack) > 0)
            cir.setReturnValue(true);
    }

    /** Whether a move starting at {@code startIndex} runs through the player's storage slots. */
    private boolean capacity$startsAtStorage(int startIndex) {
        if (startIndex < 0 || startIndex >= slots.size())
            return false;
        Slot start = slots.get(startIndex);
        return start instanceof WindowedSlot || start instanceof CapacityContainerSlot;
    }
}
