// Stand-in for Minecraft's Block: only what the capacity_inventory mod and its host use.
package net.minecraft.world.level.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final BlockState defaultState = new BlockState(this, 0);

    public BlockState defaultBlockState() { return defaultState; }

    public BlockState getStateForPlacement(Level level, BlockPos pos) { return defaultState; }

    /**
     * Opens the menu here; Minecraft's base block just passes.
     */
    public boolean useWithoutItem(BlockState state, Level level, BlockPos pos, Player player) {
        MenuProvider provider = getMenuProvider(state, level, pos);
        if (provider != null && player instanceof ServerPlayer serverPlayer) serverPlayer.openMenu(provider);
        return provider != null;
    }

    @Nullable
    public MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        return level.getBlockEntity(pos) instanceof MenuProvider provider ? provider : null;
    }

    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState) {}

    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState) {}

    /**
     * Drops at the exact centre and skips Minecraft's client-side and doTileDrops checks and its
     * random spread.
     */
    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        if (!stack.isEmpty()) level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
    }

    public String toString() { return String.valueOf(BuiltInRegistries.BLOCK.getKey(this)); }
}
