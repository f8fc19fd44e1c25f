// Stand-in for Minecraft's Abilities: only what the capacity_inventory mod and its host use.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean instabuild;
}
