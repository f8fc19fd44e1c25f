/*
 * Replaces the free-slot count that server recipe placement reads with the capacity inventory's
 * own count, and leaves the vanilla result for any other inventory.
 */
package valtetor.capacityinventory.mixin;

import valtetor.capacityinventory.CapacityInventory;

import net.minecraft.recipebook.ServerPlaceRecipe;
import net.minecraft.world.entity.player.Inventory;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerPlaceRecipe.class)
public abstract class ServerPlaceRecipeMixin {

    @Shadow
    protected Inventory inventory;

    /** Reports the free storage slots of a {@link CapacityInventory} to recipe placement. */
    @Inject(method = "getAmountOfFreeSlotsInInventory", at = @At("RETURN"), cancellable = true)
    private void capacity$countDeepFreeSlots(CallbackInfoReturnable<Integer> cir) {
        // Runs at return, so the vanilla count is computed first and then overridden; for a plain
        // Inventory the vanilla value stands unchanged.
        if (inventory instanceof CapacityInventory capacity)
            cir.setReturnValue(capacity.freeStorageSlots());
    }
}
