/*
 * Sends one boolean from client to server that tells it which way to turn the staff's copy
 * template. The main-thread handler requires a ServerPlayer and a held staff, then hands both,
 * with the direction, to CopyPasteAction.rotate.
 */
package com.pelratec.network;

import com.pelratec.copy.CopyPasteAction;
import com.pelratec.item.StaffItem;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** C2S: rotate the staff's copy template clockwise or counter-clockwise. */
public record RotatePastePayload(boolean clockwise) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<RotatePastePayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("magic_building_staffs", "rotate_paste"));

    /**
     * The boolean is the whole payload; true means clockwise.
     */
    public static final StreamCodec<ByteBuf, RotatePastePayload> STREAM_CODEC =
            StreamCodec.composite(ByteBufCodecs.BOOL, RotatePastePayload::clockwise, RotatePastePayload::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(RotatePastePayload msg, IPayloadContext ctx) {
        // enqueueWork defers the change to the main server thread instead of touching the stack
        // from the network thread.
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer sp)) {
                return;
            }
            ItemStack staff = StaffItem.heldStaff(sp);
            // Unlike cut and destroy, this handler makes no StaffMode check before rotating.
            if (!staff.isEmpty()) {
                CopyPasteAction.rotate(sp, staff, msg.clockwise());
            }
        });
    }
}
