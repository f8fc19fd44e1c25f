/*
 * Lets menu code reach the capacity view set on a menu; viewOf returns that view, or null when the
 * menu is null or doesn't implement this interface.
 */
package valtetor.capacityinventory.container;

import javax.annotation.Nullable;

import net.minecraft.world.inventory.AbstractContainerMenu;

/** Gives access to the {@link CapacityContainerView} installed on a menu. */
public interface CapacityMenuHolder {

    @Nullable CapacityContainerView capacity$view();

    void capacity$setView(CapacityContainerView view);

    static @Nullable CapacityContainerView viewOf(@Nullable AbstractContainerMenu menu) {
        return menu instanceof CapacityMenuHolder holder ? holder.capacity$view() : null;
    }
}
