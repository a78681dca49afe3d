// Stand-in for the host (Minecraft/NeoForge): the vanilla items the stand-in offers, a block item per block.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    /**
     * Air is a plain Item with no block here, whereas the game's air item is tied to Blocks.AIR.
     */
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item STONE = block(Blocks.STONE);
    public static final Item COBBLESTONE = block(Blocks.COBBLESTONE);
    public static final Item DIRT = block(Blocks.DIRT);
    public static final Item GRASS_BLOCK = block(Blocks.GRASS_BLOCK);
    public static final Item SHORT_GRASS = block(Blocks.SHORT_GRASS);
    public static final Item TALL_GRASS = block(Blocks.TALL_GRASS);
    public static final Item SNOW = block(Blocks.SNOW);
    public static final Item OAK_PLANKS = block(Blocks.OAK_PLANKS);
    public static final Item SPRUCE_PLANKS = block(Blocks.SPRUCE_PLANKS);
    public static final Item BIRCH_PLANKS = block(Blocks.BIRCH_PLANKS);
    public static final Item OAK_LOG = block(Blocks.OAK_LOG);
    public static final Item GLASS = block(Blocks.GLASS);
    public static final Item BEDROCK = block(Blocks.BEDROCK);
    public static final Item CHEST = block(Blocks.CHEST);
    public static final Item TRAPPED_CHEST = block(Blocks.TRAPPED_CHEST);
    public static final Item ENDER_CHEST = block(Blocks.ENDER_CHEST);
    public static final Item BARREL = block(Blocks.BARREL);
    public static final Item SHULKER_BOX = register("shulker_box", new BlockItem(Blocks.SHULKER_BOX, new Item.Properties().stacksTo(1)));
    public static final Item FURNACE = block(Blocks.FURNACE);
    public static final Item RED_BED = register("red_bed", new BlockItem(Blocks.RED_BED, new Item.Properties().stacksTo(1)));
    public static final Item OAK_DOOR = block(Blocks.OAK_DOOR);
    public static final Item OAK_STAIRS = block(Blocks.OAK_STAIRS);
    public static final Item STONE_SLAB = block(Blocks.STONE_SLAB);
    public static final Item IRON_INGOT = item("iron_ingot");
    public static final Item DIAMOND = item("diamond");
    public static final Item NETHERITE_INGOT = item("netherite_ingot");
    public static final Item STICK = item("stick");
    public static final Item ENCHANTED_BOOK = register("enchanted_book", new Item(new Item.Properties().stacksTo(1)));
    /**
     * The sword is a plain Item with only durability set; in the game it is a sword item that also
     * carries attack damage and speed.
     */
    public static final Item DIAMOND_SWORD = register("diamond_sword", new Item(new Item.Properties().durability(1561)));

    private static Item block(Block block) {
        return register(BuiltInRegistries.BLOCK.getKey(block).getPath(), new BlockItem(block, new Item.Properties()));
    }

    private static Item item(String id) {
        return register(id, new Item(new Item.Properties()));
    }

    private static Item register(String id, Item item) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.fromNamespaceAndPath("minecraft", id), item);
    }

    private Items() {}
}
