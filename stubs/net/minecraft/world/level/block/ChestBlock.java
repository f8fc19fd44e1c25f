// Stand-in for Minecraft's ChestBlock: only what the capacity_inventory mod and its host use.
package net.minecraft.world.level.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.*;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** A chest pairs with an unpaired chest directly east or west of it. */
public class ChestBlock extends Block implements EntityBlock {
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new ChestBlockEntity(pos, state); }

    private static BlockPos other(BlockPos pos, BlockState state) { return state.pair < 0 ? pos.west() : pos.east(); }

    public BlockState getStateForPlacement(Level level, BlockPos pos) {
        // Pairs with any unpaired chest to the west, then east, ignoring facing and sneaking,
        // unlike Minecraft's facing-based ChestType pairing.
        for (int dx = -1; dx <= 1; dx += 2) {
            BlockState next = level.getBlockState(dx < 0 ? pos.west() : pos.east());
            if (next.is(this) && next.pair == 0) return new BlockState(this, dx);
        }
        return defaultBlockState();
    }

    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState) {
        if (state.pair != 0) level.setBlock(other(pos, state), new BlockState(this, -state.pair));
    }

    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState) {
        Containers.dropContentsOnDestroy(state, newState, level, pos);
        if (state.pair != 0 && !newState.is(this) && level.getBlockState(other(pos, state)).is(this)) {
            level.setBlock(other(pos, state), defaultBlockState());
        }
    }

    /**
     * The override flag is ignored, so a chest blocked above or by a cat still opens, unlike
     * Minecraft.
     */
    @Nullable
    public static Container getContainer(ChestBlock block, BlockState state, Level level, BlockPos pos, boolean override) {
        if (!(level.getBlockEntity(pos) instanceof ChestBlockEntity chest)) return null;
        if (state.pair == 0 || !(level.getBlockEntity(other(pos, state)) instanceof ChestBlockEntity partner)) return chest;
        return state.pair > 0 ? new CompoundContainer(chest, partner) : new CompoundContainer(partner, chest);
    }

    @Nullable
    public MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        Container container = getContainer(this, state, level, pos, false);
        if (!(container instanceof CompoundContainer)) return super.getMenuProvider(state, level, pos);
        return new MenuProvider() {
            public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
                return ChestMenu.sixRows(id, inventory, container);
            }

            // Plain text, where Minecraft uses a translated title.
            public Component getDisplayName() { return Component.literal("Large Chest"); }
        };
    }
}
