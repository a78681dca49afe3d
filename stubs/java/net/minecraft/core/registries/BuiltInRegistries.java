// Stand-in for the host (Minecraft/NeoForge): the built-in registries, looked up by key.
package net.minecraft.core.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class BuiltInRegistries {
    // In the order the loader fires their registration: data components before items.
    public static final Map<ResourceKey<?>, Registry<?>> REGISTRIES = new LinkedHashMap<>();
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = add(new MappedRegistry<>(Registries.DATA_COMPONENT_TYPE));
    public static final Registry<Block> BLOCK = add(new MappedRegistry<>(Registries.BLOCK));
    public static final Registry<Item> ITEM = add(new MappedRegistry<>(Registries.ITEM));
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = add(new MappedRegistry<>(Registries.CREATIVE_MODE_TAB));

    static {
        // The map ends with just these five registries, whereas Minecraft's root registry holds
        // many more.
        add(NeoForgeRegistries.ATTACHMENT_TYPES);
    }

    private static <T> Registry<T> add(Registry<T> registry) {
        REGISTRIES.put(registry.key(), registry);
        return registry;
    }

    private BuiltInRegistries() {}
}
