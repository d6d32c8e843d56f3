/*
 * Display record for one particle layer; nulls become empty strings and colors are masked to
 * 24-bit RGB so the hex helpers always print six digits.
 */
package dev.frogs.stellaraura.api;

import java.util.Locale;

/** Particle/color layer details suitable for external GUIs or tooltips. */
public record AuraLayerView(String id, String particle, String shape, int color, int transitionColor) {
    public AuraLayerView {
        id = id == null ? "" : id;
        particle = particle == null ? "" : particle;
        shape = shape == null ? "" : shape;
        // Masking drops high bits: 0xFF00FF00 becomes 0x00FF00, printed as #00FF00.
        color &= 0xFFFFFF;
        transitionColor &= 0xFFFFFF;
    }

    public String colorHex() {
        return String.format(Locale.ROOT, "#%06X", color);
    }

    public String transitionColorHex() {
        return String.format(Locale.ROOT, "#%06X", transitionColor);
    }

    public String colorSummary() {
        // Equal colors print once; otherwise as a pair such as "#FF0000 -> #0000FF".
        return color == transitionColor ? colorHex() : colorHex() + " -> " + transitionColorHex();
    }
}
