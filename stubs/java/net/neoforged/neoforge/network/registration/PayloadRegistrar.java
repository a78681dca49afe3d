// Stand-in for the host (Minecraft/NeoForge): registers payload channels with their codec, handler and direction.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.ByteBuf;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    public record Channel(String version, boolean toServer, StreamCodec<ByteBuf, ?> codec, IPayloadHandler<?> handler) {}

    public static final Map<ResourceLocation, Channel> CHANNELS = new LinkedHashMap<>();

    private final String version;

    /**
     * The version is only stored with each channel here; NeoForge compares channel versions when a
     * connection is negotiated.
     */
    public PayloadRegistrar(String version) {
        this.version = version;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<ByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(type, new Channel(version, true, codec, handler));
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<ByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(type, new Channel(version, false, codec, handler));
    }

    private PayloadRegistrar add(CustomPacketPayload.Type<?> type, Channel channel) {
        if (CHANNELS.putIfAbsent(type.id(), channel) != null) throw new IllegalStateException("Duplicate payload " + type.id());
        return this;
    }
}
