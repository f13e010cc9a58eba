// Stand-in for com.mojang.serialization.Codec (DataFixerUpper): encodes values to and decodes them from any DynamicOps.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

public interface Codec<A> {
    <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

    // The second value is what is left of the input (empty for whole values).
    <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input);

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
        return encode(input, ops, ops.empty());
    }

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return decode(ops, input).map(Pair::getFirst);
    }

    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                if (value == null) {
                    return DataResult.error(() -> "No key " + name + " in " + input);
                }
                // The field name is put in front of the error here, while DataFixerUpper's field
                // decoder passes the element's error on unchanged.
                return self.parse(ops, value).mapError(e -> name + ": " + e);
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops, Map<String, T> prefix) {
                return self.encodeStart(ops, input).map(v -> {
                    prefix.put(name, v);
                    return prefix;
                });
            }
        };
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                if (value == null) {
                    return DataResult.success(Optional.empty());
                }
                return self.parse(ops, value).map(Optional::of).mapError(e -> name + ": " + e);
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(Optional<A> input, DynamicOps<T> ops, Map<String, T> prefix) {
                if (input.isEmpty()) {
                    return DataResult.success(prefix);
                }
                return self.encodeStart(ops, input.get()).map(v -> {
                    prefix.put(name, v);
                    return prefix;
                });
            }
        };
    }

    // A missing field reads as the default; the default is not written.
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue),
                a -> Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to,
                                  Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) {
                return from.apply(input).flatMap(a -> self.encode(a, ops, prefix));
            }

            @Override
            public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
                return self.decode(ops, input).flatMap(p -> to.apply(p.getFirst()).map(s -> Pair.of((S) s, p.getSecond())));
            }
        };
    }

    default Codec<List<A>> listOf() {
        Codec<A> self = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(List<A> input, DynamicOps<T> ops, T prefix) {
                List<T> out = new ArrayList<>();
                for (A a : input) {
                    DataResult<T> r = self.encodeStart(ops, a);
                    if (r.isError()) {
                        return DataResult.error(() -> "List element " + a + ": " + r.error().get().message());
                    }
                    out.add(r.getOrThrow());
                }
                return DataResult.success(ops.createList(out.stream()));
            }

            @Override
            public <T> DataResult<Pair<List<A>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(stream -> {
                    List<A> out = new ArrayList<>();
                    for (T element : (Iterable<T>) stream::iterator) {
                        DataResult<A> r = self.parse(ops, element);
                        // Decoding stops at the first bad element and gives no partial list, while
                        // DataFixerUpper's list codec goes on through the list and keeps the
                        // elements that did decode as a partial result.
                        if (r.isError()) {
                            return DataResult.error(() -> "List element " + out.size() + ": " + r.error().get().message());
                        }
                        out.add(r.getOrThrow());
                    }
                    return DataResult.success(Pair.of(List.copyOf(out), ops.empty()));
                });
            }
        };
    }

    // Primitive codecs: write one value, read it back through the ops' accessors.
    private static <A> Codec<A> primitive(String name, PrimitiveWriter<A> writer, PrimitiveReader<A> reader) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                if (input == null) {
                    return DataResult.error(() -> "Null " + name);
                }
                // The prefix is ignored in this stub, while DataFixerUpper merges the primitive
                // into it and gives an error when the prefix is not empty.
                return DataResult.success(writer.write(ops, input));
            }

            @Override
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return reader.read(ops, input).map(a -> Pair.of(a, ops.empty()));
            }

            @Override
            public String toString() {
                return name;
            }
        };
    }

    interface PrimitiveWriter<A> {
        <T> T write(DynamicOps<T> ops, A value);
    }

    interface PrimitiveReader<A> {
        <T> DataResult<A> read(DynamicOps<T> ops, T input);
    }

    Codec<String> STRING = primitive("String", new PrimitiveWriter<>() {
        public <T> T write(DynamicOps<T> ops, String v) {
            return ops.createString(v);
        }
    }, new PrimitiveReader<>() {
        public <T> DataResult<String> read(DynamicOps<T> ops, T input) {
            return ops.getStringValue(input);
        }
    });

    Codec<Integer> INT = primitive("Int", new PrimitiveWriter<>() {
        public <T> T write(DynamicOps<T> ops, Integer v) {
            return ops.createInt(v);
        }
    }, new PrimitiveReader<>() {
        public <T> DataResult<Integer> read(DynamicOps<T> ops, T input) {
            return ops.getNumberValue(input).map(Number::intValue);
        }
    });

    Codec<Long> LONG = primitive("Long", new PrimitiveWriter<>() {
        public <T> T write(DynamicOps<T> ops, Long v) {
            return ops.createLong(v);
        }
    }, new PrimitiveReader<>() {
        public <T> DataResult<Long> read(DynamicOps<T> ops, T input) {
            return ops.getNumberValue(input).map(Number::longValue);
        }
    });

    Codec<Float> FLOAT = primitive("Float", new PrimitiveWriter<>() {
        public <T> T write(DynamicOps<T> ops, Float v) {
            return ops.createFloat(v);
        }
    }, new PrimitiveReader<>() {
        public <T> DataResult<Float> read(DynamicOps<T> ops, T input) {
            return ops.getNumberValue(input).map(Number::floatValue);
        }
    });

    Codec<Boolean> BOOL = primitive("Bool", new PrimitiveWriter<>() {
        public <T> T write(DynamicOps<T> ops, Boolean v) {
            return ops.createBoolean(v);
        }
    }, new PrimitiveReader<>() {
        public <T> DataResult<Boolean> read(DynamicOps<T> ops, T input) {
            return ops.getBooleanValue(input);
        }
    });
}
