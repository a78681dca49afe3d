/*
 * Checks the staff's tooltip, which materials repair each tier on the anvil, and which
 * enchantments reach a staff by enchanting table or anvil. Tooltips are read through the item's
 * hover text with an empty context. Anvil outcomes come straight from AnvilMenu.createResult on a
 * damaged staff, without opening a menu. Enchantments are compared as a sorted list of their path
 * names.
 */
package com.pelratec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelratec.item.ModItems;
import com.pelratec.item.StaffMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class TooltipRepairEnchantingTest extends GameTest {

    private static List<String> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        stack.getItem().appendHoverText(stack, Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        return lines.stream().map(Component::getString).toList();
    }

    @SafeVarargs
    private static ItemStack enchanted(Item item, ResourceKey<Enchantment>... keys) {
        ItemStack stack = new ItemStack(item);
        // Each key is added at level 1.
        for (ResourceKey<Enchantment> key : keys) stack.enchant(Enchantments.holder(key), 1);
        return stack;
    }

    private static String enchantments(ItemStack stack) {
        return EnchantmentHelper.getEnchantmentsForCrafting(stack).keySet().stream()
                .map(h -> ((Holder.Reference<Enchantment>) h).key().location().getPath()).sorted().toList().toString();
    }

    @Test
    void tooltipShowsModeBlockDurabilityAndHint() {
        ItemStack staff = holdStaff(ModItems.IRON_STAFF.get(), StaffMode.EXCHANGE);
        assertEquals(List.of("Mode: Exchange", "Block: None", "Durability: 250 / 250", "Sneak + scroll to change mode"),
                tooltip(staff));

        BlockPos pos = new BlockPos(0, 64, -3);
        set(pos, Blocks.OAK_PLANKS);
        // Sneak-use in Exchange picks the clicked block for the staff, which the tooltip then
        // names.
        use(pos, Direction.SOUTH, true);
        // Damage 40 on a 250 maximum shows as 210 / 250.
        staff.setDamageValue(40);
        assertEquals(List.of("Mode: Exchange", "Block: Oak Planks", "Durability: 210 / 250", "Sneak + scroll to change mode"),
                tooltip(staff));
    }

    @Test
    void eachTierIsRepairedByItsOwnMaterialOnly() {
        // Nine candidates, including near misses such as sticks and logs for the wood tier.
        Item[] materials = {Items.OAK_PLANKS, Items.BIRCH_PLANKS, Items.STONE, Items.COBBLESTONE, Items.IRON_INGOT,
                Items.DIAMOND, Items.NETHERITE_INGOT, Items.STICK, Items.OAK_LOG};
        Map<Item, List<Item>> expected = Map.of(
                ModItems.WOOD_STAFF.get(), List.of(Items.OAK_PLANKS, Items.BIRCH_PLANKS),
                ModItems.STONE_STAFF.get(), List.of(Items.STONE, Items.COBBLESTONE),
                ModItems.IRON_STAFF.get(), List.of(Items.IRON_INGOT),
                ModItems.DIAMOND_STAFF.get(), List.of(Items.DIAMOND),
                ModItems.NETHERITE_STAFF.get(), List.of(Items.NETHERITE_INGOT));
        expected.forEach((staffItem, own) -> {
            ItemStack staff = new ItemStack(staffItem);
            // Damage 50 leaves room for any repair to show as a lower damage value.
            staff.setDamageValue(50);
            List<Item> repairing = new ArrayList<>();
            for (Item material : materials) {
                ItemStack out = AnvilMenu.createResult(player, staff, new ItemStack(material));
                // An empty result means the anvil refused. A non-empty result with the same damage
                // is not counted as a repair.
                if (!out.isEmpty() && out.getDamageValue() < 50) repairing.add(material);
            }
            assertEquals(own, repairing, staffItem.toString());
        });
    }

    @Test
    void enchantingTableOffersOnlyTheAllowedEnchantments() {
        // Mending is a treasure enchantment, which the table never rolls; it comes by book (see the anvil test).
        for (var staff : ModItems.ALL) {
            ItemStack stack = new ItemStack(staff.get());
            // Order matters, since List equality needs unbreaking before silk touch.
            assertEquals(List.of(Enchantments.holder(Enchantments.UNBREAKING), Enchantments.holder(Enchantments.SILK_TOUCH)),
                    EnchantmentHelper.getAvailableEnchantmentResults(stack), staff.getId().toString());
        }
    }

    @Test
    void anvilRefusesAnyOtherEnchantmentOnTheRight() {
        ItemStack staff = new ItemStack(ModItems.DIAMOND_STAFF.get());
        // Damage 500 leaves room for the material repair to show.
        staff.setDamageValue(500);

        // On an unenchanted staff, a mending book yields only mending.
        assertEquals("[mending]", enchantments(AnvilMenu.createResult(player, staff,
                enchanted(Items.ENCHANTED_BOOK, Enchantments.MENDING))));
        assertEquals("[silk_touch, unbreaking]", enchantments(AnvilMenu.createResult(player, staff,
                enchanted(Items.ENCHANTED_BOOK, Enchantments.UNBREAKING, Enchantments.SILK_TOUCH))));
        // One diamond repairs a quarter of the staff's maximum durability, as vanilla anvil repair
        // does: 500 - 390 = 110.
        assertEquals(110, AnvilMenu.createResult(player, staff, new ItemStack(Items.DIAMOND)).getDamageValue());

        // One disallowed enchantment beside allowed ones blocks the whole combine, on a book or another staff.
        assertTrue(AnvilMenu.createResult(player, staff,
                enchanted(Items.ENCHANTED_BOOK, Enchantments.MENDING, Enchantments.FORTUNE)).isEmpty());
        // A staff as the right item is checked the same way as a book.
        assertTrue(AnvilMenu.createResult(player, staff,
                enchanted(ModItems.DIAMOND_STAFF.get(), Enchantments.UNBREAKING, Enchantments.EFFICIENCY)).isEmpty());

        // Only a staff on the left is guarded.
        assertEquals("[mending, sharpness]", enchantments(AnvilMenu.createResult(player, new ItemStack(Items.DIAMOND_SWORD),
                enchanted(Items.ENCHANTED_BOOK, Enchantments.MENDING, Enchantments.SHARPNESS))));
    }
}
