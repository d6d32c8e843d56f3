// Stand-in for Minecraft's IntTag: an immutable NBT 32-bit integer.
package net.minecraft.nbt;

public final class IntTag extends NumericTag {
    private final int value;

    private IntTag(int value) { this.value = value; }

    /**
     * Always a new tag; Minecraft caches small values.
     */
    public static IntTag valueOf(int value) { return new IntTag(value); }

    @Override public int getAsInt() { return value; }
    @Override public long getAsLong() { return value; }
    @Override public byte getId() { return TAG_INT; }
    @Override public String toString() { return Integer.toString(value); }
}
