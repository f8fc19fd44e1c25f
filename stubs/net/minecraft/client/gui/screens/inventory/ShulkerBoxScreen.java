// Stand-in for Minecraft's ShulkerBoxScreen: the shulker-box menu, 176x166.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ShulkerBoxMenu;

public class ShulkerBoxScreen extends AbstractContainerScreen<ShulkerBoxMenu> {
    public ShulkerBoxScreen(ShulkerBoxMenu menu, Inventory inventory, Component title) {
        // Keeps the inherited height, whereas Minecraft's ShulkerBoxScreen adds one pixel.
        super(menu, inventory, title);
    }
}
