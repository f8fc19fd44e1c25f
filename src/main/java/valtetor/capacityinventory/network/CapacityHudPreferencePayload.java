/*
 * Carries one boolean from client to server and stores it on the sender's CapacityInventory
 * through setHudWanted, running on the server's main thread. CapacityNetwork registers it as
 * server-bound with handle as its receiver.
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

/**
 * Client-to-server packet carrying whether the player wants the capacity HUD shown.
 */
public record CapacityHudPreferencePayload(boolean wanted) implements CustomPacketPayload {
    public static final Type<CapacityHudPreferencePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath(CapacityInventoryMod.MOD_ID, "hud_preference"));

    /**
     * Writes the record as a single boolean. The composite reads through the wanted accessor on
     * encode and calls the canonical constructor on decode, so any new field has to be added to
     * both.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CapacityHudPreferencePayload> CODEC = StreamCodec
            .composite(
                    ByteBufCodecs.BOOL,
                    CapacityHudPreferencePayload::wanted,
                    CapacityHudPreferencePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Called on the client; the packet goes only to the connected server.
     */
    public static void send(boolean wanted) {
        PacketDistributor.sendToServer(new CapacityHudPreferencePayload(wanted));
    }

    public static void handle(CapacityHudPreferencePayload payload, IPayloadContext context) {
        // The work is queued onto the server thread before any inventory state is touched. A
        // sender that is not a ServerPlayer, or whose inventory is not a CapacityInventory, makes
        // the packet do nothing and sends no reply.
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) {
                return;
            }
            if (!(player.getInventory() instanceof CapacityInventory inventory)) {
                return;
            }
            inventory.setHudWanted(player, payload.wanted());
        });
    }
}
