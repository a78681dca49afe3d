// Stand-in for the host (Minecraft/NeoForge): Codec between a value and a plain Java tree (Map/List/Integer/Boolean/String).
package com.mojang.serialization;

import java.util.List;
import java.util.function.Function;
import java.util.stream.IntStream;

/**
 * Encodes to a plain Java tree and throws IllegalArgumentException on a wrong type, unlike
 * DataFixerUpper's Codec, which goes through DynamicOps and reports failures as a DataResult.
 */
public interface Codec<A> {
    Object encode(A value);

    A decode(Object tree);

    Codec<Integer> INT = of(v -> v, t -> as(Number.class, t).intValue());
    Codec<Boolean> BOOL = of(v -> v, t -> as(Boolean.class, t));
    Codec<String> STRING = of(v -> v, t -> as(String.class, t));
    Codec<IntStream> INT_STREAM = INT.listOf().xmap(l -> l.stream().mapToInt(i -> i), s -> s.boxed().toList());

    static <A> Codec<A> of(Function<A, Object> enc, Function<Object, A> dec) {
        return new Codec<>() {
            public Object encode(A value) { return enc.apply(value); }
            public A decode(Object tree) { return dec.apply(tree); }
        };
    }

    private static <T> T as(Class<T> type, Object tree) {
        if (!type.isInstance(tree)) throw new IllegalArgumentException("Not a " + type.getSimpleName() + ": " + tree);
        return type.cast(tree);
    }

    default MapCodec<A> fieldOf(String name) { return new MapCodec<>(name, this, false, null); }

    default MapCodec<A> optionalFieldOf(String name, A def) { return new MapCodec<>(name, this, true, def); }

    default Codec<List<A>> listOf() {
        return of(l -> l.stream().map(this::encode).toList(), t -> ((List<?>) as(List.class, t)).stream().map(this::decode).toList());
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(s -> encode(from.apply(s)), t -> to.apply(decode(t)));
    }
}
