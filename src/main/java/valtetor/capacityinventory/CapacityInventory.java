package valtetor.capacityinventory;

import valtetor.capacityinventory.container.CapacityContainerView;
import valtetor.capacityinventory.container.CapacityMenuHolder;
import valtetor.capacityinventory.network.CapacityStatePayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.StackedContents;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * A player {@link Inventory} with a fixed 3-row main storage and an on-demand deep
 * store behind it, reachable through {@link WindowedSlot}s that scroll over the rows.
 *
 * <p>Slot layout: 0-8 hotbar, 9-35 the fixed top-3 main rows, 36-39 armour, 40
 * offhand, 41+ deep slots (appended at the end so no vanilla index moves).
 */
public class CapacityInventory extends Inventory implements CapacityView {
    public static final int COLUMNS = 9;
    /** Main-storage rows owned by the player menu; the window slider scrolls their contents. */
    public static final int MAIN_ROWS = 3;
    public static final int MAIN_SLOTS = MAIN_ROWS * COLUMNS;
    /** First deep slot; vanilla indices 0-40 are unchanged, the deep slots start here. */
    public static final int DEEP_BASE = 41;

    /** Per-slot stack ceiling in the player storage. */
    private static final int MAX_STACK_PER_SLOT = 99;

    /**
     * Save keys; changing them makes existing saves load with an empty deep store and the default
     * capacity.
     */
    private static final String DEEP_TAG = "CapacityInventoryDeep";
    private static final String DEEP_SLOT_TAG = "Slot";
    private static final String CAPACITY_TAG = "CapacityInventoryCapacity";

    /** How often the deep store is tidied up, and how long after an interaction it waits. */
    private static final int COLLAPSE_INTERVAL = 60;
    /**
     * Both are in ticks, compared against player.tickCount.
     */
    private static final int COLLAPSE_IDLE = 20;

    private NonNullList<ItemStack> deep = NonNullList.withSize(0, ItemStack.EMPTY);
    private int deepRows;
    private int topRow;

    /** Persisted per-player capacity override in points; -1 means use the config default. */
    private int overrideCapacity = -1;

    /** Server-authoritative flag maintained by this player's open-screen packets. */
    private boolean clientScreenOpen;
    private int lastCompactTick;
    private int lastInteractionTick;

    // Cached usage, invalidated whenever this inventory mutates.
    private boolean usageDirty = true;
    private long usage;
    private int occupied;
    private List<Group> groups = List.of();

    // Client-side mirror of the server state (only meaningful on the remote side).
    private int syncedCapacityPoints = -1;
    private long syncedUsedUnits;
    private int syncedOccupiedSlots;
    private int syncedSlotLimit = -1;

    // Server-side record of what was last sent, so broadcasts stay change-driven.
    private int lastSentTopRow = -1;
    /**
     * topRow is never below 0, so the first change check always sends.
     */
    private int lastSentRows = -1;
    private int lastSentUsed = -1;
    private int lastSentSlots = -1;
    private int lastSentLimit = Integer.MIN_VALUE;

    /** Slider drag state. */
    private boolean draggingThumb;
    private int dragRow;

    /** Server-side advertisement from the client HUD flag packet. */
    private boolean hudWanted;

    private int lastFullWarningTick = -100;

    public CapacityInventory(Player player) {
        super(player);
    }

    // --- slot topology ------------------------------------------------------

    @Override
    public int getContainerSize() {
        // Vanilla slots 0-40 followed by 9 slots per deep row; with 2 deep rows the size is 59.
        return DEEP_BASE + deep.size();
    }

