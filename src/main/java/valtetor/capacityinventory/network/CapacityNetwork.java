/*
 * Registers the four custom payloads under the mod's namespace with protocol version "1". The
 * state payload travels from server to client. Screen state, scroll and HUD preference travel from
 * client to server. Each one is bound to its record's static handle method.
 */
package valtetor.capacityinventory.network;

import valtetor.capacityinventory.CapacityInventoryMod;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class CapacityNetwork {
    private CapacityNetwork() {}

    public static void register(RegisterPayloadHandlersEvent event) {
        // Both sides must agree on this version string, so it should change whenever a payload's
        // wire format does.
        PayloadRegistrar registrar = event.registrar(CapacityInventoryMod.MOD_ID).versioned("1");
        registrar.playToClient(CapacityStatePayload.TYPE, CapacityStatePayload.CODEC, CapacityStatePayload::handle);
        registrar.playToServer(ClientScreenStatePayload.TYPE, ClientScreenStatePayload.CODEC, ClientScreenStatePayload::handle);
        registrar.playToServer(ScrollTopRowPayload.TYPE, ScrollTopRowPayload.CODEC, ScrollTopRowPayload::handle);
        registrar.playToServer(CapacityHudPreferencePayload.TYPE, CapacityHudPreferencePayload.CODEC, CapacityHudPreferencePayload::handle);
    }
}
