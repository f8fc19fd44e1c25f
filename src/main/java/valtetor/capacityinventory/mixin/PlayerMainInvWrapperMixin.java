package valtetor.capacityinventory.mixin;

import valtetor.capacityinventory.CapacityInventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.wrapper.PlayerMainInvWrapper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * The capacity gate on automated item writes into the player's own inventory.
 * <p>
 * Stacks the inventory can't accept are refused intact. On the server, a remainder left by the
 * wrapper is offered to {@link CapacityInventory#add} and what is left of it is returned.
 */
@Mixin(PlayerMainInvWrapper.class)
public abstract class PlayerMainInvWrapperMixin {

    @Shadow
    public abstract Inventory getInventoryPlayer();

    @Inject(method = "insertItem", at = @At("HEAD"), cancellable = true)
    private void capacity$gateInsert(
            int slot, ItemStack stack, boolean simulate, CallbackInfoReturnable<ItemStack> cir) {

        // At HEAD, so a refused stack leaves every slot untouched; returning the input means
        // nothing was inserted.
        if (getInventoryPlayer() instanceof CapacityInventory capacity
                && !capacity.canAccept(stack))
            cir.setReturnValue(stack); // refuse intact
    }

    @Inject(method = "insertItem", at = @At("RETURN"), cancellable = true)
    private void capacity$spillRemainder(
            int slot, ItemStack stack, boolean simulate, CallbackInfoReturnable<ItemStack> cir) {

        ItemStack remainder = cir.getReturnValue();

        // Simulated inserts aren't spilled, so a simulation can report less accepted than the real
        // insert takes.
        if (simulate || remainder == null || remainder.isEmpty())
            return;

        if (!(getInventoryPlayer() instanceof CapacityInventory capacity))
            return;

        if (capacity.player.level().isClientSide())
            return; // the client keeps the wrapper's own remainder

        // add works on a copy, so when it returns false the wrapper's remainder is returned
        // unchanged.
        ItemStack rest = remainder.copy();

        // After a successful add, rest holds what's left, with an emptied stack returned as EMPTY.
        if (capacity.add(rest))
            cir.setReturnValue(rest.isEmpty() ? ItemStack.EMPTY : rest);
    }
}
