// Stand-in for Minecraft's ClickType: only what the capacity_inventory mod and its host use.
package net.minecraft.world.inventory;

public enum ClickType {
    PICKUP, QUICK_MOVE, SWAP, CLONE, THROW, QUICK_CRAFT, PICKUP_ALL
}
