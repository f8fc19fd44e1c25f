package valtetor.capacityinventory.client;

import valtetor.capacityinventory.CapacityConfig;
import valtetor.capacityinventory.CapacityCost;
import valtetor.capacityinventory.CapacityInventory;
import valtetor.capacityinventory.CapacityInventoryMod;
import valtetor.capacityinventory.CapacityView;
import valtetor.capacityinventory.WindowedSlot;
import valtetor.capacityinventory.container.CapacityContainerSlot;
import valtetor.capacityinventory.container.CapacityContainerView;
import valtetor.capacityinventory.container.CapacityMenuHolder;
import valtetor.capacityinventory.network.ClientScreenStatePayload;
import valtetor.capacityinventory.network.ScrollTopRowPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

// Scrollbars and capacity bars for container screens showing capacity views.
public final class CapacityScreenWidgets {

    private static final ResourceLocation SCROLLER =
            ResourceLocation.fromNamespaceAndPath(CapacityInventoryMod.MOD_ID, "scrollbar");
    private static final ResourceLocation SCROLLER_BACKGROUND =
            ResourceLocation.fromNamespaceAndPath(CapacityInventoryMod.MOD_ID, "scrollbar_background");
    // Vanilla's exact rectangle XP bar: field-fill 64x3 over a 66x5 frame.
    private static final ResourceLocation BAR_BACKGROUND =
            ResourceLocation.fromNamespaceAndPath(CapacityInventoryMod.MOD_ID, "bar_background");
    private static final ResourceLocation BAR_FRAME =
            ResourceLocation.fromNamespaceAndPath(CapacityInventoryMod.MOD_ID, "bar_frame");
    // Decorative ornate bar (container screens): also carries the capacity text.
    private static final ResourceLocation CONTAINER_BAR_BACKGROUND =
            ResourceLocation.fromNamespaceAndPath(CapacityInventoryMod.MOD_ID, "container_bar_background");
    private static final ResourceLocation CONTAINER_BAR_FRAME =
            ResourceLocation.fromNamespaceAndPath(CapacityInventoryMod.MOD_ID, "container_bar_frame");
    private static final int THUMB_MIN_HEIGHT = 15;
    // Track width used when the scrollbar sprite can't be read.
    private static final int DEFAULT_TRACK_WIDTH = 6;
    private static final int TEXT_COLOR = 0x404040;

    /** One scrollable track: a capacity view over a rectangle of slots in a container. */
    private record Box(CapacityView view, int[] grid, int containerId, boolean container) {
        /**
         * grid is {left, top, right, bottom} in screen coordinates, as built by boundsOf.
         */
        int gridTop() { return grid[1]; }
        int gridBottom() { return grid[3]; }
        /** The scrollbar's x: two pixels right of the slot grid, but never past the screen's right edge. */
        int trackX(AbstractContainerScreen<?> screen) {
            int width = trackWidth();
            // For example, guiLeft 100, xSize 176 and width 6 give 270; a grid right of 264 gives
            // 266, which wins as the smaller.
            int pinned = screen.getGuiLeft() + screen.getXSize() - width;
            return Math.min(pinned, grid[2] + 2);
        }
    }

    /**
     * The track's width, taken from the background sprite so resized art keeps the thumb inside
     * the track; clamped to 1..16, with a fallback when the sprite can't be read.
     */
    private static int trackWidth() {
        try {
            SpriteContents contents = Minecraft.getInstance().getGuiSprites()
                    .getSprite(SCROLLER_BACKGROUND).contents();
            return Mth.clamp(contents.width(), 1, 16);
        } catch (RuntimeException ignored) {
            return DEFAULT_TRACK_WIDTH;
        }
    }

    /**
     * MIN_VALUE sentinels stand for "nothing sent yet".
     */
    private static int lastSentTick = Integer.MIN_VALUE;
    private static int lastSentRow = Integer.MIN_VALUE;
    private static int lastSentId = Integer.MIN_VALUE;
    // Track currently being mouse-dragged: which scrollbar, and where to.
    private static Box dragging;
    /**
     * Row last computed from the mouse; sent with force when the drag ends.
     */
    private static int dragRow;

    private CapacityScreenWidgets() {
    }

