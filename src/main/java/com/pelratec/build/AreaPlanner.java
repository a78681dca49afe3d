package com.pelratec.build;

import com.pelratec.config.ServerConfig;
import com.pelratec.item.StaffItem;
import com.pelratec.item.StaffMode;
import com.pelratec.item.StaffOffsets;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Turns "what did the player just do with this staff" into a concrete list of block positions, in
 * nearest-first order.
 *
 * <p>The planner decides only <em>where</em>. Whether a position is legal (occupied? has support?
 * is it ignored storage?) it asks {@link BlockRules}; whether a legal position actually gets built
 * within the staff's durability is the caller's problem.
 */
public final class AreaPlanner {

    /**
     * What a staff action would do, and how many positions were withheld for being storage.
     */
    public record Plan(List<BlockPos> targets, int skippedStorage) {
        /**
         * Shared result for "nothing to do": no positions and nothing withheld.
         */
        static final Plan EMPTY = new Plan(List.of(), 0);
    }

    /** Configured build range, or the default if the config is not loaded. */
    public static int buildRange() {
        // Reading a server config value before it is loaded throws. The fallback keeps planning
        // working in that window.
        try {
            return ServerConfig.BUILD_RANGE.get();
        } catch (Exception configNotLoaded) {
            return 15;
        }
    }

    /**
     * Same fallback pattern as buildRange, with 12 blocks for the build-to-me line.
     */
    public static int buildToMeRange() {
        try {
            return ServerConfig.BUILD_TO_ME_RANGE.get();
        } catch (Exception configNotLoaded) {
            return 12;
        }
    }

    /**
     * Same fallback pattern as buildRange, with 16 blocks per side for destruction.
     */
    public static int destructionRange() {
        try {
            return ServerConfig.DESTRUCTION_RANGE.get();
        } catch (Exception configNotLoaded) {
            return 16;
        }
    }

    /** Plan an action on a block. {@code clicked}/{@code face} come straight from the ray-trace or the attack. */
    public static Plan plan(Level level, Player player, ItemStack staff, BlockPos clicked, Direction face) {
        // Destruction is handled first because it needs no selected block.
        StaffMode mode = StaffItem.getMode(staff);

        if (mode == StaffMode.DESTRUCTION) {
            return destruction(level, player, staff, clicked);
        }

        BlockState state = StaffItem.getBuildBlock(staff);
        // Without a selected block, none of the placing modes has anything to plan.
        if (state == null) return Plan.EMPTY;

        return switch (mode) {
            case BUILD -> build(level, player, staff, state, clicked, face);
            case BUILD_TO_ME -> buildToMe(level, player, state, clicked, face);
            case EXCHANGE -> exchange(level, player, staff, state, clicked, face);
            // Any other mode plans nothing.
            default -> Plan.EMPTY;
        };
    }

    private static Plan build(Level level, Player player, ItemStack staff, BlockState state,
                              BlockPos clicked, Direction face) {
        // Clamping keeps every side of the area within the configured range.
        StaffOffsets offsets = StaffItem.getOffsets(staff).clamp(buildRange());
        // A replaceable clicked block is built into directly; otherwise building starts in front
        // of the face.
        BlockPos anchor = AreaShape.buildAnchor(clicked, face, level.getBlockState(clicked).canBeReplaced());

        List<BlockPos> out = new ArrayList<>();
        for (BlockPos pos : AreaShape.positions(anchor, player.getDirection(), offsets)) {
            if (BlockRules.canPlaceAt(level, pos, state)) out.add(pos);
        }
        return new Plan(out, 0);
    }

    /** A line out from the clicked face toward the player. */
    private static Plan buildToMe(Level level, Player player, BlockState state, BlockPos clicked, Direction face) {
        Direction.Axis axis = face.getAxis();
        // Signed distance from the clicked block to the player along the face's axis. It is
        // positive only when the player is on the face's side. Example: face EAST (step +1),
        // clicked x=10, player x=14 gives 4, so the line covers x=11..14. A player behind the face
        // gives a negative value, the loop never runs, and the caller reports "too close".
        int toward = (player.blockPosition().get(axis) - clicked.get(axis)) * face.getAxisDirection().getStep();
        int length = Math.min(toward, buildToMeRange());

        List<BlockPos> out = new ArrayList<>();
        // Start at the block next to the clicked face.
        for (int step = 1; step <= length; step++) {
            BlockPos pos = clicked.relative(face, step);
            if (BlockRules.canPlaceAt(level, pos, state)) out.add(pos);
        }
        return new Plan(out, 0);
    }

    private static Plan exchange(Level level, Player player, ItemStack staff, BlockState state,
                                 BlockPos clicked, Direction face) {
        StaffOffsets offsets = StaffItem.getOffsets(staff).clamp(buildRange());
        boolean fuzzy = StaffItem.isFuzzy(staff);
        BlockState clickedState = level.getBlockState(clicked);

        // Matching against clicked storage is refused outright.
        if (fuzzy && BlockRules.isIgnored(clickedState)) {
            return new Plan(List.of(), 1);
        }

        List<BlockPos> out = new ArrayList<>();
        int skipped = 0;

        // Exchange works on one flat layer in the plane of the clicked face, not a volume.
        for (BlockPos pos : AreaShape.surface(clicked, face, player.getDirection(), offsets)) {
            BlockState existing = level.getBlockState(pos);

            // Runs before the storage check, so storage of another block type is dropped silently
            // and not counted.
            if (fuzzy && !existing.is(clickedState.getBlock())) continue;

            if (BlockRules.isIgnored(existing)) {
                skipped++;
                continue;
            }
            if (BlockRules.canExchange(level, pos, existing, state)) out.add(pos);
        }
        return new Plan(out, skipped);
    }

    private static Plan destruction(Level level, Player player, ItemStack staff, BlockPos clicked) {
        StaffOffsets offsets = StaffItem.getOffsets(staff).clamp(destructionRange());
        List<BlockPos> out = new ArrayList<>();
        Set<BlockPos> seen = new HashSet<>();
        int skipped = 0;

        // Anchored on the clicked block itself, unlike build, which starts in front of the face.
        for (BlockPos pos : AreaShape.positions(clicked, player.getDirection(), offsets)) {
            BlockState existing = level.getBlockState(pos);

            if (BlockRules.isIgnored(existing)) {
                skipped++;
                continue;
            }
            // A cell already added as some earlier block's partner is not added a second time.
            if (!BlockRules.canDestroy(level, pos, existing) || !seen.add(pos)) continue;
            out.add(pos);

            // Take the other half of beds and doors along.
            BlockPos partner = BlockRules.partner(level, pos, existing);
            // The partner follows its own half in the list even when it lies outside the offsets.
            if (partner != null && seen.add(partner)) out.add(partner);
        }
        return new Plan(out, skipped);
    }

    /** Modes the client draws a preview for. */
    public static boolean hasPreview(StaffMode mode) {
        // Every mode that produces a plan also has a preview.
        return mode == StaffMode.BUILD || mode == StaffMode.BUILD_TO_ME
                || mode == StaffMode.EXCHANGE || mode == StaffMode.DESTRUCTION;
    }

    private AreaPlanner() {}
}
