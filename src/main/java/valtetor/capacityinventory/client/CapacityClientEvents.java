package valtetor.capacityinventory.client;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;

// Wheel scrolling of the capacity scrollbars in container screens.
@EventBusSubscriber(modid = "capacity_inventory", value = Dist.CLIENT)
public final class CapacityClientEvents {

    /**
     * Holds only static event handlers; never instantiated.
     */
    private CapacityClientEvents() {}

    @SubscribeEvent
    public static void onMouseScrolled(ScreenEvent.MouseScrolled.Pre event) {
        // Another handler already consumed this scroll, so it is left alone.
        if (event.isCanceled()) {
            return;
        }
        Screen current = event.getScreen();
        if (!(current instanceof AbstractContainerScreen<?> screen)) {
            return;
        }
        // Cancelling keeps the screen's own scroll handling from also acting on a notch a capacity
        // scrollbar took.
        if (CapacityScreenWidgets.scrolled(screen, event.getMouseX(), event.getMouseY(), event.getScrollDeltaY())) {
            event.setCanceled(true);
        }
    }
}
