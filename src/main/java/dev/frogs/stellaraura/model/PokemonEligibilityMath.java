/*
 * Decides whether a set of type names passes the aura's type filters: at least one typesAny entry
 * when that list is non-empty, every typesAll entry when that list is non-empty, and no typesDeny
 * entry. Both sides are normalized first, so namespaced, capitalized and plain names compare
 * equal.
 */
package dev.frogs.stellaraura.model;

import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

/** Small pure helpers for Pokémon type eligibility rules. */
public final class PokemonEligibilityMath {
    private PokemonEligibilityMath() {}

    public static boolean matchesTypes(Set<String> rawTypes, AuraDefinition.PokemonFilters filters) {
        Set<String> types = rawTypes.stream().map(PokemonEligibilityMath::normalize).collect(Collectors.toUnmodifiableSet());
        if (!filters.typesAny().isEmpty() && filters.typesAny().stream().map(PokemonEligibilityMath::normalize).noneMatch(types::contains)) return false;
        if (!filters.typesAll().isEmpty() && !types.containsAll(filters.typesAll().stream().map(PokemonEligibilityMath::normalize).toList())) return false;
        return filters.typesDeny().stream().map(PokemonEligibilityMath::normalize).noneMatch(types::contains);
    }

    /**
     * Everything up to the first colon is dropped, so "mod:Dark" becomes "dark".
     */
    private static String normalize(String value) {
        if (value == null) return "";
        String normalized = value.trim().toLowerCase(Locale.ROOT).replace('-', '_').replace(' ', '_');
        int colon = normalized.indexOf(':');
        return colon >= 0 ? normalized.substring(colon + 1) : normalized;
    }
}
