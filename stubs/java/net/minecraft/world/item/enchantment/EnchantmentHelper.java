// Stand-in for the host (Minecraft/NeoForge): enchantment look-ups and the enchanting table's choice.
package net.minecraft.world.item.enchantment;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class EnchantmentHelper {
    public static ItemEnchantments getEnchantmentsForCrafting(ItemStack stack) {
        return stack.getOrDefault(stack.is(Items.ENCHANTED_BOOK) ? DataComponents.STORED_ENCHANTMENTS
                : DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
    }

    // What the enchanting table may roll on the stack: nothing unless it is enchantable, then its primary enchantments
    // that are not treasure (mending never comes from the table).
    public static List<Holder<Enchantment>> getAvailableEnchantmentResults(ItemStack stack) {
        if (!stack.getItem().isEnchantable(stack) || stack.getItem().getEnchantmentValue() <= 0) return List.of();
        return Enchantments.ALL.stream().filter(h -> !h.value().treasure() && stack.getItem().isPrimaryItemFor(stack, h)).toList();
    }

    private EnchantmentHelper() {}
}
