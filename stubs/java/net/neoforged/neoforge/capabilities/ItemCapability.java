// Stand-in for the host (Minecraft/NeoForge): a capability that items may provide, looked up per item.
package net.neoforged.neoforge.capabilities;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class ItemCapability<T, C> {
    private final Map<Item, Function<ItemStack, T>> providers = new HashMap<>();

    public void registerFor(Item item, Function<ItemStack, T> provider) {
        providers.put(item, provider);
    }

    public T getCapability(ItemStack stack) {
        Function<ItemStack, T> p = providers.get(stack.getItem());
        return p == null ? null : p.apply(stack);
    }
}
