// Stand-in for the host (Minecraft/NeoForge): builds a Map-tree Codec of a record from its field codecs.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

@SuppressWarnings("unchecked")
public final class RecordCodecBuilder<O, F> {
    public interface F3<A, B, C, R> { R apply(A a, B b, C c); }
    public interface F4<A, B, C, D, R> { R apply(A a, B b, C c, D d); }
    public interface F5<A, B, C, D, E, R> { R apply(A a, B b, C c, D d, E e); }
    public interface F6<A, B, C, D, E, G, R> { R apply(A a, B b, C c, D d, E e, G g); }

    private final Function<O, F> getter;
    private final MapCodec<F> codec;

    private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) {
        this.getter = getter;
        this.codec = codec;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) { return new RecordCodecBuilder<>(getter, codec); }

    public static <O> Codec<O> create(Function<Instance<O>, Codec<O>> builder) { return builder.apply(new Instance<>()); }

    private void put(O o, Map<String, Object> map) { codec.encode(getter.apply(o), map); }

    /**
     * Decoding reads each field from the same Map in group order and stops at the first exception,
     * rather than collecting errors into a DataResult as DataFixerUpper does.
     */
    private static <O> Codec<O> build(List<RecordCodecBuilder<O, ?>> fields, Function<Object[], O> make) {
        return Codec.of(o -> {
            Map<String, Object> map = new LinkedHashMap<>();
            for (RecordCodecBuilder<O, ?> f : fields) f.put(o, map);
            return map;
        }, t -> make.apply(fields.stream().map(f -> f.codec.decode(t)).toArray()));
    }

    /**
     * group takes one to six fields here, while DataFixerUpper's Instance goes up to sixteen.
     */
    public static final class Instance<O> {
        public <A> P1<O, A> group(RecordCodecBuilder<O, A> a) { return new P1<>(List.of(a)); }
        public <A, B> P2<O, A, B> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) { return new P2<>(List.of(a, b)); }
        public <A, B, C> P3<O, A, B, C> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c) {
            return new P3<>(List.of(a, b, c));
        }
        public <A, B, C, D> P4<O, A, B, C, D> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c,
                RecordCodecBuilder<O, D> d) {
            return new P4<>(List.of(a, b, c, d));
        }
        public <A, B, C, D, E> P5<O, A, B, C, D, E> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c,
                RecordCodecBuilder<O, D> d, RecordCodecBuilder<O, E> e) {
            return new P5<>(List.of(a, b, c, d, e));
        }
        public <A, B, C, D, E, G> P6<O, A, B, C, D, E, G> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c,
                RecordCodecBuilder<O, D> d, RecordCodecBuilder<O, E> e, RecordCodecBuilder<O, G> g) {
            return new P6<>(List.of(a, b, c, d, e, g));
        }
    }

    public record P1<O, A>(List<RecordCodecBuilder<O, ?>> fs) {
        /**
         * The Instance argument is ignored in this stub, whereas DataFixerUpper's apply builds the
         * codec through it.
         */
        public Codec<O> apply(Instance<O> i, Function<A, O> f) { return build(fs, v -> f.apply((A) v[0])); }
    }

    public record P2<O, A, B>(List<RecordCodecBuilder<O, ?>> fs) {
        public Codec<O> apply(Instance<O> i, BiFunction<A, B, O> f) { return build(fs, v -> f.apply((A) v[0], (B) v[1])); }
    }

    public record P3<O, A, B, C>(List<RecordCodecBuilder<O, ?>> fs) {
        public Codec<O> apply(Instance<O> i, F3<A, B, C, O> f) { return build(fs, v -> f.apply((A) v[0], (B) v[1], (C) v[2])); }
    }

    public record P4<O, A, B, C, D>(List<RecordCodecBuilder<O, ?>> fs) {
        public Codec<O> apply(Instance<O> i, F4<A, B, C, D, O> f) { return build(fs, v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3])); }
    }

    public record P5<O, A, B, C, D, E>(List<RecordCodecBuilder<O, ?>> fs) {
        public Codec<O> apply(Instance<O> i, F5<A, B, C, D, E, O> f) {
            return build(fs, v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4]));
        }
    }

    public record P6<O, A, B, C, D, E, G>(List<RecordCodecBuilder<O, ?>> fs) {
        public Codec<O> apply(Instance<O> i, F6<A, B, C, D, E, G, O> f) {
            return build(fs, v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4], (G) v[5]));
        }
    }
}
