// Stand-in for the host (Minecraft/NeoForge): the enchantment keys and the holders the world's registry gives them.
package net.minecraft.world.item.enchantment;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class Enchantments {
    /**
     * The game keeps enchantments in a data-driven registry reached through the world; here each
     * key made below adds one holder to this static list, in declaration order, and holder() finds
     * it there or throws.
     */
    public static final List<Holder<Enchantment>> ALL = new ArrayList<>();
    public static final ResourceKey<Enchantment> MENDING = key("mending", 1, true);
    public static final ResourceKey<Enchantment> UNBREAKING = key("unbreaking", 3, false);
    public static final ResourceKey<Enchantment> SILK_TOUCH = key("silk_touch", 1, false);
    public static final ResourceKey<Enchantment> EFFICIENCY = key("efficiency", 5, false);
    public static final ResourceKey<Enchantment> FORTUNE = key("fortune", 3, false);
    public static final ResourceKey<Enchantment> SHARPNESS = key("sharpness", 5, false);

    private static ResourceKey<Enchantment> key(String name, int maxLevel, boolean treasure) {
        ResourceKey<Enchantment> key = ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath("minecraft", name));
        ALL.add(new Holder.Reference<>(key, new Enchantment(maxLevel, treasure)));
        return key;
    }

    public static Holder<Enchantment> holder(ResourceKey<Enchantment> key) {
        return ALL.stream().filter(h -> h.is(key)).findFirst().orElseThrow();
    }

    private Enchantments() {}
}
