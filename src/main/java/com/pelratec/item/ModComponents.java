/*
 * Declares the staff's data component types in a deferred register under the magic_building_staffs
 * namespace. Every constant goes through one helper, which gives each type a persistent codec for
 * saving with the stack and a stream codec for syncing to clients. The suppliers only resolve
 * after the register has run during mod loading, so they must not be read earlier.
 */
package com.pelratec.item;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import java.util.function.Supplier;

import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Registers the staff's data components; each is saved with the stack and synced to clients. */
public final class ModComponents {

    /**
     * Holds every component type declared below; only the registration lambdas are stored until
     * the register runs.
     */
    public static final DeferredRegister<DataComponentType<?>> REGISTER =
            DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, "magic_building_staffs");

    public static final Supplier<DataComponentType<StaffMode>> MODE =
            register("mode", StaffMode.CODEC, StaffMode.STREAM_CODEC);

    /**
     * Saved with the full BlockState codec, but sent over the network as the state's numeric id,
     * encoded by Block.getId and decoded by Block.stateById.
     */
    public static final Supplier<DataComponentType<BlockState>> BUILD_BLOCK =
            register("build_block", BlockState.CODEC, ByteBufCodecs.idMapper(Block::stateById, Block::getId));

    public static final Supplier<DataComponentType<StaffOffsets>> OFFSETS =
            register("offsets", StaffOffsets.CODEC, StaffOffsets.STREAM_CODEC);

    public static final Supplier<DataComponentType<Boolean>> FUZZY =
            register("fuzzy", Codec.BOOL, ByteBufCodecs.BOOL);

    /**
     * A GlobalPos keeps the dimension with the position, which is how a corner set in one
     * dimension can be refused in another.
     */
    public static final Supplier<DataComponentType<GlobalPos>> COPY_CORNER =
            register("copy_corner", GlobalPos.CODEC, GlobalPos.STREAM_CODEC);

    public static final Supplier<DataComponentType<GlobalPos>> COPY_CORNER2 =
            register("copy_corner2", GlobalPos.CODEC, GlobalPos.STREAM_CODEC);

    /**
     * Written as a var-int on the wire; one rotate request in the clipboard tests leaves it at 1.
     */
    public static final Supplier<DataComponentType<Integer>> PASTE_ROTATION =
            register("paste_rotation", Codec.INT, ByteBufCodecs.VAR_INT);

    /**
     * Builds each type lazily, so no DataComponentType exists before the register fires.
     */
    private static <T> Supplier<DataComponentType<T>> register(String name, Codec<T> codec,
                                                               StreamCodec<ByteBuf, T> streamCodec) {
        return REGISTER.register(name, () -> DataComponentType.<T>builder()
                .persistent(codec)
                .networkSynchronized(streamCodec)
                .build());
    }

    /**
     * Holds only static constants and is never instantiated.
     */
    private ModComponents() {}
}
