// Stand-in for the host (Minecraft/NeoForge): sends a payload through its codec over a buffer to the other side's handler.
package net.neoforged.neoforge.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    public static void sendToServer(CustomPacketPayload payload) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player != null) deliver(payload, true, player.server());
    }

    // Reaches the player only while they are the client's player.
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        LocalPlayer local = Minecraft.getInstance().player;
        if (local != null && local.server() == player) deliver(payload, false, local);
    }

    /**
     * Encodes, decodes and handles in the same call, where NeoForge sends over the connection and
     * handles later.
     */
    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(T payload, boolean toServer, Player receiver) {
        PayloadRegistrar.Channel channel = PayloadRegistrar.CHANNELS.get(payload.type().id());
        if (channel == null || channel.toServer() != toServer) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered for this direction");
        }
        ByteBuf buf = Unpooled.buffer();
        ((StreamCodec<ByteBuf, T>) channel.codec()).encode(buf, payload);
        T received = ((StreamCodec<ByteBuf, T>) channel.codec()).decode(buf);
        ((IPayloadHandler<T>) channel.handler()).handle(received, new IPayloadContext() {
            @Override
            public void enqueueWork(Runnable task) {
                // Runs at once, where NeoForge queues the task for the main thread.
                task.run();
            }

            @Override
            public Player player() {
                return receiver;
            }
        });
    }

    private PacketDistributor() {}
}
