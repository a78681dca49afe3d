// Stand-in for the host (Minecraft/NeoForge): a named sound.
package net.minecraft.sounds;

public record SoundEvent(String location) {
}
