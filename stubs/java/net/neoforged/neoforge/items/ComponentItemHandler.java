// Stand-in for the host (Minecraft/NeoForge): an item handler over an item's container component, written back on change.
package net.neoforged.neoforge.items;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;

public class ComponentItemHandler extends ItemStackHandler {
    private final ItemStack owner;

    public ComponentItemHandler(ItemStack owner, int size) {
        super(size);
        this.owner = owner;
        List<ItemStack> saved = owner.getOrDefault(DataComponents.CONTAINER, new ItemContainerContents(List.of())).items();
        for (int i = 0; i < Math.min(size, saved.size()); i++) stacks.set(i, saved.get(i));
    }

    @Override
    protected void onContentsChanged() {
        owner.set(DataComponents.CONTAINER, new ItemContainerContents(List.copyOf(stacks)));
    }
}