    // A screen with a capacity view opened: tell the server.
    public static void onScreenInit(AbstractContainerScreen<?> screen) {
        // Either the player's storage or an attached capacity container view counts.
        if (CapacityInventory.showsStorage(screen.getMenu())
                || CapacityMenuHolder.viewOf(screen.getMenu()) != null) {
            ClientScreenStatePayload.send(true);
        }
    }

    // A screen closed while the player has a capacity inventory: tell the server.
    public static void onScreenRemoved() {
        Minecraft minecraft = Minecraft.getInstance();
        // Sent for any closed screen while the player has a capacity inventory, whether or not
        // that screen showed a view.
        if (minecraft.player != null && minecraft.player.getInventory() instanceof CapacityInventory) {
            ClientScreenStatePayload.send(false);
        }
    }

    /** Draws the scrollbars and capacity bars. */
    public static void render(AbstractContainerScreen<?> screen, GuiGraphics graphics) {
        List<Box> boxes = boxes(screen);
        // Scrollbars are always drawn.
        for (Box box : boxes) {
            renderScrollbar(screen, graphics, box);
        }
        // The capacity bars can be turned off in the config.
        if (CapacityConfig.showCapacityBar()) {
            for (Box box : boxes) {
                renderBar(screen, graphics, box);
            }
        }
    }

    /** Shows the capacity tooltip while the mouse is over a capacity bar. */
    public static void renderTooltip(AbstractContainerScreen<?> screen, GuiGraphics graphics, int mouseX, int mouseY) {
        if (!CapacityConfig.showCapacityBar()) {
            return;
        }
        for (Box box : boxes(screen)) {
            int[] rect = barRect(screen, box);
            // Half-open test against the rect including its one-pixel frame.
            if (rect != null && mouseX >= rect[0] && mouseX < rect[0] + rect[2]
                    && mouseY >= rect[1] && mouseY < rect[1] + rect[3]) {
                graphics.renderComponentTooltip(screen.getMinecraft().font,
                        tooltipLines(box), mouseX, mouseY);
                // Only the first bar under the mouse gets a tooltip.
                return;
            }
        }
    }

    private static void renderScrollbar(AbstractContainerScreen<?> screen, GuiGraphics graphics, Box box) {
        // No scrollbar when every row already fits.
        if (box.view().maxTopRow() <= 0) {
            return;
        }
        int width = trackWidth();
        int x = box.trackX(screen);
        int y = box.gridTop();
        int height = trackHeight(box);
        int thumbHeight = thumbHeight(box.view(), height);
        graphics.blitSprite(SCROLLER_BACKGROUND, x, y, width, height);
        graphics.blitSprite(SCROLLER, x, y + thumbOffset(box, thumbHeight, height), width, thumbHeight);
    }

    private static void renderBar(AbstractContainerScreen<?> screen, GuiGraphics graphics, Box box) {
        // Vanilla XP-bar metrics: field-fill 64x3 over a 66x5 frame, frame blitted last.
        final int texW = 66, texH = 5, fieldW = 64, fieldH = 3;
        if (box.container()) {
            // Decorative ornate bar; fill IN the field channel.
            int[] rect = containerBarRect(screen, box);
            if (rect == null) {
                return; // no room for the bar in this screen
            }
            // The background and frame sit one pixel up and left, so the 64x3 field lands inside
            // the 66x5 sprite.
            int left = rect[0] - 1, top = rect[1] - 1;
            graphics.blitSprite(CONTAINER_BAR_BACKGROUND, left, top, texW, texH);
            // No outline here; the frame sprite drawn next provides it.
            drawBar(graphics, rect[0], rect[1], fieldW, fieldH, box.view(), false);
            graphics.blitSprite(CONTAINER_BAR_FRAME, left, top, texW, texH);
            if (CapacityConfig.showContainerCapacityText()) {
                drawContainerText(screen, graphics, box, rect[1], left, top, texW);
            }
            return;
        }
        // inventoryBarX gives the field's x; one less is the frame origin.
        int x = inventoryBarX(screen, box.grid) - 1;
        int y = inventoryBarY(screen) - 1;
        graphics.blitSprite(BAR_BACKGROUND, x, y, texW, texH);
        drawBar(graphics, x + 1, y + 1, fieldW, fieldH, box.view(), false);
        graphics.blitSprite(BAR_FRAME, x, y, texW, texH);
        if (CapacityConfig.showCapacityText()) {
            Component text = capacityText(box);
            // Centred on the whole screen, not on the bar.
            int textX = screen.getGuiLeft() + (screen.getXSize() - screen.getMinecraft().font.width(text)) / 2;
            // Two pixels below the frame's bottom edge.
            graphics.drawString(screen.getMinecraft().font, text, textX, y + texH + 2, TEXT_COLOR, true);
        }
    }

