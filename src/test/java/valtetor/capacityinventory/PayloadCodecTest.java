/*
 * Checks the network payloads byte by byte and then one payload's server handling. Each codec must
 * rebuild an equal record and read back exactly the bytes it wrote. A scroll sent for the wrong
 * menu id must leave an open barrel view untouched, while the matching id moves it.
 */
package valtetor.capacityinventory;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import net.minecraft.client.main.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;
import valtetor.capacityinventory.container.CapacityContainerStorage;
import valtetor.capacityinventory.container.CapacityContainerView;
import valtetor.capacityinventory.container.CapacityContainers;
import valtetor.capacityinventory.container.CapacityMenuHolder;
import valtetor.capacityinventory.network.CapacityHudPreferencePayload;
import valtetor.capacityinventory.network.CapacityStatePayload;
import valtetor.capacityinventory.network.ClientScreenStatePayload;
import valtetor.capacityinventory.network.ScrollTopRowPayload;

class PayloadCodecTest {

    /**
     * Leftover bytes would mean encode wrote more than decode reads, throwing off whatever is read
     * next from the buffer.
     */
    private static <T> void assertRoundTrip(StreamCodec<RegistryFriendlyByteBuf, T> codec, T payload) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        codec.encode(buf, payload);
        assertEquals(payload, codec.decode(buf));
        assertEquals(0, buf.readableBytes());
    }

    @Test
    void everyPayloadSurvivesItsCodec() {
        assertRoundTrip(CapacityStatePayload.CODEC, new CapacityStatePayload(7, 2, 5, 2304, 147456, 36, -1));
        assertRoundTrip(ScrollTopRowPayload.CODEC, new ScrollTopRowPayload(7, 3));
        // Both boolean values are tried for each flag payload.
        assertRoundTrip(ClientScreenStatePayload.CODEC, new ClientScreenStatePayload(true));
        assertRoundTrip(ClientScreenStatePayload.CODEC, new ClientScreenStatePayload(false));
        assertRoundTrip(CapacityHudPreferencePayload.CODEC, new CapacityHudPreferencePayload(true));
        assertRoundTrip(CapacityHudPreferencePayload.CODEC, new CapacityHudPreferencePayload(false));
    }

    @Test
    void aScrollForAnotherMenuIsDropped() {
        // The barrel is placed first and opened only after its rows are grown, so the view sees
        // four rows.
        Game.start("place minecraft:barrel 0 64 0");
        CapacityContainerStorage storage = CapacityContainers.storage(
                (Container) Host.serverPlayer.level().getBlockEntity(new BlockPos(0, 64, 0)));
        // Filling all 27 front slots makes growRowsIfNeeded open a spare row, so the view has a
        // row to scroll to.
        for (int slot = 0; slot < 27; slot++) {
            storage.setItem(slot, new ItemStack(Items.DIRT, 1));
        }
        storage.growRowsIfNeeded();
        Game.run("open 0 64 0");
        CapacityContainerView view = CapacityMenuHolder.viewOf(Host.serverPlayer.containerMenu);
        // An id one above the open menu's is ignored and the top row stays 0; the matching id
        // moves it to 1.
        PacketDistributor.sendToServer(new ScrollTopRowPayload(view.menuId() + 1, 1));
        assertEquals(0, view.topRow());
        PacketDistributor.sendToServer(new ScrollTopRowPayload(view.menuId(), 1));
        assertEquals(1, view.topRow());
    }
}
