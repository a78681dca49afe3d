// Stand-in for the host (Minecraft/NeoForge): a world of blocks, block entities and entities in one dimension.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    /**
     * These bounds apply to every dimension here, the nether included, whereas the game uses each
     * dimension's own height, 0 to 256 in the nether.
     */
    public static final int MIN_Y = -64;
    public static final int MAX_Y = 320;

    public final boolean isClientSide;
    private final ResourceKey<Level> dimension;
    protected final Map<BlockPos, BlockState> blocks;
    protected final Map<BlockPos, BlockEntity> blockEntities;
    protected final List<Entity> entities;
    public final List<SoundEvent> playedSounds = new ArrayList<>();

    protected Level(ResourceKey<Level> dimension, boolean clientSide, Map<BlockPos, BlockState> blocks,
                    Map<BlockPos, BlockEntity> blockEntities, List<Entity> entities) {
        this.dimension = dimension;
        this.isClientSide = clientSide;
        this.blocks = blocks;
        this.blockEntities = blockEntities;
        this.entities = entities;
    }

    // A client view of another level, sharing its blocks, block entities and entities.
    protected Level(Level shared) {
        this(shared.dimension, true, shared.blocks, shared.blockEntities, shared.entities);
    }

    protected Level(ResourceKey<Level> dimension) {
        this(dimension, false, new HashMap<>(), new HashMap<>(), new ArrayList<>());
    }

    private static ResourceKey<Level> key(String name) {
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath("minecraft", name));
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public List<Entity> entities() {
        return entities;
    }

    public void addFreshEntity(Entity e) {
        entities.add(e);
    }

    public boolean isInWorldBounds(BlockPos pos) {
        return pos.getY() >= MIN_Y && pos.getY() < MAX_Y && Math.abs(pos.getX()) < 30_000_000 && Math.abs(pos.getZ()) < 30_000_000;
    }

    @Override
    public boolean isLoaded(BlockPos pos) {
        return isInWorldBounds(pos);
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    // A changed block loses its block entity, whose container spills its items; a new entity block gets a fresh one.
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored, so no neighbour or client updates happen; and any Container
        // spills its items, a shulker box included, which the game does not spill.
        BlockState old = getBlockState(pos);
        if (!isInWorldBounds(pos) || old == state) return false;
        if (old.getBlock() != state.getBlock()) {
            BlockEntity be = blockEntities.remove(pos);
            if (be instanceof Container c) {
                for (int i = 0; i < c.getContainerSize(); i++) {
                    if (!c.getItem(i).isEmpty()) addFreshEntity(new ItemEntity(this, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, c.getItem(i)));
                }
            }
        }
        if (state.isAir()) blocks.remove(pos);
        else blocks.put(pos, state);
        if (state.getBlock() instanceof EntityBlock eb && !blockEntities.containsKey(pos)) {
            BlockEntity be = eb.newBlockEntity(pos, state);
            be.setLevel(this);
            blockEntities.put(pos, be);
        }
        return true;
    }

    // True unless a player stands where a colliding block would go.
    public boolean isUnobstructed(BlockState state, BlockPos pos, CollisionContext ctx) {
        // Only players are checked here, with a fixed 0.6 by 1.8 box against the whole cell; the
        // game tests every entity that blocks building against the state's collision shape.
        if (!state.hasCollision()) return true;
        for (Entity e : entities) {
            if (e instanceof Player p && p.getX() + 0.3 > pos.getX() && p.getX() - 0.3 < pos.getX() + 1
                    && p.getY() + 1.8 > pos.getY() && p.getY() < pos.getY() + 1
                    && p.getZ() + 0.3 > pos.getZ() && p.getZ() - 0.3 < pos.getZ() + 1) return false;
        }
        return true;
    }

    public boolean mayInteract(Player player, BlockPos pos) {
        return isInWorldBounds(pos);
    }

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Only the sound is recorded; position, source, volume, pitch and the excepted player are
        // ignored.
        playedSounds.add(sound);
    }

    public List<ItemStack> droppedItems() {
        return entities.stream().filter(e -> e instanceof ItemEntity).map(e -> ((ItemEntity) e).getItem()).toList();
    }
}
