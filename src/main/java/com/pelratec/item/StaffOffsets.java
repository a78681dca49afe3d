package com.pelratec.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * The multiplication builder's six offset bounds around the clicked block. Zero on all axes
 * means a single block.
 */
public record StaffOffsets(int up, int down, int left, int right, int forward, int back) {

    public static final StaffOffsets SINGLE = new StaffOffsets(0, 0, 0, 0, 0, 0);

    /**
     * All six fields are required; a record missing any of them fails to decode.
     */
    public static final Codec<StaffOffsets> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.fieldOf("up").forGetter(StaffOffsets::up),
            Codec.INT.fieldOf("down").forGetter(StaffOffsets::down),
            Codec.INT.fieldOf("left").forGetter(StaffOffsets::left),
            Codec.INT.fieldOf("right").forGetter(StaffOffsets::right),
            Codec.INT.fieldOf("forward").forGetter(StaffOffsets::forward),
            Codec.INT.fieldOf("back").forGetter(StaffOffsets::back)
    ).apply(i, StaffOffsets::new));

    public static final StreamCodec<ByteBuf, StaffOffsets> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, StaffOffsets::up,
            ByteBufCodecs.VAR_INT, StaffOffsets::down,
            ByteBufCodecs.VAR_INT, StaffOffsets::left,
            ByteBufCodecs.VAR_INT, StaffOffsets::right,
            ByteBufCodecs.VAR_INT, StaffOffsets::forward,
            ByteBufCodecs.VAR_INT, StaffOffsets::back,
            StaffOffsets::new
    );

    /**
     * Clamp along each axis pair so {@code positive + negative <= max - 1}, with negative values
     * raised to zero and the first side of each pair keeping priority.
     */
    public StaffOffsets clamp(int max) {
        // One slot along each axis is the clicked block itself: max 5 gives m 4, so at most five
        // blocks per axis. A max of 1 or less gives m 0, which is a single block.
        int m = Math.max(0, max - 1);
        int[] ud = pair(up, down, m);
        int[] lr = pair(left, right, m);
        int[] fb = pair(forward, back, m);
        return new StaffOffsets(ud[0], ud[1], lr[0], lr[1], fb[0], fb[1]);
    }

    /**
     * Examples with m 4: (3, 4) becomes (3, 1), and (6, 2) becomes (4, 0). Negative inputs count
     * as zero before the check.
     */
    private static int[] pair(int pos, int neg, int m) {
        pos = Math.max(0, pos);
        neg = Math.max(0, neg);
        if (pos + neg > m) {
            neg = Math.max(0, m - pos);       // shrink the negative side first
            if (pos > m) { pos = m; neg = 0; }
        }
        return new int[] { pos, neg };
    }

    /** Total positions in the box. */
    public int volume() {
        // Example: up 1, down 1, left 2, others 0 gives 3 × 3 × 1 = 9. This relies on non-negative
        // fields, which clamp guarantees.
        return (up + down + 1) * (left + right + 1) * (forward + back + 1);
    }
}
