/*
 * Handles the staff's copy, cut and paste actions on the server. setCorner stores corner one on
 * the staff and clears corner two; setCorner2 validates the box and stores corner two. copy scans
 * the box into a CopyTemplate kept in the player's COPY attachment, while cut also runs break
 * checks and queues the removed blocks on PlacementQueue. paste reads that attachment back, turns
 * it by the staff's paste rotation and queues placements. A held cut blocks further copies and
 * cuts until it is pasted or discarded, and sync pushes the attachment to the client after each
 * change and on login, respawn and dimension change.
 */
package com.pelratec.copy;

import com.pelratec.build.AreaShape;
import com.pelratec.build.BlockRules;
import com.pelratec.build.InventoryHelper;
import com.pelratec.build.PlacementQueue;
import com.pelratec.config.ServerConfig;
import com.pelratec.item.StaffItem;
import com.pelratec.network.CopySyncPayload;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "magic_building_staffs")
public final class CopyPasteAction {

    /** The configured max size per axis of one copy. */
    public static int copyRange() {
        // If reading the config value throws, the same 256 used as its default is returned, so box
        // still has a size bound.
        try {
            return ServerConfig.COPY_RANGE.get();
        } catch (Exception e) {
            return 256;
        }
    }

    public static void setCorner(ServerLevel level, ServerPlayer player, ItemStack staff, BlockPos clicked) {
        StaffItem.setCopyCorner(staff, GlobalPos.of(level.dimension(), clicked));
        // Clearing corner two keeps a stale corner from an earlier selection from pairing with the
        // new corner one when cut reads both.
        StaffItem.setCopyCorner2(staff, null);
        player.displayClientMessage(Component.translatable(
                "message.magic_building_staffs.corner_set", clicked.getX(), clicked.getY(), clicked.getZ()), true);
    }

    public static void setCorner2(ServerLevel level, ServerPlayer player, ItemStack staff, BlockPos clicked) {
        // The whole box is checked now, so corner two is only stored for a selection that copy or
        // cut could use.
        if (box(level, player, staff, clicked) == null) {
            return; // box() already told the player why
        }
        StaffItem.setCopyCorner2(staff, GlobalPos.of(level.dimension(), clicked));
        player.displayClientMessage(Component.translatable(
                "message.magic_building_staffs.corner2_set", clicked.getX(), clicked.getY(), clicked.getZ()), true);
    }

    /**
     * corner1 is kept apart from min because template offsets are measured from corner one, not
     * from the lowest corner.
     */
    private record Box(BlockPos corner1, BlockPos min, BlockPos max) {
    }

    /** The selected box, or null after telling the player why it can't be used. */
    private static Box box(ServerLevel level, ServerPlayer player, ItemStack staff, BlockPos corner2) {
        GlobalPos c1 = StaffItem.getCopyCorner(staff);
        if (c1 == null) {
            player.displayClientMessage(Component.translatable("message.magic_building_staffs.no_corner"), true);
            return null;
        }
        if (!c1.dimension().equals(level.dimension())) {
            player.displayClientMessage(
                    Component.translatable("message.magic_building_staffs.corner_other_dimension"), true);
            return null;
        }
        BlockPos first = c1.pos();
        // Example: corner one (5,64,-3) and corner two (2,70,1) give min (2,64,-3) and max
        // (5,70,1), so sizes 4, 7 and 5 including both ends.
        BlockPos min = new BlockPos(Math.min(first.getX(), corner2.getX()),
                Math.min(first.getY(), corner2.getY()), Math.min(first.getZ(), corner2.getZ()));
        BlockPos max = new BlockPos(Math.max(first.getX(), corner2.getX()),
                Math.max(first.getY(), corner2.getY()), Math.max(first.getZ(), corner2.getZ()));
        int range = copyRange();
        int sx = max.getX() - min.getX() + 1;
        int sy = max.getY() - min.getY() + 1;
        int sz = max.getZ() - min.getZ() + 1;
        // Each axis is checked separately; with a range of 256, a box from x=0 to x=256 has sx=257
        // and is refused.
        if (sx > range || sy > range || sz > range) {
            player.displayClientMessage(Component.translatable("message.magic_building_staffs.copy_too_large",
                    sx, sy, sz, range), true);
            return null;
        }
        return new Box(first, min, max);
    }

