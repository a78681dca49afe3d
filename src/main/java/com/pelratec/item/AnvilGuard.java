package com.pelratec.item;

import net.minecraft.core.Holder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AnvilUpdateEvent;

/**
 * When a staff sits in the anvil's left slot and the right slot holds an item whose
 * enchantments include any NOT allowed on the staff, the combine is blocked (output cleared).
 * Repairing with a material (no enchantments on the right) is unaffected.
 */
@EventBusSubscriber(modid = "magic_building_staffs")
public final class AnvilGuard {

    @SubscribeEvent
    public static void onAnvil(AnvilUpdateEvent event) {
        // Only a staff in the left slot is guarded. A staff placed on the right side is not
        // checked here.
        if (!StaffItem.isStaff(event.getLeft())) return;
        ItemStack right = event.getRight();
        if (right.isEmpty()) return;

        // One disallowed enchantment on the right item blocks the whole combine, even when the
        // others are allowed. A plain repair material has no enchantments, so the loop does
        // nothing.
        for (Holder<Enchantment> ench : EnchantmentHelper.getEnchantmentsForCrafting(right).keySet()) {
            if (!StaffItem.isAllowed(ench)) {
                event.setCanceled(true);   // clears the output
                return;
            }
        }
    }

    private AnvilGuard() {}
}
