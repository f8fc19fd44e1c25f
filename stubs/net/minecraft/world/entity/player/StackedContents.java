// Stand-in for Minecraft's StackedContents: only what the capacity_inventory mod and its host use.
package net.minecraft.world.entity.player;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class StackedContents {
    private final Map<Item, Integer> counts = new HashMap<>();

    public void accountSimpleStack(ItemStack stack) {
        if (!stack.isDamaged() && !stack.isEnchanted() && !stack.has(DataComponents.CUSTOM_NAME)) accountStack(stack);
    }

    public void accountStack(ItemStack stack) {
        // Counts are summed uncapped, where Minecraft's one-argument accountStack caps each stack
        // at 64.
        if (!stack.isEmpty()) counts.merge(stack.getItem(), stack.getCount(), Integer::sum);
    }

    public int count(Item item) { return counts.getOrDefault(item, 0); }
}
