/*
 * Flattens an aura definition into a display record. The constructor fills in missing names and
 * lists. fromDefinition keeps only enabled particle layers, strips markup from the name and
 * description lines, and turns the Pokemon mutation settings into one readable line per configured
 * effect. unknown stands in for an id with no loaded definition and marks definitionAvailable
 * false. plain is the shared markup stripper, also used by the token grant messages in the API.
 */
package dev.frogs.stellaraura.api;

import dev.frogs.stellaraura.model.AuraDefinition;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/** Stable, external-display view of an aura definition with vanity formatting removed. */
public record AuraView(String id, String displayName, String formattedDisplayName, List<String> description,
                       List<String> categories, List<String> pokemonTags, List<AuraLayerView> layers,
                       List<String> pokemonEffects, boolean definitionAvailable) {
    /**
     * Strips markup in three passes: <gradient...>, </gradient>, <bold> and </bold> tags, six-digit
     * <#rrggbb> tags, and legacy & or § codes (0-9, a-f, k-o, r). Matching is case-insensitive.
     */
    private static final Pattern GRADIENT_TAG = Pattern.compile("(?i)</?(?:gradient(?::[^>]+)?|bold)>");
    private static final Pattern HEX_TAG = Pattern.compile("(?i)<#[0-9a-f]{6}>");
    private static final Pattern LEGACY_FORMAT = Pattern.compile("(?i)[&§][0-9a-fk-or]");

    public AuraView {
        id = id == null ? "" : id;
        // Fallback chain: a missing formatted name uses the id; a blank plain name is derived by
        // stripping the formatted name; if stripping leaves nothing, the id is used. For example,
        // formatted "&c&l" strips to "" and falls back to the id.
        formattedDisplayName = formattedDisplayName == null ? id : formattedDisplayName;
        displayName = displayName == null || displayName.isBlank() ? plain(formattedDisplayName) : displayName;
        if (displayName.isBlank()) {
            displayName = id;
        }
        // Copies are immutable, and List.copyOf throws if any list holds a null element.
        description = description == null ? List.of() : List.copyOf(description);
        categories = categories == null ? List.of() : List.copyOf(categories);
        pokemonTags = pokemonTags == null ? List.of() : List.copyOf(pokemonTags);
        layers = layers == null ? List.of() : List.copyOf(layers);
        pokemonEffects = pokemonEffects == null ? List.of() : List.copyOf(pokemonEffects);
    }

    public static AuraView fromDefinition(AuraDefinition definition) {
        // Disabled layers are dropped here, so they never reach listing colors, shapes or
        // particles.
        List<AuraLayerView> layerViews = definition.layers().stream()
                .filter(AuraDefinition.ParticleLayer::enabled)
                .map(layer -> new AuraLayerView(layer.id(), layer.particle(), layer.shape(),
                        layer.color(), layer.toColor()))
                .toList();
        // displayName receives the stripped name while formattedDisplayName keeps the raw markup;
        // definitionAvailable is true because a definition exists.
        return new AuraView(definition.id(), plain(definition.displayName()), definition.displayName(),
                definition.description().stream().map(AuraView::plain).toList(), definition.categories(),
                definition.pokemon().tags(), layerViews, effects(definition.pokemon().mutations()), true);
    }

    public static AuraView unknown(String id) {
        String safeId = id == null ? "" : id;
        // Every name field is the id and all lists are empty, so listings still show something
        // readable.
        return new AuraView(safeId, safeId, safeId, List.of(), List.of(), List.of(), List.of(), List.of(), false);
    }

    private static List<String> effects(AuraDefinition.PokemonMutations mutations) {
        // A null or disabled mutation block yields no effects at all, whatever the individual
        // flags say.
        if (mutations == null || !mutations.enabled()) {
            return List.of();
        }
        ArrayList<String> effects = new ArrayList<>();
        if (mutations.ivEnabled()) {
            effects.add("IV " + mutations.ivMode() + ": " + statSummary(mutations.iv()));
        }
        if (mutations.evEnabled()) {
            effects.add("EV " + mutations.evMode() + ": " + statSummary(mutations.ev()));
        }
        if (mutations.levelEnabled()) {
            effects.add("Level: " + mutations.level().display());
        }
        if (mutations.friendshipEnabled()) {
            effects.add("Happiness " + mutations.friendshipMode() + ": " + mutations.friendship().display());
        }
        if (!mutations.naturePool().isEmpty()) {
            effects.add("Nature: " + String.join("/", mutations.naturePool()));
        }
        if (!mutations.growthPool().isEmpty()) {
            effects.add("Growth: " + String.join("/", mutations.growthPool()));
        }
        if (!mutations.palettePool().isEmpty()) {
            effects.add("Palette: " + String.join("/", mutations.palettePool()));
        }
        // Negative values are skipped; the value is a fraction multiplied by 100, so 0.05 prints
        // as "Shiny chance: 5.00%".
        if (mutations.shinyChance() >= 0) {
            effects.add(String.format(Locale.ROOT, "Shiny chance: %.2f%%", mutations.shinyChance() * 100));
        }
        if (!mutations.pokeball().isBlank()) {
            effects.add("Ball: " + mutations.pokeball());
        }
        if (!mutations.heldItem().isBlank()) {
            effects.add("Held item: " + mutations.heldItem());
        }
        if (!mutations.additionalSpecs().isEmpty()) {
            effects.add("Additional specs: " + String.join("; ", mutations.additionalSpecs()));
        }
        return List.copyOf(effects);
    }

    private static String statSummary(AuraDefinition.StatRanges ranges) {
        ArrayList<String> stats = new ArrayList<>();
        addStat(stats, "HP", ranges.hp());
        addStat(stats, "Atk", ranges.attack());
        addStat(stats, "Def", ranges.defense());
        addStat(stats, "SpA", ranges.specialAttack());
        addStat(stats, "SpD", ranges.specialDefense());
        addStat(stats, "Spe", ranges.speed());
        // Unconfigured stats are skipped, and the rest are joined in HP, Atk, Def, SpA, SpD, Spe
        // order; if no range is configured the summary reads "none configured".
        return stats.isEmpty() ? "none configured" : String.join(", ", stats);
    }

    private static void addStat(List<String> output, String name, AuraDefinition.IntRange range) {
        if (range.configured()) {
            output.add(name + " " + range.display());
        }
    }

    /**
     * Null or blank input returns "". Gradient and bold tags are removed first, then hex tags,
     * then legacy codes, so "<gradient:#f00:#00f>&lStar</gradient>" becomes "Star".
     */
    public static String plain(String raw) {
        if (raw == null || raw.isBlank()) {
            return "";
        }
        String result = GRADIENT_TAG.matcher(raw).replaceAll("");
        result = HEX_TAG.matcher(result).replaceAll("");
        return LEGACY_FORMAT.matcher(result).replaceAll("");
    }
}
