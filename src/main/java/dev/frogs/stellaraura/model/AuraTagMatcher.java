/*
 * Decides whether a collection of aura ids satisfies a wildcard query, either through an id itself
 * or through any tag the resolver function returns for that id, and gathers the union of resolved
 * tags. Queries, ids and tags all pass through the same normalize step before any comparison, so
 * matching ignores case, surrounding whitespace and hyphen, space or underscore differences. In a
 * query, '*' stands for any run of characters and every other character matches literally.
 */
package dev.frogs.stellaraura.model;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Pattern;

/** Matches aura ids and their resolved tags against wildcard queries. */
public final class AuraTagMatcher {
    private AuraTagMatcher() {}

    /**
     * A blank query matches nothing, "none" matches only an absent or empty id collection, and
     * "any" or "*" matches any non-empty collection; for example, query "Fire*" becomes "fire*"
     * and matches id "fire_wisp" directly.
     */
    public static boolean matches(String rawQuery, Collection<String> auraIds, Function<String, List<String>> resolver) {
        String query = normalize(rawQuery);
        if (query.isBlank()) return false;
        if (query.equals("none")) return auraIds == null || auraIds.isEmpty();
        if (auraIds == null || auraIds.isEmpty()) return false;
        if (query.equals("any") || query.equals("*")) return true;

        for (String rawId : auraIds) {
            String id = normalize(rawId);
            if (wildcard(id, query)) return true;
            // The resolver is given the normalized id, so its lookup keys must use that form.
            List<String> tags = resolver == null ? List.of() : resolver.apply(id);
            if (tags != null && tags.stream().map(AuraTagMatcher::normalize).anyMatch(tag -> wildcard(tag, query))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tags that normalize to blank are dropped and duplicates collapse into one entry; the result
     * is immutable.
     */
    public static Set<String> collectTags(Collection<String> auraIds, Function<String, List<String>> resolver) {
        LinkedHashSet<String> tags = new LinkedHashSet<>();
        if (auraIds == null || resolver == null) return Set.of();
        for (String rawId : auraIds) {
            List<String> resolved = resolver.apply(normalize(rawId));
            if (resolved == null) continue;
            resolved.stream()
                    .map(AuraTagMatcher::normalize)
                    .filter(tag -> !tag.isBlank())
                    .forEach(tags::add);
        }
        return Set.copyOf(tags);
    }

    private static boolean wildcard(String actual, String query) {
        // Splitting with limit -1 keeps empty trailing pieces, so "fire*" gives ["fire", ""] and
        // becomes a quoted "fire" followed by ".*"; quoting each piece keeps '.' literal.
        String regex = Arrays.stream(query.split("\\*", -1))
                .map(Pattern::quote)
                .reduce((left, right) -> left + ".*" + right)
                .orElse("");
        return actual.matches("^" + regex + "$");
    }

    /**
     * For example, " Fire - Wisp" becomes "fire _ wisp", then "fire___wisp", and the collapse step
     * gives "fire_wisp".
     */
    private static String normalize(String value) {
        if (value == null) return "";
        return value.trim().toLowerCase(Locale.ROOT)
                .replace('-', '_')
                .replace(' ', '_')
                .replaceAll("[^a-z0-9_.*]", "_")
                .replaceAll("_+", "_");
    }
}
