/*
 * Carries an empty client-to-server message that cuts the selected region of the staff a
 * server-side player is holding. The handler runs on the main thread. It checks that the sender is
 * a ServerPlayer holding a staff in CUT mode, then calls CopyPasteAction.cut; if any check fails,
 * the message is dropped without a reply.
 */
package com.pelratec.network;

import com.pelratec.copy.CopyPasteAction;
import com.pelratec.item.StaffItem;
import com.pelratec.item.StaffMode;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** C2S: the player confirmed the cut — empty the selected region. */
public record CutConfirmPayload() implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<CutConfirmPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("magic_building_staffs", "cut_confirm"));

    /**
     * The record has no fields, so StreamCodec.unit writes no bytes and every decode yields the
     * same instance.
     */
    public static final StreamCodec<ByteBuf, CutConfirmPayload> STREAM_CODEC =
            StreamCodec.unit(new CutConfirmPayload());

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(CutConfirmPayload msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer sp)) {
                return;
            }
            ItemStack staff = StaffItem.heldStaff(sp);
            // The mode is read from the server's own stack, so a cut happens only while the held
            // staff is in CUT mode there.
            if (staff.isEmpty() || StaffItem.getMode(staff) != StaffMode.CUT) {
                return;
            }
            // The level is cast to ServerLevel because the ServerPlayer check above means this
            // runs on the server.
            CopyPasteAction.cut((ServerLevel) sp.level(), sp, staff);
        });
    }
}
