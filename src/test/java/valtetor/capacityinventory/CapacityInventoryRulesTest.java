/*
 * Exercises CapacityInventory's budget, slot-limit and row rules directly on the server player's
 * inventory, without clicks. Stone costs one point per item and an ender pearl, from a 16-stack,
 * four points, so most cases reduce to small sums against a 20-point override. The row cases fill
 * the 27 main slots so that spare deep rows open, then check how the window's top row maps to
 * container indexes and clamps.
 */
package valtetor.capacityinventory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Host;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

class CapacityInventoryRulesTest {

    private static ItemStack stack(Item item, int count) {
        return new ItemStack(item, count);
    }

    /** A new world whose player may carry 20 points and holds 8 stone (8 points) in slot 9. */
    private static CapacityInventory twentyPointsEightUsed() {
        Game.start();
        CapacityInventory inventory = Game.inventory();
        inventory.setOverrideCapacity(20);
        inventory.setItem(9, stack(Items.STONE, 8));
        return inventory;
    }

    @Test
    void replacingTheSameItemCountsTheNetChangeAndAnotherItemReleasesTheOutgoingCost() {
        CapacityInventory inventory = twentyPointsEightUsed();
        // With 8 of 20 points used, 12 stone fit and 13 do not.
        assertTrue(inventory.canAccept(stack(Items.STONE, 12)));
        assertFalse(inventory.canAccept(stack(Items.STONE, 13)));
        // Replacing the 8 stone with more stone only charges the difference, so up to 20 fits;
        // swapping to pearls frees all 8 points first, and 5 pearls cost 20 while 6 cost 24.
        assertTrue(inventory.canReplace(stack(Items.STONE, 8), stack(Items.STONE, 20)));
        assertFalse(inventory.canReplace(stack(Items.STONE, 8), stack(Items.STONE, 21)));
        assertTrue(inventory.canReplace(stack(Items.STONE, 8), stack(Items.ENDER_PEARL, 5)));
        assertFalse(inventory.canReplace(stack(Items.STONE, 8), stack(Items.ENDER_PEARL, 6)));
    }

    @Test
    void maxCountInSlotIsWhatTheBudgetAndTheSlotLimitLeave() {
        CapacityInventory inventory = twentyPointsEightUsed();
        // From an empty slot, 12 free points buy 3 pearls at 4 each; replacing the 8 stone raises
        // the room to 20 points, 5 pearls.
        assertEquals(3, inventory.maxCountInSlot(ItemStack.EMPTY, stack(Items.ENDER_PEARL, 16), 64));
        assertEquals(5, inventory.maxCountInSlot(stack(Items.STONE, 8), stack(Items.ENDER_PEARL, 16), 64));
        // Here the slot limit of 2 wins over the budget; in the next line the 8 stone already in
        // the slot plus 12 free points allow 20.
        assertEquals(2, inventory.maxCountInSlot(ItemStack.EMPTY, stack(Items.STONE, 64), 2));
        assertEquals(20, inventory.maxCountInSlot(stack(Items.STONE, 8), stack(Items.STONE, 64), 64));
        // With maxSlots 1 and slot 9 already holding stone, a new slot is refused, giving 0 and
        // false, yet canAccept still allows one stone, which can join the stone already held.
        Game.withConfig("server", "maxSlots", "1", () -> {
            assertEquals(0, inventory.maxCountInSlot(ItemStack.EMPTY, stack(Items.STONE, 1), 64));
            assertFalse(inventory.canReplace(ItemStack.EMPTY, stack(Items.STONE, 1)));
            assertTrue(inventory.canAccept(stack(Items.STONE, 1)));
        });
    }

    @Test
    void addPartialStopsAtTheBudgetAndAtTheSlotLimit() {
        CapacityInventory inventory = twentyPointsEightUsed();
        ItemStack offered = stack(Items.STONE, 30);
        // 12 points are free, so 12 of the 30 stone go in, the offered stack shrinks to the 18
        // left, and usage reaches exactly 20 points.
        assertEquals(12, inventory.addPartial(offered));
        assertEquals(18, offered.getCount());
        assertEquals(CapacityCost.toUnits(20), inventory.usageUnits());

        Game.start();
        // Default capacity here; with maxSlots 2 the 60 stone in slot 9 take 4 to reach 64 and one
        // new slot takes another 64, so 68 of 200 are added.
        Game.inventory().setItem(9, stack(Items.STONE, 60));
        Game.withConfig("server", "maxSlots", "2", () -> {
            ItemStack more = stack(Items.STONE, 200);
            assertEquals(68, Game.inventory().addPartial(more));
            assertEquals(132, more.getCount());
            assertEquals(2, Game.inventory().occupiedSlots());
        });
    }

