package com.pelratec.build;

import com.pelratec.item.StaffOffsets;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

/**
 * Turns "a spot and how far out from it" into block coordinates.
 *
 * <p>Pure on purpose: it knows nothing about blocks, items or the world. The planner decides
 * whether a cell is legal.
 *
 * <p>The model: a point, plus how many blocks <em>out from</em> that point on each side.
 */
public final class AreaShape {

    /**
     * All block positions inside the offsets, relative to the player's facing, sorted
     * nearest-first.
     */
    public static List<BlockPos> positions(BlockPos anchor, Direction facing, StaffOffsets offsets) {
        // Clockwise of the facing is the player's right, so positive r goes to their right.
        Direction right = facing.getClockWise();

        List<BlockPos> out = new ArrayList<>(offsets.volume());
        // Example: all offsets 1 gives 3×3×3 = 27 cells centred on the anchor.
        for (int f = -offsets.back(); f <= offsets.forward(); f++) {
            for (int r = -offsets.left(); r <= offsets.right(); r++) {
                for (int u = -offsets.down(); u <= offsets.up(); u++) {
                    out.add(anchor.relative(facing, f).relative(right, r).above(u));
                }
            }
        }

        // Nearest-first matters because callers cut the list short when items or durability run
        // out, so the closest cells are the ones built. List.sort is stable, so ties keep loop
        // order.
        out.sort(Comparator.comparingDouble(p -> p.distSqr(anchor)));
        return out;
    }

    /**
     * Bounding box of an area, computed from its two opposite corners.
     */
    public static AABB bounds(BlockPos anchor, Direction facing, StaffOffsets offsets) {
        Direction right = facing.getClockWise();

        // The back/left/down corner and the forward/right/up corner. After rotation either one may
        // be the smaller on any axis, hence min/max below.
        BlockPos a = anchor.relative(facing, -offsets.back()).relative(right, -offsets.left()).below(offsets.down());
        BlockPos b = anchor.relative(facing, offsets.forward()).relative(right, offsets.right()).above(offsets.up());

        // Max is +1 because a box covers whole blocks. A single block at 0,0,0 with zero offsets
        // spans 0..1 on each axis.
        return new AABB(
                Math.min(a.getX(), b.getX()),
                Math.min(a.getY(), b.getY()),
                Math.min(a.getZ(), b.getZ()),
                Math.max(a.getX(), b.getX()) + 1,
                Math.max(a.getY(), b.getY()) + 1,
                Math.max(a.getZ(), b.getZ()) + 1);
    }

    /**
     * The flat layer of positions in the plane of the clicked face, sorted nearest-first.
     *
     * <p>On a horizontal face, {@code left}/{@code right} run along the face's counter-clockwise
     * axis and {@code down}/{@code up} along world up. On a top or bottom face, both axes follow
     * the player's facing.
     */
    public static List<BlockPos> surface(BlockPos clicked, Direction clickedFace, Direction facing, StaffOffsets offsets) {
        Direction right;
        Direction up;
        if (clickedFace.getAxis().isHorizontal()) {
            // Counter-clockwise of the face is the viewer's right when looking at that face.
            right = clickedFace.getCounterClockWise();
            up = Direction.UP;
        } else {
            // Looking up or down: fall back to the way the player is facing.
            right = facing.getClockWise();
            // On a top or bottom face, "up" offsets run away from the player in the direction they
            // face.
            up = facing;
        }

        // The face's own axis is never stepped, so the layer is one block thick and forward/back
        // go unused.
        List<BlockPos> out = new ArrayList<>((offsets.up() + offsets.down() + 1) * (offsets.left() + offsets.right() + 1));
        for (int r = -offsets.left(); r <= offsets.right(); r++) {
            for (int u = -offsets.down(); u <= offsets.up(); u++) {
                out.add(clicked.relative(right, r).relative(up, u));
            }
        }

        out.sort(Comparator.comparingDouble(p -> p.distSqr(clicked)));
        return out;
    }

    /**
     * Where a placement's anchor sits.
     *
     * <p>Aimed at a replaceable block — snow, tall grass — the block <em>is</em> the place;
     * otherwise it is the cell in front of the clicked face.
     */
    public static BlockPos buildAnchor(BlockPos clicked, Direction clickedFace, boolean replaceable) {
        return replaceable ? clicked : clicked.relative(clickedFace);
    }

    private AreaShape() {}
}
