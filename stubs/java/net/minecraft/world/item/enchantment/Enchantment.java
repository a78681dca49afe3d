// Stand-in for the host (Minecraft/NeoForge): an enchantment.
package net.minecraft.world.item.enchantment;

public record Enchantment(int maxLevel) {
}
