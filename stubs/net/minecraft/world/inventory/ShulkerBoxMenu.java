// Stand-in for Minecraft's ShulkerBoxMenu: only what the capacity_inventory mod and its host use.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class ShulkerBoxMenu extends AbstractContainerMenu {
    private final Container container;

    public ShulkerBoxMenu(int id, Inventory inventory, Container container) {
        super(MenuType.SHULKER_BOX, id);
        this.container = container;
        for (int i = 0; i < 27; i++) {
            addSlot(new Slot(container, i, 8 + i % 9 * 18, 18 + i / 9 * 18) {
                // Only the plain shulker box is refused; Minecraft refuses every item whose
                // canFitInsideContainerItems is false.
                public boolean mayPlace(ItemStack stack) { return !stack.is(Items.SHULKER_BOX); }
            });
        }
        addPlayerSlots(inventory, 84, 142);
    }

    public ItemStack quickMoveStack(Player player, int index) {
        return index < 27 ? moveSlot(index, 27, slots.size(), true) : moveSlot(index, 0, 27, false);
    }
}
