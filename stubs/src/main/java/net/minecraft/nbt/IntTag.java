// Stand-in for net.minecraft.nbt.IntTag (Minecraft): one int value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class IntTag extends NumericTag {
    private final int data;

    private IntTag(int data) {
        this.data = data;
    }

    public static IntTag valueOf(int value) {
        // Always a new tag here; Minecraft reuses cached tags for small values.
        return new IntTag(value);
    }

    @Override
    public byte getId() {
        return TAG_INT;
    }

    @Override
    public Tag copy() {
        return this;
    }

    @Override
    public String getAsString() {
        return data + "";
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeInt(data);
    }

    @Override
    public Number getAsNumber() {
        return data;
    }
}
