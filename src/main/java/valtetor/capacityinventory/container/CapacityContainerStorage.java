/*
 * Treats the block's own container and the extra rows in ContainerCapacity as one index space:
 * indexes below frontSlots() reach the container, and higher ones reach the extra rows, shifted
 * down by frontSlots(). scan() derives usage by grouping stacks of the same item and components
 * and pricing each group's total count through CapacityCost. The result is cached until
 * markDirty() or a new game tick. canReplace and maxCountInSlot check single-slot changes against
 * that usage and an optional occupied-slot limit, insert and fill place stacks under the same
 * limits, and maintainRows keeps the extra rows sized to their content plus one spare empty slot.
 */
package valtetor.capacityinventory.container;

import valtetor.capacityinventory.CapacityConfig;
import valtetor.capacityinventory.CapacityCost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/**
 * Storage model for a container: the block's front inventory followed by extra attached rows.
 */
public final class CapacityContainerStorage {
    /**
     * Per-slot count cap for placement, applied on top of each item's own max stack size.
     */
    private static final int MAX_STACK_PER_SLOT = 99;

    private final Container front;
    private final ContainerCapacity data;
    private final ResourceLocation blockId;
    private final Level level;

    private boolean dirty = true;
    private long usage;
    private int occupied;
    private List<Group> groups = List.of();
    private long scanStamp = Long.MIN_VALUE;

    public CapacityContainerStorage(Container front, ContainerCapacity data, Block block, Level level) {
        this.front = front;
        this.data = data;
        this.blockId = BuiltInRegistries.BLOCK.getKey(block);
        this.level = level;
    }

    public int frontSlots() {
        return front.getContainerSize();
    }

    public int visibleRows() {
        // Front rows are whole rows of the container, at least one even when it holds fewer than
        // ROW slots.
        return Math.max(1, frontSlots() / ContainerCapacity.ROW);
    }

    public int exposedRows() {
        return visibleRows() + data.rowCount();
    }

    public Level level() {
        return level;
    }

    public void markDirty() {
        dirty = true;
    }

    public ItemStack getItem(int i) {
        int front = frontSlots();
        // Indexes outside the front plus extra slots read as empty instead of failing.
        if (i < 0 || i >= front + data.slotCount()) return ItemStack.EMPTY;
        return i < front ? this.front.getItem(i) : data.get(i - front);
    }

    public void setItem(int i, ItemStack stack) {
        int front = frontSlots();
        if (i < 0) return;
        if (i < front) this.front.setItem(i, stack);
        else data.set(i - front, stack);
        // The front container is notified for writes to either part, and the usage cache is
        // dropped.
        this.front.setChanged();
        markDirty();
    }

    public ItemStack removeItem(int i, int amount) {
        int front = frontSlots();
        ItemStack stack;
        if (i < front) stack = this.front.removeItem(i, amount);
        else stack = data.remove(i - front, amount);
        // Only a removal that actually took items counts as a change.
        if (!stack.isEmpty()) {
            this.front.setChanged();
            markDirty();
        }
        return stack;
    }

    public boolean holdsStack(ItemStack stack) {
        int front = frontSlots();
        for (int i = 0; i < front; i++) {
            // Identity, not equality: this asks whether this very object sits in a slot, which an
            // equal copy does not.
            if (this.front.getItem(i) == stack) return true;
        }
        for (int i = 0; i < data.slotCount(); i++) {
            if (data.get(i) == stack) return true;
        }
        return false;
    }

    public int capacityPoints() {
        return CapacityConfig.containerCapacity(blockId, frontSlots());
    }

    public long capacityUnits() {
        return CapacityCost.toUnits(capacityPoints());
    }

    public long usageUnits() {
        // Without a level the stamp stays 0, so after the first scan only markDirty triggers a
        // rescan; with a level, usage is rescanned at most once per game tick unless marked dirty.
        long stamp = level == null ? 0L : level.getGameTime();
        if (dirty || scanStamp != stamp) {
            scan();
            scanStamp = stamp;
        }
        return usage;
    }

    /** Occupied slots across the front inventory and the extra rows. */
    public int occupiedSlots() {
        // Called for its side effect of refreshing the cached scan.
        usageUnits();
        return occupied;
    }

    /** Maximum number of occupied slots. Non-positive means unlimited. */
    public int slotLimit() {
        return CapacityConfig.maxSlots();
    }

