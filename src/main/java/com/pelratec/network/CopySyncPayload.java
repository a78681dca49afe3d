package com.pelratec.network;

import com.pelratec.copy.ClientCopyCache;
import com.pelratec.copy.CopyTemplate;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** S2C: the server pushes the staff's current copy template to the client.
 *  A template larger than {@link #MAX_PREVIEW_BLOCKS} is never sent in full;
 *  only the {@code tooLarge} flag is set so the client can tell the staff
 *  still holds a (too-large) copy. */
public record CopySyncPayload(CopyTemplate template, boolean tooLarge, boolean hasCut) implements CustomPacketPayload {

    /**
     * Largest template, by size(), that is sent in full. A template of exactly 50000 still goes
     * through; one of 50001 is stripped.
     */
    public static final int MAX_PREVIEW_BLOCKS = 50000;

    public static final CustomPacketPayload.Type<CopySyncPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("magic_building_staffs", "copy_sync"));

    /**
     * Field order here is the wire order (template, then tooLarge, then hasCut). Reading and
     * writing both follow it.
     */
    public static final StreamCodec<ByteBuf, CopySyncPayload> STREAM_CODEC = StreamCodec.composite(
            CopyTemplate.STREAM_CODEC, CopySyncPayload::template,
            ByteBufCodecs.BOOL, CopySyncPayload::tooLarge,
            ByteBufCodecs.BOOL, CopySyncPayload::hasCut,
            CopySyncPayload::new);

    /** Build the payload, stripping the block data of an over-large template. */
    public static CopySyncPayload of(CopyTemplate t) {
        // An over-large template is replaced by EMPTY, not truncated, so the client never gets
        // partial block data. The cut flag is kept either way.
        return t.size() > MAX_PREVIEW_BLOCKS
                ? new CopySyncPayload(CopyTemplate.EMPTY, true, t.cut())
                : new CopySyncPayload(t, false, t.cut());
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(CopySyncPayload msg, IPayloadContext ctx) {
        // enqueueWork moves the cache update off the network thread onto the main thread.
        ctx.enqueueWork(() -> ClientCopyCache.set(msg.template(), msg.tooLarge(), msg.hasCut()));
    }
}
