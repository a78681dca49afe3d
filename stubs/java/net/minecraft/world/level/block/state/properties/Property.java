// Stand-in for the host (Minecraft/NeoForge): a named block state property over serializable values.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

import net.minecraft.util.StringRepresentable;

public record Property<T extends StringRepresentable>(String name, List<T> values) {
}
