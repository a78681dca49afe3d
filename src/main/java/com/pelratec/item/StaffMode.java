/*
 * Defines the seven staff modes. Declaration order drives cycling and the network ordinal, while
 * each id is both the saved name and the translation-key suffix, so reordering or renaming the
 * constants changes both.
 */
package com.pelratec.item;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.StringRepresentable;

/** The staff's seven modes, in cycling order. */
public enum StaffMode implements StringRepresentable {
    BUILD("build"),
    BUILD_TO_ME("build_to_me"),
    EXCHANGE("exchange"),
    DESTRUCTION("destruction"),
    COPY("copy"),
    CUT("cut"),
    PASTE("paste");

    public static final Codec<StaffMode> CODEC = StringRepresentable.fromEnum(StaffMode::values);
    /**
     * Decoding wraps any index into range, so 9 reads as EXCHANGE and -1 as PASTE.
     */
    public static final StreamCodec<ByteBuf, StaffMode> STREAM_CODEC =
            ByteBufCodecs.idMapper(i -> values()[Math.floorMod(i, values().length)], Enum::ordinal);

    private final String id;

    StaffMode(String id) {
        this.id = id;
    }

    @Override
    public String getSerializedName() {
        return id;
    }

    /**
     * Wraps at both ends: PASTE forward gives (6+1) mod 7 = 0, which is BUILD, and BUILD backward
     * gives PASTE.
     */
    public StaffMode cycle(boolean forward) {
        int n = values().length;
        return values()[Math.floorMod(ordinal() + (forward ? 1 : -1), n)];
    }

    public Component displayName() {
        return Component.translatable("mode.magic_building_staffs." + id);
    }
}
