// Stand-in for Minecraft's DeltaTracker: frame timing handed to GUI layers (always a whole tick here).
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ONE = runsNormally -> 1F;

    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
