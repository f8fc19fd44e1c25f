// Stand-in for Minecraft's Blocks: only the blocks the capacity_inventory mod and its host use.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Blocks here are built with no properties, unlike Minecraft, where each block gets strength,
 * sound and similar settings.
 */
public final class Blocks {
    public static final Block AIR = register("air", new Block());
    public static final Block CHEST = register("chest", new ChestBlock());
    public static final Block BARREL = register("barrel", new BarrelBlock());
    public static final Block SHULKER_BOX = register("shulker_box", new ShulkerBoxBlock());

    private Blocks() {}

    private static Block register(String id, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(id), block);
    }
}
