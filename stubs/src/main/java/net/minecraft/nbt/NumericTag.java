// Stand-in for net.minecraft.nbt.NumericTag (Minecraft): the common reads of the number tags.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    // Every read derives from the stored number, with Java's narrowing, as a cast would.
    public long getAsLong() {
        return getAsNumber().longValue();
    }

    public int getAsInt() {
        return getAsNumber().intValue();
    }

    public byte getAsByte() {
        return getAsNumber().byteValue();
    }

    public double getAsDouble() {
        return getAsNumber().doubleValue();
    }

    public float getAsFloat() {
        return getAsNumber().floatValue();
    }

    public abstract Number getAsNumber();

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((NumericTag) o).getAsNumber().equals(getAsNumber());
    }

    @Override
    public int hashCode() {
        return getAsNumber().hashCode();
    }

    @Override
    public String toString() {
        return getAsString();
    }
}
