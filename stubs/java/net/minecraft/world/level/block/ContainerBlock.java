// Stand-in for the host (Minecraft/NeoForge): a block whose block entity holds items (chest, furnace, ...).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class ContainerBlock extends Block implements EntityBlock {
    private final BlockEntityType<?> type;
    private final int size;

    public ContainerBlock(Properties properties, BlockEntityType<?> type, int size, Property<?>... props) {
        super(properties, props);
        this.type = type;
        this.size = size;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Every container block here makes the same generic block entity from its type and slot
        // count, unlike the game's own classes per block.
        return new BaseContainerBlockEntity(type, pos, state, size);
    }
}
