// Stand-in for Minecraft's InventoryMenu: only what the capacity_inventory mod and its host use.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Slots: 0 craft result, 1-4 craft grid, 5-8 armour, 9-35 inventory 9-35, 36-44 hotbar, 45 offhand. */
public class InventoryMenu extends AbstractContainerMenu {
    /**
     * The grid yields no crafting result and the armour slots take any item; Minecraft computes
     * recipes and checks equipment type.
     */
    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
        addSlot(new Slot(new SimpleContainer(1), 0, 154, 28) {
            public boolean mayPlace(ItemStack stack) { return false; }
        });
        SimpleContainer craft = new SimpleContainer(4);
        for (int i = 0; i < 4; i++) addSlot(new Slot(craft, i, 98 + i % 2 * 18, 18 + i / 2 * 18));
        for (int i = 0; i < 4; i++) {
            addSlot(new Slot(inventory, 39 - i, 8, 8 + i * 18) {
                public int getMaxStackSize() { return 1; }
            });
        }
        addPlayerSlots(inventory, 84, 142);
        addSlot(new Slot(inventory, 40, 77, 62));
    }

    public ItemStack quickMoveStack(Player player, int index) {
        if (index >= 9 && index < 36) return moveSlot(index, 36, 45, false);
        if (index >= 36 && index < 45) return moveSlot(index, 9, 36, false);
        return moveSlot(index, 9, 45, false);
    }
}
