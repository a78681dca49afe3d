package com.pelratec.copy;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.VarInt;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A copied structure relative to the corner-one block plus the direction the player faced.
 *
 * <p>Every block is stored as four ints: {@code paletteIndex, forward, right, up}, which lets a
 * paste be rotated to any facing afterwards. {@code cut} marks a template made by a cut.
 */
public record CopyTemplate(Direction facing, List<BlockState> palette, int[] data, boolean cut) {

    /**
     * With no data, isEmpty() is true, so this facing is never used for placement.
     */
    public static final CopyTemplate EMPTY = new CopyTemplate(Direction.NORTH, List.of(), new int[0], false);

    /**
     * "cut" is optional and defaults to false, so saved data without that field still loads.
     */
    public static final Codec<CopyTemplate> CODEC = RecordCodecBuilder.create(i -> i.group(
            Direction.CODEC.fieldOf("facing").forGetter(CopyTemplate::facing),
            BlockState.CODEC.listOf().fieldOf("palette").forGetter(CopyTemplate::palette),
            Codec.INT_STREAM.xmap(IntStream::toArray, Arrays::stream)
                    .fieldOf("data").forGetter(CopyTemplate::data),
            Codec.BOOL.optionalFieldOf("cut", false).forGetter(CopyTemplate::cut)
    ).apply(i, CopyTemplate::new));

    /** Palette of state ids and the data array, VarInt-packed. */
    public static final StreamCodec<ByteBuf, CopyTemplate> STREAM_CODEC = StreamCodec.of(
            (buf, t) -> {
                // Read order must mirror this write order exactly. States travel as numeric ids,
                // so both sides need the same block state ids.
                VarInt.write(buf, t.facing.get3DDataValue());
                VarInt.write(buf, t.palette.size());
                for (BlockState s : t.palette) {
                    VarInt.write(buf, Block.getId(s));
                }
                VarInt.write(buf, t.data.length);
                for (int v : t.data) {
                    // zigzag, offsets are signed
                    VarInt.write(buf, zigzag(v));
                }
                buf.writeBoolean(t.cut);
            },
            buf -> {
                Direction facing = Direction.from3DDataValue(VarInt.read(buf));
                int n = VarInt.read(buf);
                List<BlockState> palette = new ArrayList<>(n);
                for (int i = 0; i < n; i++) {
                    palette.add(Block.stateById(VarInt.read(buf)));
                }
                int len = VarInt.read(buf);
                int[] data = new int[len];
                for (int i = 0; i < len; i++) {
                    data[i] = unzigzag(VarInt.read(buf));
                }
                return new CopyTemplate(facing, palette, data, buf.readBoolean());
            }
    );

    private static int zigzag(int v) {
        // Maps small negatives to small positives (-1 → 1, 1 → 2, -2 → 3), so offsets near zero
        // fit in one VarInt byte instead of five.
        return (v << 1) ^ (v >> 31);
    }

    private static int unzigzag(int v) {
        return (v >>> 1) ^ -(v & 1);
    }

    public int size() {
        // Assumes data.length is a multiple of four.
        return data.length / 4;
    }

    public boolean isEmpty() {
        return data.length == 0;
    }

    /** Block placements for a paste anchored at {@code anchor}, facing {@code pasteFacing}. */
    public List<Placed> placements(BlockPos anchor, Direction pasteFacing) {
        // Block states are turned by the same quarter turns as the positions, so directional
        // blocks keep their orientation relative to the structure.
        Rotation rotation = rotationBetween(facing, pasteFacing);
        Direction right = pasteFacing.getClockWise();
        List<Placed> out = new ArrayList<>(size());
        for (int i = 0; i < data.length; i += 4) {
            // data[i] must be a valid palette index or this throws.
            BlockState state = palette.get(data[i]).rotate(rotation);
            BlockPos pos = anchor
                    .relative(pasteFacing, data[i + 1])
                    .relative(right, data[i + 2])
                    .above(data[i + 3]);
            out.add(new Placed(pos, state));
        }
        // Bottom-up, then nearest to the anchor first, so blocks are placed onto what is already there.
        out.sort(Comparator.<Placed>comparingInt(p -> p.pos().getY())
                .thenComparingDouble(p -> p.pos().distSqr(anchor)));
        return out;
    }

    /** {@code facing} turned {@code steps} quarter turns clockwise. */
    public static Direction rotated(Direction facing, int steps) {
        Direction d = facing;
        // Math.floorMod wraps negative steps.
        for (int i = 0; i < Math.floorMod(steps, 4); i++) {
            d = d.getClockWise();
        }
        return d;
    }

    private static Rotation rotationBetween(Direction from, Direction to) {
        // 2D data values increase clockwise.
        int steps = Math.floorMod(to.get2DDataValue() - from.get2DDataValue(), 4);
        return switch (steps) {
            case 1 -> Rotation.CLOCKWISE_90;
            case 2 -> Rotation.CLOCKWISE_180;
            case 3 -> Rotation.COUNTERCLOCKWISE_90;
            default -> Rotation.NONE;
        };
    }

    public record Placed(BlockPos pos, BlockState state) {
    }
}
