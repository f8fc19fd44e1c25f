// Stand-in for Minecraft's Inventory: only what the capacity_inventory mod and its host use.
package net.minecraft.world.entity.player;

import java.util.function.Predicate;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Slots: 0-8 hotbar, 9-35 main, 36-39 armour, 40 offhand. */
public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    public int selected;
    public final Player player;

    public Inventory(Player player) {
        this.player = player;
    }

    public int getContainerSize() { return 41; }

    public ItemStack getItem(int slot) {
        return slot < 0 || slot > 40 ? ItemStack.EMPTY : slot < 36 ? items.get(slot) : slot < 40 ? armor.get(slot - 36) : offhand.get(0);
    }

    public void setItem(int slot, ItemStack stack) {
        if (slot >= 0 && slot < 36) items.set(slot, stack);
        else if (slot >= 36 && slot < 40) armor.set(slot - 36, stack);
        else if (slot == 40) offhand.set(0, stack);
    }

    public ItemStack removeItem(int slot, int amount) {
        ItemStack stack = getItem(slot);
        return stack.isEmpty() || amount <= 0 ? ItemStack.EMPTY : stack.split(amount);
    }

    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack stack = getItem(slot);
        setItem(slot, ItemStack.EMPTY);
        return stack;
    }

    public void setChanged() {}

    private boolean any(Predicate<ItemStack> test) {
        for (int i = 0; i < 41; i++) if (test.test(getItem(i))) return true;
        return false;
    }

    public boolean isEmpty() { return !any(s -> !s.isEmpty()); }

    public boolean contains(ItemStack stack) {
        return any(s -> !s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack));
    }

    public boolean contains(TagKey<Item> tag) { return any(s -> !s.isEmpty() && s.is(tag)); }

    public boolean contains(Predicate<ItemStack> predicate) { return any(predicate); }

    public void dropAll() {
        for (int i = 0; i < 41; i++) {
            if (!getItem(i).isEmpty()) {
                player.drop(getItem(i), true, false);
                setItem(i, ItemStack.EMPTY);
            }
        }
    }

    public void clearContent() {
        for (int i = 0; i < 41; i++) setItem(i, ItemStack.EMPTY);
    }

    public void replaceWith(Inventory other) {
        for (int i = 0; i < getContainerSize(); i++) setItem(i, other.getItem(i));
        selected = other.selected;
    }

    public void tick() {
        // Passes the overall slot 0-40 and compares it with selected; Minecraft passes the index
        // inside each part, so armour gets 0-3 and the offhand 0.
        for (int i = 0; i < 41; i++) if (!getItem(i).isEmpty()) getItem(i).inventoryTick(player.level(), player, i, i == selected);
    }

    public int getFreeSlot() {
        for (int i = 0; i < items.size(); i++) if (items.get(i).isEmpty()) return i;
        return -1;
    }

    private boolean hasRoom(ItemStack slot, ItemStack stack) {
        return !slot.isEmpty() && slot.isStackable() && ItemStack.isSameItemSameComponents(slot, stack)
                && slot.getCount() < getMaxStackSize(slot);
    }

    public int getSlotWithRemainingSpace(ItemStack stack) {
        if (hasRoom(getItem(selected), stack)) return selected;
        if (hasRoom(getItem(40), stack)) return 40;
        for (int i = 0; i < items.size(); i++) if (hasRoom(items.get(i), stack)) return i;
        return -1;
    }

    public int findSlotMatchingItem(ItemStack stack) {
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isEmpty() && ItemStack.isSameItemSameComponents(stack, items.get(i))) return i;
        }
        return -1;
    }

    public void pickSlot(int slot) {
        selected = getSuitableHotbarSlot();
        ItemStack held = items.get(selected);
        items.set(selected, items.get(slot));
        items.set(slot, held);
    }

    public void setPickedItem(ItemStack stack) {
        int slot = findSlotMatchingItem(stack);
        if (isHotbarSlot(slot)) {
            selected = slot;
        } else if (slot >= 0) {
            pickSlot(slot);
        } else {
            selected = getSuitableHotbarSlot();
            // Overwrites what the chosen hotbar slot held; Minecraft first moves that item to a
            // free main slot when there is one.
            items.set(selected, stack);
        }
    }

    public int getSuitableHotbarSlot() {
        for (int i = 0; i < 9; i++) {
            int slot = (selected + i) % 9;
            if (items.get(slot).isEmpty()) return slot;
        }
        // Falls back to the selected slot at once; Minecraft first tries a hotbar slot whose item
        // has no enchantments.
        return selected;
    }

    public static boolean isHotbarSlot(int slot) { return slot >= 0 && slot < 9; }

    public ItemStack getSelected() { return isHotbarSlot(selected) ? items.get(selected) : ItemStack.EMPTY; }

    public void fillStackedContents(StackedContents contents) {
        for (ItemStack stack : items) contents.accountSimpleStack(stack);
    }

    public boolean add(ItemStack stack) { return add(-1, stack); }

    /** Merges into stacks with room, then free slots (or only the given slot); shrinks the stack. */
    public boolean add(int slot, ItemStack stack) {
        if (stack.isEmpty()) return false;
        int before = stack.getCount();
        while (!stack.isEmpty()) {
            int target = slot >= 0 ? slot : getSlotWithRemainingSpace(stack);
            if (target < 0) target = getFreeSlot();
            if (target < 0) break;
            ItemStack current = getItem(target);
            int move = Math.min(stack.getCount(), getMaxStackSize(stack) - current.getCount());
            if (move <= 0) break;
            if (current.isEmpty()) {
                setItem(target, stack.split(move));
                getItem(target).setPopTime(5);
            } else if (ItemStack.isSameItemSameComponents(current, stack)) {
                current.grow(move);
                stack.shrink(move);
                setItem(target, current);
            } else {
                break;
            }
            if (slot >= 0) break;
        }
        if (!stack.isEmpty() && player.hasInfiniteMaterials()) {
            stack.setCount(0);
            return true;
        }
        return stack.getCount() < before;
    }

    /**
     * sendPacket is ignored here; when it is true, Minecraft sends each changed slot to a server
     * player's client.
     */
    public void placeItemBackInInventory(ItemStack stack, boolean sendPacket) {
        add(stack);
        if (!stack.isEmpty()) player.drop(stack, false);
    }

    public ListTag save(ListTag list) {
        for (int i = 0; i < 41; i++) {
            ItemStack stack = getItem(i);
            if (stack.isEmpty()) continue;
            CompoundTag entry = new CompoundTag();
            // Slots are saved as ints 0-40; Minecraft writes a byte, with armour at 100-103 and
            // the offhand at 150.
            entry.putInt("Slot", i);
            list.add(stack.save(player.registryAccess(), entry));
        }
        return list;
    }

    public void load(ListTag list) {
        for (int i = 0; i < 41; i++) setItem(i, ItemStack.EMPTY);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            // Expects the 0-40 numbering from save, so Minecraft's armour and offhand slot numbers
            // fall outside it and are skipped.
            int slot = entry.getInt("Slot");
            if (slot >= 0 && slot < 41) setItem(slot, ItemStack.parse(player.registryAccess(), entry).orElse(ItemStack.EMPTY));
        }
    }
}
