// Stand-in for Minecraft's ByteBufCodecs: the two primitive codecs the mod's payloads use.
package net.minecraft.network.codec;

import net.minecraft.network.RegistryFriendlyByteBuf;

public final class ByteBufCodecs {
    /**
     * Both codecs are typed on RegistryFriendlyByteBuf here, while Minecraft's take any ByteBuf.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, Boolean> BOOL = new StreamCodec<>() {
        public Boolean decode(RegistryFriendlyByteBuf buf) {
            return buf.readBoolean();
        }

        public void encode(RegistryFriendlyByteBuf buf, Boolean value) {
            buf.writeBoolean(value);
        }
    };
    public static final StreamCodec<RegistryFriendlyByteBuf, Integer> VAR_INT = new StreamCodec<>() {
        public Integer decode(RegistryFriendlyByteBuf buf) {
            return buf.readVarInt();
        }

        public void encode(RegistryFriendlyByteBuf buf, Integer value) {
            buf.writeVarInt(value);
        }
    };

    private ByteBufCodecs() {
    }
}
