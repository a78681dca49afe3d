// Stand-in for the host (Minecraft/NeoForge): the items stored inside an item, such as a shulker box.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public record ItemContainerContents(List<ItemStack> items) {
    public static final Codec<ItemContainerContents> CODEC =
            ItemStack.CODEC.listOf().xmap(ItemContainerContents::new, ItemContainerContents::items);
}
