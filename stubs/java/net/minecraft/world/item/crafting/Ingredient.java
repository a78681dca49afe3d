// Stand-in for the host (Minecraft/NeoForge): a test matching items by tag or by item.
package net.minecraft.world.item.crafting;

import java.util.Arrays;
import java.util.function.Predicate;

import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class Ingredient implements Predicate<ItemStack> {
    private final Predicate<ItemStack> test;

    private Ingredient(Predicate<ItemStack> test) {
        this.test = test;
    }

    public static Ingredient of(TagKey<Item> tag) {
        return new Ingredient(s -> !s.isEmpty() && s.is(tag));
    }

    public static Ingredient of(ItemLike... items) {
        return new Ingredient(s -> !s.isEmpty() && Arrays.stream(items).anyMatch(i -> s.is(i.asItem())));
    }

    @Override
    public boolean test(ItemStack stack) {
        return test.test(stack);
    }
}
