// Stand-in for NeoForge's PayloadRegistrar: records each payload type's codec, handler and direction.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    public record Registration<T extends CustomPacketPayload>(
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, boolean toServer) {
    }

    public static final Map<ResourceLocation, Registration<?>> REGISTERED = new HashMap<>();

    /** One process holds both sides, so their versions always agree. */
    public PayloadRegistrar versioned(String version) {
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        // A second registration of the same id overwrites the first here, while NeoForge rejects
        // it with an exception.
        REGISTERED.put(type.id(), new Registration<>(codec, handler, false));
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        REGISTERED.put(type.id(), new Registration<>(codec, handler, true));
        return this;
    }
}
