// Stand-in for Minecraft's ServerPlayer: only what the capacity_inventory mod and its host use.
package net.minecraft.server.level;

import java.util.OptionalInt;

import net.minecraft.client.main.Host;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    private int containerCounter;

    public ServerPlayer(Level level, String name) {
        super(level, name);
    }

    /** Creates the menu with a new id (1..100), makes it the open menu and tells the host. */
    public OptionalInt openMenu(MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        Host.menuOpened(this, menu, provider.getDisplayName());
        return OptionalInt.of(containerCounter);
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        Host.out.println((actionBar ? "[action bar] " : "[chat] ") + message.getString());
    }

    public void tick() {
        super.tick();
        // No stillValid check here; Minecraft's tick closes a menu that is no longer valid.
        containerMenu.broadcastChanges();
    }

    public void restoreFrom(ServerPlayer old, boolean keepEverything) {
        // Minecraft also keeps the inventory under the keepInventory game rule or for a spectator.
        if (keepEverything) getInventory().replaceWith(old.getInventory());
        getAbilities().instabuild = old.getAbilities().instabuild;
    }
}
