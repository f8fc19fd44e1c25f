// Stand-in for Minecraft's Items: the few items the host uses, registered under "minecraft:" ids.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Each is a plain Item; Minecraft uses subclasses such as BlockItem for chest, barrel and shulker
 * box, and SwordItem for the sword.
 */
public final class Items {
    public static final Item AIR = register("air", 64, 0);
    public static final Item STONE = register("stone", 64, 0);
    public static final Item DIRT = register("dirt", 64, 0);
    public static final Item DIAMOND = register("diamond", 64, 0);
    public static final Item ENDER_PEARL = register("ender_pearl", 16, 0);
    public static final Item EGG = register("egg", 16, 0);
    public static final Item DIAMOND_SWORD = register("diamond_sword", 1, 1561);
    public static final Item IRON_PICKAXE = register("iron_pickaxe", 1, 250);
    public static final Item CHEST = register("chest", 64, 0);
    public static final Item BARREL = register("barrel", 64, 0);
    public static final Item SHULKER_BOX = register("shulker_box", 1, 0);

    private static Item register(String name, int maxStackSize, int maxDamage) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), new Item(maxStackSize, maxDamage));
    }
}
