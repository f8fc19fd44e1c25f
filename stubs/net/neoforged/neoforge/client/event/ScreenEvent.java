// Stand-in for NeoForge's ScreenEvent: the screen moments (init, close, render, mouse) the mod listens to.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class ScreenEvent extends Event {
    private final Screen screen;

    protected ScreenEvent(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }

    public abstract static class Init extends ScreenEvent {
        protected Init(Screen screen) {
            super(screen);
        }

        public static class Post extends Init {
            public Post(Screen screen) {
                super(screen);
            }
        }
    }

    public static class Closing extends ScreenEvent {
        public Closing(Screen screen) {
            super(screen);
        }
    }

    public abstract static class Render extends ScreenEvent {
        private final GuiGraphics guiGraphics;
        private final int mouseX, mouseY;

        protected Render(Screen screen, GuiGraphics guiGraphics, int mouseX, int mouseY) {
            super(screen);
            this.guiGraphics = guiGraphics;
            this.mouseX = mouseX;
            this.mouseY = mouseY;
        }

        public GuiGraphics getGuiGraphics() {
            return guiGraphics;
        }

        public int getMouseX() {
            return mouseX;
        }

        public int getMouseY() {
            return mouseY;
        }

        public static class Pre extends Render implements ICancellableEvent {
            public Pre(Screen screen, GuiGraphics guiGraphics, int mouseX, int mouseY) {
                super(screen, guiGraphics, mouseX, mouseY);
            }
        }

        public static class Post extends Render {
            public Post(Screen screen, GuiGraphics guiGraphics, int mouseX, int mouseY) {
                super(screen, guiGraphics, mouseX, mouseY);
            }
        }
    }

    /** A mouse event at a position; the button events carry which button. */
    public abstract static class MouseInput extends ScreenEvent {
        private final double mouseX, mouseY;
        private final int button;

        protected MouseInput(Screen screen, double mouseX, double mouseY, int button) {
            super(screen);
            this.mouseX = mouseX;
            this.mouseY = mouseY;
            this.button = button;
        }

        public double getMouseX() {
            return mouseX;
        }

        public double getMouseY() {
            return mouseY;
        }

        public int getButton() {
            return button;
        }
    }

    public abstract static class MouseButtonPressed extends MouseInput {
        protected MouseButtonPressed(Screen screen, double mouseX, double mouseY, int button) {
            super(screen, mouseX, mouseY, button);
        }

        public static class Pre extends MouseButtonPressed implements ICancellableEvent {
            public Pre(Screen screen, double mouseX, double mouseY, int button) {
                super(screen, mouseX, mouseY, button);
            }
        }
    }

    public abstract static class MouseButtonReleased extends MouseInput {
        protected MouseButtonReleased(Screen screen, double mouseX, double mouseY, int button) {
            super(screen, mouseX, mouseY, button);
        }

        public static class Pre extends MouseButtonReleased implements ICancellableEvent {
            public Pre(Screen screen, double mouseX, double mouseY, int button) {
                super(screen, mouseX, mouseY, button);
            }
        }
    }

    public abstract static class MouseDragged extends MouseInput {
        protected MouseDragged(Screen screen, double mouseX, double mouseY, int mouseButton) {
            super(screen, mouseX, mouseY, mouseButton);
        }

        public int getMouseButton() {
            return getButton();
        }

        public static class Pre extends MouseDragged implements ICancellableEvent {
            public Pre(Screen screen, double mouseX, double mouseY, int mouseButton) {
                super(screen, mouseX, mouseY, mouseButton);
            }
        }
    }

    public abstract static class MouseScrolled extends MouseInput {
        private final double scrollDeltaY;

        protected MouseScrolled(Screen screen, double mouseX, double mouseY, double scrollDeltaY) {
            // Scroll events here report -1 from getButton, while NeoForge's MouseScrolled has no
            // button at all.
            super(screen, mouseX, mouseY, -1);
            this.scrollDeltaY = scrollDeltaY;
        }

        public double getScrollDeltaY() {
            return scrollDeltaY;
        }

        public static class Pre extends MouseScrolled implements ICancellableEvent {
            public Pre(Screen screen, double mouseX, double mouseY, double scrollDeltaY) {
                super(screen, mouseX, mouseY, scrollDeltaY);
            }
        }
    }
}
