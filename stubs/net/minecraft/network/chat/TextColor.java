// Stand-in for Minecraft's TextColor: an immutable 24-bit RGB text colour.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class TextColor {
    private final int value;

    private TextColor(int value) {
        this.value = value & 0xFFFFFF;
    }

    /** Keeps only the low 24 bits of rgb. */
    public static TextColor fromRgb(int rgb) {
        return new TextColor(rgb);
    }

    /** The colour of a legacy colour entry, or null for formats and RESET. */
    public static TextColor fromLegacyFormat(ChatFormatting formatting) {
        Integer color = formatting == null ? null : formatting.getColor();
        return color == null ? null : new TextColor(color);
    }

    /** The 0xRRGGBB value. */
    public int getValue() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TextColor color && color.value == value;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(value);
    }

    /** Uppercase "#RRGGBB". */
    @Override
    public String toString() {
        return String.format("#%06X", value);
    }
}
