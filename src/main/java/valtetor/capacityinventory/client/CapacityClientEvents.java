/*
 * Forwards client screen events for container screens to CapacityScreenWidgets. Init and render
 * pass straight through, while the scroll, press, drag and release handlers cancel the event when
 * the widgets report the input as consumed. Each pre-phase handler returns early on an
 * already-cancelled event, so an earlier listener's claim wins. A scrollbar drag needs a left
 * press on a track to start it; later drag events move it, and a release ends it.
 */
package valtetor.capacityinventory.client;

import valtetor.capacityinventory.CapacityInventoryMod;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;

// Screen events driving the capacity widgets: open/close, drawing, and wheel and left-button input
// on the scrollbars of container screens.
@EventBusSubscriber(modid = CapacityInventoryMod.MOD_ID, value = Dist.CLIENT)
public final class CapacityClientEvents {

    private CapacityClientEvents() {}

    @SubscribeEvent
    public static void onMouseScrolled(ScreenEvent.MouseScrolled.Pre event) {
        if (event.isCanceled()) {
            return;
        }
        Screen current = event.getScreen();
        if (!(current instanceof AbstractContainerScreen<?> screen)) {
            return;
        }
        // In the widgets, a positive delta (wheel up) lowers the top row by the configured rows
        // per notch. Cancelling stops the screen's own scroll handling from also acting.
        if (CapacityScreenWidgets.scrolled(screen, event.getMouseX(), event.getMouseY(), event.getScrollDeltaY())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        if (event.getScreen() instanceof AbstractContainerScreen<?> screen) {
            CapacityScreenWidgets.onScreenInit(screen);
        }
    }

    @SubscribeEvent
    public static void onScreenClosing(ScreenEvent.Closing event) {
        // This runs for every screen type, not only container screens. The widgets tell the server
        // only when the player has a capacity inventory.
        CapacityScreenWidgets.onScreenRemoved();
    }

    @SubscribeEvent
    public static void onScreenRender(ScreenEvent.Render.Post event) {
        if (event.getScreen() instanceof AbstractContainerScreen<?> screen) {
            CapacityScreenWidgets.render(screen, event.getGuiGraphics());
            // The tooltip is drawn after the bars so that it sits on top of them.
            CapacityScreenWidgets.renderTooltip(screen, event.getGuiGraphics(), event.getMouseX(), event.getMouseY());
        }
    }

    @SubscribeEvent
    public static void onMousePressed(ScreenEvent.MouseButtonPressed.Pre event) {
        if (event.isCanceled()) {
            return;
        }
        // Cancelling keeps the screen from also treating a press on a scrollbar as a slot click.
        if (event.getScreen() instanceof AbstractContainerScreen<?> screen
                && CapacityScreenWidgets.clicked(screen, event.getMouseX(), event.getMouseY(), event.getButton())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onMouseDragged(ScreenEvent.MouseDragged.Pre event) {
        // Only left-button drags are handled, matching clicked, which starts a drag only for
        // button 0.
        if (event.isCanceled() || event.getMouseButton() != 0) {
            return;
        }
        if (event.getScreen() instanceof AbstractContainerScreen<?> screen
                && CapacityScreenWidgets.dragged(screen, event.getMouseX(), event.getMouseY())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onMouseReleased(ScreenEvent.MouseButtonReleased.Pre event) {
        if (event.isCanceled()) {
            return;
        }
        // A release of any button is consumed only while a scrollbar drag is in progress. It then
        // snaps to the dragged row and clears the drag.
        if (event.getScreen() instanceof AbstractContainerScreen<?> screen
                && CapacityScreenWidgets.released(screen)) {
            event.setCanceled(true);
        }
    }
}
