// Stand-in for the host (Minecraft/NeoForge): item handler helpers.
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

public final class ItemHandlerHelper {
    // Tops up matching stacks first, then empty slots; returns what did not fit.
    public static ItemStack insertItemStacked(IItemHandler handler, ItemStack stack, boolean simulate) {
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int i = 0; i < handler.getSlots() && !stack.isEmpty(); i++) {
                if (handler.getStackInSlot(i).isEmpty() == (pass == 1)) stack = handler.insertItem(i, stack, simulate);
            }
        }
        return stack;
    }

    private ItemHandlerHelper() {}
}
