// Stand-in for Pixelmon's Palette (a texture variant of a form).
package com.pixelmonmod.pixelmon.api.pokemon.species;

import java.util.List;

public record Palette(String getName) {
    /** The palettes every form of this stand-in offers. */
    public static final List<String> KNOWN = List.of("none", "shiny", "albino", "valentine", "halloween", "spirit", "zombie");
}