    /** Number of additional occupied slots allowed, or {@code -1} for unlimited. */
    public int newSlotBudget() {
        int limit = slotLimit();
        // With a limit of 10 and 7 occupied slots the budget is 3; with 12 occupied it is 0, never
        // negative.
        return limit <= 0 ? -1 : Math.max(0, limit - occupiedSlots());
    }

    private boolean mayOpenSlot() {
        return newSlotBudget() != 0;
    }

    private void scan() {
        List<Group> found = new ArrayList<>();
        // Groups are bucketed by item and component hash, so each stack is compared only with
        // groups that share its hash.
        Map<Integer, List<Group>> buckets = new HashMap<>();
        int front = frontSlots();
        int occupied = 0;
        for (int i = 0; i < front; i++) {
            var stack = this.front.getItem(i);
            if (!stack.isEmpty()) occupied++;
            collect(stack, found, buckets);
        }
        for (int i = 0; i < data.slotCount(); i++) {
            var stack = data.get(i);
            if (!stack.isEmpty()) occupied++;
            collect(stack, found, buckets);
        }
        long total = 0L;
        // Cost is priced on the total count of each kind, not per slot, so one kind spread over
        // several slots costs the same as one pile.
        for (var group : found) total += CapacityCost.units(group.count, group.maxStackSize);
        groups = found;
        usage = total;
        this.occupied = occupied;
        dirty = false;
    }

    private int countOfLike(ItemStack stack) {
        // Reads the groups of the last scan, so callers refresh the scan through usageUnits first.
        for (var group : groups) {
            if (ItemStack.isSameItemSameComponents(group.sample, stack)) return group.count;
        }
        return 0;
    }

    public boolean canReplace(ItemStack outgoing, ItemStack incoming) {
        if (incoming.isEmpty()) return true;
        // Filling an empty slot opens a new occupied slot, which the slot limit may forbid.
        if (outgoing.isEmpty() && !mayOpenSlot()) return false;
        // Refreshes usage and groups so the cost helpers below see current counts.
        usageUnits();
        long delta;
        if (!outgoing.isEmpty() && !incoming.isEmpty()
                && ItemStack.isSameItemSameComponents(outgoing, incoming)) {
            int max = Math.max(1, incoming.getMaxStackSize());
            int count = countOfLike(incoming);
            // Same kind: the group's cost is recomputed with the slot's count swapped. For
            // example, a group of 10 with 4 in this slot and 6 incoming becomes 12, so delta is
            // units(12) - units(10).
            delta = CapacityCost.units(count - outgoing.getCount() + incoming.getCount(), max)
                    - CapacityCost.units(count, max);
        } else {
            delta = 0L;
            // Different kinds: outgoing releases its share of its own group's cost, and incoming
            // adds to its own group.
            if (!outgoing.isEmpty()) delta -= removedCost(outgoing);
            if (!incoming.isEmpty()) delta += addedCost(incoming);
        }
        return usage + delta <= capacityUnits();
    }

    public boolean canAccept(ItemStack stack) {
        return canReplace(ItemStack.EMPTY, stack);
    }

    public long remainingUnits() {
        return Math.max(0L, capacityUnits() - usageUnits());
    }

    public long itemUnits(ItemStack stack) {
        int max = Math.max(1, stack.getMaxStackSize());
        // Cost of one item, at least 1, so callers can divide by it.
        return Math.max(1L, CapacityCost.units(1, max));
    }

    public int maxCountInSlot(ItemStack outgoing, ItemStack incoming, int limit) {
        if (incoming.isEmpty() || limit <= 0) return 0;
        if (outgoing.isEmpty() && !mayOpenSlot()) return 0;
        int max = Math.min(limit, Math.max(1, incoming.getMaxStackSize()));
        // The full stack fits, so no search is needed.
        if (canReplace(outgoing, incoming.copyWithCount(max))) return max;
        long free = remainingUnits();
        // When the slot holds a different item, releasing it frees its removal cost for the
        // incoming stack.
        if (outgoing.isEmpty() || !ItemStack.isSameItemSameComponents(outgoing, incoming)) {
            free += outgoing.isEmpty() ? 0L : removedCost(outgoing);
        } else {
            // The result is the slot's total count, so what the slot already holds counts as room.
            free += outgoing.getCount() * itemUnits(incoming);
        }
        // Starting estimate from the per-item cost, e.g. 100 free units at 4 per item gives 25;
        // the loop then steps down until canReplace, which prices the whole group, accepts.
        int affordable = (int) Math.min(max, free / itemUnits(incoming));
        while (affordable > 0 && !canReplace(outgoing, incoming.copyWithCount(affordable))) {
            affordable--;
        }
        return affordable;
    }