    /** True, after telling the player, when a cut is held. */
    private static boolean holdingCut(ServerPlayer player) {
        // The blocks of a held cut are already gone from the world, so copy and cut refuse to
        // overwrite that clipboard.
        if (!player.getData(ModAttachments.COPY.get()).cut()) {
            return false;
        }
        player.displayClientMessage(Component.translatable("message.magic_building_staffs.cut_pending"), true);
        return true;
    }

    /** Discards a held cut, then sets corner one. */
    public static void discardCutAndSetCorner(ServerLevel level, ServerPlayer player,
                                              ItemStack staff, BlockPos clicked) {
        if (player.getData(ModAttachments.COPY.get()).cut()) {
            // Replacing the clipboard with EMPTY and syncing clears the client's paste preview as
            // well.
            player.setData(ModAttachments.COPY.get(), CopyTemplate.EMPTY);
            sync(player);
            player.sendSystemMessage(Component.translatable("message.magic_building_staffs.cut_discarded"));
        }
        setCorner(level, player, staff, clicked);
    }

    public static void copy(ServerLevel level, ServerPlayer player, ItemStack staff, BlockPos corner2) {
        if (holdingCut(player)) {
            return;
        }
        Box box = box(level, player, staff, corner2);
        if (box == null) {
            return;
        }
        // Copy runs the scan without break checks and fills no removal positions; only corner one
        // is cleared afterwards.
        Scan scan = scan(level, player, box, false);
        CopyTemplate t = scan.template(player.getDirection(), false);
        player.setData(ModAttachments.COPY.get(), t);
        StaffItem.setCopyCorner(staff, null);
        sync(player);
        if (scan.skippedStorage > 0) {
            player.sendSystemMessage(Component.translatable("message.magic_building_staffs.skipped_storage",
                    scan.skippedStorage));
        }
        reportExtra(player, scan);
        player.displayClientMessage(Component.translatable("message.magic_building_staffs.copied", t.size()), true);
    }

    /**
     * Copies the selection between both corners into the clipboard as a cut, then queues its
     * blocks for removal.
     */
    public static void cut(ServerLevel level, ServerPlayer player, ItemStack staff) {
        if (holdingCut(player)) {
            return;
        }
        GlobalPos c2 = StaffItem.getCopyCorner2(staff);
        // Cut uses the stored corner two rather than the clicked block, so setCorner2 must have
        // run in this dimension first.
        if (c2 == null || !c2.dimension().equals(level.dimension())) {
            player.displayClientMessage(Component.translatable("message.magic_building_staffs.no_corner2"), true);
            return;
        }
        Box box = box(level, player, staff, c2.pos());
        if (box == null) {
            return;
        }
        Scan scan = scan(level, player, box, true);
        // For a cut, positions only holds blocks that passed every break check, so an empty list
        // means nothing here can be removed.
        if (scan.positions.isEmpty()) {
            player.displayClientMessage(Component.translatable("message.magic_building_staffs.nothing_to_cut"), true);
            return;
        }
        CopyTemplate t = scan.template(player.getDirection(), true);
        player.setData(ModAttachments.COPY.get(), t);
        // The selection has been consumed; both corners are spent
        StaffItem.setCopyCorner(staff, null);
        StaffItem.setCopyCorner2(staff, null);
        sync(player);
        // One removal step is queued per scanned position, in the top-down order set in scan, and
        // the template is attached to the returned job.
        PlacementQueue.submit(level, player, staff, null, null, scan.positions, scan.positions.size(),
                PlacementQueue.Kind.CUT).setCutTemplate(t);
        if (scan.skippedStorage > 0) {
            player.sendSystemMessage(Component.translatable("message.magic_building_staffs.skipped_storage",
                    scan.skippedStorage));
        }
        reportExtra(player, scan);
        player.displayClientMessage(Component.translatable("message.magic_building_staffs.cut_done", t.size()), true);
    }

