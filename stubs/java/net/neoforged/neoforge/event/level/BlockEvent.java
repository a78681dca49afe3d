// Stand-in for the host (Minecraft/NeoForge): block break and place events that protection mods may cancel.
package net.neoforged.neoforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.common.util.BlockSnapshot;

public abstract class BlockEvent extends Event {
    private final BlockPos pos;

    protected BlockEvent(BlockPos pos) {
        this.pos = pos;
    }

    public BlockPos getPos() {
        return pos;
    }

    public static class BreakEvent extends BlockEvent implements ICancellableEvent {
        private final Player player;

        /**
         * Level and state are ignored here, so unlike NeoForge there is no getLevel or getState.
         */
        public BreakEvent(LevelAccessor level, BlockPos pos, BlockState state, Player player) {
            super(pos);
            this.player = player;
        }

        public Player getPlayer() {
            return player;
        }
    }

    public static class EntityPlaceEvent extends BlockEvent implements ICancellableEvent {
        private final Entity entity;

        /**
         * No getBlockSnapshot or getPlacedBlock here, unlike NeoForge.
         */
        public EntityPlaceEvent(BlockSnapshot snapshot, Entity entity) {
            super(snapshot.getPos());
            this.entity = entity;
        }

        public Entity getEntity() {
            return entity;
        }
    }
}
