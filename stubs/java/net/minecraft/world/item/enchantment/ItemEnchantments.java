// Stand-in for the host (Minecraft/NeoForge): the enchantments on a stack with their levels.
package net.minecraft.world.item.enchantment;

import com.mojang.serialization.Codec;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public record ItemEnchantments(Map<Holder<Enchantment>, Integer> levels) {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());
    public static final Codec<ItemEnchantments> CODEC = Codec.of(e -> {
        Map<String, Object> m = new LinkedHashMap<>();
        e.levels.forEach((h, l) -> m.put(((Holder.Reference<Enchantment>) h).key().location().toString(), l));
        return m;
    }, tree -> {
        ItemEnchantments e = EMPTY;
        for (var entry : ((Map<?, ?>) tree).entrySet()) {
            ResourceLocation id = ResourceLocation.parse((String) entry.getKey());
            e = e.with(Enchantments.ALL.stream().filter(h -> ((Holder.Reference<Enchantment>) h).key().location().equals(id))
                    .findFirst().orElseThrow(), ((Number) entry.getValue()).intValue());
        }
        return e;
    });

    public Set<Holder<Enchantment>> keySet() {
        return levels.keySet();
    }

    public ItemEnchantments with(Holder<Enchantment> enchantment, int level) {
        Map<Holder<Enchantment>, Integer> m = new LinkedHashMap<>(levels);
        // Any level is stored as given, 0 and negatives included; the game's mutable builder
        // removes an enchantment set to 0 or below and caps levels at 255.
        m.put(enchantment, level);
        return new ItemEnchantments(m);
    }
}
