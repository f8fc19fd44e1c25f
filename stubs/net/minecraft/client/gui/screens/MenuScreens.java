// Stand-in for Minecraft's MenuScreens: the screen the client opens for a menu type.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.ShulkerBoxScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.ShulkerBoxMenu;

public final class MenuScreens {
    private MenuScreens() {
    }

    /** GENERIC_9x3 and GENERIC_9x6 give a ContainerScreen, SHULKER_BOX a ShulkerBoxScreen. */
    public static AbstractContainerScreen<?> create(MenuType<?> type, AbstractContainerMenu menu, Inventory inventory, Component title) {
        return type == MenuType.SHULKER_BOX ? new ShulkerBoxScreen((ShulkerBoxMenu) menu, inventory, title)
                : new ContainerScreen((ChestMenu) menu, inventory, title);
    }
}
