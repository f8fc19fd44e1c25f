// Stand-in for Minecraft's CreativeModeInventoryScreen: the creative inventory over the player's menu, 195x136.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;

public class CreativeModeInventoryScreen extends AbstractContainerScreen<InventoryMenu> {
    public CreativeModeInventoryScreen(Player player) {
        super(player.inventoryMenu, player.getInventory(), Component.empty());
        imageWidth = 195;
        imageHeight = 136;
    }
}
