// Stand-in for Pixelmon's Stats (a species form): its name and types.
package com.pixelmonmod.pixelmon.api.pokemon.species;

import com.pixelmonmod.pixelmon.api.pokemon.type.Element;

import java.util.List;

import net.minecraft.core.Holder;

public record Stats(String getName, List<Holder<Element>> getTypes) {
}
