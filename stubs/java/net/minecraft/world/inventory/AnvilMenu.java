// Stand-in for the host (Minecraft/NeoForge): the anvil's result for two inputs, asking the event bus first as the host does.
package net.minecraft.world.inventory;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AnvilUpdateEvent;

public final class AnvilMenu {
    // A repair with the item's repair material restores a quarter of its durability per item; a book or a same item
    // adds the enchantments the left item supports (equal levels go up one, to the maximum); anything else gives nothing.
    public static ItemStack createResult(Player player, ItemStack left, ItemStack right) {
        if (left.isEmpty() || right.isEmpty()) return ItemStack.EMPTY;
        AnvilUpdateEvent event = NeoForge.EVENT_BUS.post(new AnvilUpdateEvent(left, right, player));
        if (event.isCanceled()) return ItemStack.EMPTY;
        ItemStack out = left.copy();
        if (left.isDamageableItem() && left.getItem().isValidRepairItem(left, right)) {
            int quarter = Math.min(left.getDamageValue(), left.getMaxDamage() / 4);
            if (quarter <= 0) return ItemStack.EMPTY;
            int used = 0;
            for (; quarter > 0 && used < right.getCount(); used++) {
                out.setDamageValue(out.getDamageValue() - quarter);
                quarter = Math.min(out.getDamageValue(), left.getMaxDamage() / 4);
            }
            return out;
        }
        ItemEnchantments extra = EnchantmentHelper.getEnchantmentsForCrafting(right);
        if (extra.keySet().isEmpty() || !right.is(net.minecraft.world.item.Items.ENCHANTED_BOOK) && !right.is(left.getItem())) {
            return ItemStack.EMPTY;
        }
        boolean any = false;
        for (Holder<Enchantment> e : extra.keySet()) {
            if (left.getItem().supportsEnchantment(left, e)) {
                int have = EnchantmentHelper.getEnchantmentsForCrafting(out).levels().getOrDefault(e, 0), add = extra.levels().get(e);
                out.enchant(e, Math.min(have == add ? add + 1 : Math.max(have, add), e.value().maxLevel()));
                any = true;
            }
        }
        return any ? out : ItemStack.EMPTY;
    }

    private AnvilMenu() {}
}