    @Test
    void aDamagedStackTakesOneSlotWhole() {
        Game.start();
        ItemStack swords = stack(Items.DIAMOND_SWORD, 2);
        // Both damaged swords end up together in slot 0, taking a single slot.
        swords.setDamageValue(5);
        assertEquals(1, Game.inventory().addPartial(swords));
        assertEquals(1, Game.inventory().occupiedSlots());
        assertEquals(2, Game.inventory().getItem(0).getCount());
    }

    @Test
    void creativeBypassesTheBudgetOnlyWhenConfigured() {
        Game.start();
        CapacityInventory inventory = Game.inventory();
        inventory.setOverrideCapacity(1);
        // instabuild is the creative ability flag; with it set, a 1-point override still admits a
        // full stack of 64 until creativeBypassesCapacity is turned off.
        Host.serverPlayer.getAbilities().instabuild = true;
        assertTrue(inventory.canAccept(stack(Items.STONE, 64)));
        assertEquals(64, inventory.maxCountInSlot(ItemStack.EMPTY, stack(Items.STONE, 64), 64));
        Game.withConfig("server", "creativeBypassesCapacity", "false",
                () -> assertFalse(inventory.canAccept(stack(Items.STONE, 64))));
    }

    @Test
    void windowSlotsMapThroughTheTopRow() {
        Game.start();
        CapacityInventory inventory = Game.inventory();
        // Inside the main rows the index is the window slot plus nine per top row, so 9 at row 2
        // gives 27 and 5 at row 3 gives 32; 18 at row 2 would give 36, the first index past the
        // main rows, and maps to 41 instead, where deep storage starts.
        assertEquals(9, inventory.windowContainerIndex(9, 0));
        assertEquals(18, inventory.windowContainerIndex(18, 0));
        assertEquals(27, inventory.windowContainerIndex(9, 2));
        assertEquals(41, inventory.windowContainerIndex(18, 2));
        assertEquals(32, inventory.windowContainerIndex(5, 3));
    }

    @Test
    void rowsKeepASpareRowWhenFullTrimAndClampTheTopRow() {
        Game.start();
        CapacityInventory inventory = Game.inventory();
        inventory.setOverrideCapacity(5000);
        // The 27 full main stacks use 1728 of 5000 points; a full main area opens one spare deep
        // row, making 4 rows.
        for (int slot = 9; slot < 36; slot++) {
            inventory.setItem(slot, stack(Items.STONE, 64));
        }
        inventory.growRowsIfNeeded();
        assertEquals(4, inventory.exposedRows());
        for (int slot = 0; slot < 9; slot++) {
            // Filling that deep row opens another spare, 5 rows; clearing all but its first slot
            // lets trimDeepRows drop the now-empty spare, back to 4.
            inventory.setItem(CapacityInventory.DEEP_BASE + slot, stack(Items.DIRT, 1));
        }
        inventory.growRowsIfNeeded();
        assertEquals(5, inventory.exposedRows());
        for (int slot = 1; slot < 9; slot++) {
            inventory.setItem(CapacityInventory.DEEP_BASE + slot, ItemStack.EMPTY);
        }
        inventory.trimDeepRows();
        assertEquals(4, inventory.exposedRows());

        // Four rows with three in view allow top rows 0 and 1 only, so a scroll of 7 stops at 1
        // and one of -3 at 0.
        inventory.onClientScroll(Host.serverPlayer, 7);
        assertEquals(1, inventory.topRow());
        inventory.onClientScroll(Host.serverPlayer, -3);
        assertEquals(0, inventory.topRow());
        CapacityInventory client = (CapacityInventory) Minecraft.getInstance().player.getInventory();
        // The client copy applies the synced values; with five rows its top row is 2, the most
        // that still leaves three rows in view.
        client.applySyncedState(9, 5, 5000, 0, 0, -1);
        assertEquals(2, client.topRow());
    }

    @Test
    void compactMergesMainAndDeepRowsButNotTheHotbar() {
        Game.start();
        CapacityInventory inventory = Game.inventory();
        // One deep row is opened so that DEEP_BASE + 2 is a real slot.
        inventory.setDeepRows(1);
        inventory.setItem(0, stack(Items.STONE, 10));
        inventory.setItem(9, stack(Items.STONE, 10));
        inventory.setItem(20, stack(Items.DIRT, 5));
        inventory.setItem(30, stack(Items.STONE, 60));
        inventory.setItem(CapacityInventory.DEEP_BASE + 2, stack(Items.DIRT, 7));
        // Slot 0 is a hotbar slot and keeps its 10 stone; the other 70 stone and 12 dirt pack into
        // 64 and 6 stone and one stack of 12 dirt from slot 9 on, four occupied slots counting
        // slot 0.
        assertTrue(inventory.compact());
        assertEquals(10, inventory.getItem(0).getCount());
        assertEquals(64, inventory.getItem(9).getCount());
        assertEquals(12, inventory.getItem(10).getCount());
        assertEquals(6, inventory.getItem(11).getCount());
        assertEquals(4, inventory.occupiedSlots());
        // A second pass finds nothing to move and returns false.
        assertFalse(inventory.compact());
    }
}
