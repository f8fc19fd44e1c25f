/*
 * Holds the scroll position and capacity figures for one open menu in two modes. The server form
 * reads live values from its storage, while the client form has no storage and returns the values
 * last passed to applySyncedState. On the server, serverTick grows rows and sends a state packet
 * only when a value differs from what sendState last recorded. Scroll requests clamp topRow and
 * rebroadcast the menu so slots show the shifted storage indexes, then send state.
 */
package valtetor.capacityinventory.container;

import valtetor.capacityinventory.CapacityView;
import valtetor.capacityinventory.network.CapacityStatePayload;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;

/**
 * Scroll and capacity state of one open container menu. The server reads it from storage;
 * the client holds the last synced state.
 */
public final class CapacityContainerView implements CapacityView {
    @Nullable private final CapacityContainerStorage storage;
    private final int frontSlots;
    private final boolean client;
    private final int menuId;

    private int topRow;
    private int clientExposedRows;
    private long clientUsage;
    private int clientCapacity;
    private int clientOccupied;
    /**
     * Before the first sync the client slot limit is -1, matching the server's result when there
     * is no storage.
     */
    private int clientSlotLimit = -1;

    /**
     * Sentinels that no real value equals, so the first tick always sends. The limit uses
     * Integer.MIN_VALUE because -1 is a possible limit value.
     */
    private int lastSentTopRow = -1;
    private int lastSentRows = -1;
    private int lastSentUsed = -1;
    private int lastSentSlots = -1;
    private int lastSentLimit = Integer.MIN_VALUE;

    private CapacityContainerView(@Nullable CapacityContainerStorage storage, int frontSlots,
                                  int menuId, boolean client) {
        this.storage = storage;
        this.frontSlots = frontSlots;
        this.menuId = menuId;
        this.client = client;
        // Relies on frontSlots being assigned above; until the first sync the client shows only
        // the front rows.
        this.clientExposedRows = visibleRows();
    }

    public static CapacityContainerView server(CapacityContainerStorage storage, int frontSlots, int menuId) {
        return new CapacityContainerView(storage, frontSlots, menuId, false);
    }

    public static CapacityContainerView client(int frontSlots, int menuId) {
        return new CapacityContainerView(null, frontSlots, menuId, true);
    }

    @Nullable
    public CapacityContainerStorage storage() {
        return storage;
    }

    public int menuId() {
        return menuId;
    }

    public boolean isClient() {
        return client;
    }

    public boolean active() {
        // The client counts as active once a sync has delivered a positive capacity.
        if (client) return clientCapacity > 0;
        return storage != null;
    }

    @Override
    public int topRow() {
        return topRow;
    }

    @Override
    public int visibleRows() {
        return Math.max(1, frontSlots / ContainerCapacity.ROW);
    }

    @Override
    public int exposedRows() {
        if (client) return clientExposedRows;
        return storage == null ? visibleRows() : storage.exposedRows();
    }

    @Override
    public long usageUnits() {
        if (client) return clientUsage;
        return storage == null ? 0L : storage.usageUnits();
    }

    @Override
    public int capacityPoints() {
        if (client) return clientCapacity;
        return storage == null ? 0 : storage.capacityPoints();
    }

    @Override
    public int occupiedSlots() {
        if (client) return clientOccupied;
        return storage == null ? 0 : storage.occupiedSlots();
    }

    @Override
    public int slotLimit() {
        if (client) return clientSlotLimit;
        return storage == null ? -1 : storage.slotLimit();
    }

    /** Grows rows if needed and sends the state when it differs from the last one sent. */
    public void serverTick(ServerPlayer player) {
        if (storage == null) return;
        storage.growRowsIfNeeded();
        long used = storage.usageUnits();
        int slots = storage.occupiedSlots();
        // Usage is compared as an int, matching the cast used when sending.
        if (topRow != lastSentTopRow || exposedRows() != lastSentRows
                || (int) used != lastSentUsed || slots != lastSentSlots
                || storage.slotLimit() != lastSentLimit) {
            sendState(player);
        }
    }

    /** Trims and grows rows, broadcasting menu changes when the row count changed. */
    public void idleMaintenance(ServerPlayer player) {
        if (storage == null) return;
        // maintainRows reports whether the row count changed, and only then are the menu contents
        // rebroadcast.
        if (storage.maintainRows() && player.containerMenu != null) {
            player.containerMenu.broadcastChanges();
        }
    }

    public void onClientScroll(ServerPlayer player, int row) {
        if (storage == null) return;
        // The row is clamped because it comes in as a request. The broadcast resends slot contents
        // for the new mapping before the state packet reports topRow.
        topRow = Mth.clamp(row, 0, maxTopRow());
        if (player.containerMenu != null) player.containerMenu.broadcastChanges();
        sendState(player);
    }

    public void sendState(ServerPlayer player) {
        if (storage == null) return;
        // Usage is narrowed to int for the payload.
        int used = (int) storage.usageUnits();
        int slots = storage.occupiedSlots();
        int limit = storage.slotLimit();
        CapacityStatePayload.send(player, menuId, topRow, exposedRows(),
                storage.capacityPoints(), used, slots, limit);
        lastSentTopRow = topRow;
        lastSentRows = exposedRows();
        lastSentUsed = used;
        lastSentSlots = slots;
        lastSentLimit = limit;
    }

    /**
     * Resets the sentinels so the next serverTick sends state unconditionally.
     */
    public void invalidateSent() {
        lastSentTopRow = -1;
        lastSentRows = -1;
        lastSentUsed = -1;
        lastSentSlots = -1;
        lastSentLimit = Integer.MIN_VALUE;
    }

    public void applySyncedState(int topRow, int exposedRows, int capacityPoints, int usedUnits,
                                 int occupiedSlots, int slotLimit) {
        // Exposed rows are floored at the front row count so a smaller synced value never hides
        // front rows, and the synced topRow is clamped like a server scroll.
        this.clientExposedRows = Math.max(visibleRows(), exposedRows);
        this.topRow = Mth.clamp(topRow, 0, maxTopRow());
        this.clientCapacity = capacityPoints;
        this.clientUsage = usedUnits;
        this.clientOccupied = occupiedSlots;
        this.clientSlotLimit = slotLimit;
    }
}