    @Override
    public ItemStack getItem(int slot) {
        if (slot < DEEP_BASE) {
            return super.getItem(slot);
        }
        int index = slot - DEEP_BASE;
        // Indices past the deep store read as empty rather than throwing.
        return index >= 0 && index < deep.size() ? deep.get(index) : ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot < DEEP_BASE) {
            super.setItem(slot, stack);
            markUsageDirty();
            return;
        }
        int index = slot - DEEP_BASE;
        // Writes past the deep store are ignored.
        if (index >= 0 && index < deep.size()) {
            deep.set(index, stack);
            markUsageDirty();
        }
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        if (slot < DEEP_BASE) {
            ItemStack stack = super.removeItem(slot, amount);
            if (!stack.isEmpty()) {
                markUsageDirty();
            }
            return stack;
        }
        int index = slot - DEEP_BASE;
        if (index < 0 || index >= deep.size() || deep.get(index).isEmpty()) {
            return ItemStack.EMPTY;
        }
        markUsageDirty();
        return ContainerHelper.removeItem(deep, index, amount);
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        if (slot < DEEP_BASE) {
            ItemStack stack = super.removeItemNoUpdate(slot);
            if (!stack.isEmpty()) {
                markUsageDirty();
            }
            return stack;
        }
        int index = slot - DEEP_BASE;
        if (index < 0 || index >= deep.size()) {
            return ItemStack.EMPTY;
        }
        // Returns the live stack instance and empties the slot without splitting it.
        ItemStack stack = deep.get(index);
        if (stack.isEmpty()) {
            return ItemStack.EMPTY;
        }
        deep.set(index, ItemStack.EMPTY);
        markUsageDirty();
        return stack;
    }

    @Override
    public boolean isEmpty() {
        if (!super.isEmpty()) {
            return false;
        }
        for (ItemStack stack : deep) {
            if (!stack.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean contains(ItemStack stack) {
        return super.contains(stack) || containsDeep(candidate -> !candidate.isEmpty()
                && ItemStack.isSameItemSameComponents(candidate, stack));
    }

    @Override
    public boolean contains(TagKey<Item> tagKey) {
        return super.contains(tagKey) || containsDeep(candidate -> !candidate.isEmpty()
                && candidate.is(tagKey));
    }

    @Override
    public boolean contains(Predicate<ItemStack> predicate) {
        return super.contains(predicate) || containsDeep(predicate);
    }

    private boolean containsDeep(Predicate<ItemStack> predicate) {
        for (ItemStack stack : deep) {
            if (predicate.test(stack)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void dropAll() {
        super.dropAll();
        for (int slot = 0; slot < deep.size(); slot++) {
            ItemStack stack = deep.get(slot);
            if (!stack.isEmpty()) {
                player.drop(stack, true, false);
                deep.set(slot, ItemStack.EMPTY);
            }
        }
        markUsageDirty();
    }

    @Override
    public void clearContent() {
        super.clearContent();
        for (int slot = 0; slot < deep.size(); slot++) {
            deep.set(slot, ItemStack.EMPTY);
        }
        markUsageDirty();
    }

    @Override
    public void replaceWith(Inventory other) {
        if (other instanceof CapacityInventory otherInventory) {
            // Resizing first gives this inventory the other's container size before the base copy
            // runs. Shrinking is allowed so the sizes match exactly.
            resizeDeep(otherInventory.deepRows, true);
        }
        super.replaceWith(other);
    }

    @Override
    public void tick() {
        super.tick();
        for (int i = 0; i < deep.size(); i++) {
            ItemStack stack = deep.get(i);
            if (!stack.isEmpty()) {
                // Deep slots report their container index, DEEP_BASE plus i, and are never treated
                // as selected.
                stack.inventoryTick(player.level(), player, DEEP_BASE + i, false);
            }
        }
        // inventoryTick may change stacks in any slot, so the cached usage is invalidated every
        // tick and rescanned when next read.
        markUsageDirty();
        if (player instanceof ServerPlayer serverPlayer) {
            serverTick(serverPlayer);
        }
    }

    /**
     * Searches the player storage in one deterministic pass: main inventory first, then deep.
     */
    public int getFreeSlot() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isEmpty()) {
                return i;
            }
        }
        for (int i = 0; i < deep.size(); i++) {
            if (deep.get(i).isEmpty()) {
                return DEEP_BASE + i;
            }
        }
        return -1;
    }

    /**
     * Finds a slot whose stack can take more of this item: selected, offhand, main, then deep.
     */
    public int getSlotWithRemainingSpace(ItemStack stack) {
        if (hasRoom(getItem(selected), stack)) {
            return selected;
        }
        // Slot 40 is the offhand.
        if (hasRoom(getItem(40), stack)) {
            return 40;
        }
        for (int i = 0; i < items.size(); i++) {
            if (hasRoom(items.get(i), stack)) {
                return i;
            }
        }
        for (int i = 0; i < deep.size(); i++) {
            if (hasRoom(deep.get(i), stack)) {
                return DEEP_BASE + i;
            }
        }
        return -1;
    }

    /** First slot holding the requested item, main inventory then deep store. */
    public int findSlotMatchingItem(ItemStack stack) {
        for (int i = 0; i < items.size(); i++) {
            ItemStack candidate = items.get(i);
            if (!candidate.isEmpty() && ItemStack.isSameItemSameComponents(stack, candidate)) {
                return i;
            }
        }
        for (int i = 0; i < deep.size(); i++) {
            ItemStack candidate = deep.get(i);
            if (!candidate.isEmpty() && ItemStack.isSameItemSameComponents(stack, candidate)) {
                return DEEP_BASE + i;
            }
        }
        return -1;
    }

    /** Like {@link #findSlotMatchingItem} but only undamaged, unenchanted, unnamed matches. */
    public int findSlotMatchingUnusedItem(ItemStack stack) {
        for (int i = 0; i < items.size(); i++) {
            ItemStack candidate = items.get(i);
            if (isUnusedMatch(candidate, stack)) {
                return i;
            }
        }
        for (int i = 0; i < deep.size(); i++) {
            ItemStack candidate = deep.get(i);
            if (isUnusedMatch(candidate, stack)) {
                return DEEP_BASE + i;
            }
        }
        return -1;
    }

    private static boolean isUnusedMatch(ItemStack candidate, ItemStack stack) {
        return !candidate.isEmpty()
                && ItemStack.isSameItemSameComponents(stack, candidate)
                && !candidate.isDamaged()
                && !candidate.isEnchanted()
                && !candidate.has(DataComponents.CUSTOM_NAME);
    }

    /**
     * Swaps the given slot with a suitable hotbar slot and selects that hotbar slot.
     */
    public void pickSlot(int slot) {
        selected = getSuitableHotbarSlot();
        ItemStack swap = getItem(selected);
        setItem(selected, getItem(slot));
        setItem(slot, swap);
    }

    /**
     * Pick-block across the main inventory and the deep store.
     */
    public void setPickedItem(ItemStack stack) {
        int slot = findSlotMatchingItem(stack);
        if (isHotbarSlot(slot)) {
            selected = slot;
            return;
        }
        if (slot == -1) {
            selected = getSuitableHotbarSlot();
            // The held hotbar stack moves to a free slot, if there is one, before the picked stack
            // takes its place.
            if (!items.get(selected).isEmpty()) {
                int empty = getFreeSlot();
                if (empty != -1) {
                    setItem(empty, items.get(selected));
                }
            }
            setItem(selected, stack);
            return;
        }
        pickSlot(slot);
    }

    @Override
    public void fillStackedContents(StackedContents stackedContents) {
        super.fillStackedContents(stackedContents);
        for (ItemStack stack : deep) {
            stackedContents.accountSimpleStack(stack);
        }
    }

    // --- budget -------------------------------------------------------------

    @Override
    public boolean add(int slot, ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        if (!canAccept(stack)) {
            warnFull();
            return false;
        }
        ensureRoomFor(stack);
        // Damaged stacks skip this branch because they always take a fresh slot and are handled
        // below.
        if (!stack.isDamaged() && !mayOpenSlot()) {
            int room = freeRoomFor(stack);
            if (room < stack.getCount()) {
                // No new slot may be opened: fill only the existing room and leave
                // the rest in the stack for the caller.
                ItemStack part = stack.copyWithCount(room);
                boolean ok = super.add(-1, part);
                // super.add shrinks part in place, so room minus what is left in part is the
                // amount actually taken, and only that much leaves the caller's stack.
                stack.shrink(room - part.getCount());
                if (ok) {
                    growRowsIfNeeded();
                }
                return ok;
            }
        }
        if (stack.isDamaged()) {
            // Damaged items never merge: they go into a slot of their own.
            int empty = slot == -1 ? getFreeSlot() : slot;
            // -1 means take the first free slot; any other value is used as given.
            if (empty >= 0) {
                setItem(empty, stack.copyAndClear());
                ItemStack placed = getItem(empty);
                if (!placed.isEmpty()) {
                    placed.setPopTime(5);
                }
                return true;
            }
            // With infinite materials, a damaged stack that finds no slot is consumed and reported
            // as added.
            if (player.hasInfiniteMaterials()) {
                stack.setCount(0);
                return true;
            }
            return false;
        }
        boolean ok = super.add(slot, stack);
        if (ok) {
            growRowsIfNeeded();
        }
        return ok;
    }

    /** Rows needed for the deep contents, plus one more when no free slot remains within them. */
    private int desiredDeepRows() {
        // Example: the last deep item in slot 12 gives 2 rows. If every main slot and all 18 of
        // those deep slots are full, a third, empty row is added so a free slot exists.
        int needed = neededDeepRows();
        if (!hasFreeSlotWithinRows(MAIN_ROWS + needed)) {
            needed++;
        }
        return needed;
    }

    private boolean hasFreeSlotWithinRows(int rows) {
        int main = Math.min(rows, MAIN_ROWS);
        // Starts at slot 9, so hotbar slots never count as free room here.
        for (int slot = COLUMNS; slot < COLUMNS + main * COLUMNS; slot++) {
            if (items.get(slot).isEmpty()) {
                return true;
            }
        }
        int extra = Math.max(0, rows - MAIN_ROWS) * COLUMNS;
        for (int slot = 0; slot < extra && slot < deep.size(); slot++) {
            if (deep.get(slot).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public void growRowsIfNeeded() {
        int target = desiredDeepRows();
        if (target > deepRows) {
            resizeDeep(target, false);
        }
    }

    /** Grows the deep store as needed and, if allowed, drops trailing rows that are not needed. */
    public void maintainRows(boolean allowShrink) {
        int target = desiredDeepRows();
        if (target > deepRows) {
            resizeDeep(target, false);
        } else if (allowShrink && target < deepRows) {
            resizeDeep(target, true);
        }
    }

    /** Puts the stack into a free slot, growing the deep store if needed; server side only. */
    public boolean moveToFreeSlot(ItemStack stack) {
        if (stack.isEmpty() || player.level().isClientSide()) {
            return false;
        }
        // Grows only when no slot is free at all.
        if (getFreeSlot() < 0) {
            ensureRoomFor(stack);
        }
        int slot = getFreeSlot();
        if (slot < 0) {
            return false;
        }
        // copyAndClear moves the whole stack and leaves the caller's stack empty.
        setItem(slot, stack.copyAndClear());
        ItemStack placed = getItem(slot);
        if (!placed.isEmpty()) {
            placed.setPopTime(5);
        }
        return true;
    }

    /**
     * Adds as much of the stack as fits; anything that still does not fit is dropped.
     */
    public void placeItemBackInInventory(ItemStack stack, boolean sendPacket) {
        if (stack.isEmpty()) {
            return;
        }
        addPartial(stack);
        // Whatever addPartial could not place is dropped at the player.
        if (!stack.isEmpty()) {
            player.drop(stack, false);
        }
    }

    /**
     * Adds as much of the stack as the capacity budget and the slot limit allow,
     * growing the deep store as needed. Returns the number of items moved.
     */
    public int addPartial(ItemStack stack) {
        if (stack.isEmpty()) {
            return 0;
        }
        int offered = stack.getCount();
        int newSlots = newSlotBudget();
        // The capacity bypass leaves the budget unlimited, so the whole stack is allowed.
        long free = bypassesCapacity() ? Long.MAX_VALUE : capacityUnits() - usageUnits();
        // The per-item cost is estimated from one item at this max stack size. When free is zero
        // or negative, nothing is allowed.
        int allowed = (int) Math.min(offered, free > 0
                ? free / CapacityCost.units(1, Math.max(1, stack.getMaxStackSize())) : 0);
        // newSlots of -1 means no slot cap, so only the budget limits the count. The product is
        // kept in long so a large budget cannot overflow int.
        if (newSlots >= 0) {
            int slotMax = Math.min(MAX_STACK_PER_SLOT, Math.max(1, stack.getMaxStackSize()));
            allowed = (int) Math.min(allowed, freeRoomFor(stack) + (long) newSlots * slotMax);
        }
        if (allowed <= 0) {
            return 0;
        }
        // Grows only for the allowed count, so the deep store is not sized for items that will be
        // refused.
        ensureRoomFor(stack, allowed);
        int added = 0;
        // A damaged stack takes one free slot whole and counts as 1 added.
        if (stack.isDamaged()) {
            int slot = getFreeSlot();
            if (slot >= 0) {
                setItem(slot, stack.copyAndClear());
                added = 1;
            }
        } else {
            added = fillUpTo(stack, allowed, newSlots);
        }
        if (added > 0) {
            growRowsIfNeeded();
        }
        return added;
    }

    /** Merge-first fill that honours the item budget alongside the physical slots. */
    private int fillUpTo(ItemStack stack, int budget, int newSlots) {
        // Merges into existing hotbar and main stacks first. These merges never use up the
        // new-slot budget.
        int added = 0;
        for (int i = 0; i < items.size() && added < budget && !stack.isEmpty(); i++) {
            ItemStack slot = items.get(i);
            if (hasRoom(slot, stack)) {
                int move = Math.min(
                        Math.min(roomIn(slot, stack), stack.getCount()),
                        budget - added);
                slot.grow(move);
                stack.shrink(move);
                markUsageDirty();
                added += move;
            }
        }
        int newUsed = 0;
        // New stacks open in the free slots getFreeSlot finds, main inventory first, then deep, the
        // same slots ensureRoomFor counted. Each one counts against newSlots unless that is -1.
        for (int free = getFreeSlot(); free >= 0 && added < budget && !stack.isEmpty(); free = getFreeSlot()) {
            if (newSlots >= 0 && newUsed >= newSlots) {
                break;
            }
            int move = Math.min(
                    Math.min(
                            Math.min(MAX_STACK_PER_SLOT, Math.max(1, stack.getMaxStackSize())),
                            stack.getCount()),
                    budget - added);
            // split fills the free slot and shrinks the caller's stack by move.
            setItem(free, stack.split(move));
            newUsed++;
            added += move;
        }
        return added;
    }

    // --- capacity accounting ------------------------------------------------

    public boolean bypassesCapacity() {
        // The bypass needs both the config switch and infinite materials.
        return CapacityConfig.creativeBypasses() && player.hasInfiniteMaterials();
    }

    @Override
    public long usageUnits() {
        if (player.level().isClientSide()) {
            return syncedUsedUnits;
        }
        if (usageDirty) {
            scan();
        }
        return usage;
    }

    /** Current capacity in points; the client uses the value synced from the server. */
    @Override
    public int capacityPoints() {
        if (player.level().isClientSide()) {
            // A synced value of 0 or less, as before the first packet arrives, falls back to the
            // local config.
            return syncedCapacityPoints > 0 ? syncedCapacityPoints : CapacityConfig.serverCapacity();
        }
        // An override of 0 or less means the config default.
        return overrideCapacity > 0 ? overrideCapacity : CapacityConfig.serverCapacity();
    }

    /** Current capacity converted to units for arithmetic. */
    public long capacityUnits() {
        return CapacityCost.toUnits(capacityPoints());
    }

    @Override
    public int occupiedSlots() {
        if (player.level().isClientSide()) {
            return syncedOccupiedSlots;
        }
        if (usageDirty) {
            scan();
        }
        return occupied;
    }

    @Override
    public int slotLimit() {
        // Clients read the server's synced cap.
        return player.level().isClientSide() ? syncedSlotLimit : CapacityConfig.maxSlots();
    }

    /** New slots the cap still allows, -1 when unlimited. */
    public int newSlotBudget() {
        if (bypassesCapacity()) {
            return -1;
        }
        int limit = slotLimit();
        // A limit of 0 or less means unlimited. Example: limit 40 with 38 occupied gives 2; with
        // 45 occupied it gives 0.
        return limit <= 0 ? -1 : Math.max(0, limit - occupiedSlots());
    }

    /** A fresh slot may be opened only when the cap still allows one. */
    private boolean mayOpenSlot() {
        // True for an unlimited cap (-1) as well as for a remaining budget.
        return newSlotBudget() != 0;
    }

    public void setOverrideCapacity(int points) {
        overrideCapacity = points;
    }

    public int overrideCapacity() {
        return overrideCapacity;
    }

    /**
     * Whether the stack fits both the slot limit and the capacity budget.
     */
    public boolean canAccept(ItemStack stack) {
        if (stack.isEmpty() || bypassesCapacity()) {
            return true;
        }
        // A full store stays closed only when the stack cannot even fill existing room.
        if (!mayOpenSlot() && freeRoomFor(stack) <= 0) {
            return false;
        }
        return fitsBudget(ItemStack.EMPTY, stack);
    }

    /** Whether replacing {@code outgoing} with {@code incoming} stays within the budget. */
    public boolean canReplace(ItemStack outgoing, ItemStack incoming) {
        if (incoming.isEmpty() || bypassesCapacity()) {
            return true;
        }
        // Placing into an empty slot needs a new slot.
        if (outgoing.isEmpty() && !mayOpenSlot()) {
            return false;
        }
        return fitsBudget(outgoing, incoming);
    }

    private boolean fitsBudget(ItemStack outgoing, ItemStack incoming) {
        // Refreshes the cached usage if it is dirty. The comparison at the end reads the usage
        // field directly, so without this call it could compare against a stale total.
        usageUnits();
        long delta = 0L;
        if (!outgoing.isEmpty() && !incoming.isEmpty()
                && ItemStack.isSameItemSameComponents(outgoing, incoming)) {
            // Same type in place: only the slot arithmetic for the net added count.
            int max = Math.max(1, incoming.getMaxStackSize());
            int count = countOfLike(incoming);
            // Example: with 30 of an item held, replacing 10 of it with 15 compares units(35)
            // against units(30) at that max stack size.
            delta = CapacityCost.units(count - outgoing.getCount() + incoming.getCount(), max)
                    - CapacityCost.units(count, max);
        } else {
            // Different types: release the outgoing cost, then add the incoming cost.
            if (!outgoing.isEmpty()) {
                delta -= removedLikeCost(outgoing);
            }
            if (!incoming.isEmpty()) {
                delta += addedCost(incoming);
            }
        }
        return usage + delta <= capacityUnits();
    }

    /** Largest placeable count at the current usage, 0..limit. */
    public int maxCountInSlot(ItemStack outgoing, ItemStack incoming, int limit) {
        if (incoming.isEmpty() || limit <= 0) {
            return 0;
        }
        if (outgoing.isEmpty() && !mayOpenSlot()) {
            return 0;
        }
        int max = Math.min(limit, Math.max(1, incoming.getMaxStackSize()));
        if (canReplace(outgoing, incoming.copyWithCount(max))) {
            return max;
        }
        // Still above the cap: count down from the upper bound.
        long free = capacityUnits() - usageUnits();
        if (outgoing.isEmpty() || !ItemStack.isSameItemSameComponents(outgoing, incoming)) {
            free += outgoing.isEmpty() ? 0L : removedLikeCost(outgoing);
        } else {
            // The result is the slot's total count, so what the slot already holds counts as room.
            free += outgoing.getCount() * itemUnits(incoming);
        }
        // Estimate from the free units first, then step down to the exact answer.
        int affordable = (int) Math.min(max, free / itemUnits(incoming));
        while (affordable > 0 && !canReplace(outgoing, incoming.copyWithCount(affordable))) {
            affordable--;
        }
        return affordable;
    }

    /** Approximate units per item -- an estimate only, the exact check decides. */
    public long itemUnits(ItemStack stack) {
        // At least 1, so the division in maxCountInSlot never divides by zero.
        return Math.max(1L, CapacityCost.units(1, Math.max(1, stack.getMaxStackSize())));
    }

    private long addedCost(ItemStack stack) {
        int max = Math.max(1, stack.getMaxStackSize());
        int count = countOfLike(stack);
        return CapacityCost.units(count + stack.getCount(), max) - CapacityCost.units(count, max);
    }

    private long removedLikeCost(ItemStack stack) {
        int max = Math.max(1, stack.getMaxStackSize());
        int count = countOfLike(stack);
        // Clamped at 0 so removing more than is tracked never asks for the units of a negative
        // count.
        return CapacityCost.units(count, max) - CapacityCost.units(Math.max(0, count - stack.getCount()), max);
    }

    /** Shows the full message on the server side, at most once every 20 ticks. */
    private void warnFull() {
        if (player.level().isClientSide() || bypassesCapacity()) {
            return;
        }
        int now = player.tickCount;
        // At most one message per 20 ticks. The initial -100 lets the first one through at once.
        if (now - lastFullWarningTick < 20) {
            return;
        }
        lastFullWarningTick = now;
        player.displayClientMessage(Component.translatable("capacity_inventory.full"), true);
    }

    /** Records whether the client wants HUD updates and sends the state when it does. */
    public void setHudWanted(ServerPlayer player, boolean wanted) {
        hudWanted = wanted;
        if (wanted) {
            sendState(player);
        }
    }

    public boolean hudWanted() {
        return hudWanted;
    }

    private int countOfLike(ItemStack stack) {
        if (usageDirty) {
            scan();
        }
        for (Group group : groups) {
            if (ItemStack.isSameItemSameComponents(group.sample, stack)) {
                return group.count;
            }
        }
        return 0;
    }

    private void markUsageDirty() {
        usageDirty = true;
    }

    /** Recomputes the consolidated group counts and the occupied-slot count. */
    private void scan() {
        List<Group> found = new ArrayList<>();
        Map<Integer, List<Group>> buckets = new HashMap<>();
        int occupiedSlots = 0;
        // items covers the hotbar and main rows, 0-35, so hotbar stacks count toward both usage
        // and occupied slots.
        for (int i = 0; i < items.size(); i++) {
            ItemStack stack = items.get(i);
            if (!stack.isEmpty()) {
                occupiedSlots++;
            }
            collect(stack, found, buckets);
        }
        if (CapacityConfig.countArmor()) {
            // Slots 36-40 are armour and offhand. They add to usage when configured, but never to
            // the occupied-slot count.
            for (int slot = INVENTORY_SIZE; slot <= 40; slot++) {
                collect(getItem(slot), found, buckets);
            }
        }
        for (int i = 0; i < deep.size(); i++) {
            ItemStack stack = deep.get(i);
            if (!stack.isEmpty()) {
                occupiedSlots++;
            }
            collect(stack, found, buckets);
        }
        long usage = 0L;
        for (Group group : found) {
            usage += CapacityCost.units(group.count, group.maxStackSize);
        }
        this.groups = found;
        this.usage = usage;
        this.occupied = occupiedSlots;
        this.usageDirty = false;
    }

    private static void collect(ItemStack stack, List<Group> found, Map<Integer, List<Group>> buckets) {
        if (stack.isEmpty()) {
            return;
        }
        // Bucketing by hash keeps lookups short. Equal hashes are still told apart by the full
        // item and component comparison.
        List<Group> bucket = buckets.computeIfAbsent(
                ItemStack.hashItemAndComponents(stack), ignored -> new ArrayList<>(2));
        for (Group group : bucket) {
            if (ItemStack.isSameItemSameComponents(group.sample, stack)) {
                group.count += stack.getCount();
                return;
            }
        }
        Group group = new Group(stack);
        bucket.add(group);
        found.add(group);
    }

    private static final class Group {
        private final ItemStack sample;
        private final int maxStackSize;
        private int count;

        private Group(ItemStack stack) {
            // The sample is a copy, so later changes to the slot stack cannot alter the group key.
            this.sample = stack.copy();
            this.maxStackSize = stack.getMaxStackSize();
            this.count = stack.getCount();
        }
    }

    // --- scrolling and windowing --------------------------------------------

    @Override
    public int exposedRows() {
        return MAIN_ROWS + deepRows;
    }

    @Override
    public int visibleRows() {
        return MAIN_ROWS;
    }

    public static boolean showsStorage(AbstractContainerMenu menu) {
        if (menu == null) {
            return false;
        }
        for (int i = 0; i < menu.slots.size(); i++) {
            // A menu shows the storage if any one of its slots is windowed.
            if (menu.slots.get(i) instanceof WindowedSlot) {
                return true;
            }
        }
        return false;
    }

    public int deepSlotCount() {
        return deep.size();
    }

    @Override
    public int topRow() {
        return topRow;
    }

    @Override
    public int maxTopRow() {
        // Equals deepRows: with 2 deep rows, topRow ranges over 0-2.
        return Math.max(0, exposedRows() - MAIN_ROWS);
    }

    public boolean isDraggingThumb() {
        return draggingThumb;
    }

    public void setDraggingThumb(boolean draggingThumb) {
        this.draggingThumb = draggingThumb;
    }

    public int dragRow() {
        return dragRow;
    }

    public void setDragRow(int dragRow) {
        this.dragRow = dragRow;
    }

    public void clampTopRow() {
        topRow = Mth.clamp(topRow, 0, maxTopRow());
    }

    /** Inverse of the window mapping: window slots 9+ back to container indices. */
    public int windowContainerIndex(int containerSlot, int topRow) {
        // Example with topRow 2: window slot 9 is window row 0, so absolute row 2 and main slot
        // 27; window slot 18 is absolute row 3, the first deep row, so slot 41. floorDiv and
        // floorMod keep row and column consistent for window slots below 9.
        int index = containerSlot - COLUMNS;
        int row = Math.floorDiv(index, COLUMNS);
        int column = Math.floorMod(index, COLUMNS);
        int absoluteRow = topRow + row;
        return absoluteRow < MAIN_ROWS
                ? COLUMNS + absoluteRow * COLUMNS + column
                : DEEP_BASE + (absoluteRow - MAIN_ROWS) * COLUMNS + column;
    }

    /** Grows the deep store to the given row count; never shrinks it. */
    public void setDeepRows(int rows) {
        resizeDeep(rows, false);
    }

    public void trimDeepRows() {
        resizeDeep(neededDeepRows(), true);
    }

    private void resizeDeep(int rows, boolean allowShrink) {
        rows = Math.max(0, rows);
        if (rows == deepRows || (rows < deepRows && !allowShrink)) {
            return;
        }
        // Existing stacks keep their indices. Shrinking drops any stacks past the new size.
        NonNullList<ItemStack> resized = NonNullList.withSize(rows * COLUMNS, ItemStack.EMPTY);
        int copy = Math.min(deep.size(), resized.size());
        for (int i = 0; i < copy; i++) {
            resized.set(i, deep.get(i));
        }
        deep = resized;
        deepRows = rows;
        // Shrinking lowers maxTopRow, so the scroll position is clamped back into range.
        clampTopRow();
    }

    /** Deep rows up to and including the last occupied one. */
    private int neededDeepRows() {
        for (int i = deep.size() - 1; i >= 0; i--) {
            if (!deep.get(i).isEmpty()) {
                // Example: the last occupied deep index 10 lies in row 1, so 2 rows are needed.
                return i / COLUMNS + 1;
            }
        }
        return 0;
    }

    // --- capacity-aware insertion -------------------------------------------

    /**
     * Grows the deep store so that enough free slots exist for the part of the
     * stack that existing stacks cannot take.
     */
    private void ensureRoomFor(ItemStack stack) {
        ensureRoomFor(stack, stack.getCount());
    }

    private void ensureRoomFor(ItemStack stack, int count) {
        // The slot ceiling is the smaller of 99 and the item's max stack size, and at least 1.
        int slotMax = Math.min(MAX_STACK_PER_SLOT, Math.max(1, stack.getMaxStackSize()));
        int overflow = count - Math.min(count, freeRoomFor(stack));
        if (overflow <= 0) {
            return;
        }
        // Example: 200 items, 10 room in existing stacks, max stack 64. The overflow of 190 needs
        // 3 slots; with 1 free slot, the 2 missing slots round up to 1 new row of 9.
        int slots = (overflow + slotMax - 1) / slotMax;
        int free = freeStorageSlots();
        if (free >= slots) {
            return;
        }
        int missing = ((slots - free) + COLUMNS - 1) / COLUMNS;
        resizeDeep(deepRows + missing, false);
    }

    /** How many more of this item fit into existing stacks before a new slot is needed. */
    private int freeRoomFor(ItemStack stack) {
        int room = 0;
        for (int i = 0; i < items.size(); i++) {
            room += roomIn(items.get(i), stack);
        }
        // The offhand counts as existing room; armour does not.
        room += roomIn(getItem(40), stack);
        for (int i = 0; i < deep.size(); i++) {
            room += roomIn(deep.get(i), stack);
        }
        return room;
    }

    private static int roomIn(ItemStack destination, ItemStack stack) {
        if (!hasRoom(destination, stack)) {
            return 0;
        }
        // The ceiling is the smaller of 99 and the item's max stack size; a max of 16 gives room
        // up to 16.
        return Math.min(MAX_STACK_PER_SLOT, destination.getMaxStackSize()) - destination.getCount();
    }

    private static boolean hasRoom(ItemStack destination, ItemStack stack) {
        return !destination.isEmpty()
                && ItemStack.isSameItemSameComponents(destination, stack)
                && destination.isStackable()
                && destination.getCount() < Math.min(MAX_STACK_PER_SLOT, destination.getMaxStackSize());
    }

    public int freeStorageSlots() {
        int free = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isEmpty()) {
                free++;
            }
        }
        for (int i = 0; i < deep.size(); i++) {
            if (deep.get(i).isEmpty()) {
                free++;
            }
        }
        return free;
    }

    // --- region-scoped compaction -------------------------------------------

    /**
     * Whether this exact stack instance sits in any slot of this inventory.
     */
    public boolean holdsStack(ItemStack carried) {
        for (int i = 0; i < items.size(); i++) {
            // Identity comparison: an equal but distinct stack does not count.
            if (items.get(i) == carried) {
                return true;
            }
        }
        for (int i = 0; i < deep.size(); i++) {
            if (deep.get(i) == carried) {
                return true;
            }
        }
        for (int slot = INVENTORY_SIZE; slot <= 40; slot++) {
            if (getItem(slot) == carried) {
                return true;
            }
        }
        return false;
    }

    /**
     * Merges partial stacks of the same item in the main rows and the deep store and
     * packs them to the front. Hotbar, armour and offhand are left alone. Returns
     * whether the layout changed.
     */
    public boolean compact() {
        List<Integer> region = compactRegion();
        List<ItemStack> before = new ArrayList<>();
        List<ItemStack> stacks = new ArrayList<>();
        for (int slot : region) {
            ItemStack stack = getItem(slot);
            if (!stack.isEmpty()) {
                // Copies are taken first because the merge below mutates the live stacks.
                before.add(stack.copy());
                stacks.add(stack);
            }
        }
        if (stacks.isEmpty()) {
            return false;
        }
        Map<Integer, List<ItemStack>> buckets = new HashMap<>();
        List<ItemStack> result = new ArrayList<>();
        for (ItemStack stack : stacks) {
            if (stack.isEmpty()) {
                continue;
            }
            List<ItemStack> bucket = buckets.computeIfAbsent(
                    ItemStack.hashItemAndComponents(stack), ignored -> new ArrayList<>(2));
            ItemStack target = null;
            for (ItemStack candidate : bucket) {
                // The target must still be below its ceiling. Full stacks stay in the bucket but
                // are skipped.
                if (ItemStack.isSameItemSameComponents(candidate, stack)
                        && candidate.isStackable()
                        && candidate.getCount() < Math.min(MAX_STACK_PER_SLOT, candidate.getMaxStackSize())) {
                    target = candidate;
                    break;
                }
            }
            if (target != null) {
                // Example: target at 50 of max 64, incoming 30: 14 move, and the remaining 16
                // becomes a new entry.
                int move = Math.min(
                        Math.min(MAX_STACK_PER_SLOT, target.getMaxStackSize()) - target.getCount(),
                        stack.getCount());
                target.grow(move);
                stack.shrink(move);
            }
            if (!stack.isEmpty()) {
                result.add(stack);
                bucket.add(stack);
            }
        }
        // Write the packed stacks back to the front of the region and empty the rest.
        for (int i = 0; i < result.size(); i++) {
            // Packs in order of first appearance. Region order is main rows 9-35, then the deep
            // slots.
            setItem(region.get(i), result.get(i));
        }
        for (int i = result.size(); i < region.size(); i++) {
            setItem(region.get(i), ItemStack.EMPTY);
        }
        // Compares the sequence of non-empty stacks, by type and count, before and after the
        // merge.
        return !sameLayout(before, result);
    }

    private List<Integer> compactRegion() {
        List<Integer> region = new ArrayList<>(MAIN_SLOTS + deep.size());
        // The hotbar 0-8 and armour and offhand 36-40 lie outside the region.
        for (int i = COLUMNS; i < COLUMNS + MAIN_SLOTS; i++) {
            region.add(i);
        }
        for (int i = 0; i < deep.size(); i++) {
            region.add(DEEP_BASE + i);
        }
        return region;
    }

    private static boolean sameLayout(List<ItemStack> before, List<ItemStack> after) {
        if (before.size() != after.size()) {
            return false;
        }
        for (int i = 0; i < before.size(); i++) {
            ItemStack a = before.get(i);
            ItemStack b = after.get(i);
            if (a.getCount() != b.getCount() || !ItemStack.isSameItemSameComponents(a, b)) {
                return false;
            }
        }
        return true;
    }

    // --- server-authoritative scroll state ----------------------------------

    /** Records the tick of the last player interaction. */
    public void markInteraction(int gameTick) {
        lastInteractionTick = gameTick;
    }

    /** Per-tick server sync plus rate-limited maintenance. */
    private void serverTick(ServerPlayer player) {
        growRowsIfNeeded();
        // While the bypass is active, the view stays on the top rows.
        if (bypassesCapacity() && topRow != 0) {
            topRow = 0;
        }

        // Broadcasts stay change-driven via this record of what was last sent.
        if (clientScreenOpen || hudWanted || storageOnScreen(player)) {
            long used = usageUnits();
            int occupied = occupiedSlots();
            // Usage is compared as the same int that sendState records, so the check agrees with
            // what was sent.
            if (topRow != lastSentTopRow || exposedRows() != lastSentRows
                    || (int) used != lastSentUsed || occupied != lastSentSlots
                    || slotLimit() != lastSentLimit) {
                sendState(player);
            }
        }
        // An open container view ticks every tick and gets idle maintenance after a pause.
        CapacityContainerView containerView = CapacityMenuHolder.viewOf(player.containerMenu);
        // The player's own inventory menu is excluded; only another open menu with an active view
        // ticks here.
        if (containerView != null && containerView.active() && player.containerMenu != player.inventoryMenu) {
            containerView.serverTick(player);
            if (player.tickCount - lastInteractionTick >= COLLAPSE_IDLE) {
                containerView.idleMaintenance(player);
            }
        }

        // Maintenance runs at most every 60 ticks, and only after 20 ticks without an interaction.
        // lastCompactTick moves only when it actually runs.
        if (player.tickCount - lastCompactTick < COLLAPSE_INTERVAL) {
            return;
        }
        if (player.tickCount - lastInteractionTick < COLLAPSE_IDLE) {
            return;
        }
        lastCompactTick = player.tickCount;
        maintain(player);
    }

    /** Compacts and trims the deep rows, then syncs if anything changed. */
    private void maintain(ServerPlayer player) {
        if (bypassesCapacity()) {
            return;
        }
        // Compaction runs only when stack collapsing is configured; rows are maintained either
        // way.
        boolean changed = CapacityConfig.collapseStacks() && compact();
        int rows = deepRows;
        maintainRows(true);
        // A changed row count is a change even when compaction moved nothing.
        changed |= rows != deepRows;
        if (changed) {
            if (player.containerMenu != null) {
                // Pushes the rearranged slots to the client.
                player.containerMenu.broadcastChanges();
            }
            if (clientScreenOpen) {
                sendState(player);
            }
        }
    }

    /** Whether an open menu other than the player inventory shows the windowed storage. */
    private boolean storageOnScreen(ServerPlayer player) {
        return player.containerMenu != null
                && player.containerMenu != player.inventoryMenu
                && showsStorage(player.containerMenu);
    }

    /** Sends the current state and records what was sent. */
    public void sendState(ServerPlayer player) {
        int used = (int) usageUnits();
        int occupied = occupiedSlots();
        int limit = slotLimit();
        CapacityStatePayload.send(player, 0, topRow, exposedRows(),
                capacityPoints(), used, occupied, limit);
        lastSentTopRow = topRow;
        lastSentRows = exposedRows();
        lastSentUsed = used;
        lastSentSlots = occupied;
        lastSentLimit = limit;
    }

    private void sendContainerState(ServerPlayer player) {
        CapacityContainerView view = CapacityMenuHolder.viewOf(player.containerMenu);
        if (view != null && view.active() && player.containerMenu != player.inventoryMenu) {
            view.invalidateSent();
            view.sendState(player);
        }
    }

    /** Inbound open/close edge from this player's client. */
    public void onClientScreenState(ServerPlayer player, boolean screenOpen) {
        clientScreenOpen = screenOpen;
        lastInteractionTick = player.tickCount;
        if (screenOpen) {
            // The row count may have shrunk while the screen was closed, so the scroll position is
            // clamped before anything is sent.
            clampTopRow();
            // Push the full menu contents fresh on open.
            if (player.containerMenu != null) {
                player.containerMenu.broadcastFullState();
            }
            sendState(player);
            sendContainerState(player);
        } else {
            // Closing the screen runs maintenance at once, skipping the interval and idle checks.
            maintain(player);
        }
    }

    // --- cross-client sync --------------------------------------------------

    /** Inbound scroll position from this player's client. */
    public void onClientScroll(ServerPlayer player, int row) {
        lastInteractionTick = player.tickCount;
        // The client-supplied row is clamped to the current range.
        topRow = Mth.clamp(row, 0, maxTopRow());
        if (player.containerMenu != null) {
            // Windowed slots now show other contents, so the menu resends its changes.
            player.containerMenu.broadcastChanges();
        }
        sendState(player);
    }

    /** Applies a server state packet on the client. */
    public void applySyncedState(int topRow, int exposedRows, int capacityPoints, int usedUnits, int occupiedSlots,
                                 int slotLimit) {
        syncedCapacityPoints = capacityPoints;
        syncedUsedUnits = usedUnits;
        syncedOccupiedSlots = occupiedSlots;
        syncedSlotLimit = slotLimit;
        // The client mirrors the server's row count exactly, shrinking included. topRow is clamped
        // afterwards because its range depends on the row count.
        resizeDeep(Math.max(0, exposedRows - MAIN_ROWS), true);
        this.topRow = Mth.clamp(topRow, 0, maxTopRow());
    }

    // --- persistence --------------------------------------------------------

    /** Written under its own tag, outside the vanilla items list. */
    public void saveDeep(CompoundTag tag) {
        ListTag list = new ListTag();
        for (int i = 0; i < deep.size(); i++) {
            ItemStack stack = deep.get(i);
            if (!stack.isEmpty()) {
                CompoundTag entry = new CompoundTag();
                entry.putInt(DEEP_SLOT_TAG, i);
                list.add(stack.save(player.registryAccess(), entry));
            }
        }
        tag.put(DEEP_TAG, list);
        // Only a positive override is written. Load reads a missing tag as -1, the config default.
        if (overrideCapacity > 0) {
            tag.putInt(CAPACITY_TAG, overrideCapacity);
        }
    }

    /** Top-3 contents stay in {@code items}; the deep store restores around them. */
    public void loadDeep(CompoundTag tag) {
        overrideCapacity = tag.contains(CAPACITY_TAG) ? tag.getInt(CAPACITY_TAG) : -1;
        ListTag list = tag.getList(DEEP_TAG, Tag.TAG_COMPOUND);
        int needed = -1;
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            // Tracks the highest saved slot index; it stays -1 when the list is empty.
            needed = Math.max(needed, entry.getInt(DEEP_SLOT_TAG));
        }
        // Example: a highest index of 20 gives 3 rows. Resizing keeps the old contents, so the
        // slots are cleared next, before loading.
        resizeDeep(needed < 0 ? 0 : needed / COLUMNS + 1, true);
        for (int i = 0; i < deep.size(); i++) {
            deep.set(i, ItemStack.EMPTY);
        }
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            int slot = entry.getInt(DEEP_SLOT_TAG);
            // Entries with a negative or out-of-range index are skipped.
            if (slot >= 0 && slot < deep.size()) {
                deep.set(slot, ItemStack.parse(player.registryAccess(), entry).orElse(ItemStack.EMPTY));
            }
        }
        markUsageDirty();
        // May add a spare row or drop empty trailing rows after loading.
        maintainRows(true);
        clampTopRow();
    }
}
