// Stand-in for Minecraft's Level: only what the capacity_inventory mod and its host use.
package net.minecraft.world.level;

import java.util.*;

import javax.annotation.Nullable;

import net.minecraft.core.*;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Level {
    private final boolean clientSide;
    private long gameTime;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new TreeMap<>();
    public final List<Entity> entities = new ArrayList<>();

    public Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean isClientSide() { return clientSide; }

    public long getGameTime() { return gameTime; }

    public void tickTime() { gameTime++; }

    public HolderLookup.Provider registryAccess() { return RegistryAccess.EMPTY; }

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    /** The old block's onRemove runs while its block entity is still there; a changed block then loses it. */
    public boolean setBlock(BlockPos pos, BlockState state) {
        BlockState old = getBlockState(pos);
        Block block = state.getBlock();
        if (block == Blocks.AIR) blocks.remove(pos);
        else blocks.put(pos, state);
        // onRemove runs on client and server alike, even for an unchanged state, and onPlace runs
        // only when the block changes; Minecraft skips unchanged states and calls both only on the
        // server, onPlace on every change.
        old.getBlock().onRemove(old, this, pos, state);
        if (!old.is(block)) {
            blockEntities.remove(pos);
            if (block instanceof EntityBlock entityBlock) setBlockEntity(entityBlock.newBlockEntity(pos, state));
            block.onPlace(state, this, pos, old);
        }
        return true;
    }

    public boolean destroyBlock(BlockPos pos) {
        return !getBlockState(pos).is(Blocks.AIR) && setBlock(pos, Blocks.AIR.defaultBlockState());
    }

    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    public void setBlockEntity(BlockEntity blockEntity) {
        blockEntity.setLevel(this);
        blockEntities.put(blockEntity.getBlockPos(), blockEntity);
    }

    public Collection<BlockEntity> blockEntities() { return blockEntities.values(); }

    public boolean addFreshEntity(Entity entity) { return entities.add(entity); }
}
