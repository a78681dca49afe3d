// Stand-in for the host (Minecraft/NeoForge): an item handler over a list of stacks.
package net.neoforged.neoforge.items;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class ItemStackHandler implements IItemHandler {
    protected final List<ItemStack> stacks;

    public ItemStackHandler(int size) {
        stacks = new ArrayList<>(Collections.nCopies(size, ItemStack.EMPTY));
    }

    /**
     * Takes no slot index, unlike NeoForge's onContentsChanged(int slot).
     */
    protected void onContentsChanged() {
    }

    public void setStackInSlot(int slot, ItemStack stack) {
        stacks.set(slot, stack);
        onContentsChanged();
    }

    @Override
    public int getSlots() {
        return stacks.size();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return stacks.get(slot);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        ItemStack here = stacks.get(slot);
        if (stack.isEmpty() || !here.isEmpty() && !ItemStack.isSameItemSameComponents(here, stack)) return stack;
        // Caps only at the item's max stack size; NeoForge also applies a per-slot limit and an
        // isItemValid check.
        int n = Math.min(stack.getCount(), stack.getMaxStackSize() - here.getCount());
        if (n <= 0) return stack;
        if (!simulate) {
            ItemStack put = stack.copy();
            put.setCount(here.getCount() + n);
            setStackInSlot(slot, put);
        }
        ItemStack rest = stack.copy();
        rest.shrink(n);
        return rest.isEmpty() ? ItemStack.EMPTY : rest;
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack here = stacks.get(slot);
        int n = Math.min(amount, here.getCount());
        if (n <= 0) return ItemStack.EMPTY;
        ItemStack out = here.copy();
        out.setCount(n);
        if (!simulate) {
            ItemStack left = here.copy();
            left.shrink(n);
            setStackInSlot(slot, left.isEmpty() ? ItemStack.EMPTY : left);
        }
        return out;
    }
}
