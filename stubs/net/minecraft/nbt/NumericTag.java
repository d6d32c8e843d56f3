// Stand-in for Minecraft's NumericTag: an immutable NBT number readable as int, long or byte.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    public abstract long getAsLong();

    public int getAsInt() { return (int) getAsLong(); }

    public byte getAsByte() { return (byte) getAsLong(); }

    @Override public NumericTag copy() { return this; }

    @Override public String getAsString() { return toString(); }

    @Override public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((NumericTag) o).getAsLong() == getAsLong();
    }

    @Override public int hashCode() { return Long.hashCode(getAsLong()) * 31 + getId(); }
}
