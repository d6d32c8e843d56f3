// Stand-in for Pixelmon's PokemonSpecification: parsed key:value requirements a Pokémon can match or be given.
package com.pixelmonmod.api.pokemon;

import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;

import java.util.List;

public record PokemonSpecification(List<Entry<?>> entries) {
    /** True when every requirement holds; a !key requirement holds when its value does not. */
    public boolean matches(Pokemon pokemon) {
        return entries.stream().allMatch(entry -> entry.matches(pokemon) != entry.negated());
    }

    /** Gives the Pokémon every value; !key on a true/false requirement gives the opposite. */
    public void apply(Pokemon pokemon) {
        entries.forEach(entry -> entry.apply(pokemon));
    }

    public record Entry<T>(PokemonSpecificationProxy.Requirement<T> requirement, T value, boolean negated) {
        boolean matches(Pokemon pokemon) {
            return requirement.matcher().test(pokemon, value);
        }

        @SuppressWarnings("unchecked")
        void apply(Pokemon pokemon) {
            if (!negated) {
                requirement.applier().accept(pokemon, value);
            } else if (value instanceof Boolean flag) {
                requirement.applier().accept(pokemon, (T) Boolean.valueOf(!flag));
            }
        }
    }
}
