/*
 * Pure arithmetic on CapacityCost: a whole stack is worth 4096 units and 64 units make a point, so
 * one stone from a 64-stack costs 64 units, one point.
 */
package valtetor.capacityinventory;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class CapacityCostTest {

    @Test
    void unitsScaleByMaxStackTruncateAndGuardBadInput() {
        assertEquals(4096, CapacityCost.units(16, 16));
        assertEquals(136, CapacityCost.units(1, 30)); // 4096 / 30 = 136.5, truncated
        assertEquals(0, CapacityCost.units(0, 64));
        assertEquals(0, CapacityCost.units(-5, 64));
        // A stack limit of zero or below costs like a limit of one, the full 4096 per item.
        assertEquals(4096, CapacityCost.units(1, 0));
        assertEquals(4096, CapacityCost.units(1, -3));
    }

    @Test
    void toPointsRoundsHalfUp() {
        // 95 units are 1.48 points and round down; 96 units are exactly 1.5 and round up to 2.
        assertEquals(1, CapacityCost.toPoints(95));
        assertEquals(2, CapacityCost.toPoints(96));
    }

    @Test
    void formatPrintsUpToTwoDecimalsWithSignAndNoTrailingZeros() {
        assertEquals("2", CapacityCost.format(128));
        assertEquals("0.5", CapacityCost.format(32));
        assertEquals("-0.5", CapacityCost.format(-32));
        // 100 units are 1.5625 points, cut to two decimals as 1.56; 3 units are 0.046875, shown as
        // 0.05.
        assertEquals("1.56", CapacityCost.format(100));
        assertEquals("-1.56", CapacityCost.format(-100));
        assertEquals("0.05", CapacityCost.format(3));
        assertEquals("1.98", CapacityCost.format(127));
    }
}
