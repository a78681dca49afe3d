// Stand-in for the host (Minecraft/NeoForge): a block's break and place sounds.
package net.minecraft.world.level.block;

import net.minecraft.sounds.SoundEvent;

/**
 * Carries only break and place sounds; Minecraft's SoundType also has volume, pitch and step, hit
 * and fall sounds.
 */
public record SoundType(SoundEvent getBreakSound, SoundEvent getPlaceSound) {
    public static final SoundType STONE = of("stone");
    public static final SoundType WOOD = of("wood");
    public static final SoundType GRASS = of("grass");
    public static final SoundType GLASS = of("glass");
    public static final SoundType EMPTY = of("empty");

    private static SoundType of(String name) {
        return new SoundType(new SoundEvent("block." + name + ".break"), new SoundEvent("block." + name + ".place"));
    }
}
