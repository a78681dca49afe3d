package com.pelratec.build;

import com.pelratec.config.ServerConfig;
import com.pelratec.copy.CopyPasteAction;
import com.pelratec.copy.CopyTemplate;
import com.pelratec.copy.ModAttachments;
import com.pelratec.item.StaffItem;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Per-player undo/redo history for block-level actions.
 *
 * <p>Each {@link Action} records every block that was actually changed. Undoing
 * or redoing an action hands the still-matching changes to the
 * {@link PlacementQueue}.
 *
 * <p>Where a change recorded its drops, those drops are what gets deducted when
 * the block is put back, rather than the live {@link BlockRules#cost cost table}.
 * Blocks that are no longer where the action left them are skipped rather than
 * trampled.
 *
 * <p>History is kept in memory only.
 */
public final class History {

    /** One block that was changed, and what it was before. */
    public record Change(BlockPos pos, BlockState before, BlockState after, Map<Item, Integer> dropped) {

        /**
         * Leaves dropped null, so undo charges and redo refunds by the cost table for before.
         */
        public Change(BlockPos pos, BlockState before, BlockState after) {
            this(pos, before, after, null);
        }

        /**
         * Items that must come OUT of the player's inventory to apply this change
         * in the given direction.
         */
        Map<Item, Integer> cost(boolean undoing) {
            // Undoing puts `before` back, which costs what it dropped (or its cost).
            // Redoing puts `after` back, which costs whatever `after` costs.
            if (undoing) return dropped != null ? dropped : costOf(before);
            // Redoing charges what after costs; gives(true) refunds the same map, so one direction
            // pays what the other returns.
            return costOf(after);
        }

        /**
         * Items that go INTO the inventory when this change is applied in the
         * given direction.
         */
        Map<Item, Integer> gives(boolean undoing) {
            if (undoing) return costOf(after);
            // Redoing refunds the recorded drops when there are any, mirroring cost(true).
            return dropped != null ? dropped : costOf(before);
        }

        /**
         * Blocks that are not paid for, or have no cost or a count of zero or less, cost nothing,
         * so an empty map is returned.
         */
        private static Map<Item, Integer> costOf(BlockState state) {
            if (!BlockRules.paidFor(state)) return Map.of();
            BlockRules.Cost c = BlockRules.cost(state);
            return (c == null || c.count() <= 0) ? Map.of() : Map.of(c.item(), c.count());
        }
    }

    /**
     * One whole tool action. The list holds only the blocks actually changed.
     *
     * <p>After being undone or redone, {@link #moved} files an action onto the
     * opposite stack, so the two stacks trade entries back and forth.
     */
    public static final class Action {
        final ResourceKey<Level> dimension;
        final PlacementQueue.Kind kind;
        final boolean free;
        final List<Change> changes = new ArrayList<>();

        /**
         * The clipboard contents tied to this action. A cut puts it in the
         * clipboard on redo and clears it on undo; a free action puts it back
         * on undo and clears it on redo.
         */
        CopyTemplate cutTemplate;
        int durabilitySpent;

        Action(ResourceKey<Level> dimension, PlacementQueue.Kind kind, boolean free) {
            this.dimension = dimension;
            this.kind = kind;
            this.free = free;
        }

        public void setCutTemplate(CopyTemplate t) {
            this.cutTemplate = t;
        }

        /** Whether applying this takes items out of the player's inventory, the way placing did. */
        boolean usesItems() {
            return !free && (kind == PlacementQueue.Kind.PLACE
                    || kind == PlacementQueue.Kind.EXCHANGE
                    || kind == PlacementQueue.Kind.PASTE);
        }

        /** Whether redoing costs staff durability. Cuts never do. */
        boolean costsDurability() {
            return kind != PlacementQueue.Kind.CUT;
        }
    }

    /**
     * Undo and redo are kept per player UUID across all levels; run refuses an action recorded in
     * another dimension.
     */
    private static final Map<UUID, Deque<Action>> UNDO = new HashMap<>();
    private static final Map<UUID, Deque<Action>> REDO = new HashMap<>();

    private static Deque<Action> stack(Map<UUID, Deque<Action>> map, ServerPlayer p) {
        return map.computeIfAbsent(p.getUUID(), k -> new ArrayDeque<>());
    }

    /**
     * If reading the config throws, three actions are kept. Zero or less turns recording off.
     */
    private static int limit() {
        try {
            return ServerConfig.UNDO_HISTORY.get();
        } catch (Exception e) {
            return 3;
        }
    }

    // ---- recording ----

    /**
     * Remember a completed action so it can be undone. Actions without any
     * changed blocks are not kept.
     */
    static void record(ServerPlayer player, Action action) {
        // Empty actions are never stored, so every action on either stack has at least one change.
        if (action == null || action.changes.isEmpty() || limit() <= 0) return;
        Deque<Action> undo = stack(UNDO, player);
        // Newest on top. With a limit of 3, a fourth action pushes out the oldest.
        undo.push(action);
        while (undo.size() > limit()) undo.removeLast();
        // A fresh action invalidates anything that had been undone.
        stack(REDO, player).clear();
    }

    /**
     * File an action after undoing or redoing it: {@code undoing} files it onto
     * the redo stack, otherwise back onto the undo stack. Both directions are
     * bounded by the same limit.
     */
    static void moved(ServerPlayer player, Action action, boolean undoing) {
        // Unlike record, this leaves the opposite stack alone, so the rest of an undo chain stays
        // redoable.
        Deque<Action> target = stack(undoing ? REDO : UNDO, player);
        target.push(action);
        while (target.size() > limit()) target.removeLast();
    }

    // ---- undo ----

    /** Undo the player's most recent tool action. */
    public static void undo(ServerPlayer player) {
        run(player, true);
    }

    /** Redo the player's most recently undone action. */
    public static void redo(ServerPlayer player) {
        run(player, false);
    }

    /**
     * One direction of {@link #undo} or {@link #redo}. The two are the same
     * operation: an action carries both its states, so redoing is just applying
     * {@code after} where undoing applies {@code before}.
     */
    private static void run(ServerPlayer player, boolean undoing) {
        // Peek, not pop: every refusal below leaves the action on top to retry.
        Deque<Action> source = stack(undoing ? UNDO : REDO, player);
        Action action = source.peek();
        String what = undoing ? "undo" : "redo";
        if (action == null) {
            msg(player, "message.magic_building_staffs.nothing_to_" + what);
            return;
        }

        ItemStack staff = StaffItem.heldStaff(player);
        if (staff.isEmpty()) {
            msg(player, "message.magic_building_staffs.hold_staff");
            return;
        }
        // Positions only mean something in the dimension they were recorded in.
        if (!(player.level() instanceof ServerLevel level) || !level.dimension().equals(action.dimension)) {
            msg(player, "message.magic_building_staffs.history_other_dimension");
            return;
        }

        // A cut can only be undone while the clipboard holds a cut, and redone
        // while it does not; a free action needs the opposite.
        boolean holdingCut = player.getData(ModAttachments.COPY.get()).cut();
        // A cut undoes only while the clipboard holds a cut and redoes only while it does not. A
        // free action is refused in the opposite cases, matching what finishCut writes.
        if ((action.kind == PlacementQueue.Kind.CUT && holdingCut != undoing)
                || (action.free && holdingCut == undoing)) {
            msg(player, "message.magic_building_staffs.history_cut_conflict");
            return;
        }

        // Only touch blocks still in the state this action put there. Anything
        // since moved on, and overwriting it would destroy the player's work.
        List<Change> applicable = new ArrayList<>();
        for (Change c : action.changes) {
            BlockState from = undoing ? c.after() : c.before();
            // Unloaded positions count as changed and are skipped.
            if (level.isLoaded(c.pos()) && level.getBlockState(c.pos()).equals(from)) {
                applicable.add(c);
            }
        }
        if (applicable.isEmpty()) {
            // Only a fully overwritten action is dropped here; a partly matching one still goes
            // through, with only its matching blocks.
            source.pop(); // nothing of it left; drop it so it is not retried forever
            msg(player, "message.magic_building_staffs.history_nothing_left");
            return;
        }

        // Creative players spend neither items nor durability.
        boolean creative = player.getAbilities().instabuild;

        // Require the items to put the blocks back; refuse before touching anything,
        // listing exactly what is short.
        Map<Item, Integer> need = new LinkedHashMap<>();
        // need stays empty for free actions, non-placing kinds and creative players, so nothing is
        // extracted below.
        if (action.usesItems() && !creative) {
            // Totals per item across changes: three blocks costing 1 stone each plus one that
            // dropped 2 stone need 5 stone.
            for (Change c : applicable) c.cost(undoing).forEach((item, n) -> need.merge(item, n, Integer::sum));
            Map<Item, Integer> missing = new LinkedHashMap<>();
            for (var e : need.entrySet()) {
                int have = InventoryHelper.count(player, e.getKey());
                // Reports the shortfall: need 5, have 3 gives ×2.
                if (have < e.getValue()) missing.put(e.getKey(), e.getValue() - have);
            }
            if (!missing.isEmpty()) {
                MutableComponent list = Component.empty();
                boolean first = true;
                for (var e : missing.entrySet()) {
                    if (!first) list.append(", ");
                    list.append(e.getKey().getDescription()).append(" ×" + e.getValue());
                    first = false;
                }
                player.sendSystemMessage(Component.translatable(
                        "message.magic_building_staffs." + what + "_missing", list));
                return;
            }
        }

        // Only redoing costs durability, and only for actions that cost it.
        if (!undoing && action.costsDurability() && !creative
                && StaffItem.remaining(staff) < applicable.size()) {
            player.displayClientMessage(Component.translatable(
                    "message.magic_building_staffs.not_enough_durability",
                    applicable.size(), StaffItem.remaining(staff)), true);
            return;
        }

        // Popped only after every check has passed, so the action is on neither stack until moved
        // files it.
        source.pop();
        if (!creative) {
            // count() and extract() read the same sources, so the amounts checked above can be
            // taken.
            for (var e : need.entrySet()) {
                InventoryHelper.extract(player, e.getKey(), e.getValue());
            }
        }
        PlacementQueue.submitApply(level, player, staff, action, applicable, undoing);
    }

    /**
     * Settle the clipboard once an undo or redo has been applied: a cut fills it
     * on redo and empties it on undo, a free action the other way round. Other
     * actions leave it alone.
     */
    static void finishCut(ServerPlayer player, Action action, boolean undoing) {
        if (action.kind == PlacementQueue.Kind.CUT) {
            player.setData(ModAttachments.COPY.get(),
                    undoing ? CopyTemplate.EMPTY : action.cutTemplate);
        } else if (action.free) {
            player.setData(ModAttachments.COPY.get(),
                    undoing ? action.cutTemplate : CopyTemplate.EMPTY);
        } else {
            return;
        }
        // Sent only when the clipboard was rewritten.
        CopyPasteAction.sync(player);
    }

    private static void msg(ServerPlayer player, String key) {
        player.displayClientMessage(Component.translatable(key), true);
    }

    private History() {}
}
