package com.pelratec.build;

import com.pelratec.config.ServerConfig;
import com.pelratec.item.StaffItem;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.BlockSnapshot;
import net.neoforged.neoforge.event.EventHooks;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Hands building out over many server ticks via a server-tick event. The work per tick is
 * capped, so a large stroke spreads across ticks instead of stalling the server; it also
 * lets us post the block place/break events that logging and protection mods listen to.
 */
@EventBusSubscriber(modid = "magic_building_staffs")
public final class PlacementQueue {
    /** Block update flags: update clients and skip neighbour updates. */
    private static final int QUIET = Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE;

    /** How a queued position is built; decides how it charges inventory/durability. */
    public enum Kind { PLACE, EXCHANGE, DESTROY, PASTE, CUT, APPLY }

    private static final List<Job> JOBS = new ArrayList<>();

    private static final class Job {
        final ServerLevel level;
        final UUID playerId;
        final ItemStack staff;
        final BlockState state;              // blocks drawn (building + replacing); null for paste and undo/redo
        final Item item;                     // just for refunding un-built work
        final boolean creative;
        final Kind kind;
        final Deque<BlockPos> todo;          // positions still to handle
        final int requested;
        final Map<Item, Integer> removed = new LinkedHashMap<>();
        Map<BlockPos, BlockState> states;        // pasted blocks for paste kind
        boolean free;                             // creative paste: skip inventory
        History.Action record;               // the action being recorded
        History.Action applying;             // undo/redo: the action being re-played
        Map<BlockPos, History.Change> changes; // undo/redo: applicable changes by position
        boolean undoing;                     // undo/redo: direction of this run
        SoundEvent sound;                    // one break/place sound for the whole stroke
        /**
         * Spent stays 0 for creative players and for kinds that spend no durability.
         */
        int spent = 0;                       // durability actually lost so far, so a partial run records what it really cost
        int done = 0;
        int failed = 0;

        Job(ServerLevel level, ServerPlayer player, ItemStack staff, BlockState state, Item item,
                List<BlockPos> positions, int requested, Kind kind) {
            this.level = level;
            this.playerId = player.getUUID();
            this.staff = staff;
            this.state = state;
            this.item = item;
            this.creative = player.getAbilities().instabuild;
            this.kind = kind;
            // Positions are handled in the order the list gives them.
            this.todo = new ArrayDeque<>(positions);
            this.requested = requested;
        }
    }

    /** Queue a stroke of {@code state} at {@code positions}. */
    public static History.Action submit(ServerLevel level, ServerPlayer player, ItemStack staff,
                                         BlockState state, Item item, List<BlockPos> positions,
                                         int requested, Kind kind) {
        Job job = new Job(level, player, staff, state, item, positions, requested, kind);
        // The action is returned right away with no changes. Changes are filled in tick by tick as
        // blocks are built.
        job.record = new History.Action(level.dimension(), kind, false);
        JOBS.add(job);
        return job.record;
    }

    /** Queue pasting {@code states} (pattern blocks) at their absolute positions. */
    public static History.Action submitPaste(ServerLevel level, ServerPlayer player, ItemStack staff,
                                              Map<BlockPos, BlockState> states, int requested, boolean free) {
        Job job = new Job(level, player, staff, null, null,
                new ArrayList<>(states.keySet()), requested, Kind.PASTE);
        job.states = states;
        job.free = free;
        job.record = new History.Action(level.dimension(), Kind.PASTE, free);
        JOBS.add(job);
        return job.record;
    }

    /**
     * Queue re-applying {@code action} through the tick queue and rate cap, so a huge
     * undo/redo is metered like any other building stroke. Only {@code applicable} changes
     * run.
     */
    static void submitApply(ServerLevel level, ServerPlayer player, ItemStack staff,
                             History.Action action, List<History.Change> applicable, boolean undoing) {
        List<History.Change> sorted = new ArrayList<>(applicable);
        // Removals sort ahead of placements, removals run highest Y first and placements lowest Y
        // first, so nothing is placed onto a spot still waiting to be cleared. For example,
        // removals at Y 70 and Y 64 get keys -70 and -64, so Y 70 goes first.
        sorted.sort(Comparator
                .comparingInt((History.Change c) -> target(c, undoing).isAir() ? 0 : 1) // remove before place
                .thenComparingInt(c -> target(c, undoing).isAir() ? -c.pos().getY() : c.pos().getY())); // top-down / bottom-up
        List<BlockPos> positions = new ArrayList<>(sorted.size());
        Map<BlockPos, History.Change> byPos = new HashMap<>();
        for (History.Change c : sorted) {
            positions.add(c.pos());
            byPos.put(c.pos(), c);
        }
        // Requested equals the number of applicable changes, not the size of the original action.
        Job job = new Job(level, player, staff, null, null, positions, positions.size(), Kind.APPLY);
        job.applying = action;
        job.changes = byPos;
        job.undoing = undoing;
        JOBS.add(job);
    }

