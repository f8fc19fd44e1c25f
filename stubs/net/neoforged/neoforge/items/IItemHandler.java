// Stand-in for NeoForge's IItemHandler: only what the capacity_inventory mod and its host use.
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

public interface IItemHandler {
    int getSlots();

    /** Returns what did not fit; with simulate nothing changes. */
    ItemStack insertItem(int slot, ItemStack stack, boolean simulate);
}
