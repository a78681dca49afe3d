// Stand-in for the host (Minecraft/NeoForge): the client's view of a server world, sharing its blocks as in single-player.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ServerLevel server) {
        super(server);
    }
}
