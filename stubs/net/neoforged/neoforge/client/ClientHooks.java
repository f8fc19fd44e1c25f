// Stand-in for NeoForge's ClientHooks: GUI layer registration at start-up.
package net.neoforged.neoforge.client;

import net.minecraft.client.gui.LayeredDraw;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

public final class ClientHooks {
    private static LayeredDraw guiLayers = new LayeredDraw();

    private ClientHooks() {
    }

    /** Posts RegisterGuiLayersEvent with the vanilla hotbar (drawn by the host itself, so blank) already in. */
    public static void registerGuiLayers(IEventBus modBus) {
        RegisterGuiLayersEvent event = new RegisterGuiLayersEvent();
        event.registerAboveAll(VanillaGuiLayers.HOTBAR, (graphics, deltaTracker) -> { });
        guiLayers = modBus.post(event).build();
    }

    public static LayeredDraw guiLayers() {
        return guiLayers;
    }
}
