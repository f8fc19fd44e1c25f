package valtetor.capacityinventory.mixin;

import valtetor.capacityinventory.container.CapacityContainers;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Gives chest and barrel menus, single or double, a capacity view over their container. */
@Mixin(ChestMenu.class)
public abstract class ChestMenuMixin {

    /** At RETURN, so the container's slots, which the view replaces, are already added. */
    @Inject(method = "<init>", at = @At("RETURN"))
    private void capacity$installView(
            MenuType<?> type, int containerId, Inventory playerInventory, Container container, int rows, CallbackInfo ci) {
        // Both sides build the menu through this constructor; the client gets a view without storage.
        CapacityContainers.install((AbstractContainerMenu) (Object) this, container, containerId, playerInventory.player.level().isClientSide());
    }
}
