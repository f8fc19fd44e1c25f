/*
 * Registers a HUD layer above the vanilla hotbar that draws a 120x3 gauge of the player's storage
 * fill ratio, coloured by thresholds. register must be given the mod event bus so the layer is
 * added when layers are registered. Each render first compares the HUD option with the last value
 * sent and sends the new preference when it differs. This check comes before the early returns, so
 * the sync still happens while the gauge is hidden.
 */
package valtetor.capacityinventory.client;

import valtetor.capacityinventory.CapacityConfig;
import valtetor.capacityinventory.CapacityInventory;
import valtetor.capacityinventory.CapacityInventoryMod;
import valtetor.capacityinventory.network.CapacityHudPreferencePayload;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

// A compact gauge over the hotbar showing how full the player's storage is. Container screens
// draw their own bar in CapacityScreenWidgets.
public final class CapacityHud {

    private static final ResourceLocation LAYER =
            ResourceLocation.fromNamespaceAndPath(CapacityInventoryMod.MOD_ID, "capacity");

    private static final int BAR_WIDTH = 120;
    private static final int BAR_HEIGHT = 3;

    /**
     * This starts false, so an option that is on triggers one send on the first render, while an
     * option that starts off sends nothing until it is turned on.
     */
    private static boolean lastSent;

    private CapacityHud() {
    }

    public static void register(IEventBus modEventBus) {
        modEventBus.addListener(CapacityHud::onRegisterLayers);
    }

    private static void onRegisterLayers(RegisterGuiLayersEvent event) {
        event.registerAbove(VanillaGuiLayers.HOTBAR, LAYER, CapacityHud::render);
    }

    private static void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        Minecraft minecraft = Minecraft.getInstance();
        // Tell the server whenever the HUD option changes.
        if (CapacityConfig.showHudIndicator()!= lastSent) {
            lastSent = CapacityConfig.showHudIndicator();
            CapacityHudPreferencePayload.send(lastSent);
        }
        // The gauge is hidden when the option is off, there is no player, any screen is open
        // (container screens draw their own bar) or the GUI is hidden.
        if (!CapacityConfig.showHudIndicator()
                || minecraft.player == null
                || minecraft.screen != null
                || minecraft.options.hideGui) {
            return;
        }
        if (minecraft.player.hasInfiniteMaterials()) {
            return; // players with infinite materials get no gauge
        }
        if (!(minecraft.player.getInventory() instanceof CapacityInventory capacity)) {
            return;
        }

        // The clamp keeps out-of-range ratios inside the bar, so a ratio of 1.3 draws as full.
        float fill = Mth.clamp(capacity.fillRatio(), 0.0F, 1.0F);

        int centre = graphics.guiWidth() / 2;
        // For a 320-wide GUI, the centre is 160 and x is 100, so the bar spans 100 to 220.
        int x = centre - BAR_WIDTH / 2;
        int y = graphics.guiHeight() - 30; // just above the hotbar

        graphics.fill(x - 1, y - 1, x + BAR_WIDTH + 1, y + BAR_HEIGHT + 1, 0xFF000000);   // border
        graphics.fill(x, y, x + BAR_WIDTH, y + BAR_HEIGHT, 0xCC373737);                    // track
        // At a fill of 0.5 this gives 60 pixels, while 0.004 rounds to 0 and draws no fill.
        int filled = Math.round(BAR_WIDTH * fill);
        if (filled > 0) {
            graphics.fill(x, y, x + filled, y + BAR_HEIGHT, barColor(fill));
        }
    }

    // Green -> yellow -> orange -> red as the storage fills.
    private static int barColor(float fill) {
        // The thresholds are exclusive, so 0.5 is already yellow, and red appears only at exactly
        // 1.0 after the clamp.
        if (fill < 0.5F) {
            return 0xFF3CB13C;
        }
        if (fill < 0.8F) {
            return 0xFFE0B000;
        }
        if (fill < 1.0F) {
            return 0xFFE07000;
        }
        return 0xFFD03030;
    }
}
