// Stand-in for the host (Minecraft/NeoForge): kinds of block entity.
package net.minecraft.world.level.block.entity;

/**
 * Holds no factory or valid blocks, unlike Minecraft's.
 */
public final class BlockEntityType<T extends BlockEntity> {
    public static final BlockEntityType<BlockEntity> FURNACE = new BlockEntityType<>();
    public static final BlockEntityType<BlockEntity> CHEST = new BlockEntityType<>();
    public static final BlockEntityType<BlockEntity> BARREL = new BlockEntityType<>();
    public static final BlockEntityType<BlockEntity> SHULKER_BOX = new BlockEntityType<>();
}
