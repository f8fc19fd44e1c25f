// Stand-in for Minecraft's GuiGraphics: prints each draw call as one line (nothing when given no stream).
package net.minecraft.client.gui;

import java.io.PrintStream;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    private final PrintStream out;

    public GuiGraphics(PrintStream out) {
        this.out = out;
    }

    /**
     * Fixed here, unlike the real one, which follows the window size and GUI scale.
     */
    public int guiWidth() {
        return Minecraft.GUI_WIDTH;
    }

    public int guiHeight() {
        return Minecraft.GUI_HEIGHT;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        print(String.format("fill %d %d %d %d #%08X", x1, y1, x2, y2, color));
    }

    public void blitSprite(ResourceLocation id, int x, int y, int width, int height) {
        SpriteContents c = Minecraft.getInstance().getGuiSprites().getSprite(id).contents();
        String source = c.name().equals(id) ? "png " + c.width() + "x" + c.height() : "missing";
        print("sprite " + id + " " + x + " " + y + " " + width + "x" + height + " (" + source + ")");
    }

    /**
     * Returns nothing here, while the real drawString returns an int.
     */
    public void drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        print(String.format("text %d %d #%06X %s", x, y, color, quote(text)));
    }

    public void renderComponentTooltip(Font font, List<Component> lines, int x, int y) {
        print("tooltip " + x + " " + y + " " + lines.stream().map(GuiGraphics::quote).collect(Collectors.joining(" | ")));
    }

    private void print(String line) {
        if (out != null) {
            out.println(line);
        }
    }

    /** The text in quotes; {#RRGGBB} marks where a styled colour starts, {/} where it ends. */
    static String quote(Component text) {
        StringBuilder b = new StringBuilder("\"");
        Integer[] current = new Integer[1];
        text.visit(Style.EMPTY, (style, part) -> {
            if (!part.isEmpty() && !Objects.equals(style.getColor(), current[0])) {
                current[0] = style.getColor();
                b.append(current[0] == null ? "{/}" : String.format("{#%06X}", current[0]));
            }
            b.append(part);
        });
        return b.append('"').toString();
    }
}
