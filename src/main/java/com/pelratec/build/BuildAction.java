package com.pelratec.build;

import com.pelratec.item.StaffItem;
import com.pelratec.item.StaffMode;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Applies what the packets and ray-traces resolve to: choosing the pattern block, and starting
 * a build.
 *
 * <p>This is where a mode meets the player's inventory. {@link AreaPlanner} describes
 * <em>where</em>; this class answers <em>with what</em>, and how much of the ask the player can cover.
 */
public final class BuildAction {

    public static void selectBlock(ServerPlayer player, ItemStack staff, BlockState clicked) {
        if (!BlockRules.canSelect(clicked)) {
            // Storage gets its own message so the player knows the refusal is deliberate.
            String key = BlockRules.isIgnored(clicked)
                    ? "message.magic_building_staffs.storage_refused"
                    : "message.magic_building_staffs.cannot_select";
            player.displayClientMessage(Component.translatable(key, clicked.getBlock().getName()), true);
            return;
        }

        StaffItem.setBuildBlock(staff, clicked);
        player.displayClientMessage(
                Component.translatable("message.magic_building_staffs.selected", clicked.getBlock().getName()), true);
    }

    /**
     * Run the staff's current mode with its selected block, taking the materials from the player
     * unless they are in creative.
     */
    public static void perform(ServerLevel level, ServerPlayer player, ItemStack staff, BlockPos clicked, Direction face) {
        BlockState state = StaffItem.getBuildBlock(staff);
        if (state == null) {
            player.displayClientMessage(Component.translatable("message.magic_building_staffs.no_block"), true);
            return;
        }

        Item item = BlockRules.itemFor(state);
        if (item == null) return; // no block item to pay with

        StaffMode mode = StaffItem.getMode(staff);
        AreaPlanner.Plan plan = AreaPlanner.plan(level, player, staff, clicked, face);

        // Sent to chat rather than the action bar, so the action-bar message that may follow does
        // not overwrite it.
        if (plan.skippedStorage() > 0) {
            player.sendSystemMessage(Component.translatable(
                    "message.magic_building_staffs.skipped_storage", plan.skippedStorage()));
        }

        List<BlockPos> targets = plan.targets();
        if (targets.isEmpty()) {
            String key = switch (mode) {
                case BUILD_TO_ME -> "message.magic_building_staffs.too_close";
                case EXCHANGE -> "message.magic_building_staffs.nothing_to_exchange";
                default -> "message.magic_building_staffs.nothing_to_place";
            };
            player.displayClientMessage(Component.translatable(key), true);
            return;
        }

        // The full ask is kept alongside allowed and passed to the queue together with the
        // shortened list.
        int requested = targets.size();
        int allowed = requested;

        // Creative players spend neither durability nor items.
        if (!player.getAbilities().instabuild) {
            allowed = Math.min(allowed, StaffItem.remaining(staff));
            // Each cell costs what the block does: a double slab takes two slab items.
            int each = BlockRules.cost(state).count();
            int have = InventoryHelper.count(player, item) / each;
            if (have == 0) {
                player.displayClientMessage(Component.translatable(
                        "message.magic_building_staffs.missing_items", state.getBlock().getName(), requested * each), true);
                return;
            }
            // Allowed becomes the cells that extract actually paid for. Example: 20 targets, 12
            // durability, 30 items in inventory gives 12, so the 12 nearest cells are built.
            allowed = InventoryHelper.extract(player, item, Math.min(allowed, have) * each) / each;
        }
        // Zero remaining durability, or an extract that removed nothing, ends the action here.
        if (allowed <= 0) return;

        // Only the nearest allowed cells go to the queue, since targets are sorted nearest-first.
        PlacementQueue.submit(level, player, staff, state, item, targets.subList(0, allowed), requested,
                mode == StaffMode.EXCHANGE ? PlacementQueue.Kind.EXCHANGE : PlacementQueue.Kind.PLACE);
    }

    /**
     * Remove the planned area, limited by the staff's remaining durability unless in creative.
     */
    public static void destroy(ServerLevel level, ServerPlayer player, ItemStack staff, BlockPos clicked, Direction face) {
        AreaPlanner.Plan plan = AreaPlanner.plan(level, player, staff, clicked, face);

        if (plan.skippedStorage() > 0) {
            player.sendSystemMessage(Component.translatable(
                    "message.magic_building_staffs.skipped_storage", plan.skippedStorage()));
        }

        List<BlockPos> targets = plan.targets();
        if (targets.isEmpty()) {
            player.displayClientMessage(Component.translatable("message.magic_building_staffs.nothing_to_destroy"), true);
            return;
        }

        // Removal takes no items, so durability is the only thing that can run out.
        int requested = targets.size();
        // Example: 40 cells with 25 durability left removes the 25 nearest.
        int allowed = player.getAbilities().instabuild ? requested : Math.min(requested, StaffItem.remaining(staff));
        if (allowed <= 0) return;

        // Destruction places nothing, so it passes no block state and no item.
        PlacementQueue.submit(level, player, staff, null, null, targets.subList(0, allowed), requested,
                PlacementQueue.Kind.DESTROY);
    }

    private BuildAction() {}
}