    private long addedCost(ItemStack stack) {
        int max = Math.max(1, stack.getMaxStackSize());
        int count = countOfLike(stack);
        // Marginal cost of adding the stack to its kind's current total.
        return CapacityCost.units(count + stack.getCount(), max) - CapacityCost.units(count, max);
    }

    private long removedCost(ItemStack stack) {
        int max = Math.max(1, stack.getMaxStackSize());
        int count = countOfLike(stack);
        // Marginal saving from removing the stack, with the remaining count floored at 0.
        return CapacityCost.units(count, max) - CapacityCost.units(Math.max(0, count - stack.getCount()), max);
    }

    /** Fills matching stacks, then empty slots, growing rows as needed. Mutates stack; returns amount moved. */
    public int insert(ItemStack stack) {
        if (stack.isEmpty()) return 0;
        int offered = stack.getCount();
        int newSlots = newSlotBudget();
        // Units bound the count first. When a slot limit applies, the count is also bounded by
        // what fits in partial stacks plus new slots at perSlot each, computed in long to avoid
        // int overflow.
        int allowed = (int) Math.min(offered, remainingUnits() / itemUnits(stack));
        int perSlot = Math.min(MAX_STACK_PER_SLOT, Math.max(1, stack.getMaxStackSize()));
        // Space left in existing partial stacks of the same kind.
        int room = freeRoomFor(stack);
        if (newSlots >= 0) {
            allowed = (int) Math.min(allowed, room + newSlots * (long) perSlot);
        }
        if (allowed <= 0) return 0;
        int remaining = allowed - Math.min(allowed, room);
        if (remaining > 0) {
            // Rows are grown before filling so fill finds enough empty slots. For example, perSlot
            // 64 with 130 items left needs 3 slots, and with 1 free slot ceil(2 / ROW) rows are
            // added.
            int needed = (remaining + perSlot - 1) / perSlot;
            int free = freeSlots();
            if (free < needed) data.setRows(data.rowCount() + (needed - free + ContainerCapacity.ROW - 1) / ContainerCapacity.ROW);
        }
        // Damaged stacks are moved whole into the first empty slot instead of being merged.
        if (stack.isDamaged()) {
            int free = firstFreeSlot();
            if (free >= 0) setItem(free, stack.copyAndClear());
        } else {
            fill(stack, allowed, newSlots);
        }
        // Trims unused rows and restores the spare slot after placing.
        maintainRows();
        // Returns how many items left the caller's stack, which fill and copyAndClear shrink in
        // place.
        return offered - stack.getCount();
    }

    private void fill(ItemStack stack, int limit, int newSlots) {
        int total = frontSlots() + data.slotCount();
        int moved = 0;
        // First pass tops up matching partial stacks in index order.
        for (int i = 0; i < total && moved < limit && !stack.isEmpty(); i++) {
            var existing = getItem(i);
            int room = roomIn(existing, stack);
            if (room > 0) {
                int move = Math.min(Math.min(room, stack.getCount()), limit - moved);
                existing.grow(move);
                stack.shrink(move);
                // Written back through setItem so the change is recorded and usage marked dirty,
                // since grow only changes the stack's count.
                setItem(i, existing);
                moved += move;
            }
        }
        int perSlot = Math.min(MAX_STACK_PER_SLOT, Math.max(1, stack.getMaxStackSize()));
        int opened = 0;
        for (int i = 0; i < total && moved < limit && !stack.isEmpty(); i++) {
            if (!getItem(i).isEmpty()) continue;
            // Second pass opens empty slots, stopping once the slot-limit budget of new slots is
            // used up.
            if (newSlots >= 0 && opened >= newSlots) return;
            int move = Math.min(Math.min(perSlot, stack.getCount()), limit - moved);
            setItem(i, stack.split(move));
            opened++;
            moved += move;
        }
    }

    /**
     * Moves the whole stack without capacity or slot-limit checks, adding one row when every slot
     * is full.
     */
    public boolean moveToFreeSlot(ItemStack stack) {
        if (stack.isEmpty()) return false;
        int free = firstFreeSlot();
        if (free < 0) {
            data.setRows(data.rowCount() + 1);
            free = firstFreeSlot();
        }
        if (free < 0) return false;
        setItem(free, stack.copyAndClear());
        maintainRows();
        return true;
    }