    // ---- capacity text -----------------------------------------------------

    // Slot and capacity readings joined on slot-limited views, otherwise just the capacity;
    // each part turns red once its limit is reached.
    private static Component capacityText(Box box) {
        CapacityView view = box.view();
        if (view.slotsLimited()) {
            return Component.empty().append(slotPart(view))
                    .append(Component.literal(" | "))
                    .append(capacityPart(view));
        }
        return capacityPart(view);
    }

    private static Component capacityPart(CapacityView view) {
        Component text = Component.translatable("capacity_inventory.capacity.value",
                CapacityCost.format(view.usageUnits()), Integer.toString(view.capacityPoints()));
        // copy() gives a mutable component to style; the plain one is returned unchanged.
        return outOfCapacity(view) ? text.copy().withStyle(FULL_STYLE) : text;
    }

    private static Component slotPart(CapacityView view) {
        Component text = Component.translatable("capacity_inventory.capacity.value",
                Integer.toString(view.occupiedSlots()), Integer.toString(view.slotLimit()));
        return outOfSlots(view) ? text.copy().withStyle(FULL_STYLE) : text;
    }

    /** The slot line of the hover readout. */
    private static Component slotLine(CapacityView view) {
        Component text = Component.translatable("capacity_inventory.capacity.slots",
                Integer.toString(view.occupiedSlots()), Integer.toString(view.slotLimit()));
        return outOfSlots(view) ? text.copy().withStyle(FULL_STYLE) : text;
    }

    private static boolean outOfCapacity(CapacityView view) {
        int limit = view.capacityPoints();
        // A limit of zero or less never counts as full. Usage is compared in units, so the point
        // limit is converted first.
        return limit > 0 && view.usageUnits() >= CapacityCost.toUnits(limit);
    }

    private static boolean outOfSlots(CapacityView view) {
        // Only slot-limited views can run out of slots.
        return view.slotsLimited() && view.occupiedSlots() >= view.slotLimit();
    }

    // Red, for readings that reached their limit.
    private static final Style FULL_STYLE = Style.EMPTY.withColor(0xFF5555);

    // Hover readout: the capacity line, plus a slot line on slot-limited views.
    private static List<Component> tooltipLines(Box box) {
        CapacityView view = box.view();
        // Room for at most the capacity and slot lines.
        List<Component> lines = new ArrayList<>(2);
        lines.add(capacityPart(view));
        if (view.slotsLimited()) {
            lines.add(slotLine(view));
        }
        return lines;
    }

    /** Ornate-bar text: left of the bar for "inside_right", otherwise above the bar, aligned by
     *  the configured position. */
    private static void drawContainerText(AbstractContainerScreen<?> screen, GuiGraphics graphics, Box box,
            int barY, int barX, int barTop, int texW) {
        Font font = screen.getMinecraft().font;
        Component text = capacityText(box);
        int textWidth = font.width(text);
        int textX;
        int textY;
        // barX here is the frame's left edge, not the field's.
        if ("inside_right".equals(CapacityConfig.containerBarPosition())) {
            // Right-aligned just left of the bar.
            textX = barX - 4 - textWidth;
            textY = barY - 2;
        } else {
            textX = switch (CapacityConfig.containerBarPosition()) {
                case "left" -> barX;
                case "right" -> barX + texW - textWidth;
                // Any value other than "left" or "right" centres the text.
                default -> barX + (texW - textWidth) / 2; // center
            };
            // Room for one 8-pixel line plus a 2-pixel gap above the frame.
            textY = barTop - 2 - 8;
        }
        graphics.drawString(font, text, textX, textY, TEXT_COLOR, true);
    }

