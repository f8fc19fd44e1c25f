/*
 * Checks how CapacityConfig reads server block multipliers and client bar positions, editing one
 * key at a time with Game.withConfig so each file is restored afterwards.
 */
package valtetor.capacityinventory;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import net.minecraft.resources.ResourceLocation;

class CapacityConfigTest {
    private static final ResourceLocation CHEST = ResourceLocation.withDefaultNamespace("chest");
    private static final ResourceLocation BARREL = ResourceLocation.withDefaultNamespace("barrel");

    @Test
    void blockMultipliersSkipBadEntriesAndTheLastOneWins() {
        Game.start();
        // Entries without an id, without "=", or with a non-numeric factor are skipped. The barrel
        // keeps its base of 1728 for 27 slots, 64 points a slot, and the chest's later 3.0
        // replaces 2.0, giving 1728 × 3 = 5184.
        Game.withConfig("server", "blockMultipliers",
                "[\"minecraft:chest=2.0\", \"bad\", \"=3\", \"minecraft:barrel=x\", \"minecraft:chest=3.0\"]", () -> {
                    assertEquals(5184, CapacityConfig.containerCapacity(CHEST, 27));
                    assertEquals(1728, CapacityConfig.containerCapacity(BARREL, 27));
                });
    }

    @Test
    void containerCapacityIsAtLeastOne() {
        Game.start();
        // A factor of 0 or -2 would leave no room, so the capacity is floored at 1.
        Game.withConfig("server", "blockMultipliers", "[\"minecraft:chest=0\", \"minecraft:barrel=-2\"]", () -> {
            assertEquals(1, CapacityConfig.containerCapacity(CHEST, 27));
            assertEquals(1, CapacityConfig.containerCapacity(BARREL, 27));
        });
    }

    @Test
    void barPositionsOutsideTheirListFallBackToCenter() {
        Game.start();
        // Values are matched exactly: "Left" differs from "left" by case, and "inside_right" is
        // allowed for the container bar but not for the inventory bar, so both unmatched values
        // read as "center".
        Game.withConfig("client", "inventoryBarPosition", "\"Left\"",
                () -> assertEquals("center", CapacityConfig.inventoryBarPosition()));
        Game.withConfig("client", "inventoryBarPosition", "\"inside_right\"",
                () -> assertEquals("center", CapacityConfig.inventoryBarPosition()));
        Game.withConfig("client", "inventoryBarPosition", "\"left\"",
                () -> assertEquals("left", CapacityConfig.inventoryBarPosition()));
        Game.withConfig("client", "containerBarPosition", "\"inside_right\"",
                () -> assertEquals("inside_right", CapacityConfig.containerBarPosition()));
    }
}
