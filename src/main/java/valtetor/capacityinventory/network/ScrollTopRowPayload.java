/*
 * Sends a requested top row from client to server, either for the player's own inventory
 * (container id 0) or for the open container menu. On the server thread, the handler passes the
 * row to the matching onClientScroll. It only routes the request and does not interpret the row
 * itself.
 */
package valtetor.capacityinventory.network;

import valtetor.capacityinventory.CapacityInventory;
import valtetor.capacityinventory.CapacityInventoryMod;
import valtetor.capacityinventory.container.CapacityContainerView;
import valtetor.capacityinventory.container.CapacityMenuHolder;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ScrollTopRowPayload(int containerId, int topRow) implements CustomPacketPayload {
    public static final Type<ScrollTopRowPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(CapacityInventoryMod.MOD_ID, "scroll"));
    /**
     * The payload is two VarInts, container id first and then top row. Values from 0 to 127 take
     * one byte each, while negative values take five.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ScrollTopRowPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT,
            ScrollTopRowPayload::containerId,
            ByteBufCodecs.VAR_INT,
            ScrollTopRowPayload::topRow,
            ScrollTopRowPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void send(int containerId, int topRow) {
        PacketDistributor.sendToServer(new ScrollTopRowPayload(containerId, topRow));
    }

    public static void handle(ScrollTopRowPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) {
                return;
            }
            // Container id 0 refers to the player's own inventory
            if (payload.containerId() == 0) {
                if (player.getInventory() instanceof CapacityInventory inventory) {
                    inventory.onClientScroll(player, payload.topRow());
                }
                return;
            }
            // For a nonzero id, the view must exist and its menuId must equal the packet's id, so
            // a scroll aimed at a menu the player has already closed is discarded. topRow is
            // passed on without any range check in this handler.
            CapacityContainerView view = CapacityMenuHolder.viewOf(player.containerMenu);
            if (view != null && view.menuId() == payload.containerId()) {
                view.onClientScroll(player, payload.topRow());
            }
        });
    }
}
