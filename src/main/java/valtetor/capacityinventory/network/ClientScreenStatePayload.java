/*
 * Tells the server whether the client currently has a screen open, using a single boolean. On the
 * server thread, the value is forwarded to the sender's CapacityInventory through
 * onClientScreenState.
 */
package valtetor.capacityinventory.network;

import valtetor.capacityinventory.CapacityInventory;
import valtetor.capacityinventory.CapacityInventoryMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ClientScreenStatePayload(boolean screenOpen) implements CustomPacketPayload {
    public static final Type<ClientScreenStatePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(CapacityInventoryMod.MOD_ID, "screen_state"));
    public static final StreamCodec<RegistryFriendlyByteBuf, ClientScreenStatePayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL,
            ClientScreenStatePayload::screenOpen,
            ClientScreenStatePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void send(boolean screenOpen) {
        PacketDistributor.sendToServer(new ClientScreenStatePayload(screenOpen));
    }

    public static void handle(ClientScreenStatePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // Both pattern checks have to pass. If the sender is not a ServerPlayer, or the
            // inventory is some other type, the flag is dropped without any reply. The handler
            // reads the screenOpen field directly, which inside the record is the same as calling
            // its accessor.
            if (context.player() instanceof ServerPlayer player && player.getInventory() instanceof CapacityInventory inventory) {
                inventory.onClientScreenState(player, payload.screenOpen);
            }
        });
    }
}
