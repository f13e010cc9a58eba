// Stand-in for com.mojang.datafixers.Products (DataFixerUpper): the groups of record fields that RecordCodecBuilder applies.
package com.mojang.datafixers;

import com.mojang.datafixers.util.*;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

public final class Products {
    private Products() {
    }

    public record P1<O, T1>(RecordCodecBuilder<O, T1> t1) {
        @SuppressWarnings("unchecked")
        public <R> RecordCodecBuilder<O, R> apply(RecordCodecBuilder.Instance<O> instance, Function<T1, R> function) {
            // Each apply here leaves the instance argument unused and joins the fields through
            // RecordCodecBuilder.combine, while DataFixerUpper applies them through the instance.
            return RecordCodecBuilder.combine(List.of(t1), a -> function.apply((T1) a[0]));
        }
    }

    public record P2<O, T1, T2>(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2) {
        @SuppressWarnings("unchecked")
        public <R> RecordCodecBuilder<O, R> apply(RecordCodecBuilder.Instance<O> instance, BiFunction<T1, T2, R> function) {
            return RecordCodecBuilder.combine(List.of(t1, t2), a -> function.apply((T1) a[0], (T2) a[1]));
        }
    }

    public record P3<O, T1, T2, T3>(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3) {
        @SuppressWarnings("unchecked")
        public <R> RecordCodecBuilder<O, R> apply(RecordCodecBuilder.Instance<O> instance, Function3<T1, T2, T3, R> function) {
            return RecordCodecBuilder.combine(List.of(t1, t2, t3), a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2]));
        }
    }

    public record P6<O, T1, T2, T3, T4, T5, T6>(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6) {
        @SuppressWarnings("unchecked")
        public <R> RecordCodecBuilder<O, R> apply(RecordCodecBuilder.Instance<O> instance, Function6<T1, T2, T3, T4, T5, T6, R> function) {
            return RecordCodecBuilder.combine(List.of(t1, t2, t3, t4, t5, t6), a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4], (T6) a[5]));
        }
    }
}
