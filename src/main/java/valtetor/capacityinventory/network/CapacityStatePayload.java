/*
 * Sends a snapshot of scroll position and capacity figures from server to client, then applies it
 * to the client-side holder that matches the container id. Id 0 targets the player's own
 * CapacityInventory. Any other id targets the CapacityContainerView of the menu that is currently
 * open, and only when that menu's id equals the packet's. State meant for a menu that has since
 * closed or been replaced is therefore dropped.
 */
package valtetor.capacityinventory.network;

import valtetor.capacityinventory.CapacityInventory;
import valtetor.capacityinventory.CapacityInventoryMod;
import valtetor.capacityinventory.container.CapacityContainerView;
import valtetor.capacityinventory.container.CapacityMenuHolder;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record CapacityStatePayload(
        int containerId,
        int topRow,
        int exposedRows,
        int capacityPoints,
        int usedUnits,
        int occupiedSlots,
        int slotLimit
) implements CustomPacketPayload {
    public static final Type<CapacityStatePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(CapacityInventoryMod.MOD_ID, "state"));
    /**
     * A hand-written codec writes the seven fields as VarInts in declaration order. Decode depends
     * on Java evaluating constructor arguments left to right, so the reads line up with the
     * writes. Reordering or adding a field means changing both methods the same way.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CapacityStatePayload> CODEC = new StreamCodec<>() {
        @Override
        public CapacityStatePayload decode(RegistryFriendlyByteBuf buf) {
            return new CapacityStatePayload(buf.readVarInt(), buf.readVarInt(), buf.readVarInt(), buf.readVarInt(), buf.readVarInt(), buf.readVarInt(), buf.readVarInt());
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, CapacityStatePayload payload) {
            buf.writeVarInt(payload.containerId());
            buf.writeVarInt(payload.topRow());
            buf.writeVarInt(payload.exposedRows());
            buf.writeVarInt(payload.capacityPoints());
            buf.writeVarInt(payload.usedUnits());
            buf.writeVarInt(payload.occupiedSlots());
            buf.writeVarInt(payload.slotLimit());
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void send(ServerPlayer player, int containerId, int topRow, int exposedRows, int capacityPoints, int usedUnits, int occupiedSlots, int slotLimit) {
        PacketDistributor.sendToPlayer(player, new CapacityStatePayload(containerId, topRow, exposedRows, capacityPoints, usedUnits, occupiedSlots, slotLimit));
    }

    public static void handle(CapacityStatePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // The packet is ignored when the context has no player to apply it to.
            if (context.player() == null) {
                return;
            }
            // Container id 0 refers to the player's own inventory
            if (payload.containerId() == 0) {
                if (context.player().getInventory() instanceof CapacityInventory inventory) {
                    // containerId is used only for routing. The other six values are passed to
                    // applySyncedState in record order.
                    inventory.applySyncedState(payload.topRow(), payload.exposedRows(), payload.capacityPoints(), payload.usedUnits(), payload.occupiedSlots(), payload.slotLimit());
                }
                return;
            }
            // A null view means the open menu has no capacity view. Together with a mismatched
            // menu id, either case leaves all client state unchanged.
            CapacityContainerView view = CapacityMenuHolder.viewOf(context.player().containerMenu);
            if (view != null && view.menuId() == payload.containerId()) {
                view.applySyncedState(payload.topRow(), payload.exposedRows(), payload.capacityPoints(), payload.usedUnits(), payload.occupiedSlots(), payload.slotLimit());
            }
        });
    }
}
