/*
 * Sends one boolean from client to server that steps the held staff's mode forward or backward.
 * The handler runs on the main thread through enqueueWork, looks up the held staff and writes back
 * the result of cycling its current mode. If no staff is held, it does nothing.
 */
package com.pelratec.network;

import com.pelratec.item.StaffItem;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** C2S: cycle the held staff's mode forward or backward. */
public record CycleModePayload(boolean forward) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<CycleModePayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("magic_building_staffs", "cycle_mode"));

    public static final StreamCodec<ByteBuf, CycleModePayload> STREAM_CODEC =
            StreamCodec.composite(ByteBufCodecs.BOOL, CycleModePayload::forward, CycleModePayload::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(CycleModePayload msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // Unlike the cut, destroy and history handlers, this one does not narrow the player to
            // ServerPlayer; ctx.player() goes straight to heldStaff.
            ItemStack staff = StaffItem.heldStaff(ctx.player());
            if (staff.isEmpty()) {
                return;
            }
            // Reads the current mode and stores its successor in one step; the flag chooses the
            // direction of the cycle.
            StaffItem.setMode(staff, StaffItem.getMode(staff).cycle(msg.forward()));
        });
    }
}
