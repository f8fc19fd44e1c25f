// Stand-in for Minecraft's BaseContainerBlockEntity: only what the capacity_inventory mod and its host use.
package net.minecraft.world.level.block.entity;

import java.util.Collections;

import net.minecraft.core.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.*;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/** 27 slots, saved under "Items"; opens a 3-row chest menu. */
public abstract class BaseContainerBlockEntity extends BlockEntity implements Container, MenuProvider {
    private final NonNullList<ItemStack> items = NonNullList.withSize(27, ItemStack.EMPTY);
    private final String title;

    protected BaseContainerBlockEntity(BlockPos pos, BlockState state, String title) {
        super(pos, state);
        this.title = title;
    }

    /**
     * Fixed plain text: no custom name, lock or loot table is read or saved, unlike Minecraft.
     */
    public Component getDisplayName() { return Component.literal(title); }

    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return ChestMenu.threeRows(id, inventory, this);
    }

    public int getContainerSize() { return items.size(); }

    public ItemStack getItem(int slot) { return items.get(slot); }

    public ItemStack removeItem(int slot, int amount) {
        ItemStack stack = ContainerHelper.removeItem(items, slot, amount);
        if (!stack.isEmpty()) setChanged();
        return stack;
    }

    public ItemStack removeItemNoUpdate(int slot) { return ContainerHelper.takeItem(items, slot); }

    /**
     * Stores the stack as given, without Minecraft's trim to the slot's maximum stack size.
     */
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
        setChanged();
    }

    public void clearContent() { Collections.fill(items, ItemStack.EMPTY); }

    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        ContainerHelper.saveAllItems(tag, items, provider);
    }

    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        clearContent();
        ContainerHelper.loadAllItems(tag, items, provider);
    }
}
