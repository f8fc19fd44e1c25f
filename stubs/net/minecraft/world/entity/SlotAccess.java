// Stand-in for Minecraft's SlotAccess: only what the capacity_inventory mod and its host use.
package net.minecraft.world.entity;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public interface SlotAccess {
    SlotAccess NULL = new SlotAccess() {
        public ItemStack get() { return ItemStack.EMPTY; }

        public boolean set(ItemStack stack) { return false; }
    };

    ItemStack get();

    boolean set(ItemStack stack);

    static SlotAccess forContainer(Container container, int slot) {
        return new SlotAccess() {
            public ItemStack get() { return container.getItem(slot); }

            public boolean set(ItemStack stack) {
                container.setItem(slot, stack);
                return true;
            }
        };
    }
}
