// Stand-in for net.minecraft.nbt.NbtIo (Minecraft): the binary NBT format (named root for files, nameless for the network).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class NbtIo {
    private static final int MAX_DEPTH = 512;

    private NbtIo() {
    }

    // Network form: type id, then payload (no name).
    public static void writeAnyTag(Tag tag, DataOutput output) throws IOException {
        output.writeByte(tag.getId());
        if (tag.getId() != Tag.TAG_END) {
            tag.write(output);
        }
    }

    public static Tag readAnyTag(DataInput input) throws IOException {
        byte id = input.readByte();
        return id == Tag.TAG_END ? EndTag.INSTANCE : readPayload(id, input, 0);
    }

    private static Tag readPayload(byte id, DataInput input, int depth) throws IOException {
        // Only nesting depth is limited here; Minecraft's reader also counts bytes against an
        // NbtAccounter quota and throws once that quota is passed.
        if (depth > MAX_DEPTH) {
            throw new IOException("Tried to read NBT tag with too high complexity, depth > " + MAX_DEPTH);
        }
        switch (id) {
            case Tag.TAG_END:
                return EndTag.INSTANCE;
            case Tag.TAG_BYTE:
                return ByteTag.valueOf(input.readByte());
            case Tag.TAG_INT:
                return IntTag.valueOf(input.readInt());
            case Tag.TAG_LONG:
                return LongTag.valueOf(input.readLong());
            case Tag.TAG_FLOAT:
                return FloatTag.valueOf(input.readFloat());
            case Tag.TAG_DOUBLE:
                return DoubleTag.valueOf(input.readDouble());
            case Tag.TAG_STRING:
                return StringTag.valueOf(input.readUTF());
            case Tag.TAG_INT_ARRAY: {
                int[] data = new int[input.readInt()];
                for (int i = 0; i < data.length; i++) {
                    data[i] = input.readInt();
                }
                return new IntArrayTag(data);
            }
            case Tag.TAG_LIST: {
                byte type = input.readByte();
                int size = input.readInt();
                if (type == Tag.TAG_END && size > 0) {
                    throw new IOException("Missing type on ListTag");
                }
                ListTag list = new ListTag();
                for (int i = 0; i < size; i++) {
                    list.add(readPayload(type, input, depth + 1));
                }
                return list;
            }
            case Tag.TAG_COMPOUND: {
                CompoundTag compound = new CompoundTag();
                byte type;
                while ((type = input.readByte()) != Tag.TAG_END) {
                    String key = input.readUTF();
                    compound.put(key, readPayload(type, input, depth + 1));
                }
                return compound;
            }
            default:
                // Short, byte array and long array ids land here in this stub; Minecraft reads
                // those types too.
                throw new IOException("Unsupported NBT tag type " + id);
        }
    }
}
