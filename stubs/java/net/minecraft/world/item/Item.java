// Stand-in for the host (Minecraft/NeoForge): an item type with its default components and hooks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;

public class Item implements ItemLike {
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    private final Properties properties;

    public Item(Properties properties) {
        this.properties = properties;
    }

    @Override
    public Item asItem() {
        return this;
    }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        // A '/' in the path stays here; the game's description ids turn it into '.'.
        return "item." + id.getNamespace() + "." + id.getPath();
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    public int getDefaultMaxStackSize() {
        return properties.maxStackSize;
    }

    public int getMaxDamage() {
        return properties.maxDamage;
    }

    public boolean isFireResistant() {
        return properties.fireResistant;
    }

    public Rarity getRarity() {
        return properties.rarity;
    }

    public Map<DataComponentType<?>, Object> components() {
        return properties.components;
    }

    public boolean isValidRepairItem(ItemStack stack, ItemStack repair) {
        return false;
    }

    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext ctx) {
        return InteractionResult.PASS;
    }

    public boolean isEnchantable(ItemStack stack) {
        return properties.maxStackSize == 1 && properties.maxDamage > 0;
    }

    public int getEnchantmentValue() {
        return 0;
    }

    public boolean supportsEnchantment(ItemStack stack, Holder<Enchantment> enchantment) {
        // Accepts any enchantment on an enchantable item; the game asks the enchantment's
        // supported-items set.
        return stack.is(Items.ENCHANTED_BOOK) || isEnchantable(stack);
    }

    public boolean isPrimaryItemFor(ItemStack stack, Holder<Enchantment> enchantment) {
        // The game instead requires the enchantment's primary-items set, when it has one, on top
        // of the supported items.
        return supportsEnchantment(stack, enchantment);
    }

    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tooltip, TooltipFlag flag) {
    }

    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {};
    }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        boolean fireResistant;
        Rarity rarity = Rarity.COMMON;
        final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

        public Properties stacksTo(int n) {
            maxStackSize = n;
            return this;
        }

        public Properties durability(int n) {
            maxDamage = n;
            maxStackSize = 1;
            return component(DataComponents.DAMAGE, 0);
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }

        public Properties attributes(ItemAttributeModifiers modifiers) {
            return component(DataComponents.ATTRIBUTE_MODIFIERS, modifiers);
        }

        public Properties fireResistant() {
            fireResistant = true;
            return this;
        }

        public Properties rarity(Rarity r) {
            rarity = r;
            return this;
        }
    }
}