    /** The state a change moves a block to for this direction. */
    private static BlockState target(History.Change c, boolean undoing) {
        return undoing ? c.before() : c.after();
    }

    @SubscribeEvent
    public static void onTick(ServerTickEvent.Post event) {
        if (JOBS.isEmpty()) return;
        int budget = ServerConfig.PLACEMENTS_PER_TICK.get();
        Iterator<Job> jobs = JOBS.iterator();
        // The budget is shared by every job in submission order, so an early large job can use a
        // whole tick while later jobs wait. A job left unfinished keeps its place and resumes next
        // tick.
        while (jobs.hasNext() && budget > 0) {
            Job job = jobs.next();
            ServerPlayer player = event.getServer().getPlayerList().getPlayer(job.playerId);
            // An offline player's job waits where it stands and resumes when they are back, so
            // its history and refunds are not lost.
            if (player == null) continue; // player left; keep the job
            int doneThisTick = 0;
            while (budget > 0 && !job.todo.isEmpty()) {
                BlockPos pos = job.todo.poll();
                // Every attempt costs budget, including positions that fail.
                budget--;
                boolean ok = switch (job.kind) {
                    case PLACE -> place(job, player, pos);
                    case EXCHANGE -> exchange(job, player, pos);
                    case DESTROY -> destroy(job, player, pos);
                    case PASTE -> paste(job, player, pos);
                    case CUT -> cut(job, pos);
                    case APPLY -> apply(job, player, pos);
                };
                if (ok) { job.done++; doneThisTick++; } else job.failed++;
            }
            // Durability and sound depend only on blocks that succeeded this tick. A tick where
            // every attempt failed charges nothing.
            if (doneThisTick > 0) {
                // A cut spends no durability. Undo never spends any; redo spends only if the
                // original action did.
                boolean spendsDurability = switch (job.kind) {
                    case CUT -> false;
                    case APPLY -> !job.undoing && job.applying.costsDurability();
                    default -> true;
                };
                // Spend staff durability, and record how much it actually lost (less if it broke mid-run).
                if (spendsDurability && !job.creative) {
                    int before = job.staff.getDamageValue();
                    StaffItem.spend(job.staff, player, doneThisTick);
                    // Only the real change in damage counts, clamped at zero, so spent matches
                    // what the staff actually lost even if it broke partway through.
                    job.spent += Math.max(0, job.staff.getDamageValue() - before);
                }
                // One sound for the whole stroke, not one per block. A sound captured while
                // handling a block wins; otherwise the placed state's sound is used.
                SoundEvent sound = job.sound;
                if (sound == null && job.state != null) {
                    // A stroke has no single position, so the sound is looked up at the origin.
                    sound = job.state.getSoundType(job.level, BlockPos.ZERO, player).getPlaceSound();
                }
                if (sound != null) {
                    job.level.playSound(null, player.blockPosition(), sound, SoundSource.BLOCKS, 0.8f, 0.8f);
                }
            }
            // A job finishes only once every position has been tried. Failures do not end it
            // early.
            if (job.todo.isEmpty()) {
                finish(job, player);
                jobs.remove();
            }
        }
    }

    /** Record a successful world change so it can be undone. */
    private static void note(Job job, BlockPos pos, BlockState before, BlockState after) {
        // Undo/redo jobs have no record, so replaying history never records a new action.
        if (job.record != null) {
            job.record.changes.add(new History.Change(pos.immutable(), before, after));
        }
    }

    private static boolean place(Job job, ServerPlayer player, BlockPos pos) {
        if (!BlockRules.canPlaceAt(job.level, pos, job.state)) return false;
        BlockState before = job.level.getBlockState(pos);
        if (!setWithEvents(job, player, pos, job.state)) return false;
        note(job, pos, before, job.state);
        return true;
    }

    private static boolean paste(Job job, ServerPlayer player, BlockPos pos) {
        BlockState state = job.states.get(pos);
        if (state != null && BlockRules.canPlaceAt(job.level, pos, state)) {
            BlockState before = job.level.getBlockState(pos);
            if (setWithEvents(job, player, pos, state)) {
                if (job.sound == null) {
                    job.sound = state.getSoundType(job.level, pos, player).getPlaceSound();
                }
                note(job, pos, before, state);
                return true;
            }
        }
        // A paste keeps going past a failed block, so the cost of a block that was never
        // placed goes back to the player. Creative or free paste charged nothing.
        if (state != null && !job.creative && !job.free) {
            BlockRules.Cost cost = BlockRules.cost(state);
            // The refund is merged into removed and handed over when the job finishes, not right
            // away.
            if (cost != null && cost.count() > 0) {
                job.removed.merge(cost.item(), cost.count(), Integer::sum);
            }
        }
        return false;
    }

