/*
 * Sends a block position from client to server to drop the staff's pending cut selection and start
 * a new one at that block. The handler runs on the main thread. It acts only for a ServerPlayer
 * whose held staff is in CUT mode and who can reach the position, and
 * CopyPasteAction.discardCutAndSetCorner does the work.
 */
package com.pelratec.network;

import com.pelratec.copy.CopyPasteAction;
import com.pelratec.item.StaffItem;
import com.pelratec.item.StaffMode;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** C2S: discard the active cut selection and set a corner to the clicked block. */
public record DiscardCutPayload(BlockPos pos) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<DiscardCutPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("magic_building_staffs", "discard_cut"));

    /**
     * The payload is only the position, so BlockPos.STREAM_CODEC is mapped onto the record's
     * constructor and accessor instead of being composed.
     */
    public static final StreamCodec<ByteBuf, DiscardCutPayload> STREAM_CODEC =
            BlockPos.STREAM_CODEC.map(DiscardCutPayload::new, DiscardCutPayload::pos);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(DiscardCutPayload msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer sp)) {
                return;
            }
            ItemStack staff = StaffItem.heldStaff(sp);
            if (staff.isEmpty() || StaffItem.getMode(staff) != StaffMode.CUT) {
                return;
            }
            // This is the same reach check as the destroy confirmation: block reach plus one block
            // of slack.
            if (!sp.canInteractWithBlock(msg.pos(), 1)) {
                return;
            }
            CopyPasteAction.discardCutAndSetCorner((ServerLevel) sp.level(), sp, staff, msg.pos());
        });
    }
}
