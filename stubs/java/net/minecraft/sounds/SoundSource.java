// Stand-in for the host (Minecraft/NeoForge): sound categories.
package net.minecraft.sounds;

public enum SoundSource {
    BLOCKS, PLAYERS
}