    /**
     * Everything a scan produces: the template palette and data, and for a cut the positions to
     * remove.
     */
    private static final class Scan {
        /**
         * Maps each distinct state to its palette slot so repeated states share one index.
         */
        final Map<BlockState, Integer> index = new HashMap<>();
        final List<BlockState> palette = new ArrayList<>();
        /**
         * Four ints per block, in the order paletteIndex, forward, right, up that CopyTemplate
         * reads.
         */
        final IntArrayList data = new IntArrayList();
        /**
         * Filled only for a cut: the positions to remove.
         */
        final List<BlockPos> positions = new ArrayList<>();
        /**
         * Count of states matched by isIgnored, reported to the player as skipped.
         */
        int skippedStorage = 0;
        /**
         * Partner halves outside the box that were accepted into the scan.
         */
        int extraHalves = 0;

        CopyTemplate template(Direction facing, boolean cut) {
            return new CopyTemplate(facing, palette, data.toIntArray(), cut);
        }
    }

    private static Scan scan(ServerLevel level, ServerPlayer player, Box box, boolean forCut) {
        Direction facing = player.getDirection();
        Direction right = facing.getClockWise();
        BlockPos c1 = box.corner1();
        Scan scan = new Scan();
        // The other half of a double block lying outside the box is included too, and reported.
        List<BlockPos> extra = new ArrayList<>();
        // betweenClosed reuses one mutable position, so include receives an immutable copy before
        // it can be stored.
        for (BlockPos mp : BlockPos.betweenClosed(box.min(), box.max())) {
            // Unloaded positions are skipped without notice, so a partly loaded box yields fewer
            // blocks.
            if (!level.isLoaded(mp)) {
                continue;
            }
            BlockState s = level.getBlockState(mp);
            if (!include(level, player, scan, mp.immutable(), s, c1, facing, right, forCut)) {
                continue;
            }
            BlockPos other = BlockRules.partner(level, mp, s);
            // A partner inside the box is reached by this loop itself, so only outside partners
            // are collected here.
            if (other != null && !inside(other, box)) {
                extra.add(other);
            }
        }
        // Gated like any other block.
        for (BlockPos p : extra) {
            // extraHalves counts only partners that include accepted, not every partner found.
            if (level.isLoaded(p) && include(level, player, scan, p, level.getBlockState(p), c1, facing, right, forCut)) {
                scan.extraHalves++;
            }
        }
        // Top-down, so upper blocks are removed before what lies below them.
        scan.positions.sort((p1, p2) -> Integer.compare(p2.getY(), p1.getY()));
        return scan;
    }

    private static void reportExtra(ServerPlayer player, Scan scan) {
        if (scan.extraHalves > 0) {
            player.sendSystemMessage(Component.translatable("message.magic_building_staffs.extra_halves",
                    scan.extraHalves));
        }
    }

    private static boolean inside(BlockPos p, Box box) {
        return p.getX() >= box.min().getX() && p.getX() <= box.max().getX()
                && p.getY() >= box.min().getY() && p.getY() <= box.max().getY()
                && p.getZ() >= box.min().getZ() && p.getZ() <= box.max().getZ();
    }

