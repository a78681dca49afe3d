// Stand-in for the host (Minecraft/NeoForge): a position in a dimension.
package net.minecraft.core;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public record GlobalPos(ResourceKey<Level> dimension, BlockPos pos) {
    public static final Codec<GlobalPos> CODEC = Codec.of(
            g -> Map.of("dimension", g.dimension.location().toString(),
                    "pos", List.of(g.pos.getX(), g.pos.getY(), g.pos.getZ())),
            tree -> {
                // Decoding casts the tree, so any other shape throws here, where Minecraft's codec
                // returns a decode error instead.
                Map<?, ?> m = (Map<?, ?>) tree;
                List<?> p = (List<?>) m.get("pos");
                return new GlobalPos(dimension((String) m.get("dimension")),
                        new BlockPos((Integer) p.get(0), (Integer) p.get(1), (Integer) p.get(2)));
            });
    public static final StreamCodec<ByteBuf, GlobalPos> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, g -> g.dimension.location().toString(),
            BlockPos.STREAM_CODEC, GlobalPos::pos,
            (d, p) -> new GlobalPos(dimension(d), p));

    public static GlobalPos of(ResourceKey<Level> dimension, BlockPos pos) {
        return new GlobalPos(dimension, pos);
    }

    private static ResourceKey<Level> dimension(String id) {
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(id));
    }
}
