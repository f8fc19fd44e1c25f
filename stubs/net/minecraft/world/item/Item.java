// Stand-in for Minecraft's Item: stack size, durability and tags.
package net.minecraft.world.item;

import java.util.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;

public class Item {
    private final int maxStackSize;
    private final int maxDamage;
    /** The item tags this item is in (ItemStack.is(TagKey) reads it). */
    public final Set<TagKey<Item>> tags = new HashSet<>();

    /** Damageable items (maxDamage > 0) always stack to 1. */
    public Item(int maxStackSize, int maxDamage) {
        this.maxStackSize = maxDamage > 0 ? 1 : maxStackSize;
        this.maxDamage = maxDamage;
    }

    public int getDefaultMaxStackSize() { return maxStackSize; }
    public int getMaxDamage() { return maxDamage; }
    public boolean canBeDepleted() { return maxDamage > 0; }

    /** "item.minecraft.stone" style key. */
    public String getDescriptionId() { return "item." + toString().replace(':', '.'); }

    @Override
    public String toString() { return String.valueOf(BuiltInRegistries.ITEM.getKey(this)); }
}
