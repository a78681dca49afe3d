// Stand-in for the host (Minecraft/NeoForge): the vanilla item data components the stand-in uses.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class DataComponents {
    public static final DataComponentType<Integer> DAMAGE =
            register("damage", DataComponentType.<Integer>builder().persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT));
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS =
            register("enchantments", DataComponentType.<ItemEnchantments>builder().persistent(ItemEnchantments.CODEC));
    public static final DataComponentType<ItemEnchantments> STORED_ENCHANTMENTS =
            register("stored_enchantments", DataComponentType.<ItemEnchantments>builder().persistent(ItemEnchantments.CODEC));
    /**
     * Built with no codec, so these are never saved with the stack, unlike Minecraft, which
     * persists attribute modifiers.
     */
    public static final DataComponentType<ItemAttributeModifiers> ATTRIBUTE_MODIFIERS =
            register("attribute_modifiers", DataComponentType.builder());
    public static final DataComponentType<ItemContainerContents> CONTAINER =
            register("container", DataComponentType.<ItemContainerContents>builder().persistent(ItemContainerContents.CODEC));

    private static <T> DataComponentType<T> register(String name, DataComponentType.Builder<T> builder) {
        return BuiltInRegistries.DATA_COMPONENT_TYPE.register(ResourceLocation.fromNamespaceAndPath("minecraft", name), builder.build());
    }

    private DataComponents() {}
}