    private int firstFreeSlot() {
        int total = frontSlots() + data.slotCount();
        for (int i = 0; i < total; i++) {
            if (getItem(i).isEmpty()) return i;
        }
        return -1;
    }

    private int freeSlots() {
        int free = 0;
        int total = frontSlots() + data.slotCount();
        for (int i = 0; i < total; i++) {
            if (getItem(i).isEmpty()) free++;
        }
        return free;
    }

    private int freeRoomFor(ItemStack stack) {
        int room = 0;
        int total = frontSlots() + data.slotCount();
        for (int i = 0; i < total; i++) room += roomIn(getItem(i), stack);
        return room;
    }

    private static int roomIn(ItemStack destination, ItemStack stack) {
        if (!hasRoom(destination, stack)) return 0;
        // Room is capped at 99 even for items whose max stack size is larger.
        return Math.min(MAX_STACK_PER_SLOT, destination.getMaxStackSize()) - destination.getCount();
    }

    private static boolean hasRoom(ItemStack destination, ItemStack stack) {
        return !destination.isEmpty()
                && ItemStack.isSameItemSameComponents(destination, stack)
                && destination.isStackable()
                && destination.getCount() < Math.min(MAX_STACK_PER_SLOT, destination.getMaxStackSize());
    }

    private boolean hasFreeSlotWithinRows(int rows) {
        // Covers the first rows rows of the combined layout: front rows first, up to visibleRows,
        // then extra rows.
        int limit = Math.min(rows, visibleRows()) * ContainerCapacity.ROW;
        int front = frontSlots();
        for (int i = 0; i < limit && i < front; i++) {
            if (this.front.getItem(i).isEmpty()) return true;
        }
        limit = Math.max(0, rows - visibleRows()) * ContainerCapacity.ROW;
        for (int i = 0; i < limit && i < data.slotCount(); i++) {
            if (data.get(i).isEmpty()) return true;
        }
        return false;
    }

    private int neededDeepRows() {
        for (int i = data.slotCount() - 1; i >= 0; i--) {
            // Row count needed to keep the last non-empty extra slot; 0 when every extra slot is
            // empty.
            if (!data.get(i).isEmpty()) return i / ContainerCapacity.ROW + 1;
        }
        return 0;
    }

    private int desiredRows() {
        int needed = neededDeepRows();
        // Adds one spare row when no empty slot exists in the rows already needed. For example, 3
        // front rows with the last item in extra row 1 need 2 extra rows, or 3 if all 5 rows are
        // full.
        return hasFreeSlotWithinRows(visibleRows() + needed) ? needed : needed + 1;
    }

    public boolean growRowsIfNeeded() {
        int desired = desiredRows();
        if (desired > data.rowCount()) {
            data.setRows(desired);
            return true;
        }
        return false;
    }

    /**
     * Only shrinks, possibly removing the spare row; maintainRows calls growRowsIfNeeded
     * afterwards to restore it.
     */
    public boolean trimRows() {
        int needed = neededDeepRows();
        if (needed < data.rowCount()) {
            data.setRows(needed);
            return true;
        }
        return false;
    }

    public boolean maintainRows() {
        boolean changed = trimRows();
        return growRowsIfNeeded() || changed;
    }

    public void dropAll(Consumer<ItemStack> sink) {
        // Only extra-row items go to the sink; the front container is left as it is.
        for (int i = 0; i < data.slotCount(); i++) {
            var stack = data.get(i);
            if (!stack.isEmpty()) sink.accept(stack);
        }
        data.clear();
        markDirty();
    }

    public boolean isEmpty() {
        return data.isEmpty();
    }

    private static void collect(ItemStack stack, List<Group> found, Map<Integer, List<Group>> buckets) {
        if (stack.isEmpty()) return;
        int hash = ItemStack.hashItemAndComponents(stack);
        var bucket = buckets.computeIfAbsent(hash, ignored -> new ArrayList<>(2));
        for (var group : bucket) {
            if (ItemStack.isSameItemSameComponents(group.sample, stack)) {
                group.count += stack.getCount();
                return;
            }
        }
        var group = new Group(stack);
        bucket.add(group);
        found.add(group);
    }

    /** Per-scan running count for one distinct item and component combination. */
    private static final class Group {
        private final ItemStack sample;
        private final int maxStackSize;
        private int count;

        private Group(ItemStack stack) {
            // Copied so later changes to the slot's stack do not alter this group's key.
            this.sample = stack.copy();
            this.maxStackSize = stack.getMaxStackSize();
            this.count = stack.getCount();
        }
    }
}
