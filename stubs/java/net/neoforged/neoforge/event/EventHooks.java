// Stand-in for the host (Minecraft/NeoForge): posts the place event; true when it was cancelled.
package net.neoforged.neoforge.event;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.BlockSnapshot;
import net.neoforged.neoforge.event.level.BlockEvent;

public final class EventHooks {
    public static boolean onBlockPlace(Entity entity, BlockSnapshot snapshot, Direction direction) {
        return NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(snapshot, entity)).isCanceled();
    }

    private EventHooks() {}
}
