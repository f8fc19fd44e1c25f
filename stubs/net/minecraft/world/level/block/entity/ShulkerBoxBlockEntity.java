// Stand-in for Minecraft's ShulkerBoxBlockEntity: only what the capacity_inventory mod and its host use.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ShulkerBoxMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;

public class ShulkerBoxBlockEntity extends BaseContainerBlockEntity {
    public ShulkerBoxBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state, "Shulker Box");
    }

    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return new ShulkerBoxMenu(id, inventory, this);
    }

    /**
     * Refuses only plain shulker boxes; Minecraft also refuses dyed ones and items unfit for
     * containers.
     */
    public boolean canPlaceItem(int slot, ItemStack stack) { return !stack.is(Items.SHULKER_BOX); }
}
