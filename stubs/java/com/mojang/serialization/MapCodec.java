// Stand-in for the host (Minecraft/NeoForge): one named field of a Map tree (optional ones have a default, left out when equal).
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

public final class MapCodec<A> {
    private final String name;
    private final Codec<A> codec;
    private final boolean optional;
    private final A def;

    MapCodec(String name, Codec<A> codec, boolean optional, A def) {
        this.name = name;
        this.codec = codec;
        this.optional = optional;
        this.def = def;
    }

    public void encode(A value, Map<String, Object> map) {
        if (!optional || !Objects.equals(value, def)) map.put(name, codec.encode(value));
    }

    public A decode(Object tree) {
        if (!(tree instanceof Map<?, ?> map)) throw new IllegalArgumentException("Not a Map: " + tree);
        Object v = map.get(name);
        if (v != null) return codec.decode(v);
        if (optional) return def;
        // A missing required field throws here, where DataFixerUpper returns an error DataResult.
        throw new IllegalArgumentException("Missing field \"" + name + "\" in " + tree);
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return RecordCodecBuilder.of(getter, this); }

    public Codec<A> codec() {
        return Codec.of(v -> { Map<String, Object> m = new LinkedHashMap<>(); encode(v, m); return m; }, this::decode);
    }
}
