// Stand-in for Minecraft's MenuProvider: only what the capacity_inventory mod and its host use.
package net.minecraft.world;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public interface MenuProvider {
    @Nullable
    AbstractContainerMenu createMenu(int id, Inventory inventory, Player player);

    Component getDisplayName();
}
