// Stand-in for Minecraft's BlockState: only what the capacity_inventory mod and its host use.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

public final class BlockState {
    private final Block block;
    /** For chests: x offset of the paired half (-1 west, 1 east), 0 when single. */
    public final int pair;

    public BlockState(Block block, int pair) {
        this.block = block;
        this.pair = pair;
    }

    public Block getBlock() { return block; }

    public boolean is(Block other) { return block == other; }

    public String toString() { return block + (pair == 0 ? "" : pair < 0 ? "[paired west]" : "[paired east]"); }
}
