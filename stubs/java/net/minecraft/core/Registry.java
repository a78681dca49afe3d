// Stand-in for the host (Minecraft/NeoForge): a registry of ids to values.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    <V extends T> V register(ResourceLocation id, V value);

    T get(ResourceLocation id);

    ResourceLocation getKey(T value);
}
