// Stand-in for Pixelmon's Species: a small table of species with their types, generation and rarity.
package com.pixelmonmod.pixelmon.api.pokemon.species;

import com.pixelmonmod.pixelmon.api.pokemon.type.Element;
import com.pixelmonmod.pixelmon.init.registry.PixelmonRegistry;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public record Species(String getName, int getGeneration, boolean isLegendary, boolean isMythical, boolean isUltraBeast,
        List<String> types) {
    /**
     * Only these fifteen species exist here, unlike Pixelmon, which has every species, so most
     * names give an empty Optional.
     */
    public static final List<Species> ALL = List.of(
            new Species("Bulbasaur", 1, false, false, false, List.of("grass", "poison")),
            new Species("Charmander", 1, false, false, false, List.of("fire")),
            new Species("Charizard", 1, false, false, false, List.of("fire", "flying")),
            new Species("Squirtle", 1, false, false, false, List.of("water")),
            new Species("Pikachu", 1, false, false, false, List.of("electric")),
            new Species("Eevee", 1, false, false, false, List.of("normal")),
            new Species("Mr. Mime", 1, false, false, false, List.of("psychic", "fairy")),
            new Species("Magikarp", 1, false, false, false, List.of("water")),
            new Species("Dragonite", 1, false, false, false, List.of("dragon", "flying")),
            new Species("Mewtwo", 1, true, false, false, List.of("psychic")),
            new Species("Mew", 1, false, true, false, List.of("psychic")),
            new Species("Lugia", 2, true, false, false, List.of("psychic", "flying")),
            new Species("Gardevoir", 3, false, false, false, List.of("psychic", "fairy")),
            new Species("Lucario", 4, false, false, false, List.of("fighting", "steel")),
            new Species("Nihilego", 7, false, false, true, List.of("rock", "poison")));

    /** Matches the name ignoring case, spaces, dots and dashes: "mr_mime" finds Mr. Mime. */
    public static Optional<Species> get(String name) {
        return ALL.stream().filter(species -> key(species.getName).equals(key(name))).findFirst();
    }

    private static String key(String name) {
        return name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
    }

    public List<Holder<Element>> typeHolders() {
        return types.stream()
                .map(type -> (Holder<Element>) PixelmonRegistry.TYPES.getHolder(ResourceLocation.fromNamespaceAndPath("pixelmon", type)).orElseThrow())
                .toList();
    }
}
