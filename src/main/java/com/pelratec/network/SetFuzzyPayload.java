/*
 * Sends one boolean from client to server that is stored as the fuzzy flag on the player's held
 * staff. The handler runs on the main thread and writes the flag only if a staff is held;
 * otherwise the message is dropped.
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

/** C2S: store the fuzzy-paste toggle on the held staff. */
public record SetFuzzyPayload(boolean fuzzy) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<SetFuzzyPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("magic_building_staffs", "set_fuzzy"));

    /**
     * The fuzzy flag is the whole payload, encoded as a single BOOL.
     */
    public static final StreamCodec<ByteBuf, SetFuzzyPayload> STREAM_CODEC =
            StreamCodec.composite(ByteBufCodecs.BOOL, SetFuzzyPayload::fuzzy, SetFuzzyPayload::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SetFuzzyPayload msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // ctx.player() goes to heldStaff without a ServerPlayer check, as in the mode and
            // offset handlers.
            ItemStack staff = StaffItem.heldStaff(ctx.player());
            if (!staff.isEmpty()) {
                StaffItem.setFuzzy(staff, msg.fuzzy());
            }
        });
    }
}
