// Stand-in for the host (Minecraft/NeoForge): a player's inventory: 36 main slots (hotbar 0..8) and the offhand.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final List<ItemStack> items = new ArrayList<>(Collections.nCopies(36, ItemStack.EMPTY));
    public final List<ItemStack> offhand = new ArrayList<>(Collections.nCopies(1, ItemStack.EMPTY));
    public int selected;

    public ItemStack getSelected() {
        return items.get(selected);
    }

    // Merges into matching stacks (selected slot, offhand, then the rest), then fills empty slots; shrinks the stack.
    public boolean add(ItemStack stack) {
        List<ItemStack> order = new ArrayList<>();
        order.add(getSelected());
        order.addAll(offhand);
        order.addAll(items);
        for (ItemStack s : order) {
            if (stack.isEmpty()) break;
            if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack)) {
                int n = Math.min(stack.getCount(), s.getMaxStackSize() - s.getCount());
                if (n > 0) { s.grow(n); stack.shrink(n); }
            }
        }
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) {
                int n = Math.min(stack.getCount(), stack.getMaxStackSize());
                ItemStack put = stack.copy();
                put.setCount(n);
                items.set(i, put);
                stack.shrink(n);
            }
        }
        return stack.isEmpty();
    }

    public void setChanged() {
        // Nothing in the stand-in saves or syncs on change.
    }
}
