// Stand-in for net.minecraft.nbt.NbtOps (Minecraft): DynamicOps over NBT tags (booleans as bytes, maps as compounds).
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    protected NbtOps() {
    }

    @Override
    public Tag empty() {
        return EndTag.INSTANCE;
    }

    @Override
    public Tag createString(String value) {
        return StringTag.valueOf(value);
    }

    @Override
    public Tag createNumeric(Number value) {
        return DoubleTag.valueOf(value.doubleValue());
    }

    @Override
    public Tag createBoolean(boolean value) {
        return ByteTag.valueOf(value);
    }

    @Override
    public Tag createInt(int value) {
        return IntTag.valueOf(value);
    }

    @Override
    public Tag createLong(long value) {
        return LongTag.valueOf(value);
    }

    @Override
    public Tag createFloat(float value) {
        return FloatTag.valueOf(value);
    }

    @Override
    public Tag createDouble(double value) {
        return DoubleTag.valueOf(value);
    }

    @Override
    public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag s ? DataResult.success(s.getAsString()) : DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag n ? DataResult.success(n.getAsNumber()) : DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public Tag createList(Stream<Tag> values) {
        // Always builds a ListTag here, so a stream of mixed tag types throws from ListTag's type
        // check; Minecraft's NbtOps builds byte, int or long array tags from streams of those
        // tags.
        ListTag list = new ListTag();
        values.forEach(list::add);
        return list;
    }

    @Override
    public DataResult<Stream<Tag>> getStream(Tag input) {
        if (input instanceof ListTag list) {
            return DataResult.success(list.stream());
        }
        if (input instanceof IntArrayTag array) {
            return DataResult.success(Arrays.stream(array.getAsIntArray()).mapToObj(IntTag::valueOf));
        }
        return DataResult.error(() -> "Not a list: " + input);
    }

    @Override
    public Tag createMap(Map<String, Tag> entries) {
        CompoundTag compound = new CompoundTag();
        entries.forEach((k, v) -> {
            if (v != null && v != EndTag.INSTANCE) {
                compound.put(k, v);
            }
        });
        return compound;
    }

    @Override
    public DataResult<Map<String, Tag>> getMap(Tag input) {
        if (input instanceof CompoundTag compound) {
            Map<String, Tag> map = new LinkedHashMap<>();
            for (String key : compound.getAllKeys()) {
                map.put(key, compound.get(key));
            }
            return DataResult.success(map);
        }
        return DataResult.error(() -> "Not a map: " + input);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <U> U convertTo(DynamicOps<U> outOps, Tag input) {
        if (outOps == this) {
            return (U) input;
        }
        switch (input.getId()) {
            case Tag.TAG_END:
                return outOps.empty();
            case Tag.TAG_BYTE:
                // This stub passes the byte to createNumeric; Minecraft's NbtOps calls createByte.
                return outOps.createNumeric(((NumericTag) input).getAsByte());
            case Tag.TAG_INT:
                return outOps.createInt(((NumericTag) input).getAsInt());
            case Tag.TAG_LONG:
                return outOps.createLong(((NumericTag) input).getAsLong());
            case Tag.TAG_FLOAT:
                return outOps.createFloat(((NumericTag) input).getAsFloat());
            case Tag.TAG_DOUBLE:
                return outOps.createDouble(((NumericTag) input).getAsDouble());
            case Tag.TAG_STRING:
                return outOps.createString(input.getAsString());
            case Tag.TAG_COMPOUND: {
                CompoundTag compound = (CompoundTag) input;
                Map<String, U> map = new LinkedHashMap<>();
                for (String key : compound.getAllKeys()) {
                    map.put(key, convertTo(outOps, compound.get(key)));
                }
                return outOps.createMap(map);
            }
            default:
                // Lists and int arrays are handled here, with int arrays converted as generic
                // lists of ints; Minecraft sends int arrays to createIntList.
                return outOps.createList(getStream(input).getOrThrow().map(t -> convertTo(outOps, t)));
        }
    }

    @Override
    public String toString() {
        return "NBT";
    }
}
