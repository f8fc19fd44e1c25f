/*
 * Plays the player's own inventory through console lines, clicks, scrolls and screen dumps, then
 * checks both the server inventory and the client copy. Default capacity is 2304 points, the same
 * as 36 full stone stacks, so bigger gives push stacks into deep rows once the override is raised
 * to 5000.
 */
package valtetor.capacityinventory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Host;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;

/** One test a job for the player's own inventory, run through the console as a player plays. */
class PlayerJobsTest {

    /**
     * The client player's inventory, to see what the sync sends back.
     */
    private static CapacityInventory clientInventory() {
        return (CapacityInventory) Minecraft.getInstance().player.getInventory();
    }

    @Test
    void everyPlayerGetsACapacityInventoryWithWindowedStorage() {
        Game.start();
        CapacityInventory inventory = Game.inventory();
        // Menu slots 9 to 44, the 27 main and 9 hotbar slots, all wrap the same CapacityInventory
        // on the server; the client menu is checked at its first windowed slot.
        for (int slot = 9; slot < 45; slot++) {
            WindowedSlot windowed = assertInstanceOf(WindowedSlot.class, Host.serverPlayer.inventoryMenu.slots.get(slot));
            assertSame(inventory, windowed.container);
        }
        assertInstanceOf(WindowedSlot.class, Minecraft.getInstance().player.inventoryMenu.slots.get(9));
    }

    @Test
    void pickupIsLimitedByCapacityAndWarnsAtMostEveryTwentyTicks() {
        // 3000 stone at 2304 points leave 696 on the ground; the second give right after gets no
        // second warning, but one made after 20 ticks does.
        String out = Game.start("give minecraft:stone 3000", "give minecraft:stone 64");
        assertTrue(out.contains("on the ground: 696"), out);
        assertEquals(1, Game.count(out, "[action bar] Inventory full"), out);
        assertEquals(CapacityCost.toUnits(2304), Game.inventory().usageUnits());
        assertTrue(Game.run("tick 20", "give minecraft:stone 64").contains("[action bar] Inventory full"));
    }

    @Test
    void theWheelScrollsDeepRowsIntoTheWindowAndTheStateSyncsBack() {
        // 2304 stone fill all 36 main and hotbar slots, so the dirt lands in a deep row and stays
        // hidden until a scroll moves the top row to 1, where window slot 27 shows it.
        String top = Game.start("/capacity set 5000", "give minecraft:stone 2304", "give minecraft:dirt 1",
                "open inventory", "tick", "show");
        assertFalse(top.contains("minecraft:dirt"), top);
        String scrolled = Game.run("scroll 200 120 -1", "tick", "show");
        assertTrue(scrolled.contains("slot 27: 1 minecraft:dirt"), scrolled);
        assertEquals(1, Game.inventory().topRow());
        assertEquals(1, clientInventory().topRow());
        assertEquals(4, clientInventory().exposedRows());
    }

    @Test
    void draggingTheThumbMovesTheRows() {
        // 2900 stone make 45 full stacks and one of 20, ten stacks past the 36 slots, enough deep
        // rows for the thumb to reach top row 2; dragging back to 160 and releasing gives 1,
        // synced to the client.
        Game.start("/capacity set 5000", "give minecraft:stone 2900", "open inventory", "tick",
                "press 297 125", "drag 297 190");
        assertEquals(2, Game.inventory().topRow());
        Game.run("drag 297 160", "release 297 160");
        assertEquals(1, Game.inventory().topRow());
        assertEquals(1, clientInventory().topRow());
    }

    @Test
    void theScreenShowsTheBarTextAndTooltip() {
        // With 2304 of 2304 points used, the fill spans 181 to 245, all 64 pixels inside the
        // 66-pixel frame, in red; the 36 used slots are shown against 108.
        String out = Game.start("give minecraft:stone 3000", "open inventory", "tick", "release 200 202", "show");
        assertTrue(out.contains("sprite capacity_inventory:bar_frame 180 200 66x5 (png 66x5)"), out);
        assertTrue(out.contains("fill 181 201 245 204 #FFD03030"), out);
        assertTrue(out.contains("text 147 207 #404040 \"36 / 108 | {#FF5555}2304 / 2304\""), out);
        assertTrue(out.contains("tooltip 200 202 \"{#FF5555}2304 / 2304\" | \"36 / 108 slots\""), out);
    }

