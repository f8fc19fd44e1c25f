// Stand-in for Minecraft's Player: only what the capacity_inventory mod and its host use.
package net.minecraft.world.entity.player;

import net.minecraft.nbt.*;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends Entity {
    private final Inventory inventory;
    private final Abilities abilities = new Abilities();
    private final String name;
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;

    public Player(Level level, String name) {
        super(level);
        this.name = name;
        this.inventory = new Inventory(this);
        this.inventoryMenu = new InventoryMenu(this.inventory, !level.isClientSide(), this);
        this.containerMenu = inventoryMenu;
    }

    public Inventory getInventory() { return inventory; }

    public Abilities getAbilities() { return abilities; }

    public boolean hasInfiniteMaterials() { return abilities.instabuild; }

    public Component getName() { return Component.literal(name); }

    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        return drop(stack, false, includeThrowerName);
    }

    /**
     * Both flags are ignored, and the item spawns with no motion, pickup delay or thrower, all of
     * which Minecraft's Player sets.
     */
    public ItemEntity drop(ItemStack stack, boolean dropAround, boolean includeThrowerName) {
        if (stack.isEmpty()) return null;
        ItemEntity entity = new ItemEntity(level(), x, y + 1.3, z, stack);
        level().addFreshEntity(entity);
        return entity;
    }

    public void displayClientMessage(Component message, boolean actionBar) {}

    public void addAdditionalSaveData(CompoundTag tag) {
        tag.put("Inventory", inventory.save(new ListTag()));
        tag.putInt("SelectedItemSlot", inventory.selected);
    }

    public void readAdditionalSaveData(CompoundTag tag) {
        inventory.load(tag.getList("Inventory", Tag.TAG_COMPOUND));
        inventory.selected = tag.getInt("SelectedItemSlot");
    }

    public SlotAccess getSlot(int index) {
        // Only indices below INVENTORY_SIZE resolve here; Minecraft's Player also maps other
        // ranges, such as the ender chest.
        return index >= 0 && index < Inventory.INVENTORY_SIZE ? SlotAccess.forContainer(inventory, index) : SlotAccess.NULL;
    }

    public void tick() {
        tickCount++;
        inventory.tick();
    }

    public void closeContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }
}
