// Stand-in for Minecraft's BlockEntity: only what the capacity_inventory mod and its host use.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.attachment.AttachmentHolder;

public abstract class BlockEntity extends AttachmentHolder {
    private static final String ATTACHMENTS = "neoforge:attachments";
    private final BlockPos worldPosition;
    private final BlockState blockState;
    @Nullable
    private Level level;

    protected BlockEntity(BlockPos pos, BlockState state) {
        this.worldPosition = pos;
        this.blockState = state;
    }

    public BlockPos getBlockPos() { return worldPosition; }

    @Nullable
    public Level getLevel() { return level; }

    public void setLevel(Level level) { this.level = level; }

    /**
     * Does nothing here; in Minecraft it marks the chunk for saving and updates comparators.
     */
    public void setChanged() {}

    /**
     * Reads the level's current state, while Minecraft returns the state stored in the entity.
     */
    public BlockState getBlockState() { return level == null ? blockState : level.getBlockState(worldPosition); }

    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider provider) {}

    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider provider) {}

    public CompoundTag saveWithoutMetadata(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag, provider);
        CompoundTag attachments = serializeAttachments(provider);
        if (attachments != null) tag.put(ATTACHMENTS, attachments);
        return tag;
    }

    @Nullable
    public static BlockEntity loadStatic(BlockPos pos, BlockState state, CompoundTag tag, HolderLookup.Provider provider) {
        if (!(state.getBlock() instanceof EntityBlock block)) return null;
        BlockEntity entity = block.newBlockEntity(pos, state);
        entity.loadWithComponents(tag, provider);
        return entity;
    }

    public void loadWithComponents(CompoundTag tag, HolderLookup.Provider provider) {
        loadAdditional(tag, provider);
        if (tag.contains(ATTACHMENTS)) deserializeAttachments(provider, tag.getCompound(ATTACHMENTS));
    }
}
