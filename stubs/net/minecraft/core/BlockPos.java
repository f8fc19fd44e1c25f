// Stand-in for Minecraft's BlockPos: only what the capacity_inventory mod and its host use.
package net.minecraft.core;

public record BlockPos(int x, int y, int z) implements Comparable<BlockPos> {
    public int getX() { return x; }

    public int getY() { return y; }

    public int getZ() { return z; }

    public BlockPos east() { return new BlockPos(x + 1, y, z); }

    public BlockPos west() { return new BlockPos(x - 1, y, z); }

    public int compareTo(BlockPos other) {
        return y != other.y ? Integer.compare(y, other.y) : z != other.z ? Integer.compare(z, other.z) : Integer.compare(x, other.x);
    }

    public String toString() { return x + ", " + y + ", " + z; }
}
