// Stand-in for the host (Minecraft/NeoForge): the client's player, mirroring one server player as in single-player.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;

public class LocalPlayer extends net.minecraft.world.entity.player.Player {
    private final ServerPlayer server;

    public LocalPlayer(ClientLevel level, ServerPlayer server) {
        super(level, server);
        this.server = server;
    }

    public ServerPlayer server() {
        return server;
    }

    /**
     * Position, rotation and sneaking read straight through to the server player rather than a
     * synced client copy.
     */
    @Override
    public double getX() {
        return server.getX();
    }

    @Override
    public double getY() {
        return server.getY();
    }

    @Override
    public double getZ() {
        return server.getZ();
    }

    @Override
    public float getYRot() {
        return server.getYRot();
    }

    @Override
    public float getXRot() {
        return server.getXRot();
    }

    @Override
    public boolean isShiftKeyDown() {
        return server.isShiftKeyDown();
    }
}
