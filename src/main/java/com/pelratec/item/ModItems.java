/*
 * Registers five staff tiers through one factory, and REGISTER creates each one lazily with its
 * own durability, enchantability, fire flag and repair ingredient. Every tier starts in BUILD mode
 * and carries the same main-hand reach modifier. Only the netherite tier is fire resistant and
 * rare. ALL keeps the tiers in order from wood to netherite.
 */
package com.pelratec.item;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Building Staff tiers. Each tier has its own durability, enchantability and repair material.
 *
 * Reach uses a fixed ADD_VALUE modifier on {@code BLOCK_INTERACTION_RANGE} in the main hand,
 * so every tier gets +{@link #REACH_BONUS} blocks.
 */
public final class ModItems {

    public static final DeferredRegister.Items REGISTER =
            DeferredRegister.createItems("magic_building_staffs");

    /** Blocks of reach added to every staff tier (tier-independent). */
    public static final double REACH_BONUS = 10.5;

    /**
     * Builds a new modifier set on each call, so each tier gets its own. All tiers share the
     * staff_reach id, and ADD_VALUE adds straight onto the base value, so a 4.5-block default
     * range becomes 15.
     */
    private static ItemAttributeModifiers reach() {
        return ItemAttributeModifiers.builder()
                .add(Attributes.BLOCK_INTERACTION_RANGE,
                        new AttributeModifier(
                                ResourceLocation.fromNamespaceAndPath("magic_building_staffs", "staff_reach"),
                                REACH_BONUS, AttributeModifier.Operation.ADD_VALUE),
                        EquipmentSlotGroup.MAINHAND)
                .build();
    }

    /**
     * Durability and enchantability follow the vanilla tool tiers, from 59 and 15 for wood up to
     * 2031 and 15 for netherite.
     */
    public static final DeferredItem<StaffItem> WOOD_STAFF = staff("wood_staff", 59, 15, false,
            () -> Ingredient.of(ItemTags.PLANKS));

    public static final DeferredItem<StaffItem> STONE_STAFF = staff("stone_staff", 131, 5, false,
            () -> Ingredient.of(Items.STONE, Items.COBBLESTONE));

    public static final DeferredItem<StaffItem> IRON_STAFF = staff("iron_staff", 250, 14, false,
            () -> Ingredient.of(Items.IRON_INGOT));

    public static final DeferredItem<StaffItem> DIAMOND_STAFF = staff("diamond_staff", 1561, 10, false,
            () -> Ingredient.of(Items.DIAMOND));

    public static final DeferredItem<StaffItem> NETHERITE_STAFF = staff("netherite_staff", 2031, 15, true,
            () -> Ingredient.of(Items.NETHERITE_INGOT));

    public static final List<DeferredItem<StaffItem>> ALL =
            List.of(WOOD_STAFF, STONE_STAFF, IRON_STAFF, DIAMOND_STAFF, NETHERITE_STAFF);

    /**
     * Repair is a Supplier, so the Ingredient is built on each check in
     * StaffItem.isValidRepairItem rather than when the class loads.
     */
    private static DeferredItem<StaffItem> staff(String name, int durability, int enchantability,
                                                 boolean fireproof, Supplier<Ingredient> repair) {
        // The lambda runs when the item registry fires, so ModComponents.MODE must already be
        // registered by then for MODE.get() to resolve.
        return REGISTER.register(name, () -> {
            Item.Properties props = new Item.Properties()
                    .durability(durability)
                    .component(ModComponents.MODE.get(), StaffMode.BUILD)
                    .attributes(reach());
            if (fireproof) {
                // netherite-tier: survives fire/lava
                props = props.fireResistant().rarity(Rarity.RARE);
            }
            // Enchantability and the repair ingredient are not item properties, so StaffItem keeps
            // them and answers getEnchantmentValue and isValidRepairItem from them.
            return new StaffItem(props, enchantability, repair);
        });
    }

    private ModItems() {}
}
