/*
 * Carries a block position and face from client to server so the server can break an area with the
 * held staff. The handler is queued onto the main thread. It requires a ServerPlayer, a held staff
 * in DESTRUCTION mode and a position within interaction reach, then passes the client-supplied pos
 * and face to BuildAction.destroy. Each failed check returns without any reply.
 */
package com.pelratec.network;

import com.pelratec.build.BuildAction;
import com.pelratec.item.StaffItem;
import com.pelratec.item.StaffMode;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** C2S: the player confirmed the destruction — break the area at the block the
 *  client pointed at. */
public record DestroyConfirmPayload(BlockPos pos, Direction face) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<DestroyConfirmPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("magic_building_staffs", "destroy_confirm"));

    /**
     * Encodes the position first and then the face, and decoding reads them back in that same
     * order.
     */
    public static final StreamCodec<ByteBuf, DestroyConfirmPayload> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, DestroyConfirmPayload::pos,
            Direction.STREAM_CODEC, DestroyConfirmPayload::face,
            DestroyConfirmPayload::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(DestroyConfirmPayload msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer sp)) {
                return;
            }
            ItemStack staff = StaffItem.heldStaff(sp);
            if (staff.isEmpty() || StaffItem.getMode(staff) != StaffMode.DESTRUCTION) {
                return;
            }
            // The position comes from the client, so canInteractWithBlock with a buffer of 1
            // rejects any block beyond the player's block reach plus one.
            if (!sp.canInteractWithBlock(msg.pos(), 1)) {
                return;
            }
            // Both the pos and the face are used exactly as the client sent them; only the reach
            // of pos is checked.
            BuildAction.destroy((ServerLevel) sp.level(), sp, staff, msg.pos(), msg.face());
        });
    }
}
