// Stand-in for Minecraft's BuiltInRegistries: the item and block registries, and the list of all registries.
package net.minecraft.core.registries;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.resources.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.*;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class BuiltInRegistries {
    public static final Registry<Item> ITEM = new MappedRegistry<>(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("item")));
    public static final Registry<Block> BLOCK = new MappedRegistry<>(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("block")));
    /** Every registry, for posting RegisterEvents. */
    public static final List<Registry<?>> REGISTRIES = List.of(ITEM, BLOCK, NeoForgeRegistries.ATTACHMENT_TYPES);

    static {
        Objects.hash(Items.AIR, Blocks.AIR); // loads Items and Blocks, which fill ITEM and BLOCK
    }
}
