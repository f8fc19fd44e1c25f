// Stand-in for Minecraft's ContainerSynchronizer: only what the capacity_inventory mod and its host use.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

public interface ContainerSynchronizer {
    void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack);

    void sendCarriedChange(AbstractContainerMenu menu, ItemStack stack);
}
