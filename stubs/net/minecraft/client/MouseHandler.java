// Stand-in for Minecraft's MouseHandler: left button and wheel on the open screen, in GUI coordinates.
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Unlike the real handler, the button is always 0, and stored positions are GUI coordinates rather
 * than window pixels.
 */
public class MouseHandler {
    private final Minecraft minecraft;
    private double x, y;

    MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public double xpos() {
        return x;
    }

    public double ypos() {
        return y;
    }

    public void press(double x, double y) {
        Screen s = move(x, y);
        if (s != null && free(new ScreenEvent.MouseButtonPressed.Pre(s, x, y, 0))) {
            s.mouseClicked(x, y, 0);
        }
    }

    public void drag(double x, double y) {
        double dx = x - this.x, dy = y - this.y;
        Screen s = move(x, y);
        if (s != null && free(new ScreenEvent.MouseDragged.Pre(s, x, y, 0))) {
            s.mouseDragged(x, y, 0, dx, dy);
        }
    }

    public void release(double x, double y) {
        Screen s = move(x, y);
        if (s != null && free(new ScreenEvent.MouseButtonReleased.Pre(s, x, y, 0))) {
            s.mouseReleased(x, y, 0);
        }
    }

    public void scroll(double x, double y, double delta) {
        Screen s = move(x, y);
        if (s != null && free(new ScreenEvent.MouseScrolled.Pre(s, x, y, delta))) {
            s.mouseScrolled(x, y, 0, delta);
        }
    }

    private Screen move(double x, double y) {
        this.x = x;
        this.y = y;
        return minecraft.screen;
    }

    private static <E extends ScreenEvent & ICancellableEvent> boolean free(E event) {
        return !NeoForge.EVENT_BUS.post(event).isCanceled();
    }
}
