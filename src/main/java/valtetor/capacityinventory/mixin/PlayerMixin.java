package valtetor.capacityinventory.mixin;

import valtetor.capacityinventory.CapacityInventory;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Gives every player a CapacityInventory and persists its deep-stored items with the player's
 * data.
 */
@Mixin(Player.class)
public abstract class PlayerMixin {

    /**
     * Mutable lets the redirect below assign this final field.
     */
    @Shadow
    @Final
    @Mutable
    private Inventory inventory;

    /** Swaps the player's field initializer for {@link CapacityInventory} (which extends {@link Inventory}). */
    @Redirect(
            method = "<init>",
            at = @At(
                    value = "FIELD",
                    target = "Lnet/minecraft/world/entity/player/Player;inventory:Lnet/minecraft/world/entity/player/Inventory;",
                    opcode = Opcodes.PUTFIELD))
    private void capacity$useCapacityInventory(Player player, Inventory original) {
        // The vanilla Inventory passed in is discarded; only the CapacityInventory is stored.
        this.inventory = new CapacityInventory(player);
    }

    /** Saves deep-stored items with the player's data. */
    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void capacity$saveDeep(CompoundTag tag, CallbackInfo ci) {
        if (inventory instanceof CapacityInventory capacity)
            capacity.saveDeep(tag);
    }

    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void capacity$loadDeep(CompoundTag tag, CallbackInfo ci) {
        // At TAIL, so deep items load after vanilla has read the base inventory.
        if (inventory instanceof CapacityInventory capacity)
            capacity.loadDeep(tag);
    }

    /**
     * Resolves storage slots beyond {@link Inventory#items} to a {@link SlotAccess} on the inventory.
     * Index 499, crafting slots 500..503 and indices from 200 keep the vanilla result.
     */
    @Inject(method = "getSlot", at = @At("RETURN"), cancellable = true)
    private void capacity$reachStorageSlots(int index, CallbackInfoReturnable<SlotAccess> cir) {
        // Indices outside the inventory's own container size keep the vanilla result.
        if (!(inventory instanceof CapacityInventory)
                || index < 0
                || index >= inventory.getContainerSize())
            return;

        // Crafting slots keep the vanilla result
        int crafting = index - 500;

        if (index == 499 || (crafting >= 0 && crafting < 4))
            return;

        // Equipment and higher indices keep the vanilla result
        if (index >= 200)
            return;

        // Only indices from items.size() up to 199 that fall below getContainerSize() are resolved
        // here.
        if (index < inventory.items.size())
            return;

        cir.setReturnValue(SlotAccess.forContainer(inventory, index));
    }
}
