/*
 * Works on a barrel's CapacityContainerStorage and on ContainerCapacity, which holds the rows
 * beyond the front, without opening a menu. A barrel has 27 front slots and 1728 points, 64 per
 * slot, so one stone costs a point and an ender pearl four. Each storage(barrel()) call starts a
 * new world, so no two cases share contents.
 */
package valtetor.capacityinventory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.client.main.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import valtetor.capacityinventory.container.CapacityContainerStorage;
import valtetor.capacityinventory.container.CapacityContainers;
import valtetor.capacityinventory.container.ContainerCapacity;

class ContainerRulesTest {
    private static final BlockPos POS = new BlockPos(0, 64, 0);

    private static ItemStack stack(Item item, int count) {
        return new ItemStack(item, count);
    }

    /** A barrel in a new world: 27 slots, 1728 points. */
    private static BlockEntity barrel() {
        Game.start("place minecraft:barrel 0 64 0");
        return Host.serverPlayer.level().getBlockEntity(POS);
    }

    private static CapacityContainerStorage storage(BlockEntity barrel) {
        return CapacityContainers.storage((Container) barrel);
    }

    /**
     * Uses all 1728 points in 27 stacks of 64.
     */
    private static void fillFront(CapacityContainerStorage storage) {
        for (int slot = 0; slot < 27; slot++) {
            storage.setItem(slot, stack(Items.STONE, 64));
        }
    }

    @Test
    void insertMergesFirstThenOpensSlots() {
        CapacityContainerStorage storage = storage(barrel());
        storage.setItem(5, stack(Items.STONE, 40));
        // 24 stone top slot 5 up to 64 before the remaining 6 take the first empty slot, 0.
        assertEquals(30, storage.insert(stack(Items.STONE, 30)));
        assertEquals(64, storage.getItem(5).getCount());
        assertEquals(6, storage.getItem(0).getCount());
    }

    @Test
    void insertOpensExtraRowsWhenTheFrontIsFull() {
        CapacityContainerStorage storage = storage(barrel());
        Game.withConfig("server", "capacityMultiplier", "2.0", () -> {
            fillFront(storage);
            // Doubling gives 3456 points; with the front full the 100 dirt go into the spare row,
            // 64 in slot 27 and 36 in slot 28, and the rows reach 4.
            assertEquals(100, storage.insert(stack(Items.DIRT, 100)));
            assertEquals(4, storage.exposedRows());
            assertEquals(36, storage.getItem(28).getCount());
        });
    }

    @Test
    void insertStopsAtCapacityAndAtTheSlotBudget() {
        CapacityContainerStorage storage = storage(barrel());
        ItemStack pearls = stack(Items.ENDER_PEARL, 500);
        // 1728 points at 4 a pearl allow 432 pearls; the remaining 68 stay in the offered stack.
        assertEquals(432, storage.insert(pearls));
        assertEquals(68, pearls.getCount());

        CapacityContainerStorage other = storage(barrel());
        Game.withConfig("server", "maxSlots", "2", () -> {
            // With maxSlots 2 only two 64-stacks fit, 128 of the 500 stone.
            assertEquals(128, other.insert(stack(Items.STONE, 500)));
            assertEquals(2, other.occupiedSlots());
        });
    }

    @Test
    void insertPutsADamagedStackWholeIntoOneSlot() {
        CapacityContainerStorage storage = storage(barrel());
        ItemStack swords = stack(Items.DIAMOND_SWORD, 3);
        swords.setDamageValue(5);
        // All three damaged swords go in, kept as one stack in one slot.
        assertEquals(3, storage.insert(swords));
        assertEquals(1, storage.occupiedSlots());
    }

    @Test
    void canReplaceCountsTheNetChangeOrReleasesAnotherItem() {
        CapacityContainerStorage storage = storage(barrel());
        fillFront(storage);
        // A full front leaves no room for one more stone, yet a like-for-like swap fits, and 64
        // stone free 64 points for up to 16 pearls, not 17.
        assertFalse(storage.canAccept(stack(Items.STONE, 1)));
        assertTrue(storage.canReplace(stack(Items.STONE, 64), stack(Items.STONE, 64)));
        assertTrue(storage.canReplace(stack(Items.STONE, 64), stack(Items.ENDER_PEARL, 16)));
        assertFalse(storage.canReplace(stack(Items.STONE, 64), stack(Items.ENDER_PEARL, 17)));
        // With no free points, only what the 32 stone already in the slot pay for can stay there.
        assertEquals(32, storage.maxCountInSlot(stack(Items.STONE, 32), stack(Items.STONE, 64), 64));
    }

    @Test
    void rowsGrowASpareRowWhenFullAndTrimWhenEmpty() {
        CapacityContainerStorage storage = storage(barrel());
        fillFront(storage);
        // The first call opens a spare row; the second finds one already there and changes
        // nothing.
        assertTrue(storage.growRowsIfNeeded());
        assertFalse(storage.growRowsIfNeeded());
        assertEquals(4, storage.exposedRows());
        storage.setItem(30, stack(Items.DIRT, 1));
        storage.setItem(0, ItemStack.EMPTY);
        // Row 4 holds the dirt in slot 30, so it is kept even though the front now has a gap; once
        // that slot is emptied the row is trimmed, back to 3.
        assertFalse(storage.trimRows());
        storage.setItem(30, ItemStack.EMPTY);
        assertTrue(storage.trimRows());
        assertEquals(3, storage.exposedRows());
        storage.setItem(0, stack(Items.STONE, 1));
        // Refilling slot 0 fills the front again, so maintainRows opens the spare row once more.
        assertTrue(storage.maintainRows());
        storage.maintainRows();
        assertEquals(4, storage.exposedRows());
    }

    @Test
    void setRowsNeverDropsAStoredStack() {
        // Rows hold 9 slots each; index 12 lies in the second row, so shrinking to 1 row is
        // refused while it holds the dirt.
        ContainerCapacity rows = new ContainerCapacity();
        rows.setRows(2);
        rows.set(12, stack(Items.DIRT, 1));
        rows.setRows(1);
        assertEquals(2, rows.rowCount());
        // Index 18 would be a third row and -1 is below the range; the write there is ignored and
        // both reads give an empty stack.
        rows.set(18, stack(Items.DIRT, 1));
        assertTrue(rows.get(18).isEmpty());
        assertTrue(rows.get(-1).isEmpty());
        rows.set(12, ItemStack.EMPTY);
        // With the stack cleared, a negative row count floors at 0.
        rows.setRows(-3);
        assertEquals(0, rows.rowCount());
    }

    @Test
    void extraRowsSurviveASaveAndLoadAndEmptyRowsWriteNothing() {
        BlockEntity barrel = barrel();
        var provider = Host.serverPlayer.level().registryAccess();
        ContainerCapacity rows = barrel.getData(ContainerCapacity.TYPE.get());
        rows.setRows(4);
        // Rows without any items write no attachment tag at all.
        assertFalse(barrel.saveWithoutMetadata(provider).contains("neoforge:attachments"));
        rows.set(10, stack(Items.DIRT, 5));
        CompoundTag tag = barrel.saveWithoutMetadata(provider);
        BlockEntity loaded = BlockEntity.loadStatic(POS, barrel.getBlockState(), tag, provider);
        ContainerCapacity back = loaded.getData(ContainerCapacity.TYPE.get());
        // Only the rows up to the last stored stack come back: index 10 is in the second row, so 4
        // rows reload as 2.
        assertEquals(2, back.rowCount());
        assertEquals(5, back.get(10).getCount());
        assertTrue(back.get(10).is(Items.DIRT));
    }
}