    /** X of the storage bar's left end, per the configured position plus offset. */
    private static int inventoryBarX(AbstractContainerScreen<?> screen, int[] grid) {
        int naturalX = switch (CapacityConfig.inventoryBarPosition()) {
            case "left" -> grid[0];
            // Right end of the 64-pixel field aligned with the grid's right edge.
            case "right" -> grid[2] - 64;
            // Any other value centres the field on the screen.
            default -> screen.getGuiLeft() + (screen.getXSize() - 64) / 2;
        };
        return naturalX + CapacityConfig.inventoryBarOffsetX();
    }

    /** Y of the storage bar's field, near the screen's bottom edge, plus the configured offset. */
    private static int inventoryBarY(AbstractContainerScreen<?> screen) {
        // Field two pixels above the screen's bottom edge. For example, guiTop 40 and ySize 166
        // give 204; the frame then spans 203..207 across the edge at 206.
        return screen.getGuiTop() + screen.getYSize() + 2 - 5 + 1
                + CapacityConfig.inventoryBarOffsetY();
    }

    private static void drawBar(GuiGraphics graphics, int x, int y, int width, int height,
                                CapacityView view, boolean outlined) {
        if (outlined) {
            graphics.fill(x - 1, y - 1, x + width + 1, y + height + 1, 0xFF000000);
        }
        graphics.fill(x, y, x + width, y + height, 0xFF373737);
        // Clamped so the filled width stays within 0..width.
        float fill = Mth.clamp(view.fillRatio(), 0.0F, 1.0F);
        // For example, width 64 and fill 0.5 give 32 pixels.
        int filled = Math.round(width * fill);
        if (filled > 0) {
            graphics.fill(x, y, x + filled, y + height, barColor(fill));
        }
    }

    /**
     * The capacity bar's rect (frame outline included), or null when the container bar has no
     * room in this screen. Mirrors renderBar's position choices.
     */
    @Nullable
    private static int[] barRect(AbstractContainerScreen<?> screen, Box box) {
        // The inventory branch builds the same 64x3 field rect renderBar draws.
        int[] bar = box.container() ? containerBarRect(screen, box)
                : new int[] {inventoryBarX(screen, box.grid), inventoryBarY(screen), 64, 3};
        if (bar == null) {
            return null;
        }
        // Grown by one pixel on each side to the 66x5 frame.
        return new int[] {bar[0] - 1, bar[1] - 1, bar[2] + 2, bar[3] + 2};
    }

    /** The container bar's field rect, or null when the position's room rule can't be met. */
    @Nullable
    private static int[] containerBarRect(AbstractContainerScreen<?> screen, Box box) {
        int titleWidth = screen.getMinecraft().font.width(screen.getTitle());
        String preset = CapacityConfig.containerBarPosition();
        int naturalY = screen.getGuiTop() - 2 + 1; // just above the screen's top edge
        int naturalX;
        if ("inside_right".equals(preset)) {
            // Right-aligned to the grid, pushed right past the title when they would overlap
            naturalX = Math.max(box.grid[0] + titleWidth + 6, box.grid[2] - 64);
            // Inside the screen, level with the title row.
            naturalY = screen.getGuiTop() + 6 + 3;
            // Needs at least 30 pixels before the grid's right edge, so the 64-pixel field may
            // still overhang it by up to 34. For example, a 140-pixel title leaves 16 and gets no
            // bar.
            if (box.grid[2] - naturalX < 30) {
                return null;
            }
        } else {
            naturalX = switch (preset) {
                case "left" -> box.grid[0];
                // For example, grid 8..170 gives 8 + (162 - 64) / 2 = 57.
                case "center" -> box.grid[0] + (box.grid[2] - box.grid[0] - 64) / 2;
                // Any other value, "right" included, aligns the field's right end with the grid.
                default -> box.grid[2] - 64;  // right
            };
        }
        // Configured offsets apply last
        return new int[] {naturalX + CapacityConfig.containerBarOffsetX(),
                naturalY + CapacityConfig.containerBarOffsetY(), 64, 3};
    }

