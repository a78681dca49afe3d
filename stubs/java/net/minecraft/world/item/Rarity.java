// Stand-in for the host (Minecraft/NeoForge): item rarity.
package net.minecraft.world.item;

public enum Rarity {
    COMMON, UNCOMMON, RARE, EPIC
}
