package com.pelratec.build;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;

/**
 * Builds and refunds draw from BOTH the inventory AND any item containers the
 * player carries, including one in the Curios back slot. A backpack is just an
 * item with an item capability, so it is read and written the same way as
 * {@code player.items}: material parked there is counted, and a refund that
 * overflowed the main inventory lands in the pack rather than on the floor.
 */
public final class InventoryHelper {

    /** Every item container a build can draw from: in the inventory, offhand and back slot. */
    private static List<IItemHandler> containers(Player player) {
        // Only stacks that expose an item handler become containers.
        Inventory inv = player.getInventory();
        List<IItemHandler> out = new ArrayList<>();
        addContainers(inv.items, out);
        addContainers(inv.offhand, out);
        List<ItemStack> worn = new ArrayList<>();
        CuriosCompat.backSlotStacks(player, worn);
        addContainers(worn, out);
        return out;
    }

    private static void addContainers(List<ItemStack> stacks, List<IItemHandler> out) {
        for (ItemStack s : stacks) {
            if (s.isEmpty()) continue;
            IItemHandler handler = s.getCapability(Capabilities.ItemHandler.ITEM);
            if (handler != null) out.add(handler);
        }
    }

    /** How many of the given item the player carries, containers included. */
    public static int count(Player player, Item item) {
        Inventory inv = player.getInventory();
        int n = 0;
        // Loose stacks first, then container contents. Containers are searched only one level
        // deep; a pack inside a pack is not.
        for (ItemStack s : inv.items) if (s.is(item)) n += s.getCount();
        for (ItemStack s : inv.offhand) if (s.is(item)) n += s.getCount();
        for (IItemHandler h : containers(player)) {
            for (int slot = 0; slot < h.getSlots(); slot++) {
                ItemStack s = h.getStackInSlot(slot);
                if (s.is(item)) n += s.getCount();
            }
        }
        return n;
    }

    /** Remove up to {@code amount}. Returns how many were actually removed. */
    public static int extract(Player player, Item item, int amount) {
        Inventory inv = player.getInventory();
        int left = amount;
        // Offhand is emptied before the main inventory, then the containers.
        left = drain(inv.offhand, item, left);
        left = drain(inv.items, item, left);
        // Then the containers, which count() includes as well.
        if (left > 0) for (IItemHandler h : containers(player)) {
            if (left <= 0) break;
            for (int slot = 0; slot < h.getSlots() && left > 0; slot++) {
                if (!h.getStackInSlot(slot).is(item)) continue;
                // The handler may hand over fewer than asked, so only what actually came out is
                // subtracted.
                left -= h.extractItem(slot, left, false).getCount();
            }
        }
        // Marks the inventory dirty only when something was taken.
        if (left != amount) inv.setChanged();
        return amount - left;
    }

    /**
     * Shrinks matching stacks in place and returns how many are still owed.
     */
    private static int drain(List<ItemStack> list, Item item, int left) {
        for (ItemStack s : list) {
            if (left <= 0) break;
            if (!s.is(item)) continue;
            int take = Math.min(left, s.getCount());
            s.shrink(take);
            left -= take;
        }
        return left;
    }

    /** Give items back: player inventory first, then the containers, drop the rest. */
    public static boolean give(Player player, Item item, int amount) {
        boolean dropped = false;
        // Only a refund that does not fit opens the backpacks — the common case
        // stays a plain inventory insert that never looks inside one.
        List<IItemHandler> containers = null;
        while (amount > 0) {
            // Hands out at most one default-size stack at a time: 150 items with a max of 64 go as
            // 64, 64, 22.
            int n = Math.min(amount, item.getDefaultMaxStackSize());
            ItemStack stack = new ItemStack(item, n);
            // add() shrinks the stack to whatever did not fit.
            player.getInventory().add(stack);
            if (!stack.isEmpty()) {
                if (containers == null) containers = containers(player);
                for (IItemHandler h : containers) {
                    stack = ItemHandlerHelper.insertItemStacked(h, stack, false);
                    if (stack.isEmpty()) break;
                }
            }
            if (!stack.isEmpty()) {
                // Only what neither the inventory nor any container took ends up on the floor.
                player.drop(stack, false);
                dropped = true;
            }
            amount -= n;
        }
        // True when any part of the refund had to be dropped.
        return dropped;
    }

    private InventoryHelper() {}
}