    // Green -> yellow -> orange -> red as the storage fills.
    private static int barColor(float fill) {
        // Same thresholds as the HUD gauge: 0.5 is already yellow, 0.8 already orange, only 1.0 is
        // red.
        if (fill < 0.5F) {
            return 0xFF3CB13C;
        }
        if (fill < 0.8F) {
            return 0xFFE0B000;
        }
        if (fill < 1.0F) {
            return 0xFFE07000;
        }
        return 0xFFD03030; // full
    }

    /** @return true if the scroll was consumed. */
    public static boolean scrolled(AbstractContainerScreen<?> screen, double mouseX, double mouseY, double scrollY) {
        Box box = boxAt(screen, mouseX, mouseY);
        // Returning false lets the screen handle the scroll itself.
        if (box == null || scrollY == 0.0 || box.view().maxTopRow() <= 0) {
            return false;
        }
        int rows = CapacityConfig.rowsPerScrollNotch();
        // Scrolling up (positive delta) moves toward row 0. For example, top row 5, 3 rows per
        // notch, one notch up gives 2; scrollTo clamps the result.
        int target = box.view().topRow() - (int) Math.signum(scrollY) * rows;
        // Forced, so every notch reaches the server.
        scrollTo(box, target, true);
        return true;
    }

    /** Click on a scrollbar strip starts a drag; a click elsewhere is ignored. */
    public static boolean clicked(AbstractContainerScreen<?> screen, double mouseX, double mouseY, int button) {
        // Only the left button starts a drag.
        if (button != 0) {
            return false;
        }
        for (Box box : boxes(screen)) {
            if (box.view().maxTopRow() <= 0) {
                continue;
            }
            int width = trackWidth();
            int x = box.trackX(screen);
            // Hit area is the grid's height, not trackHeight, so on a single-row grid the bottom 2
            // pixels of the 18-pixel track don't react.
            if (mouseX < x || mouseX >= x + width || mouseY < box.gridTop() || mouseY >= box.gridBottom()) {
                continue;
            }
            dragging = box;
            dragRow = box.view().topRow();
            // The click itself jumps the thumb's centre to the mouse.
            dragTo(screen, box, mouseY);
            return true;
        }
        return false;
    }

    /** Continues a drag; true if a scrollbar drag was in progress. */
    public static boolean dragged(AbstractContainerScreen<?> screen, double mouseX, double mouseY) {
        if (dragging == null) {
            return false;
        }
        dragTo(screen, dragging, mouseY);
        return true;
    }

    /** Ends a drag, snapping to the exact released row; true if a drag was in progress. */
    public static boolean released(AbstractContainerScreen<?> screen) {
        if (dragging == null) {
            return false;
        }
        // Forced, so the final row reaches the server even if the last drag step was skipped.
        scrollTo(dragging, dragRow, true);
        dragging = null;
        return true;
    }

    private static void dragTo(AbstractContainerScreen<?> screen, Box box, double mouseY) {
        int trackHeight = trackHeight(box);
        int thumbHeight = thumbHeight(box.view(), trackHeight);
        // At least 1, which avoids dividing by zero when the thumb fills the track.
        int travel = Math.max(1, trackHeight - thumbHeight);
        // Measured from the thumb's centre. For example, gridTop 50, track 54, thumb 18 gives
        // travel 36; mouseY 77 gives (77 - 50 - 9) / 36 = 0.5, so row 3 of a maxTopRow of 6.
        double ratio = (mouseY - box.gridTop() - thumbHeight / 2.0) / travel;
        dragRow = Mth.clamp((int) Math.round(ratio * box.view().maxTopRow()), 0, box.view().maxTopRow());
        // Not forced, so repeated rows during a drag are skipped.
        scrollTo(box, dragRow, false);
    }

    // Skips resending the same row for the same container within two ticks, unless forced.
    private static void scrollTo(Box box, int row, boolean force) {
        int target = Mth.clamp(row, 0, box.view().maxTopRow());
        Minecraft minecraft = Minecraft.getInstance();
        // Without a player, the tick counts as 0.
        int tick = minecraft.player == null ? 0 : minecraft.player.tickCount;
        if (force || target != lastSentRow || box.containerId() != lastSentId || tick - lastSentTick >= 2) {
            lastSentRow = target;
            lastSentId = box.containerId();
            lastSentTick = tick;
            ScrollTopRowPayload.send(box.containerId(), target);
        }
    }

