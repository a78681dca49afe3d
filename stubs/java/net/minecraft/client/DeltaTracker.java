// Stand-in for the host (Minecraft/NeoForge): the frame's partial tick.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ONE = running -> 1f;

    float getGameTimeDeltaPartialTick(boolean running);
}
