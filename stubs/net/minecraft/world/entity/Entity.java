// Stand-in for Minecraft's Entity: only what the capacity_inventory mod and its host use.
package net.minecraft.world.entity;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public abstract class Entity {
    private final Level level;
    public int tickCount;
    public double x, y, z;

    protected Entity(Level level) {
        this.level = level;
    }

    public Level level() { return level; }

    public HolderLookup.Provider registryAccess() { return level.registryAccess(); }

    public abstract Component getName();

    public Component getDisplayName() { return getName(); }

    public void tick() {}
}
