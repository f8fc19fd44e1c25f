package valtetor.capacityinventory.container;

import valtetor.capacityinventory.CapacityInventoryMod;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.attachment.IAttachmentHolder;
import net.neoforged.neoforge.attachment.IAttachmentSerializer;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Items a container has stored beyond its vanilla base slots, grouped and persisted in full rows of {@link #ROW}.
 */
public final class ContainerCapacity {

    /** Slots per row. */
    public static final int ROW = 9;

    private static final String ROWS_TAG = "Rows";
    private static final String SLOT_TAG = "Slot";

    private static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, CapacityInventoryMod.MOD_ID);

    public static final DeferredHolder<AttachmentType<?>, AttachmentType<ContainerCapacity>> TYPE =
            ATTACHMENT_TYPES.register("container_rows", () -> AttachmentType.builder(ContainerCapacity::new)
                    .serialize(new Serializer())
                    .build());

    /** Row-stacked slots; a whole row is allocated at a time. */
    private NonNullList<ItemStack> rows = NonNullList.withSize(0, ItemStack.EMPTY);

    public static void register(IEventBus modEventBus) {
        ATTACHMENT_TYPES.register(modEventBus);
    }

    public int slotCount() {
        return rows.size();
    }

    /**
     * slotCount is always a whole number of rows, since only setRows changes it; 27 slots give 3
     * rows.
     */
    public int rowCount() {
        return rows.size() / ROW;
    }

    /** @return the stack at {@code index}, or {@link ItemStack#EMPTY} when out of range. */
    public ItemStack get(int index) {
        return index < 0 || index >= rows.size() ? ItemStack.EMPTY : rows.get(index);
    }

    /** Stores {@code stack} at {@code index}, ignoring an out-of-range index. */
    public void set(int index, ItemStack stack) {
        if (index >= 0 && index < rows.size())
            rows.set(index, stack);
    }

    /** Drops every stored stack at {@code pos}, then clears the data. */
    public void dropInto(Level level, BlockPos pos) {
        for (int index = 0; index < rows.size(); index++) {
            ItemStack stack = rows.get(index);

            if (!stack.isEmpty())
                Block.popResource(level, pos, stack);
        }

        // Keeps the slot count, so the rows stay allocated but empty.
        clear();
    }

    /** Removes and returns up to {@code amount} items from the slot at {@code index}. */
    public ItemStack remove(int index, int amount) {
        // An empty or out-of-range slot returns EMPTY without touching the list.
        if (index < 0 || index >= rows.size() || rows.get(index).isEmpty())
            return ItemStack.EMPTY;

        return ContainerHelper.removeItem(rows, index, amount);
    }

    /**
     * Resizes to {@code targetRows} rows, preserving existing slots.
     * Grows freely; shrinks only when no stack would be lost, otherwise leaves the rows unchanged.
     */
    public void setRows(int targetRows) {
        // A negative target is treated as zero rows.
        targetRows = Math.max(0, targetRows);

        if (targetRows == rowCount())
            return;

        // Only the slots being cut off are checked: shrinking 3 rows to 1 checks slots 9 to 26.
        if (targetRows < rowCount())
            for (int index = targetRows * ROW; index < rows.size(); index++)
                if (!rows.get(index).isEmpty())
                    return; // would discard items

        NonNullList<ItemStack> resized = NonNullList.withSize(targetRows * ROW, ItemStack.EMPTY);
        int keep = Math.min(rows.size(), resized.size());

        for (int index = 0; index < keep; index++)
            resized.set(index, rows.get(index));

        rows = resized;
    }

    public boolean isEmpty() {
        for (ItemStack stack : rows)
            if (!stack.isEmpty())
                return false;

        return true;
    }

    public void clear() {
        // Same size, all slots emptied.
        rows = NonNullList.withSize(rows.size(), ItemStack.EMPTY);
    }

    private static final class Serializer implements IAttachmentSerializer<CompoundTag, ContainerCapacity> {

        @Override
        public ContainerCapacity read(IAttachmentHolder holder, CompoundTag tag, HolderLookup.Provider provider) {
            ContainerCapacity capacity = new ContainerCapacity();
            // A missing or differently typed tag reads as an empty list, giving zero rows.
            ListTag list = tag.getList(ROWS_TAG, Tag.TAG_COMPOUND);

            int maxSlot = -1;

            for (int index = 0; index < list.size(); index++)
                maxSlot = Math.max(maxSlot, list.getCompound(index).getInt(SLOT_TAG));

            // Allocate enough rows for the highest saved slot: slot 20 gives 20 / 9 + 1 = 3 rows
            // (27 slots). No entries give 0 rows; a negative slot is later ignored by set.
            capacity.setRows(maxSlot < 0 ? 0 : maxSlot / ROW + 1);

            for (int index = 0; index < list.size(); index++) {
                CompoundTag entry = list.getCompound(index);

                int slot = entry.getInt(SLOT_TAG);

                // An entry that fails to parse is skipped and its slot stays empty.
                ItemStack stack = ItemStack.parse(provider, entry).orElse(ItemStack.EMPTY);

                if (!stack.isEmpty())
                    capacity.set(slot, stack);
            }

            return capacity;
        }

        @Override
        public CompoundTag write(ContainerCapacity capacity, HolderLookup.Provider provider) {
            if (capacity.isEmpty())
                return null; // drop the attachment rather than persist an empty list

            ListTag list = new ListTag();

            // Only non-empty slots are written, so trailing empty rows aren't kept: 4 rows whose
            // last stack is at slot 10 reload as 2 rows.
            for (int index = 0; index < capacity.rows.size(); index++) {
                ItemStack stack = capacity.rows.get(index);

                if (stack.isEmpty())
                    continue;

                CompoundTag entry = new CompoundTag();
                // The slot index shares the compound with the saved stack's own fields.
                entry.putInt(SLOT_TAG, index);

                list.add(stack.save(provider, entry));
            }

            CompoundTag tag = new CompoundTag();
            tag.put(ROWS_TAG, list);

            return tag;
        }
    }
}
