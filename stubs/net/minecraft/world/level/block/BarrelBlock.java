// Stand-in for Minecraft's BarrelBlock: only what the capacity_inventory mod and its host use.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Containers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * onRemove lacks Minecraft's piston flag and skips its base call, which removes the block entity.
 */
public class BarrelBlock extends Block implements EntityBlock {
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new BarrelBlockEntity(pos, state); }

    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState) {
        Containers.dropContentsOnDestroy(state, newState, level, pos);
    }
}
