// Stand-in for com.mojang.serialization.DynamicOps (DataFixerUpper): builds and reads one data format (JSON, NBT).
package com.mojang.serialization;

import java.util.Map;
import java.util.stream.Stream;

// Maps are keyed by plain strings here (the formats the game uses only have string keys).
public interface DynamicOps<T> {
    T empty();

    T createString(String value);

    T createNumeric(Number value);

    T createBoolean(boolean value);

    default T createInt(int value) {
        return createNumeric(value);
    }

    default T createLong(long value) {
        return createNumeric(value);
    }

    default T createFloat(float value) {
        return createNumeric(value);
    }

    default T createDouble(double value) {
        return createNumeric(value);
    }

    DataResult<String> getStringValue(T input);

    DataResult<Number> getNumberValue(T input);

    default DataResult<Boolean> getBooleanValue(T input) {
        return getNumberValue(input).map(n -> n.byteValue() != 0);
    }

    T createList(Stream<T> values);

    DataResult<Stream<T>> getStream(T input);

    // Entries in insertion order; entries whose value is empty() are left out.
    T createMap(Map<String, T> entries);

    // Entries of a map value, missing (empty) values left out.
    DataResult<Map<String, T>> getMap(T input);

    default T emptyMap() {
        return createMap(Map.of());
    }

    // Rebuilds input (a value of this format) in another format.
    <U> U convertTo(DynamicOps<U> outOps, T input);
}
