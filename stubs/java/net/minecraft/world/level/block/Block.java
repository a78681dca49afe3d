// Stand-in for the host (Minecraft/NeoForge): a block type with its states, item and drops.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.block.state.properties.SlabType;

public class Block implements ItemLike {
    public static final int UPDATE_NEIGHBORS = 1;
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_ALL = 3;
    public static final int UPDATE_KNOWN_SHAPE = 16;
    // Every state of every block, indexed by its numeric id.
    private static final List<BlockState> STATES = new ArrayList<>();

    private final Properties properties;
    private final List<BlockState> states = new ArrayList<>();

    public Block(Properties properties, Property<?>... props) {
        this.properties = properties;
        addStates(props, 0, new LinkedHashMap<>());
    }

    private void addStates(Property<?>[] props, int i, Map<Property<?>, StringRepresentable> values) {
        if (i == props.length) {
            BlockState s = new BlockState(this, new LinkedHashMap<>(values), STATES.size());
            STATES.add(s);
            states.add(s);
            return;
        }
        for (StringRepresentable v : props[i].values()) {
            values.put(props[i], v);
            addStates(props, i + 1, values);
        }
    }

    public static int getId(BlockState state) {
        return state == null ? 0 : STATES.indexOf(state);
    }

    public static BlockState stateById(int id) {
        return id >= 0 && id < STATES.size() ? STATES.get(id) : Blocks.AIR.defaultBlockState();
    }

    // What breaking the block yields, as its loot would: the lower half or bed head only, two for a double slab.
    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, BlockEntity be,
                                           Entity entity, ItemStack tool) {
        // Drops follow this fixed rule rather than the game's loot tables: tool type and fortune
        // are ignored, so stone broken by hand still gives cobblestone, and block-entity contents
        // never go into the drop, though the game's shulker box keeps its items.
        boolean silk = EnchantmentHelper.getEnchantmentsForCrafting(tool).keySet().stream()
                .anyMatch(h -> h.is(Enchantments.SILK_TOUCH));
        Block b = state.getBlock();
        ItemLike drop = silk || b.properties.drops == null ? b : b.properties.drops.get();
        if (drop.asItem() == Items.AIR
                || state.hasProperty(BlockStateProperties.BED_PART) && state.getValue(BlockStateProperties.BED_PART) != BedPart.HEAD
                || state.hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF)
                        && state.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF) != DoubleBlockHalf.LOWER) {
            return List.of();
        }
        boolean dbl = state.hasProperty(BlockStateProperties.SLAB_TYPE) && state.getValue(BlockStateProperties.SLAB_TYPE) == SlabType.DOUBLE;
        return List.of(new ItemStack(drop, dbl ? 2 : 1));
    }

    public Properties properties() {
        return properties;
    }

    public List<BlockState> getStateDefinition() {
        return states;
    }

    public BlockState defaultBlockState() {
        // The default is simply the first combination built, not a state the block chooses, as the
        // game's blocks do.
        return states.get(0);
    }

    @Override
    public Item asItem() {
        return Item.BY_BLOCK.getOrDefault(this, Items.AIR);
    }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
        return "block." + id.getNamespace() + "." + id.getPath();
    }

    public MutableComponent getName() {
        return Component.translatable(getDescriptionId());
    }

    public static final class Properties {
        public float strength = 1.5f;
        public boolean replaceable, air, noCollision, needsSupport;
        public SoundType sound = SoundType.STONE;
        public RenderShape renderShape = RenderShape.MODEL;
        Supplier<ItemLike> drops;

        public Properties strength(float s) { strength = s; return this; }
        public Properties replaceable() { replaceable = true; return this; }
        public Properties air() { air = true; replaceable = true; noCollision = true; renderShape = RenderShape.INVISIBLE; return this; }
        public Properties noCollision() { noCollision = true; return this; }
        public Properties needsSupport() { needsSupport = true; return this; }
        public Properties sound(SoundType s) { sound = s; return this; }
        public Properties renderShape(RenderShape r) { renderShape = r; return this; }
        public Properties drops(Supplier<ItemLike> d) { drops = d; return this; }
    }
}
