/*
 * Sends a StaffOffsets value from client to server and stores it on the held staff. On the main
 * thread the handler takes the largest of the build, destruction and copy ranges from
 * ServerConfig. It clamps the offsets against that value before writing them.
 */
package com.pelratec.network;

import com.pelratec.config.ServerConfig;
import com.pelratec.item.StaffItem;
import com.pelratec.item.StaffOffsets;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** C2S: store the offsets on the held staff (clamped to the largest range). */
public record SetOffsetsPayload(StaffOffsets offsets) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<SetOffsetsPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("magic_building_staffs", "set_offsets"));

    /**
     * StaffOffsets already has a codec, so it is mapped onto the record rather than composed field
     * by field.
     */
    public static final StreamCodec<ByteBuf, SetOffsetsPayload> STREAM_CODEC =
            StaffOffsets.STREAM_CODEC.map(SetOffsetsPayload::new, SetOffsetsPayload::offsets);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SetOffsetsPayload msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            ItemStack staff = StaffItem.heldStaff(ctx.player());
            if (staff.isEmpty()) {
                return;
            }
            // For example, ranges of 32, 16 and 64 give a max of 64, and the offsets are clamped
            // against 64 whatever mode the staff is in.
            int max = Math.max(ServerConfig.BUILD_RANGE.get(),
                    Math.max(ServerConfig.DESTRUCTION_RANGE.get(), ServerConfig.COPY_RANGE.get()));
            // The clamped value, not the one the client sent, is what gets stored on the stack.
            StaffItem.setOffsets(staff, msg.offsets().clamp(max));
        });
    }
}
