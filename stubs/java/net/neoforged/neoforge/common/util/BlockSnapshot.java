// Stand-in for the host (Minecraft/NeoForge): a block as it was, to put back when a place event is cancelled.
package net.neoforged.neoforge.common.util;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockSnapshot {
    private final LevelAccessor level;
    private final BlockPos pos;
    private final BlockState state;

    private BlockSnapshot(LevelAccessor level, BlockPos pos) {
        this.level = level;
        this.pos = pos;
        this.state = level.getBlockState(pos);
    }

    public static BlockSnapshot create(ResourceKey<Level> dimension, LevelAccessor level, BlockPos pos) {
        return new BlockSnapshot(level, pos);
    }

    public BlockPos getPos() {
        return pos;
    }

    public void restore() {
        level.setBlock(pos, state, Block.UPDATE_ALL);
    }
}
