// Stand-in for Minecraft's Containers: only what the capacity_inventory mod and its host use.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class Containers {
    private Containers() {}

    public static void dropContentsOnDestroy(BlockState state, BlockState newState, Level level, BlockPos pos) {
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof Container container) {
            dropContents(level, pos, container);
        }
    }

    public static void dropContents(Level level, BlockPos pos, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), container.getItem(i));
        }
    }

    public static void dropItemStack(Level level, double x, double y, double z, ItemStack stack) {
        // Drops the whole stack as one entity at the exact point; Minecraft splits it into random
        // pieces.
        if (!stack.isEmpty()) level.addFreshEntity(new ItemEntity(level, x, y, z, stack.copyAndClear()));
    }
}
