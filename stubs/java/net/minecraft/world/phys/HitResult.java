// Stand-in for the host (Minecraft/NeoForge): what the crosshair hits.
package net.minecraft.world.phys;

public abstract class HitResult {
    public abstract Type getType();

    public enum Type { MISS, BLOCK, ENTITY }
}
