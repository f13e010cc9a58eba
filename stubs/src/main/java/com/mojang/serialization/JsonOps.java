// Stand-in for com.mojang.serialization.JsonOps (DataFixerUpper): DynamicOps over gson's JsonElement.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

@SuppressWarnings("unchecked")
public class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    protected JsonOps() {
    }

    @Override
    public JsonElement empty() {
        return JsonNull.INSTANCE;
    }

    @Override
    public JsonElement createString(String value) {
        return new JsonPrimitive(value);
    }

    @Override
    public JsonElement createNumeric(Number value) {
        return new JsonPrimitive(value);
    }

    @Override
    public JsonElement createBoolean(boolean value) {
        return new JsonPrimitive(value);
    }

    @Override
    public DataResult<String> getStringValue(JsonElement input) {
        // DataFixerUpper also has a compressed JsonOps that reads a number as a string; this stub
        // has no such mode, so a number always gives an error here.
        if (input instanceof JsonPrimitive p && p.isString()) {
            return DataResult.success(p.getAsString());
        }
        return DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public DataResult<Number> getNumberValue(JsonElement input) {
        if (input instanceof JsonPrimitive p) {
            if (p.isNumber()) {
                return DataResult.success(p.getAsNumber());
            }
            if (p.isBoolean()) {
                return DataResult.success(p.getAsBoolean() ? 1 : 0);
            }
        }
        return DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public DataResult<Boolean> getBooleanValue(JsonElement input) {
        if (input instanceof JsonPrimitive p) {
            if (p.isBoolean()) {
                return DataResult.success(p.getAsBoolean());
            }
            if (p.isNumber()) {
                return DataResult.success(p.getAsNumber().byteValue() != 0);
            }
        }
        return DataResult.error(() -> "Not a boolean: " + input);
    }

    @Override
    public JsonElement createList(Stream<JsonElement> values) {
        JsonArray array = new JsonArray();
        values.forEach(array::add);
        return array;
    }

    @Override
    public DataResult<Stream<JsonElement>> getStream(JsonElement input) {
        if (input instanceof JsonArray array) {
            return DataResult.success(StreamSupport.stream(array.spliterator(), false));
        }
        return DataResult.error(() -> "Not a json array: " + input);
    }

    @Override
    public JsonElement createMap(Map<String, JsonElement> entries) {
        JsonObject object = new JsonObject();
        entries.forEach((k, v) -> {
            if (v != null && !v.isJsonNull()) {
                object.add(k, v);
            }
        });
        return object;
    }

    @Override
    public DataResult<Map<String, JsonElement>> getMap(JsonElement input) {
        if (input instanceof JsonObject object) {
            Map<String, JsonElement> map = new LinkedHashMap<>();
            object.entrySet().forEach(e -> {
                if (!e.getValue().isJsonNull()) {
                    map.put(e.getKey(), e.getValue());
                }
            });
            return DataResult.success(map);
        }
        return DataResult.error(() -> "Not a JSON object: " + input);
    }

    // Whole numbers become ints (or longs), others floats (or doubles) when exact.
    @Override
    public <U> U convertTo(DynamicOps<U> outOps, JsonElement input) {
        if (outOps == this) {
            return (U) input;
        }
        if (input instanceof JsonObject object) {
            Map<String, U> map = new LinkedHashMap<>();
            object.entrySet().forEach(e -> map.put(e.getKey(), convertTo(outOps, e.getValue())));
            return outOps.createMap(map);
        }
        if (input instanceof JsonArray array) {
            return outOps.createList(StreamSupport.stream(array.spliterator(), false).map(e -> convertTo(outOps, e)));
        }
        if (input instanceof JsonPrimitive p) {
            if (p.isString()) {
                return outOps.createString(p.getAsString());
            }
            if (p.isBoolean()) {
                return outOps.createBoolean(p.getAsBoolean());
            }
            BigDecimal value = p.getAsBigDecimal();
            try {
                long l = value.longValueExact();
                // DataFixerUpper's JsonOps tries createByte and createShort before createInt, but
                // this stub does not; a whole 5 reaches outOps as createInt(5), not createByte(5).
                return (int) l == l ? outOps.createInt((int) l) : outOps.createLong(l);
            } catch (ArithmeticException e) {
                double d = value.doubleValue();
                return (float) d == d ? outOps.createFloat((float) d) : outOps.createDouble(d);
            }
        }
        return outOps.empty();
    }

    @Override
    public String toString() {
        return "JSON";
    }
}
