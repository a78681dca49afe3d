// Stand-in for the host (Minecraft/NeoForge): one state of a block, canonical per property values.
package net.minecraft.world.level.block.state;

import com.mojang.serialization.Codec;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

public final class BlockState {
    // Saved as {"Name": block id, "Properties": {name: value}}.
    public static final Codec<BlockState> CODEC = Codec.of(s -> {
        Map<String, Object> props = new LinkedHashMap<>();
        s.values.forEach((p, v) -> props.put(p.name(), v.getSerializedName()));
        return Map.of("Name", BuiltInRegistries.BLOCK.getKey(s.block).toString(), "Properties", props);
    }, tree -> {
        Map<?, ?> m = (Map<?, ?>) tree;
        Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.parse((String) m.get("Name")));
        if (block == null) throw new IllegalArgumentException("Unknown block " + m.get("Name"));
        BlockState s = block.defaultBlockState();
        Map<?, ?> props = m.get("Properties") instanceof Map<?, ?> p ? p : Map.of();
        for (Property<?> p : s.values.keySet()) {
            for (StringRepresentable v : p.values()) {
                if (v.getSerializedName().equals(props.get(p.name()))) s = s.with(p, v);
            }
        }
        return s;
    });

    private final Block block;
    private final Map<Property<?>, StringRepresentable> values;
    final int id;

    public BlockState(Block block, Map<Property<?>, StringRepresentable> values, int id) {
        this.block = block;
        this.values = values;
        this.id = id;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block b) {
        return block == b;
    }

    public boolean is(TagKey<Block> tag) {
        return tag.contains(block);
    }

    public boolean isAir() {
        return block.properties().air;
    }

    public boolean canBeReplaced() {
        return block.properties().replaceable;
    }

    /**
     * With the needsSupport flag, this needs only a block below that is neither air nor
     * replaceable; Minecraft instead lets each block decide through its own canSurvive.
     */
    public boolean canSurvive(LevelReader level, BlockPos pos) {
        if (!block.properties().needsSupport) return true;
        BlockState below = level.getBlockState(pos.below());
        return !below.isAir() && !below.canBeReplaced();
    }

    public float getDestroySpeed(BlockGetter level, BlockPos pos) {
        return block.properties().strength;
    }

    public boolean hasBlockEntity() {
        return block instanceof EntityBlock;
    }

    public boolean hasCollision() {
        return !block.properties().noCollision;
    }

    public boolean hasProperty(Property<?> p) {
        return values.containsKey(p);
    }

    @SuppressWarnings("unchecked")
    public <T extends StringRepresentable> T getValue(Property<T> p) {
        T v = (T) values.get(p);
        if (v == null) throw new IllegalArgumentException("No property " + p.name() + " on " + this);
        return v;
    }

    public <T extends StringRepresentable> BlockState setValue(Property<T> p, T value) {
        return with(p, value);
    }

    private BlockState with(Property<?> p, StringRepresentable value) {
        if (!values.containsKey(p)) throw new IllegalArgumentException("No property " + p.name() + " on " + this);
        for (BlockState s : block.getStateDefinition()) {
            boolean match = true;
            for (var e : values.entrySet()) {
                Object want = e.getKey() == p ? value : e.getValue();
                if (s.values.get(e.getKey()) != want) { match = false; break; }
            }
            if (match) return s;
        }
        throw new IllegalArgumentException("Bad value " + value + " for " + p.name());
    }

    public SoundType getSoundType() {
        return block.properties().sound;
    }

    /**
     * Ignores level, position and entity, whereas NeoForge lets the block pick a sound by them.
     */
    public SoundType getSoundType(LevelReader level, BlockPos pos, Entity entity) {
        return getSoundType();
    }

    public RenderShape getRenderShape() {
        return block.properties().renderShape;
    }

    /**
     * Turns only the horizontal facing property; Minecraft delegates to the block's rotate, which
     * some blocks override to change other properties.
     */
    public BlockState rotate(Rotation rotation) {
        return hasProperty(BlockStateProperties.HORIZONTAL_FACING)
                ? setValue(BlockStateProperties.HORIZONTAL_FACING, rotation.rotate(getValue(BlockStateProperties.HORIZONTAL_FACING)))
                : this;
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.BLOCK.getKey(block) + "}" + (values.isEmpty() ? "" : values.toString());
    }
}
