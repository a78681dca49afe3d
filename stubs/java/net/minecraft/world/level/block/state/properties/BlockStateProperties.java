// Stand-in for the host (Minecraft/NeoForge): the block state properties the stand-in's blocks use.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

import net.minecraft.core.Direction;

/**
 * Defines only four properties; Minecraft's class has many more.
 */
public final class BlockStateProperties {
    public static final Property<DoubleBlockHalf> DOUBLE_BLOCK_HALF = new Property<>("half", List.of(DoubleBlockHalf.values()));
    public static final Property<BedPart> BED_PART = new Property<>("part", List.of(BedPart.values()));
    public static final Property<SlabType> SLAB_TYPE = new Property<>("type", List.of(SlabType.values()));
    public static final Property<Direction> HORIZONTAL_FACING =
            new Property<>("facing", List.of(Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST));

    private BlockStateProperties() {}
}
