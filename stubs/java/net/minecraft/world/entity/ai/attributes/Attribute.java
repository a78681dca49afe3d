// Stand-in for the host (Minecraft/NeoForge): an entity attribute with its base value.
package net.minecraft.world.entity.ai.attributes;

public record Attribute(double defaultValue) {
}