    /** Remove a block without drops and without neighbour updates. */
    private static boolean cut(Job job, BlockPos pos) {
        BlockState old = job.level.getBlockState(pos);
        if (old.isAir()) return false;
        // Cut receives no player argument, so it looks the player up again. Without a player,
        // nothing is cut.
        ServerPlayer player = job.level.getServer().getPlayerList().getPlayer(job.playerId);
        if (player == null || breakDenied(job, player, pos, old)) return false;
        if (job.sound == null) {
            job.sound = old.getSoundType().getBreakSound();
        }
        clearContents(job, pos);
        // Cut removes blocks without neighbour updates, so surrounding blocks do not react.
        if (!job.level.setBlock(pos, Blocks.AIR.defaultBlockState(), QUIET)) {
            return false;
        }
        note(job, pos, old, Blocks.AIR.defaultBlockState());
        return true;
    }

    /**
     * Swap the existing block at {@code pos} for {@link Job#state}, keeping whatever it drops.
     * The kept drops ride on the change, so undo and redo hand back exactly what was lifted
     * out of the world.
     */
    private static boolean exchange(Job job, ServerPlayer player, BlockPos pos) {
        BlockState old = job.level.getBlockState(pos);
        if (BlockRules.isIgnored(old) || !BlockRules.canExchange(job.level, pos, old, job.state)) {
            return false;
        }
        if (breakDenied(job, player, pos, old)) return false;

        // Drops are captured before the swap and go to whoever casts the stroke, not to the
        // ground.
        Map<Item, Integer> drops = new LinkedHashMap<>();
        // Drops are computed from the old state before it is replaced, using the staff as the
        // tool.
        for (ItemStack d : Block.getDrops(old, job.level, pos, null, player, job.staff)) {
            if (!d.isEmpty()) drops.merge(d.getItem(), d.getCount(), Integer::sum);
        }

        if (!setWithEvents(job, player, pos, job.state)) return false;
        if (job.record != null) {
            job.record.changes.add(new History.Change(pos.immutable(), old, job.state, drops));
        }
        // Creative players do not receive the exchanged block's drops, but the drops are still
        // kept on the change.
        if (!job.creative) give(job, drops);
        return true;
    }

    private static boolean destroy(Job job, ServerPlayer player, BlockPos pos) {
        BlockState old = job.level.getBlockState(pos);
        if (BlockRules.isIgnored(old) || !BlockRules.canDestroy(job.level, pos, old)) return false;
        // Respect claims and protection rather than bypassing them just to tear blocks down.
        if (breakDenied(job, player, pos, old)) return false;
        clearContents(job, pos);
        // Two-part blocks (bed, door, tall plant) are removed without neighbour updates.
        int flags = BlockRules.isTwoPart(old)
                ? QUIET
                : Block.UPDATE_ALL;
        if (!job.level.setBlock(pos, Blocks.AIR.defaultBlockState(), flags)) return false;
        if (job.sound == null) {
            job.sound = old.getSoundType(job.level, pos, player).getBreakSound();
        }
        note(job, pos, old, Blocks.AIR.defaultBlockState());
        return true;
    }

    /**
     * Put the action back the way it was (or redo it) at one position. The block has to
     * still be what the previous step left, otherwise this position is skipped.
     */
    private static boolean apply(Job job, ServerPlayer player, BlockPos pos) {
        History.Change c = job.changes.get(pos);
        // Undo moves a block from after to before; redo moves it from before to after.
        BlockState from = job.undoing ? c.after() : c.before();
        BlockState to = job.undoing ? c.before() : c.after();

        // Item trades only apply to actions that used items. Creative trades nothing.
        boolean usesItems = job.applying.usesItems() && !job.creative;

        // The block must equal the expected state exactly, properties included. Any later edit at
        // this position makes it skip. Taking a block away posts the break event and putting one
        // down the place event, as the other paths do, so protection and logging mods see it.
        boolean ok = job.level.getBlockState(pos).equals(from) && job.level.mayInteract(player, pos)
                && (from.isAir() || !breakDenied(job, player, pos, from));
        if (ok) {
            // Contents are cleared before the block becomes air, while the block entity still
            // exists to be emptied.
            if (to.isAir()) clearContents(job, pos);
            ok = to.isAir()
                    ? job.level.setBlock(pos, to, QUIET)
                    : setWithEvents(job, player, pos, to);
        }
        if (ok) {
            if (job.sound == null) {
                job.sound = (to.isAir() ? from : to).getSoundType().getPlaceSound();
            }
            // The block moved: hand over what this step yields.
            if (usesItems) give(job, c.gives(job.undoing));
        } else if (usesItems) {
            // This step is skipped: hand back what it would have cost.
            give(job, c.cost(job.undoing));
        }
        return ok;
    }

