// Stand-in for com.mojang.serialization.codecs.RecordCodecBuilder (DataFixerUpper): builds record codecs from fields and a constructor.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.Products;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final Function<O, F> getter;
    private final MapCodec<F> codec;

    private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) {
        this.getter = getter;
        this.codec = codec;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(getter, codec);
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> built = builder.apply(new Instance<>());
        return built.codec;
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        return mapCodec(builder).codec();
    }

    // Decodes every field (collecting all errors), then builds the value; encodes each field from its getter.
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <O, R> RecordCodecBuilder<O, R> combine(List<RecordCodecBuilder<O, ?>> fields, Function<Object[], R> constructor) {
        MapCodec<R> codec = new MapCodec<>() {
            @Override
            public <T> DataResult<R> decode(DynamicOps<T> ops, Map<String, T> input) {
                Object[] values = new Object[fields.size()];
                List<String> errors = new ArrayList<>();
                for (int i = 0; i < values.length; i++) {
                    DataResult<?> r = fields.get(i).codec.decode(ops, input);
                    if (r.isError()) {
                        errors.add(r.error().get().message());
                    } else {
                        values[i] = r.getOrThrow();
                    }
                }
                if (!errors.isEmpty()) {
                    return DataResult.error(() -> String.join("; ", errors));
                }
                return DataResult.success(constructor.apply(values));
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(R input, DynamicOps<T> ops, Map<String, T> prefix) {
                for (RecordCodecBuilder field : fields) {
                    DataResult<Map<String, T>> r = field.codec.encode(field.getter.apply(input), ops, prefix);
                    if (r.isError()) {
                        return r;
                    }
                }
                return DataResult.success(prefix);
            }
        };
        return new RecordCodecBuilder<>(o -> (R) o, codec);
    }

    /**
     * This stub's group takes one, two, three or six fields, whereas DataFixerUpper's Instance has
     * a group overload for every count from one to sixteen.
     */
    public static final class Instance<O> {
        public <T1> Products.P1<O, T1> group(RecordCodecBuilder<O, T1> t1) {
            return new Products.P1<>(t1);
        }

        public <T1, T2> Products.P2<O, T1, T2> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2) {
            return new Products.P2<>(t1, t2);
        }

        public <T1, T2, T3> Products.P3<O, T1, T2, T3> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2,
                                                             RecordCodecBuilder<O, T3> t3) {
            return new Products.P3<>(t1, t2, t3);
        }

        public <T1, T2, T3, T4, T5, T6> Products.P6<O, T1, T2, T3, T4, T5, T6> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2,
                                                                                     RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4,
                                                                                     RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6) {
            return new Products.P6<>(t1, t2, t3, t4, t5, t6);
        }
    }
}
