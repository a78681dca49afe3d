package com.pelratec.client;

import com.pelratec.build.BlockRules;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Finds the block entities (chests, furnaces, ...) inside a set of target blocks, so a damaging
 * action can warn before it wipes block entities, whose inventories and configuration go with them.
 * Purely a client-side convenience; the server still performs the real edit.
 */
public final class ContentsCheck {
    /** Block entities in {@code targets}, keyed by block so multiples collapse to one line with a count. */
    public static Map<Block, Integer> find(Level level, Iterable<BlockPos> targets) {
        // Insertion order keeps block kinds in the order they were first found, which is the order
        // describe() lists them.
        var found = new LinkedHashMap<Block, Integer>();
        for (BlockPos p : targets) {
            BlockState s = level.getBlockState(p);
            // Ignored states are left out even if they carry a block entity.
            if (s.hasBlockEntity() && !BlockRules.isIgnored(s)) {
                found.merge(s.getBlock(), 1, Integer::sum);
            }
        }
        return found;
    }

    /** Joins the block entity kinds and counts into a single "Chest ×4, Furnace ×1" line. */
    public static Component describe(Map<Block, Integer> found) {
        // An empty map gives an empty component.
        MutableComponent list = Component.empty();
        boolean first = true;
        for (var e : found.entrySet()) {
            // The separator goes before every entry except the first, so there is no trailing
            // comma.
            if (!first) list.append(", ");
            list.append(e.getKey().getName()).append(" ×" + e.getValue());
            first = false;
        }
        return list;
    }

    /** The contents warning line with the block entity list filled in, ready to append. */
    public static Component warning(Map<Block, Integer> found) {
        return Component.translatable("screen.magic_building_staffs.contents_warning", describe(found));
    }

    private ContentsCheck() {}
}
