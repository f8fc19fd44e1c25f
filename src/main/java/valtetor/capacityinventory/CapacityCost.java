package valtetor.capacityinventory;

/**
 * Capacity costs in fixed point units, 64 units per point.
 */
public final class CapacityCost {

    /** Points a full stack of any item costs. */
    public static final int POINTS_PER_STACK = 64;

    /** Stored units per point. */
    public static final int UNITS_PER_POINT = POINTS_PER_STACK;

    private CapacityCost() {
    }

    /**
     * Fixed point cost: count * 64 * 64 / maxStackSize units, computed in long. For example, 16
     * pearls with a max stack of 16 cost 4096 units (64 points), and one item with a max stack of
     * 64 costs 64 units. The division truncates. A max stack size of 0 or less is treated as 1.
     */
    public static long units(int count, int maxStackSize) {
        if (count <= 0) {
            return 0L;
        }
        int max = Math.max(1, maxStackSize);
        return (long) count * POINTS_PER_STACK * UNITS_PER_POINT / max;
    }

    public static long toUnits(int points) {
        return (long) points * UNITS_PER_POINT;
    }

    public static int toPoints(long units) {
        return (int) Math.round(units / (double) UNITS_PER_POINT);
    }

    /** Formats units as points with up to two decimals, trailing zeros dropped. */
    public static String format(long units) {
        long whole = units / UNITS_PER_POINT;
        // Java's % keeps the sign of the dividend, hence the abs before scaling to hundredths.
        long hundredths = Math.round(Math.abs(units % UNITS_PER_POINT) * 100.0 / UNITS_PER_POINT);
        if (hundredths == 100) {
            whole = units < 0 ? whole - 1 : whole + 1;
            hundredths = 0;
        }
        if (hundredths == 0) {
            return Long.toString(whole);
        }
        String fraction = hundredths < 10 ? "0" + hundredths : Long.toString(hundredths);
        while (fraction.length() > 1 && fraction.endsWith("0")) {
            fraction = fraction.substring(0, fraction.length() - 1);
        }
        // When whole is 0, Long.toString has no minus sign to print, so one is added. For example,
        // -32 units prints "-0.5".
        return (units < 0 && whole == 0 ? "-" : "") + whole + "." + fraction;
    }
}
