// Stand-in for Minecraft's client singleton: player, screen, options, font, GUI sprites, mouse and GUI rendering.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.GuiSpriteManager;
import net.neoforged.neoforge.client.ClientHooks;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    /**
     * The GUI size is fixed here, whereas the real client derives it from the window size and GUI
     * scale.
     */
    public static final int GUI_WIDTH = 427, GUI_HEIGHT = 240;
    private static final Minecraft INSTANCE = new Minecraft();
    public LocalPlayer player;
    public Screen screen;
    public final Options options = new Options();
    public final Font font = new Font();
    public final MouseHandler mouseHandler = new MouseHandler(this);
    private final GuiSpriteManager guiSprites = new GuiSpriteManager();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public GuiSpriteManager getGuiSprites() {
        return guiSprites;
    }

    public void setScreen(Screen next) {
        if (screen != null) {
            NeoForge.EVENT_BUS.post(new ScreenEvent.Closing(screen));
            screen.removed();
        }
        screen = next;
        if (next != null) {
            next.init(this, GUI_WIDTH, GUI_HEIGHT);
            NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Post(next));
        }
    }

    /** One frame: every GUI layer in order, then the open screen at the last mouse position. */
    public void render(GuiGraphics graphics) {
        ClientHooks.guiLayers().render(graphics, DeltaTracker.ONE);
        Screen current = screen;
        if (current == null) {
            return;
        }
        int x = (int) mouseHandler.xpos(), y = (int) mouseHandler.ypos();
        if (!NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Pre(current, graphics, x, y)).isCanceled()) {
            current.render(graphics, x, y, 1F);
            NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(current, graphics, x, y));
        }
    }
}
