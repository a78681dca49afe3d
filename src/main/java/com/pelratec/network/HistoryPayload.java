/*
 * Sends one boolean from client to server that moves a player's edit history back or forward. On
 * the main thread the handler requires a ServerPlayer, then calls History.redo or History.undo. It
 * does not look at the held staff or its mode, so it acts whatever the player is holding.
 */
package com.pelratec.network;

import com.pelratec.build.History;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** C2S: undo ({@code redo == false}) or redo ({@code redo == true}) the last
 *  operation. */
public record HistoryPayload(boolean redo) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<HistoryPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("magic_building_staffs", "history"));

    /**
     * The single BOOL is the whole wire format: true means redo and false means undo.
     */
    public static final StreamCodec<ByteBuf, HistoryPayload> STREAM_CODEC =
            StreamCodec.composite(ByteBufCodecs.BOOL, HistoryPayload::redo, HistoryPayload::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(HistoryPayload msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // A player who is not a ServerPlayer is ignored, so history is only changed on the
            // server.
            if (!(ctx.player() instanceof ServerPlayer sp)) {
                return;
            }
            if (msg.redo()) {
                History.redo(sp);
            } else {
                History.undo(sp);
            }
        });
    }
}
