package valtetor.capacityinventory;

/**
 * Scroll position and capacity state of a scrolling container, as the screen draws it.
 */
public interface CapacityView {

    int topRow();

    int visibleRows();

    /** Rows the container can scroll through, not just the ones showing. */
    int exposedRows();

    long usageUnits();

    /** Total capacity, in points. */
    int capacityPoints();

    /** How many slots currently hold items. */
    int occupiedSlots();

    /** Slot limit enforced by this container. Zero or less leaves slots uncapped. */
    int slotLimit();

    default boolean slotsLimited() {
        return slotLimit() > 0;
    }

    /**
     * Not clamped to 1. Zero or negative capacity gives 0. For example, 1152 points used of 2304
     * gives 0.5.
     */
    default float fillRatio() {
        int capacity = capacityPoints();
        if (capacity <= 0) {
            return 0F;
        }
        return usageUnits() / (float) CapacityCost.toUnits(capacity);
    }

    /**
     * 0 when every exposed row fits on screen. For example, 10 exposed rows with 3 visible gives
     * 7.
     */
    default int maxTopRow() {
        return Math.max(0, exposedRows() - visibleRows());
    }
}
