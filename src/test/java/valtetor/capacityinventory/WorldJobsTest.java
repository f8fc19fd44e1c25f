/*
 * Plays containers, hoppers, pipes, maintenance, config files, creative mode and vanilla lookups
 * through console lines, checking printed output against capacity numbers. A 27-slot container is
 * worth 1728 points, 64 a slot, and the player default is 2304; multipliers set through withConfig
 * scale the container figure. Several cases give 2944 stone, 46 stacks, which fill the 36 main and
 * hotbar slots and ten deep slots.
 */
package valtetor.capacityinventory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** One test a job for containers, automation, maintenance, config and the game's own lookups. */
class WorldJobsTest {
    private static final Path SERVER_CONFIG = Game.RUN.resolve("config/capacity_inventory-server.toml");

    private static String serverConfig() {
        try {
            return Files.readString(SERVER_CONFIG);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Fills a barrel's 27 front slots, then shift-clicks the player's first hotbar stack past them. */
    private static String overfillBarrel() {
        // The hopper fills all 27 front slots with 1728 stone; window slot 54 is the first hotbar
        // slot below the barrel's three rows and the player's 27, and shift-clicking it moves the
        // 64 dirt into an extra row, which only has room when a multiplier raises the capacity.
        return Game.run("place minecraft:barrel 4 64 0", "hopper 4 64 0 minecraft:stone 1728",
                "give minecraft:dirt 64", "open 4 64 0", "shift 54", "tick", "show");
    }

    @Test
    void containersGetCapacityViews() {
        String out = Game.start("place minecraft:chest 0 64 0", "place minecraft:barrel 3 64 0",
                "place minecraft:shulker_box 6 64 0", "open 0 64 0", "tick", "show", "close",
                "open 3 64 0", "tick", "show", "close", "open 6 64 0", "tick", "show", "close");
        // Chest, barrel and shulker box each show 0 of 108 slots and 0 of 1728 points.
        assertEquals(3, Game.count(out, "\"0 / 108 | 0 / 1728\""), out);
        // A chest placed beside the first joins it into a double chest of 54 slots, hence 3456.
        out = Game.run("place minecraft:chest 1 64 0", "open 1 64 0", "tick", "show", "close");
        assertTrue(out.contains("\"0 / 108 | 0 / 3456\""), out);
        Game.withConfig("server", "capacityMultiplier", "2.0", () -> {
            String front = overfillBarrel();
            // 28 stacks and 1792 points, 1728 stone plus 64 dirt, against 3456; the dirt sits
            // below the window until a scroll brings window slot 18 onto the extra row.
            assertTrue(front.contains("\"28 / 108 | 1792 / 3456\""), front);
            assertTrue(front.contains("sprite capacity_inventory:scrollbar "), front);
            assertFalse(front.contains("minecraft:dirt"), front);
            String scrolled = Game.run("scroll 200 70 -1", "tick", "show");
            assertTrue(scrolled.contains("slot 18: 64 minecraft:dirt"), scrolled);
        });
        Game.withConfig("server", "enabled", "false", () -> {
            // With the mod disabled, reopening the shulker box draws no container bar.
            String off = Game.run("close", "open 6 64 0", "tick", "show");
            assertFalse(off.contains("container_bar"), off);
        });
    }

    @Test
    void breakingAContainerDropsItsExtraRows() {
        Game.start();
        Game.withConfig("server", "capacityMultiplier", "2.0", () -> {
            overfillBarrel();
            String out = Game.run("close", "break 4 64 0");
            // The 27 stone stacks and the dirt in the extra row all drop, 28 drops in all.
            assertEquals(28, Game.count(out, "dropped "), out);
            assertTrue(out.contains("dropped 64 minecraft:dirt"), out);
        });
    }

    @Test
    void automatedInsertionIsCutToCapacity() {
        Game.start();
        Game.withConfig("server", "capacityMultiplier", "0.5", () -> {
            // Half the multiplier gives 864 points; after 860 dirt only 4 more fit, so 6 of the
            // next 10 come back, and once full both the simulated and the real insertion return
            // all 10.
            String out = Game.run("place minecraft:barrel 0 64 0", "hopper 0 64 0 minecraft:dirt 860",
                    "hopper 0 64 0 minecraft:dirt 10");
            assertTrue(out.contains("\nremainder: 6 minecraft:dirt"), out);
            out = Game.run("hopper 0 64 0 minecraft:dirt 10");
            assertTrue(out.contains("simulated remainder: 10 minecraft:dirt\n"), out);
            assertTrue(out.contains("\nremainder: 10 minecraft:dirt"), out);
        });
        // 64 stone fill a 64-point override, so the pipe returns all 10 dirt; with 5000 points the
        // 2240 more stone bring the total to 2304, filling main and hotbar, so all 100 dirt go to
        // deep slots 41 and 42 as 64 and 36.
        String out = Game.run("/capacity set 64", "give minecraft:stone 64", "pipe minecraft:dirt 10");
        assertTrue(out.contains("\nremainder: 10 minecraft:dirt"), out);
        out = Game.run("/capacity set 5000", "give minecraft:stone 2240", "pipe minecraft:dirt 100", "slot 41", "slot 42");
        assertTrue(out.contains("\nremainder: nothing"), out);
        assertTrue(out.contains("slot 41: 64 minecraft:dirt") && out.contains("slot 42: 36 minecraft:dirt"), out);
    }

    @Test
    void recipePlacementCountsDeepFreeSlots() {
        // Picking up window slot 9 and dropping it outside the screen frees one main slot; the ten
        // deep stacks fill the first deep row and one slot of the second, leaving eight free deep
        // slots.
        String out = Game.start("/capacity set 5000", "give minecraft:stone 2944", "open inventory", "click 9",
                "click -999", "recipe");
        assertTrue(out.contains("free slots: 9"), "one main and eight deep slots free:\n" + out);
    }

    @Test
    void maintenanceTrimsRowsAndCollapsesStacks() {
        // Two scrolls bring top row 2, where window slot 27 is the second deep row's first slot;
        // taking its one stack out leaves the first deep row full, which keeps a spare row, 18
        // deep slots.
        Game.start("/capacity set 5000", "give minecraft:stone 2944", "open inventory", "scroll 200 120 -1",
                "scroll 200 120 -1", "click 27", "click -999", "close");
        assertEquals(18, Game.inventory().deepSlotCount(), "a full first deep row keeps one spare row");
        // Taking one more stack out leaves the first deep row short of full, so closing trims the
        // empty second row.
        Game.run("open inventory", "click 18", "click -999", "close");
        assertEquals(9, Game.inventory().deepSlotCount(), "closing trims the empty trailing row");
        // Idle maintenance: the screen stays open; it runs 20 ticks after the last click, at most every 60.
        Game.run("give minecraft:stone 64", "open inventory", "tick 110", "click 9", "click -999", "tick 15");
        assertEquals(18, Game.inventory().deepSlotCount(), "not before 20 idle ticks");
        Game.run("tick 10");
        assertEquals(9, Game.inventory().deepSlotCount(), "trimmed after 20 idle ticks");
        Game.run("give minecraft:stone 64", "click 9", "click -999", "tick 25");
        assertEquals(18, Game.inventory().deepSlotCount(), "not within 60 ticks of the last run");
        Game.run("tick 40");
        assertEquals(9, Game.inventory().deepSlotCount());

        Game.withConfig("server", "collapseStacks", "true", () -> {
            // The 64 stack is picked up, a right click puts one stone in slot 9 and the other 63
            // go to slot 10; on close collapseStacks merges them into one 64 in slot 9.
            String out = Game.start("give minecraft:stone 64", "open inventory", "click 36", "click 9 right",
                    "click 10", "close", "tick", "show");
            assertTrue(out.contains("slot 9: 64 minecraft:stone") && !out.contains("slot 10:"), out);
        });
    }

    @Test
    void configFilesLoadEditsAndFallBack() {
        Game.start();
        String file = serverConfig();
        // The generated server file carries comments, the 2304 default and an empty multiplier
        // list.
        assertTrue(file.contains("#How much the player inventory can hold.") && file.contains("\ncapacity = 2304\n")
                && file.contains("blockMultipliers = []"), file);
        Game.withConfig("server", "capacity", "100",
                () -> assertTrue(Game.run("/capacity get").contains("of 100 capacity points")));
        // A negative or non-numeric capacity is read as 2304, and the file on disk is rewritten to
        // the default while the edit is still in place.
        for (String bad : new String[] {"-5", "\"lots\""}) {
            Game.withConfig("server", "capacity", bad, () -> {
                assertTrue(Game.run("/capacity get").contains("of 2304 capacity points"), bad);
                assertTrue(serverConfig().contains("\ncapacity = 2304\n"), serverConfig());
            });
        }
        // Bad multiplier entries are skipped while the valid chest factor doubles the chest to
        // 3456; the barrel keeps 1728.
        Game.withConfig("server", "blockMultipliers", "[\"oops\", \"=3\", \"minecraft:barrel=x\", \"minecraft:chest=2.0\"]", () -> {
            String out = Game.run("place minecraft:chest 0 64 0", "place minecraft:barrel 3 64 0", "open 0 64 0",
                    "tick", "show", "close", "open 3 64 0", "tick", "show", "close");
            assertTrue(out.contains("| 0 / 3456\"") && out.contains("| 0 / 1728\""), out);
        });
    }

    @Test
    void creativeBypassesCapacity() {
        Game.start();
        Game.withConfig("client", "showHudIndicator", "true", () -> {
            // In creative all 3000 stone are taken with nothing on the ground; after scrolling in
            // survival and switching back to creative, the top row reads 0 once the screen closes,
            // and no HUD gauge is filled although the client asks for it.
            String out = Game.start("gamemode creative", "give minecraft:stone 3000", "gamemode survival",
                    "open inventory", "scroll 200 120 -1", "gamemode creative", "tick", "close", "tick", "show");
            assertTrue(out.contains("on the ground: 0"), out);
            assertEquals(0, Game.inventory().topRow());
            assertFalse(out.contains("fill "), "no HUD gauge:\n" + out);
            // A stack still carried when the screen closes goes back into the inventory instead of
            // dropping.
            String back = Game.run("open inventory", "click 36", "close");
            assertFalse(back.contains("dropped"), "a carried stack goes back:\n" + back);
        });
    }

    @Test
    void vanillaLookupsReachTheDeepStore() {
        // 2944 stone fill every slot up to DEEP_BASE + 9, so the dirt lands in slot 51; recipe
        // counting, contains and pick-block all find it there.
        String out = Game.start("/capacity set 5000", "give minecraft:stone 2944", "give minecraft:dirt 5", "recipe",
                "slot 51");
        assertTrue(out.contains("counted 5 minecraft:dirt"), out);
        assertTrue(out.contains("slot 51: 5 minecraft:dirt"), out);
        ItemStack dirt = new ItemStack(Items.DIRT, 1);
        assertTrue(Game.inventory().contains(dirt));
        assertTrue(Game.run("pick minecraft:dirt").contains(": 5 minecraft:dirt"));
    }

    @Test
    void deathDropsDeepItemsAndKeepCopiesThem() {
        // Slot 50 holds the tenth deep stack; dying with keep leaves it in place and drops
        // nothing, while a plain death drops all 46 stone stacks.
        String out = Game.start("/capacity set 5000", "give minecraft:stone 2944", "die keep", "slot 50");
        assertTrue(out.contains("slot 50: 64 minecraft:stone") && !out.contains("dropped"), out);
        assertEquals(46, Game.count(Game.run("die"), "dropped 64 minecraft:stone"));
    }
}
