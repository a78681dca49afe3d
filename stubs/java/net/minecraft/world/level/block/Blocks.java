// Stand-in for the host (Minecraft/NeoForge): the vanilla blocks the stand-in world offers.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public final class Blocks {
    private static Block.Properties p() {
        return new Block.Properties();
    }

    public static final Block AIR = register("air", new Block(p().air()));
    public static final Block STONE = register("stone", new Block(p().drops(() -> Items.COBBLESTONE)));
    public static final Block COBBLESTONE = register("cobblestone", new Block(p().strength(2)));
    public static final Block DIRT = register("dirt", new Block(p().strength(0.5f).sound(SoundType.GRASS)));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(p().strength(0.6f).sound(SoundType.GRASS).drops(() -> Items.DIRT)));
    public static final Block SHORT_GRASS = register("short_grass",
            new Block(p().strength(0).replaceable().noCollision().needsSupport().sound(SoundType.GRASS).drops(() -> Items.AIR)));
    public static final Block TALL_GRASS = register("tall_grass", new Block(p().strength(0).replaceable().noCollision().needsSupport()
            .sound(SoundType.GRASS).drops(() -> Items.AIR), BlockStateProperties.DOUBLE_BLOCK_HALF));
    public static final Block SNOW = register("snow", new Block(p().strength(0.1f).replaceable().drops(() -> Items.AIR)));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(p().strength(2).sound(SoundType.WOOD)));
    public static final Block SPRUCE_PLANKS = register("spruce_planks", new Block(p().strength(2).sound(SoundType.WOOD)));
    public static final Block BIRCH_PLANKS = register("birch_planks", new Block(p().strength(2).sound(SoundType.WOOD)));
    public static final Block OAK_LOG = register("oak_log", new Block(p().strength(2).sound(SoundType.WOOD)));
    public static final Block GLASS = register("glass", new Block(p().strength(0.3f).sound(SoundType.GLASS).drops(() -> Items.AIR)));
    /**
     * Water has no state properties here, so it has a single state; the game's water block has a
     * level property.
     */
    public static final Block WATER = register("water",
            new LiquidBlock(p().strength(100).replaceable().noCollision().renderShape(RenderShape.INVISIBLE).sound(SoundType.EMPTY)));
    public static final Block BEDROCK = register("bedrock", new Block(p().strength(-1)));
    public static final Block CHEST = register("chest", new ContainerBlock(p().strength(2.5f).sound(SoundType.WOOD)
            .renderShape(RenderShape.ENTITYBLOCK_ANIMATED), BlockEntityType.CHEST, 27, BlockStateProperties.HORIZONTAL_FACING));
    /**
     * The trapped chest shares the chest block-entity type here; the game gives it its own.
     */
    public static final Block TRAPPED_CHEST = register("trapped_chest", new ContainerBlock(p().strength(2.5f).sound(SoundType.WOOD)
            .renderShape(RenderShape.ENTITYBLOCK_ANIMATED), BlockEntityType.CHEST, 27, BlockStateProperties.HORIZONTAL_FACING));
    /**
     * The ender chest uses the chest type with zero slots here; in the game it has its own
     * block-entity type, and its items live in each player's ender inventory.
     */
    public static final Block ENDER_CHEST = register("ender_chest", new ContainerBlock(p().strength(22.5f)
            .renderShape(RenderShape.ENTITYBLOCK_ANIMATED), BlockEntityType.CHEST, 0, BlockStateProperties.HORIZONTAL_FACING));
    /**
     * Barrel and shulker box have no facing here, unlike the game, where both face any of six
     * directions.
     */
    public static final Block BARREL = register("barrel",
            new ContainerBlock(p().strength(2.5f).sound(SoundType.WOOD), BlockEntityType.BARREL, 27));
    public static final Block SHULKER_BOX = register("shulker_box",
            new ContainerBlock(p().strength(2), BlockEntityType.SHULKER_BOX, 27));
    public static final Block FURNACE = register("furnace",
            new ContainerBlock(p().strength(3.5f), BlockEntityType.FURNACE, 3, BlockStateProperties.HORIZONTAL_FACING));
    public static final Block RED_BED = register("red_bed", new Block(p().strength(0.2f).sound(SoundType.WOOD),
            BlockStateProperties.BED_PART, BlockStateProperties.HORIZONTAL_FACING));
    public static final Block OAK_DOOR = register("oak_door", new Block(p().strength(3).sound(SoundType.WOOD).needsSupport(),
            BlockStateProperties.DOUBLE_BLOCK_HALF, BlockStateProperties.HORIZONTAL_FACING));
    public static final Block OAK_STAIRS = register("oak_stairs",
            new Block(p().strength(2).sound(SoundType.WOOD), BlockStateProperties.HORIZONTAL_FACING));
    public static final Block STONE_SLAB = register("stone_slab", new Block(p().strength(2), BlockStateProperties.SLAB_TYPE));
    public static final Block FIRE = register("fire", new Block(p().strength(0).replaceable().noCollision().drops(() -> Items.AIR)));

    private static Block register(String id, Block block) {
        return BuiltInRegistries.BLOCK.register(ResourceLocation.fromNamespaceAndPath("minecraft", id), block);
    }

    private Blocks() {}
}