    private static List<Box> boxes(AbstractContainerScreen<?> screen) {
        List<Box> boxes = new ArrayList<>(2);
        if (screen instanceof CreativeModeInventoryScreen) {
            // The creative screen gets no capacity widgets.
            return boxes;
        }
        AbstractContainerMenu menu = screen.getMenu();
        CapacityContainerView container = CapacityMenuHolder.viewOf(menu);
        // Inactive container views get no scrollbar or bar.
        if (container != null && container.active()) {
            int[] grid = boundsOf(screen, menu, slot -> slot instanceof CapacityContainerSlot);
            if (grid != null) {
                // Added before the player's box, so boxAt prefers the container where the two hit
                // areas overlap.
                boxes.add(new Box(container, grid, container.menuId(), true));
            }
        }
        if (screen.getMinecraft().player != null
                && screen.getMinecraft().player.getInventory() instanceof CapacityInventory inventory) {
            int[] grid = boundsOf(screen, menu, slot -> slot instanceof WindowedSlot);
            if (grid != null) {
                // The player inventory's box always uses container id 0.
                boxes.add(new Box(inventory, grid, 0, false));
            }
        }
        return boxes;
    }

    @Nullable
    private static Box boxAt(AbstractContainerScreen<?> screen, double mouseX, double mouseY) {
        List<Box> boxes = boxes(screen);
        Box playerBox = null;
        for (Box box : boxes) {
            if (!box.container()) {
                playerBox = box;
            }
            // The grid's hit area is widened by 4 pixels on each side.
            if (mouseX >= box.grid[0] - 4 && mouseX < box.grid[2] + 4
                    && mouseY >= box.gridTop() - 4 && mouseY < box.gridBottom() + 4) {
                return box;
            }
        }
        return playerBox; // anywhere else: the player's inventory scrolls
    }

    // Bounding rect (left, top, right, bottom) of the matching slots, in screen coordinates.
    private static int[] boundsOf(AbstractContainerScreen<?> screen, AbstractContainerMenu menu,
                                  Predicate<Slot> matches) {
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
        for (Slot slot : menu.slots) {
            if (matches.test(slot)) {
                minX = Math.min(minX, slot.x);
                minY = Math.min(minY, slot.y);
                maxX = Math.max(maxX, slot.x);
                maxY = Math.max(maxY, slot.y);
            }
        }
        // Still MAX_VALUE only when no slot matched.
        if (minX == Integer.MAX_VALUE) {
            return null; // no matching slots
        }
        int left = screen.getGuiLeft();
        int top = screen.getGuiTop();
        // Slot positions are menu-relative and 16 pixels square; this makes them screen
        // coordinates, with right and bottom just past the last slot.
        return new int[] {minX + left, minY + top, maxX + 16 + left, maxY + 16 + top};
    }

    private static int trackHeight(Box box) {
        // At least 18, so a single-row grid, 16 pixels tall, still gets a usable track.
        return Math.max(18, box.gridBottom() - box.gridTop());
    }

    private static int thumbHeight(CapacityView view, int trackHeight) {
        // At least 1, which avoids dividing by zero.
        int totalRows = Math.max(1, view.exposedRows());
        // For example, track 54 with 3 of 9 rows visible gives 18.
        int height = Math.round(trackHeight * (float) view.visibleRows() / totalRows);
        // Never shorter than 15 pixels nor taller than the track.
        return Mth.clamp(height, THUMB_MIN_HEIGHT, trackHeight);
    }

    private static int thumbOffset(Box box, int thumbHeight, int trackHeight) {
        int maxTop = box.view().maxTopRow();
        if (maxTop <= 0) {
            return 0;
        }
        // Boxes are rebuilt on each call, so the dragged track is told by its view.
        int row = dragging != null && dragging.view() == box.view() ? dragRow : box.view().topRow();
        int travel = Math.max(1, trackHeight - thumbHeight);
        // For example, travel 36 at row 3 of 6 gives an offset of 18.
        return Math.round(travel * ((float) row / maxTop));
    }
}
