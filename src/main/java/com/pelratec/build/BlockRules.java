package com.pelratec.build;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.phys.shapes.CollisionContext;

/**
 * The rules that keep each command off things it should not touch.
 *
 * <p>This class decides what <em>may</em> be done. Where, and in what order, is {@link AreaPlanner}'s
 * job; how many, and from which containers, is the placement queue and {@link InventoryHelper}'s.
 */
public final class BlockRules {

    /** Blocks that are a player's storage and must survive every command untouched. */
    public static final TagKey<Block> IGNORED = TagKey.create(Registries.BLOCK,
            ResourceLocation.fromNamespaceAndPath("magic_building_staffs", "ignored"));

    /** Is this block in the ignored tag? */
    public static boolean isIgnored(BlockState state) {
        return state.is(IGNORED);
    }

    /** The block's item, or {@code null} if it has no block item. */
    public static Item itemFor(BlockState state) {
        Item item = state.getBlock().asItem();
        // A block with no item of its own yields air here, which is not a BlockItem, so it maps to
        // null.
        return item instanceof BlockItem ? item : null;
    }

    /**
     * A block may be picked up by the staff only if it can actually be built: not air or liquid,
     * not two-part, not ignored, and with a block item.
     */
    public static boolean canSelect(BlockState state) {
        if (state.isAir() || state.getBlock() instanceof LiquidBlock) return false;
        // Two-part blocks are refused so a build never has to place a matching second half.
        if (isTwoPart(state)) return false;
        if (isIgnored(state)) return false;
        return itemFor(state) != null;
    }

    /**
     * May the staff place {@code toPlace} at {@code pos}? The cell must be in the world, replaceable,
     * able to support the block and unobstructed.
     */
    public static boolean canPlaceAt(Level level, BlockPos pos, BlockState toPlace) {
        // Checked first, so cells above or below the world are rejected before any state is read.
        if (!level.isInWorldBounds(pos)) return false;

        BlockState current = level.getBlockState(pos);
        if (!current.canBeReplaced()) return false;

        if (!toPlace.canSurvive(level, pos)) return false;

        // Rejects cells where an entity's box would overlap the new block's collision shape.
        return level.isUnobstructed(toPlace, pos, CollisionContext.empty());
    }

    /**
     * May {@code existing} be converted into {@code toPlace} by an exchange?
     *
     * <p>The existing block must be breakable, differ from the new one, have no block entity and
     * have a block item; the new block must be able to survive there.
     */
    public static boolean canExchange(Level level, BlockPos pos, BlockState existing, BlockState toPlace) {
        if (existing.isAir() || existing.getBlock() instanceof LiquidBlock) return false;

        // Already what the staff would put there.
        if (existing.getBlock() == toPlace.getBlock()) return false;

        // A negative destroy speed marks an unbreakable block.
        if (existing.getDestroySpeed(level, pos) < 0) return false;

        // Blocks with block entities are left alone.
        if (existing.hasBlockEntity()) return false;
        if (itemFor(existing) == null) return false;

        // Survival is judged against the world as it stands, with the old block still in place.
        return toPlace.canSurvive(level, pos);
    }

    /** Will destruction mode take this block? */
    public static boolean canDestroy(Level level, BlockPos pos, BlockState existing) {
        if (existing.isAir() || existing.getBlock() instanceof LiquidBlock) return false;
        // Unbreakable blocks, with a negative destroy speed, are excluded; anything else solid may
        // go.
        return existing.getDestroySpeed(level, pos) >= 0;
    }

    /** An item and how many of it a block stands for. */
    public record Cost(Item item, int count) {}

    /** What one occupied cell costs to build, or what it gives back if you take it apart. */
    public static Cost cost(BlockState state) {
        Item item = itemFor(state);
        // Callers must handle null for blocks without a block item.
        if (item == null) return null;

        // The upper half of a door and the head of a bed are free; the other half carries the cost.
        if (state.hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF)
                && state.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF) == DoubleBlockHalf.UPPER) {
            return new Cost(item, 0);
        }
        if (state.hasProperty(BlockStateProperties.BED_PART)
                && state.getValue(BlockStateProperties.BED_PART) == BedPart.HEAD) {
            return new Cost(item, 0);
        }

        // A double slab is made of, and gives back, two slab items.
        if (state.hasProperty(BlockStateProperties.SLAB_TYPE)
                && state.getValue(BlockStateProperties.SLAB_TYPE) == SlabType.DOUBLE) {
            return new Cost(item, 2);
        }
        return new Cost(item, 1);
    }

    /** Copy mode: something the staff can carry between sites at all. */
    public static boolean canCopy(BlockState state) {
        if (state.isAir() || state.getBlock() instanceof LiquidBlock) return false;
        return itemFor(state) != null;
    }

    /**
     * Does a cell of this state cost the material that filled it? Air and replaceable blocks do not.
     */
    public static boolean paidFor(BlockState state) {
        // Replaceable cells such as grass or snow count as empty and cost nothing.
        return !state.isAir() && !state.canBeReplaced();
    }

    /** A bed or a two-high block. */
    public static boolean isTwoPart(BlockState state) {
        // Matches any state with either property, not only beds and doors; two-high plants count
        // too.
        return state.hasProperty(BlockStateProperties.BED_PART)
                || state.hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF);
    }

    /**
     * The other half of a two-part block, if that position actually holds the same block;
     * otherwise {@code null}.
     */
    public static BlockPos partner(BlockGetter level, BlockPos pos, BlockState state) {
        BlockPos other = null;

        if (state.hasProperty(BlockStateProperties.BED_PART)
                && state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
            Direction facing = state.getValue(BlockStateProperties.HORIZONTAL_FACING);
            // A bed's facing points from foot to head, so the foot's partner lies ahead and the
            // head's lies behind.
            other = state.getValue(BlockStateProperties.BED_PART) == BedPart.FOOT
                    ? pos.relative(facing) : pos.relative(facing.getOpposite());
        } else if (state.hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF)) {
            other = state.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF) == DoubleBlockHalf.LOWER
                    ? pos.above() : pos.below();
        }

        // Returned only when the other cell holds the same block, so a lone half yields null. It
        // is made immutable because the caller stores it in a set and a list.
        return other != null && level.getBlockState(other).is(state.getBlock()) ? other.immutable() : null;
    }

    private BlockRules() {}
}
