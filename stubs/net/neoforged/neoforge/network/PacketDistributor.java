// Stand-in for NeoForge's PacketDistributor: each payload crosses to the other side through its registered codec.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Host;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload) {
        deliver(payload, true, Host.serverPlayer);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        // The player argument is ignored: the payload goes to the client's own player, where
        // NeoForge sends it to the given player's connection.
        deliver(payload, false, Minecraft.getInstance().player);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(CustomPacketPayload payload, boolean toServer, Player receiver) {
        var registration = (PayloadRegistrar.Registration<T>) PayloadRegistrar.REGISTERED.get(payload.type().id());
        if (registration == null || registration.toServer() != toServer) {
            throw new IllegalStateException("No " + (toServer ? "serverbound" : "clientbound")
                    + " payload registered as " + payload.type().id());
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        registration.codec().encode(buf, (T) payload);
        T received = registration.codec().decode(buf);
        registration.handler().handle(received, () -> receiver);
    }
}
