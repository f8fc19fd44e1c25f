// Stand-in for Minecraft's MenuType: only what the capacity_inventory mod and its host use.
package net.minecraft.world.inventory;

import java.util.function.BiFunction;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;

/**
 * These types sit in no registry; Minecraft registers each under an id.
 */
public final class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<ChestMenu> GENERIC_9x3 = new MenuType<>(ChestMenu::threeRows);
    public static final MenuType<ChestMenu> GENERIC_9x6 = new MenuType<>(ChestMenu::sixRows);
    public static final MenuType<ShulkerBoxMenu> SHULKER_BOX =
            new MenuType<>((id, inventory) -> new ShulkerBoxMenu(id, inventory, new SimpleContainer(27)));

    private final BiFunction<Integer, Inventory, T> factory;

    private MenuType(BiFunction<Integer, Inventory, T> factory) {
        this.factory = factory;
    }

    public T create(int id, Inventory inventory) { return factory.apply(id, inventory); }
}