    private static boolean include(ServerLevel level, ServerPlayer player, Scan scan, BlockPos p, BlockState s,
                                   BlockPos c1, Direction facing, Direction right, boolean forCut) {
        if (BlockRules.isIgnored(s)) {
            scan.skippedStorage++;
            return false;
        }
        if (!BlockRules.canCopy(s)) {
            return false;
        }
        // Unbreakable states (negative destroy speed), positions the player may not interact with
        // and breaks cancelled by a listener are all left out, so the clipboard holds exactly what
        // the cut removes.
        if (forCut) {
            // Only blocks that will actually be removed go on the clipboard.
            if (s.getDestroySpeed(level, p) < 0) {
                return false;
            }
            if (!level.mayInteract(player, p)) {
                return false;
            }
            // Respect anything that cancels the break, such as land claims.
            if (NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, p, s, player)).isCanceled()) {
                return false;
            }
            scan.positions.add(p);
        }
        // Offsets are projected onto the facing axes. Example: facing north (stepZ -1), right is
        // east (stepX +1); dx=2, dz=-3 gives f = -3*-1 = 3 and r = 2*1 = 2, three forward and two
        // right, while dy stays as is.
        int dx = p.getX() - c1.getX();
        int dy = p.getY() - c1.getY();
        int dz = p.getZ() - c1.getZ();
        int f = dx * facing.getStepX() + dz * facing.getStepZ();
        int r = dx * right.getStepX() + dz * right.getStepZ();
        // A new state is appended to the palette and given the next index, keeping index and
        // palette in step.
        int idx = scan.index.computeIfAbsent(s, state -> {
            scan.palette.add(state);
            return scan.palette.size() - 1;
        });
        scan.data.add(idx);
        scan.data.add(f);
        scan.data.add(r);
        scan.data.add(dy);
        return true;
    }

    public static void paste(ServerLevel level, ServerPlayer player, ItemStack staff,
                             BlockPos clicked, Direction face) {
        CopyTemplate t = player.getData(ModAttachments.COPY.get());
        if (t.isEmpty()) {
            player.displayClientMessage(Component.translatable("message.magic_building_staffs.no_copy"), true);
            return;
        }
        // The anchor comes from buildAnchor, given the clicked face and whether the clicked block
        // can be replaced; corner one's block lands there.
        BlockPos anchor = AreaShape.buildAnchor(clicked, face, level.getBlockState(clicked).canBeReplaced());
        // Example: facing north with a stored rotation of 1 pastes facing east.
        Direction facing = CopyTemplate.rotated(player.getDirection(), StaffItem.getPasteRotation(staff));
        boolean creative = player.getAbilities().instabuild;
        List<CopyTemplate.Placed> placements = t.placements(anchor, facing);
        // Target positions and the states to place there.
        Map<BlockPos, BlockState> accepted = new LinkedHashMap<>();

        // A cut paste must place every block; if any position is blocked, nothing is pasted.
        if (t.cut()) {
            // A cut paste takes no items; it checks only free space, permission and durability.
            int blocked = 0;
            for (CopyTemplate.Placed p : placements) {
                if (!level.isInWorldBounds(p.pos())
                        || !level.getBlockState(p.pos()).canBeReplaced()
                        || !level.isUnobstructed(p.state(), p.pos(), CollisionContext.empty())
                        || !level.mayInteract(player, p.pos())) {
                    blocked++;
                    continue;
                }
                // The LinkedHashMap keeps the bottom-up order that placements returns.
                accepted.put(p.pos(), p.state());
            }
            if (blocked > 0) {
                player.displayClientMessage(Component.translatable(
                        "message.magic_building_staffs.cut_blocked", blocked), true);
                return;
            }
            if (!enoughDurability(player, staff, accepted.size(), creative)) {
                return;
            }
            // The clipboard is emptied once the cut is queued for placement.
            PlacementQueue.submitPaste(level, player, staff, accepted, accepted.size(), true)
                    .setCutTemplate(t);
            // With the clipboard emptied, holdingCut no longer blocks copy and cut.
            player.setData(ModAttachments.COPY.get(), CopyTemplate.EMPTY);
            sync(player);
            return;
        }

        // Tally the items needed for every placeable position.
        Map<Item, Integer> need = new LinkedHashMap<>();
        for (CopyTemplate.Placed p : placements) {
            // Unlike a cut paste, out-of-world and occupied positions are left out here instead of
            // stopping the paste.
            if (!level.isInWorldBounds(p.pos()) || !level.getBlockState(p.pos()).canBeReplaced()) {
                continue;
            }
            // Blocks without a cost are skipped.
            BlockRules.Cost cost = BlockRules.cost(p.state());
            // A null cost leaves the block out; a zero count places it without taking an item.
            if (cost == null) {
                continue;
            }
            if (cost.count() > 0) {
                // Example: ten positions each costing one stone sum to a need of ten stone.
                need.merge(cost.item(), cost.count(), Integer::sum);
            }
            accepted.put(p.pos(), p.state());
        }
        if (accepted.isEmpty()) {
            player.displayClientMessage(Component.translatable(
                    "message.magic_building_staffs.nothing_to_place"), true);
            return;
        }
        // Creative players skip both the item and durability checks.
        if (!creative) {
            Map<Item, Integer> missing = new LinkedHashMap<>();
            for (var e : need.entrySet()) {
                int have = InventoryHelper.count(player, e.getKey());
                // Example: needing ten and holding six records a shortfall of four, shown as ×4.
                if (have < e.getValue()) {
                    missing.put(e.getKey(), e.getValue() - have);
                }
            }
            if (!missing.isEmpty()) {
                MutableComponent list = Component.empty();
                boolean first = true;
                for (var e : missing.entrySet()) {
                    if (!first) {
                        list.append(", ");
                    }
                    list.append(e.getKey().getDescription()).append(" ×" + e.getValue());
                    first = false;
                }
                player.sendSystemMessage(Component.translatable(
                        "message.magic_building_staffs.paste_missing", list));
                player.displayClientMessage(Component.translatable(
                        "message.magic_building_staffs.paste_denied"), true);
                return;
            }
            // Durability is checked after the item check and before any extraction, so a refusal
            // takes nothing from the inventory.
            if (!enoughDurability(player, staff, accepted.size(), false)) {
                return;
            }
            // Take all required items up front.
            for (var e : need.entrySet()) {
                InventoryHelper.extract(player, e.getKey(), e.getValue());
            }
        }
        PlacementQueue.submitPaste(level, player, staff, accepted, accepted.size(), false);
    }

    /** False, after telling the player, when the staff lacks durability for that many blocks. */
    private static boolean enoughDurability(ServerPlayer player, ItemStack staff, int blocks, boolean creative) {
        // Each block needs one point of durability; a cut paste reaches this with creative passed
        // through, so creative players are never refused.
        if (!creative && StaffItem.remaining(staff) < blocks) {
            player.displayClientMessage(Component.translatable(
                    "message.magic_building_staffs.not_enough_durability", blocks, StaffItem.remaining(staff)), true);
            return false;
        }
        return true;
    }

    public static void rotate(ServerPlayer player, ItemStack staff, boolean clockwise) {
        // floorMod keeps the value in 0 to 3: turning counterclockwise from 0 gives -1, which
        // wraps to 3 and shows as 270.
        int rot = Math.floorMod(StaffItem.getPasteRotation(staff) + (clockwise ? 1 : -1), 4);
        StaffItem.setPasteRotation(staff, rot);
        player.displayClientMessage(Component.translatable(
                "message.magic_building_staffs.rotation", rot * 90), true);
    }

    public static void sync(ServerPlayer player) {
        // The current attachment is sent whole, whether a template or EMPTY.
        PacketDistributor.sendToPlayer(player, CopySyncPayload.of(player.getData(ModAttachments.COPY.get())));
    }

    // Resync the clipboard on login, respawn and dimension change
    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            sync(sp);
        }
    }

    // Death must not lose the clipboard of a cut: the blocks are already gone from the world.
    // Only cuts survive, since copying is free to redo.
    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        if (!event.isWasDeath()) {
            return;
        }
        CopyTemplate old = event.getOriginal().getData(ModAttachments.COPY.get());
        if (old.cut()) {
            event.getEntity().setData(ModAttachments.COPY.get(), old);
        }
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            sync(sp);
        }
    }

    @SubscribeEvent
    public static void onDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            sync(sp);
        }
    }

    private CopyPasteAction() {
    }
}