    private static void give(Job job, Map<Item, Integer> items) {
        items.forEach((item, n) -> job.removed.merge(item, n, Integer::sum));
    }

    /** Empty a block entity's store before it is removed, so its contents are not dropped. */
    private static void clearContents(Job job, BlockPos pos) {
        if (job.level.getBlockEntity(pos) instanceof Container container) {
            container.clearContent();
        }
    }

    /** Fire the cancellable break event that protection and claim mods listen to. */
    private static boolean breakDenied(Job job, ServerPlayer player, BlockPos pos, BlockState old) {
        if (!job.level.mayInteract(player, pos)) return true;
        BlockEvent.BreakEvent breakEvent = new BlockEvent.BreakEvent(job.level, pos, old, player);
        NeoForge.EVENT_BUS.post(breakEvent);
        return breakEvent.isCanceled();
    }

    /** Set a block, posting a place event so logging mods record it, and undoing if cancelled. */
    private static boolean setWithEvents(Job job, ServerPlayer player, BlockPos pos, BlockState state) {
        if (!job.level.mayInteract(player, pos)) return false;
        // The snapshot has to be taken before setBlock so a cancelled place event can restore the
        // block that was there.
        BlockSnapshot snapshot = BlockSnapshot.create(job.level.dimension(), job.level, pos);
        if (!job.level.setBlock(pos, state, Block.UPDATE_ALL)) return false;
        // A true result means the place event was cancelled.
        if (EventHooks.onBlockPlace(player, snapshot, Direction.UP)) {
            snapshot.restore();
            return false;
        }
        return true;
    }

    private static void finish(Job job, ServerPlayer player) {
        boolean dropped = false;
        // Destroy and cut never return items here. Creative players get nothing back.
        if (!job.creative && job.kind != Kind.DESTROY && job.kind != Kind.CUT) {
            // Un-built place work is item-for-item back in your inventory.
            if (job.failed > 0 && job.item != null) {
                // Each failed position refunds what its block cost (two for a double slab). Paste
                // and undo/redo have no single item; their refunds are collected in removed instead.
                dropped |= InventoryHelper.give(player, job.item, job.failed * BlockRules.cost(job.state).count());
            }
            // Hand over the items collected during the run.
            for (Map.Entry<Item, Integer> e : job.removed.entrySet()) {
                dropped |= InventoryHelper.give(player, e.getKey(), e.getValue());
            }
        }
        if (dropped) {
            player.sendSystemMessage(Component.translatable("message.magic_building_staffs.dropped_full"));
        }
        if (job.kind == Kind.APPLY) {
            History.Action action = job.applying;
            if (job.undoing) {
                if (action.costsDurability() && !job.creative && !job.staff.isEmpty() && !action.changes.isEmpty()) {
                    // The undo refund is proportional to the changes actually undone. For example,
                    // 30 durability spent, 40 of 60 changes undone: round(30 * 40 / 60) = 20 is
                    // restored.
                    int refund = (int) Math.round(
                            (double) action.durabilitySpent * job.done / action.changes.size());
                    job.staff.setDamageValue(Math.max(0, job.staff.getDamageValue() - refund));
                }
            } else {
                // Redo re-applies the recorded stroke; rewrite what it now costs.
                action.durabilitySpent = job.spent;
            }
            History.finishCut(player, job.applying, job.undoing);
            History.moved(player, job.applying, job.undoing);
            String key = job.undoing ? "message.magic_building_staffs.undone"
                    : "message.magic_building_staffs.redone";
            player.displayClientMessage(Component.translatable(key, job.done), true);
            if (job.failed > 0) {
                player.sendSystemMessage(Component.translatable("message.magic_building_staffs.history_skipped", job.failed));
            }
            // Undo/redo returns here and leaves the history as History.moved and finishCut set it.
            return;
        }
        // Only blocks actually built enter the undo history, and only at what the run really cost.
        job.record.durabilitySpent = job.spent;
        History.record(player, job.record);
        // Cut never reports a partial result.
        if (job.done < job.requested && job.kind != Kind.CUT) {
            String key = job.kind == Kind.DESTROY
                    ? "message.magic_building_staffs.destroyed_partial"
                    : "message.magic_building_staffs.placed_partial";
            player.displayClientMessage(Component.translatable(key, job.done, job.requested), true);
        }
    }

    private PlacementQueue() {
    }
}
