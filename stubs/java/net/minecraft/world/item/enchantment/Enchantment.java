// Stand-in for the host (Minecraft/NeoForge): an enchantment; a treasure one is never offered by the enchanting table.
package net.minecraft.world.item.enchantment;

public record Enchantment(int maxLevel, boolean treasure) {
}
