// Stand-in for the host (Minecraft/NeoForge): the vanilla attributes the stand-in uses.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class Attributes {
    /**
     * This attribute has no lower or upper bound, unlike Minecraft's ranged attribute.
     */
    public static final Holder<Attribute> BLOCK_INTERACTION_RANGE = new Holder.Reference<>(
            ResourceKey.create(ResourceKey.<Attribute>createRegistryKey(ResourceLocation.fromNamespaceAndPath("minecraft", "attribute")),
                    ResourceLocation.fromNamespaceAndPath("minecraft", "player.block_interaction_range")),
            new Attribute(4.5));

    private Attributes() {}
}
