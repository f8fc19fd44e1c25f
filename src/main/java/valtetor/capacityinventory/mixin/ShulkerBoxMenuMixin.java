package valtetor.capacityinventory.mixin;

import valtetor.capacityinventory.container.CapacityContainers;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ShulkerBoxMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Gives shulker-box menus a capacity view over their container. */
@Mixin(ShulkerBoxMenu.class)
public abstract class ShulkerBoxMenuMixin {

    /** At RETURN, so the container's slots, which the view replaces, are already added. */
    @Inject(method = "<init>", at = @At("RETURN"))
    private void capacity$installView(int containerId, Inventory playerInventory, Container container, CallbackInfo ci) {
        // Both sides build the menu through this constructor; the client gets a view without storage.
        CapacityContainers.install((AbstractContainerMenu) (Object) this, container, containerId, playerInventory.player.level().isClientSide());
    }
}
