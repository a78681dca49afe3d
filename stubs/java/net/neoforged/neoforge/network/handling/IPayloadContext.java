// Stand-in for the host (Minecraft/NeoForge): the context a payload handler runs in.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    void enqueueWork(Runnable task);

    Player player();
}
