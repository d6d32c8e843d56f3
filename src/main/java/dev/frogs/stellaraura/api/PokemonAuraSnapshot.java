/*
 * Read-only record of a Pokemon's aura views plus who applied them, when, and from what source,
 * with derived accessors for ids, names and tags. listingMetadata merges every aura's categories,
 * tags and effects with its layers' colors, shapes and particles into ordered, de-duplicated,
 * comma-joined fields. tooltipLines renders those fields as "Key: value" rows. empty() is the
 * no-aura value, with source "none".
 */
package dev.frogs.stellaraura.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Detached, read-only snapshot of the auras currently assigned to a Pokemon.
 *
 * <p>Snapshots never retain live Pixelmon/Minecraft objects. Call {@link StellarAuraApi} again when
 * an updated value is needed after an aura change.</p>
 */
public record PokemonAuraSnapshot(List<AuraView> auras, String appliedBy, long appliedAt, String source) {
    public PokemonAuraSnapshot {
        // Nulls become empty values, and the aura list is copied into an immutable list.
        auras = auras == null ? List.of() : List.copyOf(auras);
        appliedBy = appliedBy == null ? "" : appliedBy;
        source = source == null ? "" : source;
    }

    public static PokemonAuraSnapshot empty() {
        return new PokemonAuraSnapshot(List.of(), "", 0, "none");
    }

    public boolean hasAuras() {
        return !auras.isEmpty();
    }

    public int count() {
        return auras.size();
    }

    public List<String> auraIds() {
        return auras.stream().map(AuraView::id).toList();
    }

    public List<String> displayNames() {
        return auras.stream().map(AuraView::displayName).toList();
    }

    public List<String> auraTags() {
        // distinct keeps first-seen order, so a tag shared by two auras appears once.
        return auras.stream().flatMap(aura -> aura.pokemonTags().stream()).distinct().toList();
    }

    public boolean hasAura(String id) {
        String normalized = normalizeId(id);
        // The query is normalized but stored ids are compared as they are, so " Fire-Aura "
        // becomes "fire_aura" and matches only a stored "fire_aura". Whitespace-only input
        // normalizes to blank and returns false.
        return !normalized.isBlank() && auraIds().stream().anyMatch(value -> value.equals(normalized));
    }

    /**
     * Listing metadata for GUIs and other external displays.
     * Empty value sets are omitted.
     */
    public Map<String, String> listingMetadata() {
        // With no auras the map is empty, so tooltipLines yields no rows either.
        if (auras.isEmpty()) {
            return Map.of();
        }
        LinkedHashMap<String, String> fields = new LinkedHashMap<>();
        fields.put("Aura", String.join(", ", displayNames()));
        fields.put("Aura IDs", String.join(", ", auraIds()));
        fields.put("Aura Count", Integer.toString(count()));

        // Linked sets drop duplicates across auras while keeping first-seen order, so two auras
        // with the same color produce one entry.
        Set<String> colors = new LinkedHashSet<>();
        Set<String> shapes = new LinkedHashSet<>();
        Set<String> particles = new LinkedHashSet<>();
        Set<String> categories = new LinkedHashSet<>();
        Set<String> tags = new LinkedHashSet<>();
        Set<String> effects = new LinkedHashSet<>();
        for (AuraView aura : auras) {
            categories.addAll(aura.categories());
            tags.addAll(aura.pokemonTags());
            effects.addAll(aura.pokemonEffects());
            for (AuraLayerView layer : aura.layers()) {
                colors.add(layer.colorSummary());
                // Colors are always added because colorSummary is never blank; blank shapes and
                // particles are skipped.
                if (!layer.shape().isBlank()) {
                    shapes.add(layer.shape());
                }
                if (!layer.particle().isBlank()) {
                    particles.add(layer.particle());
                }
            }
        }
        // putJoined omits any key whose set is empty, so only Aura, Aura IDs and Aura Count are
        // always present once auras exist.
        putJoined(fields, "Aura Colors", colors);
        putJoined(fields, "Aura Shapes", shapes);
        putJoined(fields, "Aura Particles", particles);
        putJoined(fields, "Aura Categories", categories);
        putJoined(fields, "Aura Tags", tags);
        putJoined(fields, "Aura Effects", effects);
        return Collections.unmodifiableMap(fields);
    }

    /** Human-readable metadata rows for adding to a Pokemon tooltip. */
    public List<String> tooltipLines() {
        List<String> lines = new ArrayList<>();
        listingMetadata().forEach((key, value) -> lines.add(key + ": " + value));
        return List.copyOf(lines);
    }

    private static void putJoined(Map<String, String> fields, String key, Set<String> values) {
        if (!values.isEmpty()) {
            fields.put(key, String.join(", ", values));
        }
    }

    private static String normalizeId(String value) {
        if (value == null) {
            return "";
        }
        // Example: "Star Dust!!" becomes "star_dust__" after character replacement, then
        // "star_dust_" after runs of underscores collapse.
        return value.trim().toLowerCase(Locale.ROOT)
                .replace('-', '_')
                .replace(' ', '_')
                .replaceAll("[^a-z0-9_.]", "_")
                .replaceAll("_+", "_");
    }
}