    @Test
    void theHudGaugeFollowsTheServerWhenTheClientAsksForIt() {
        Game.start();
        Game.withConfig("client", "showHudIndicator", "true", () -> {
            // The new world starts with the edited client file, and its ticks render frames
            // through which the client asks for the gauge. The inner width is 120 pixels, 153 to
            // 273, and 640 of 2304 points is 33.3 of them, so the green fill ends at 186.
            String out = Game.start("give minecraft:stone 640", "tick 2", "show");
            assertTrue(Game.inventory().hudWanted());
            assertTrue(out.contains("fill 152 209 274 214 #FF000000"), out);
            assertTrue(out.contains("fill 153 210 186 213 #FF3CB13C"), out);
        });
    }

    @Test
    void theCapacityCommandGetsSetsAndResetsForOperators() {
        // The console get by name replies on the console channel; the reset returns Dev to the
        // default 2304.
        String out = Game.start("/capacity set 100", "/capacity get", "console capacity get Dev", "/capacity reset",
                "/capacity get");
        assertTrue(out.contains("[chat] Set the capacity of Dev to 100 points"), out);
        assertTrue(out.contains("[chat] Dev uses 0 of 100 capacity points"), out);
        assertTrue(out.contains("[console] Dev uses 0 of 100 capacity points"), out);
        assertTrue(out.contains("[chat] Reset the capacity of Dev to the default"), out);
        assertTrue(out.contains("[chat] Dev uses 0 of 2304 capacity points"), out);
        // A source at permission level 0 does not see the command at all, so it fails as unknown
        // and the capacity stays 2304.
        String denied = Game.capture(() -> new Commands().performPrefixedCommand(
                new CommandSourceStack(Host.serverPlayer, 0), "/capacity set 5"));
        assertTrue(denied.contains("Unknown command"), denied);
        assertEquals(2304, Game.inventory().capacityPoints());
    }

    @Test
    void deepItemsAndTheOverrideAreSavedWithThePlayer() {
        // After rejoining, the printed player data carries the override and the deep list, with
        // Slot counted from the first deep slot as 0, not from DEEP_BASE.
        String out = Game.start("/capacity set 5000", "give minecraft:stone 2304", "give minecraft:dirt 5", "rejoin");
        assertTrue(out.contains("CapacityInventoryCapacity:5000,CapacityInventoryDeep:[{Slot:0,count:5,id:\"minecraft:dirt\"}]"), out);
        assertEquals(5, Game.inventory().getItem(CapacityInventory.DEEP_BASE).getCount());
        assertEquals(5000, Game.inventory().capacityPoints());
    }

    @Test
    void aClickPlacesOnlyWhatCapacityAllows() {
        // Lowering to 100 points while holding 128 leaves 36 free once the dirt from window slot
        // 37 is picked up, so placing it in slot 10 puts 36 and keeps 28 carried.
        String out = Game.start("give minecraft:stone 64", "give minecraft:dirt 64", "/capacity set 100",
                "open inventory", "click 37", "click 10", "tick", "show");
        assertTrue(out.contains("carried: 28 minecraft:dirt"), out);
        assertTrue(out.contains("slot 10: 36 minecraft:dirt"), out);
    }

    @Test
    void aShiftClickSpillsIntoDeepRows() {
        // Every main and hotbar slot is full, so shift-clicking the first hotbar stack, window
        // slot 36, moves it whole into the first deep slot.
        Game.start("/capacity set 5000", "give minecraft:stone 2304", "open inventory", "shift 36");
        assertTrue(Game.inventory().getItem(0).isEmpty());
        assertEquals(64, Game.inventory().getItem(CapacityInventory.DEEP_BASE).getCount());
    }
}
