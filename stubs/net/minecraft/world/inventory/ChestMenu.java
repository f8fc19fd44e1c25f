// Stand-in for Minecraft's ChestMenu: only what the capacity_inventory mod and its host use.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ChestMenu extends AbstractContainerMenu {
    private final Container container;
    private final int rows;

    /**
     * The container's size is not checked and its startOpen and stopOpen are never called, both of
     * which Minecraft's ChestMenu does.
     */
    public ChestMenu(MenuType<?> type, int id, Inventory inventory, Container container, int rows) {
        super(type, id);
        this.container = container;
        this.rows = rows;
        for (int i = 0; i < rows * 9; i++) addSlot(new Slot(container, i, 8 + i % 9 * 18, 18 + i / 9 * 18));
        addPlayerSlots(inventory, 18 + rows * 18 + 13, 18 + rows * 18 + 71);
    }

    public static ChestMenu threeRows(int id, Inventory inventory) { return threeRows(id, inventory, new SimpleContainer(27)); }

    public static ChestMenu threeRows(int id, Inventory inventory, Container container) {
        return new ChestMenu(MenuType.GENERIC_9x3, id, inventory, container, 3);
    }

    public static ChestMenu sixRows(int id, Inventory inventory) { return sixRows(id, inventory, new SimpleContainer(54)); }

    public static ChestMenu sixRows(int id, Inventory inventory, Container container) {
        return new ChestMenu(MenuType.GENERIC_9x6, id, inventory, container, 6);
    }

    public int getRowCount() { return rows; }

    public ItemStack quickMoveStack(Player player, int index) {
        int size = rows * 9;
        return index < size ? moveSlot(index, size, slots.size(), true) : moveSlot(index, 0, size, false);
    }
}
