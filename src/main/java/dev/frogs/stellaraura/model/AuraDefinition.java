/*
 * Turns one parsed aura config into an immutable, range-checked AuraDefinition. parse reads flat
 * dotted keys from SimpleYaml, passing a default for each, then builds the item, target, spawn,
 * Pokémon and action groups in turn, and parses each child of "layers" through parseLayer. Numbers
 * pass through the clamp overloads, free-text options through normalize, and lists through lower
 * or integerList. Anything odd in the config is fixed up on the spot and reported as a line in the
 * caller's warnings list rather than thrown. The nested records are plain value holders that other
 * code reads once parse returns.
 */
package dev.frogs.stellaraura.model;

import dev.frogs.stellaraura.config.SimpleYaml;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Holds one aura. Every group, list and layer is produced by parse, which owns the clamping and
 * normalising, so the canonical constructor does no checks of its own.
 */
public record AuraDefinition(
        String id,
        boolean enabled,
        String displayName,
        List<String> description,
        String permission,
        List<String> categories,
        ItemSettings item,
        TargetRules target,
        SpawnRules spawn,
        PokemonRules pokemon,
        Actions actions,
        List<ParticleLayer> layers
) {
    /**
     * The warnings list is appended to, never cleared, so one list can gather messages across many
     * files. fallbackId is the id used when the file gives none, and the warning text calls it the
     * file name.
     */
    public static AuraDefinition parse(SimpleYaml yaml, String fallbackId, List<String> warnings) {
        // normalizeId can reduce an id made only of spaces or hyphens to a blank or
        // underscore-only result, so the blank check below re-derives the id from fallbackId. That
        // result is used even if it is blank too.
        String id = normalizeId(yaml.string("id", fallbackId));
        if (id.isBlank()) {
            id = normalizeId(fallbackId);
            warnings.add(fallbackId + ": id was empty; using the file name");
        }
        // The item name falls back to display-name and then to the id. Consume is capped at 64 and
        // cooldown at 72000 ticks, while apply-mode is kept as a normalised free string.
        final ItemSettings item = new ItemSettings(
                yaml.string("item.material", "minecraft:amethyst_shard"),
                yaml.string("item.name", yaml.string("display-name", id)),
                yaml.list("item.lore", List.of("&7Right-click an entity to apply this aura.")),
                yaml.bool("item.glint", true),
                clamp(yaml.integer("item.custom-model-data", 0), 0, Integer.MAX_VALUE),
                clamp(yaml.integer("item.consume", 1), 0, 64),
                clamp(yaml.integer("item.cooldown-ticks", 10), 0, 72000),
                normalize(yaml.string("item.apply-mode", "replace")),
                yaml.bool("item.owner-only", true),
                yaml.bool("item.allow-off-hand", true));
        // All entity-type and tag lists pass through lower, so entries are lower-cased, spaces and
        // hyphens become underscores, and blank entries are dropped before any matching code sees
        // them.
        final TargetRules target = new TargetRules(
                yaml.bool("target.require-living", true),
                yaml.bool("target.pixelmon-only", false),
                yaml.bool("target.allow-players", false),
                yaml.bool("target.owner-only", false),
                yaml.bool("target.wild-only", false),
                yaml.bool("target.owned-only", false),
                yaml.bool("target.glowing", false),
                yaml.bool("target.hide-when-invisible", true),
                lower(yaml.list("target.allow-entity-types", List.of())),
                lower(yaml.list("target.deny-entity-types", List.of())),
                lower(yaml.list("target.require-entity-tags", List.of())),
                lower(yaml.list("target.deny-entity-tags", List.of())));
        // Each bound is clamped on its own and min/max or start/end pairs are never swapped. With
        // min-y 100 and max-y 50, both values are stored as written. Time bounds stay within
        // 0..23999 and moon-phase -1..7, with the default of -1 kept as given.
        final SpawnRules spawn = new SpawnRules(
                yaml.bool("spawn.enabled", true),
                clamp(yaml.decimal("spawn.weight", 1.0), 0.0, 1_000_000.0),
                clamp(yaml.decimal("spawn.chance", 1.0), 0.0, 1.0),
                yaml.string("spawn.pixelmon-spec", ""),
                yaml.string("spawn.apply-spec", ""),
                lower(yaml.list("spawn.dimensions", List.of())),
                lower(yaml.list("spawn.blocked-dimensions", List.of())),
                lower(yaml.list("spawn.biomes", List.of())),
                lower(yaml.list("spawn.blocked-biomes", List.of())),
                clamp(yaml.integer("spawn.min-y", -64), -2048, 2048),
                clamp(yaml.integer("spawn.max-y", 320), -2048, 2048),
                clamp(yaml.integer("spawn.time-start", 0), 0, 23999),
                clamp(yaml.integer("spawn.time-end", 23999), 0, 23999),
                normalize(yaml.string("spawn.weather", "any")),
                clamp(yaml.integer("spawn.moon-phase", -1), -1, 7),
                clamp(yaml.integer("spawn.min-light", 0), 0, 15),
                clamp(yaml.integer("spawn.max-light", 15), 0, 15),
                yaml.bool("spawn.announce", false));
        // Generation entries go through integerList, so they are parsed, clamped to 1..99 and
        // de-duplicated. IV totals are capped at 186 and EV totals at 510. Tri-state flags such as
        // shiny stay normalised strings defaulting to "any".
        final PokemonFilters pokemonFilters = new PokemonFilters(
                lower(yaml.list("pokemon.filters.types-any", List.of())),
                lower(yaml.list("pokemon.filters.types-all", List.of())),
                lower(yaml.list("pokemon.filters.types-deny", List.of())),
                lower(yaml.list("pokemon.filters.species-allow", List.of())),
                lower(yaml.list("pokemon.filters.species-deny", List.of())),
                lower(yaml.list("pokemon.filters.forms-allow", List.of())),
                lower(yaml.list("pokemon.filters.forms-deny", List.of())),
                lower(yaml.list("pokemon.filters.palettes-allow", List.of())),
                lower(yaml.list("pokemon.filters.palettes-deny", List.of())),
                integerList(yaml.list("pokemon.filters.generations", List.of()), 1, 99),
                clamp(yaml.integer("pokemon.filters.min-level", 1), 1, 100),
                clamp(yaml.integer("pokemon.filters.max-level", 100), 1, 100),
                normalize(yaml.string("pokemon.filters.shiny", "any")),
                normalize(yaml.string("pokemon.filters.egg", "any")),
                normalize(yaml.string("pokemon.filters.boss", "any")),
                normalize(yaml.string("pokemon.filters.legendary", "any")),
                normalize(yaml.string("pokemon.filters.mythical", "any")),
                normalize(yaml.string("pokemon.filters.ultra-beast", "any")),
                lower(yaml.list("pokemon.filters.genders", List.of())),
                lower(yaml.list("pokemon.filters.natures", List.of())),
                lower(yaml.list("pokemon.filters.growths", List.of())),
                lower(yaml.list("pokemon.filters.abilities", List.of())),
                clamp(yaml.integer("pokemon.filters.min-iv-total", 0), 0, 186),
                clamp(yaml.integer("pokemon.filters.max-iv-total", 186), 0, 186),
                clamp(yaml.integer("pokemon.filters.min-ev-total", 0), 0, 510),
                clamp(yaml.integer("pokemon.filters.max-ev-total", 510), 0, 510));
        // Both spellings of additional-specs are accepted. Entries under pokemon.mutations come
        // first, then those under pokemon, with duplicates kept.
        final List<String> additionalSpecs = merge(
                yaml.list("pokemon.mutations.additional-specs", List.of()),
                yaml.list("pokemon.additional-specs", List.of()));
        // A section counts as present if it is a key of its own or has children, so a block with
        // only sub-keys still triggers this warning.
        if (hasSection(yaml, "pokemon.mutations.happiness") && hasSection(yaml, "pokemon.mutations.friendship")) {
            warnings.add(id + ": both happiness and friendship mutations are configured; happiness takes precedence");
        }
        // Exactly one prefix is read from here on. The friendship keys are ignored whenever any
        // happiness section exists.
        final String friendshipPrefix = hasSection(yaml, "pokemon.mutations.happiness")
                ? "pokemon.mutations.happiness"
                : "pokemon.mutations.friendship";
        // If any scalar, amount, min or max key exists under the chosen prefix, the friendship
        // mutation defaults to enabled. An explicit ".enabled" still overrides this.
        final boolean friendshipConfigured = yaml.contains(friendshipPrefix)
                || yaml.contains(friendshipPrefix + ".amount")
                || yaml.contains(friendshipPrefix + ".min")
                || yaml.contains(friendshipPrefix + ".max");
        // Mutations default to enabled only when at least one additional spec was merged above. IV
        // stats are capped at 31 and EV stats at 252 each, level changes at ±100 and friendship at
        // ±255. A shiny-chance of -1.0, the default and lower bound, is stored as given.
        final PokemonMutations pokemonMutations = new PokemonMutations(
                yaml.bool("pokemon.mutations.enabled", !additionalSpecs.isEmpty()),
                clamp(yaml.decimal("pokemon.mutations.chance", 1.0), 0.0, 1.0),
                lower(yaml.list("pokemon.mutations.triggers", List.of("random_spawn"))),
                yaml.bool("pokemon.mutations.once-per-pokemon", true),
                normalizeId(yaml.string("pokemon.mutations.history-key", id)),
                yaml.bool("pokemon.mutations.iv.enabled", false),
                normalize(yaml.string("pokemon.mutations.iv.mode", "add")),
                yaml.bool("pokemon.mutations.iv.shared-roll", false),
                statRanges(yaml, "pokemon.mutations.iv", 31),
                yaml.bool("pokemon.mutations.ev.enabled", false),
                normalize(yaml.string("pokemon.mutations.ev.mode", "add")),
                yaml.bool("pokemon.mutations.ev.shared-roll", false),
                statRanges(yaml, "pokemon.mutations.ev", 252),
                yaml.bool("pokemon.mutations.level.enabled", false),
                range(yaml, "pokemon.mutations.level", -100, 100),
                yaml.bool(friendshipPrefix + ".enabled", friendshipConfigured),
                normalize(yaml.string(friendshipPrefix + ".mode", "add")),
                range(yaml, friendshipPrefix, -255, 255),
                lower(yaml.list("pokemon.mutations.nature-pool", List.of())),
                lower(yaml.list("pokemon.mutations.growth-pool", List.of())),
                lower(yaml.list("pokemon.mutations.palette-pool", List.of())),
                clamp(yaml.decimal("pokemon.mutations.shiny-chance", -1.0), -1.0, 1.0),
                yaml.string("pokemon.mutations.pokeball", ""),
                yaml.string("pokemon.mutations.held-item", ""),
                yaml.bool("pokemon.mutations.replace-held-item", false),
                additionalSpecs);
        // Command and message lists are kept verbatim, with no lower-casing. Volume is clamped to
        // 0..16 and pitch to 0.01..2, both before the narrowing cast to float.
        final Actions actions = new Actions(
                yaml.list("actions.on-apply.commands", List.of()),
                yaml.list("actions.on-remove.commands", List.of()),
                yaml.list("actions.on-random-spawn.commands", List.of()),
                yaml.list("actions.on-capture.commands", List.of()),
                yaml.list("actions.on-apply.messages", List.of()),
                yaml.list("actions.on-remove.messages", List.of()),
                yaml.string("actions.on-apply.sound", "minecraft:entity.experience_orb.pickup"),
                yaml.string("actions.on-remove.sound", "minecraft:block.fire.extinguish"),
                (float) clamp(yaml.decimal("actions.sound-volume", 1.0), 0.0, 16.0),
                (float) clamp(yaml.decimal("actions.sound-pitch", 1.0), 0.01, 2.0));
        // Layers keep the order in which SimpleYaml.children reports them.
        final List<ParticleLayer> layers = new ArrayList<>();
        for (String layerId : yaml.children("layers")) {
            layers.add(parseLayer(yaml, layerId, warnings, id));
        }
        // Ensures every aura has at least one layer, so renderers can assume a non-empty list.
        if (layers.isEmpty()) {
            warnings.add(id + ": no layers were defined; inserted a safe end-rod ring");
            layers.add(ParticleLayer.safeDefault());
        }
        // enabled, display-name, description, permission, categories and pokemon.tags are read
        // here at the end. Only layers is copied with List.copyOf, so the result cannot be changed
        // through the local list.
        return new AuraDefinition(
                id,
                yaml.bool("enabled", true),
                yaml.string("display-name", id),
                yaml.list("description", List.of()),
                yaml.string("permission", ""),
                lower(yaml.list("categories", List.of())),
                item,
                target,
                spawn,
                new PokemonRules(lower(yaml.list("pokemon.tags", List.of())), pokemonFilters, pokemonMutations),
                actions,
                List.copyOf(layers));
    }

    /**
     * Reads one layer from keys under "layers.<layerId>.". The raw layerId builds the key paths,
     * while the stored id is its normalizeId form, so "Inner Ring" is read from "layers.Inner
     * Ring." but stored as "inner_ring".
     */
    private static ParticleLayer parseLayer(SimpleYaml yaml, String layerId, List<String> warnings, String auraId) {
        final String p = "layers." + layerId + ".";
        // Interval is at least 1 tick, so any code dividing or taking a modulus by it never meets
        // zero.
        final int interval = clamp(yaml.integer(p + "interval-ticks", 4), 1, 1200);
        final int count = clamp(yaml.integer(p + "count", 18), 1, 512);
        // Shapes are normalised first, so "Double-Helix" becomes "double_helix" and matches
        // KNOWN_SHAPES.
        final String shape = normalize(yaml.string(p + "shape", "ring"));
        // An unknown shape only produces a warning. The string itself is stored unchanged on the
        // layer.
        if (!ParticleLayer.KNOWN_SHAPES.contains(shape)) {
            warnings.add(auraId + ": layer " + layerId + " uses unknown shape '" + shape + "'; point fallback will be used");
        }
        // Angles, rotation speed, bob and pulse speeds and roll are left unclamped. The other
        // numeric fields are bounded, and a non-finite decimal collapses to the lower bound of its
        // range. Colours fall back to white (0xffffff) when they cannot be parsed.
        return new ParticleLayer(
                normalizeId(layerId),
                yaml.bool(p + "enabled", true),
                yaml.string(p + "particle", "minecraft:end_rod"),
                shape,
                count,
                interval,
                clamp(yaml.integer(p + "phase-offset-ticks", 0), 0, 1_000_000),
                normalize(yaml.string(p + "anchor", "center")),
                vec(yaml, p + "offset", 0.0, 0.0, 0.0),
                vec(yaml, p + "scale", 1.0, 1.0, 1.0),
                clamp(yaml.decimal(p + "radius", 1.0), 0.0, 64.0),
                clamp(yaml.decimal(p + "height", 1.8), 0.0, 128.0),
                clamp(yaml.decimal(p + "turns", 2.0), -32.0, 32.0),
                yaml.decimal(p + "rotation-degrees", 0.0),
                yaml.decimal(p + "rotation-speed", 1.0),
                yaml.decimal(p + "tilt-degrees", 0.0),
                clamp(yaml.decimal(p + "thickness", 0.15), 0.0, 16.0),
                yaml.bool(p + "follow-yaw", false),
                yaml.bool(p + "follow-pitch", false),
                yaml.bool(p + "mirror", false),
                yaml.bool(p + "scale-with-entity", true),
                yaml.bool(p + "long-distance", false),
                clamp(yaml.decimal(p + "animation.bob-amplitude", 0.0), -16.0, 16.0),
                yaml.decimal(p + "animation.bob-speed", 1.0),
                clamp(yaml.decimal(p + "animation.pulse-amount", 0.0), -0.95, 8.0),
                yaml.decimal(p + "animation.pulse-speed", 1.0),
                clamp(yaml.decimal(p + "animation.jitter", 0.0), 0.0, 8.0),
                vec(yaml, p + "velocity", 0.0, 0.0, 0.0),
                vec(yaml, p + "spread", 0.0, 0.0, 0.0),
                clamp(yaml.decimal(p + "speed", 0.0), 0.0, 64.0),
                parseColor(yaml.string(p + "color", "#ffffff"), 0xffffff),
                parseColor(yaml.string(p + "to-color", "#ffffff"), 0xffffff),
                (float) clamp(yaml.decimal(p + "dust-size", 1.0), 0.01, 4.0),
                yaml.string(p + "block", "minecraft:stone"),
                yaml.string(p + "item", "minecraft:amethyst_shard"),
                (float) yaml.decimal(p + "roll", 0.0),
                clamp(yaml.integer(p + "delay", 0), 0, 1200),
                normalize(yaml.string(p + "viewer", "all")),
                clamp(yaml.decimal(p + "view-distance", 48.0), 1.0, 512.0),
                yaml.bool(p + "conditions.moving-only", false),
                yaml.bool(p + "conditions.stationary-only", false),
                yaml.bool(p + "conditions.on-ground-only", false),
                yaml.bool(p + "conditions.airborne-only", false),
                yaml.bool(p + "conditions.in-water-only", false),
                yaml.bool(p + "conditions.out-of-water-only", false),
                yaml.bool(p + "conditions.alive-only", true));
    }

    /**
     * Reads three sibling keys key.x, key.y and key.z, each with its own default, so a partial
     * vector keeps the defaults for its missing axes.
     */
    private static Vec vec(SimpleYaml yaml, String key, double x, double y, double z) {
        return new Vec(yaml.decimal(key + ".x", x), yaml.decimal(key + ".y", y), yaml.decimal(key + ".z", z));
    }

    /**
     * Builds the six per-stat ranges under one prefix, with each stat bounded to 0..maximum.
     */
    private static StatRanges statRanges(SimpleYaml yaml, String prefix, int maximum) {
        return new StatRanges(
                range(yaml, prefix + ".hp", 0, maximum),
                range(yaml, prefix + ".attack", 0, maximum),
                range(yaml, prefix + ".defense", 0, maximum),
                range(yaml, prefix + ".special-attack", 0, maximum),
                range(yaml, prefix + ".special-defense", 0, maximum),
                range(yaml, prefix + ".speed", 0, maximum));
    }

    /**
     * Reads either a fixed amount or a min/max pair. An amount key, or a scalar at the prefix
     * itself, wins over min and max and produces a range with min equal to max. With neither
     * present, the range is 0..0 and marked unconfigured.
     */
    private static IntRange range(SimpleYaml yaml, String prefix, int floor, int ceiling) {
        if (yaml.contains(prefix + ".amount") || yaml.contains(prefix)) {
            // ".amount" is checked first, so if both forms exist the explicit amount key is used.
            final String key = yaml.contains(prefix + ".amount") ? prefix + ".amount" : prefix;
            final int exact = clamp(yaml.integer(key, 0), floor, ceiling);
            return new IntRange(exact, exact, true);
        }
        // Records whether any bound was given, so display can tell an explicit 0..0 from an absent
        // setting.
        final boolean configured = yaml.contains(prefix + ".min") || yaml.contains(prefix + ".max");
        final int minimum = clamp(yaml.integer(prefix + ".min", 0), floor, ceiling);
        final int maximum = clamp(yaml.integer(prefix + ".max", 0), floor, ceiling);
        // Bounds are clamped and then ordered. Min 10 with max 5 gives IntRange(5, 10, true), and
        // a level min of 150 clamps to 100.
        return new IntRange(Math.min(minimum, maximum), Math.max(minimum, maximum), configured);
    }

    /**
     * Keeps first-seen order and drops duplicates after clamping. Input ["3", " 5", "x", "3",
     * "120"] gives [3, 5, 99]: "x" fails to parse and is skipped, and 120 clamps to 99.
     */
    private static List<Integer> integerList(List<String> raw, int minimum, int maximum) {
        final LinkedHashSet<Integer> values = new LinkedHashSet<>();
        for (String entry : raw) {
            try {
                values.add(clamp(Integer.parseInt(entry.trim()), minimum, maximum));
            } catch (RuntimeException ignored) {
            }
        }
        return List.copyOf(values);
    }

    /**
     * Counts a section as present if the prefix is a key itself or has any child keys.
     */
    private static boolean hasSection(SimpleYaml yaml, String prefix) {
        return yaml.contains(prefix) || !yaml.children(prefix).isEmpty();
    }

    /**
     * Concatenates the two lists, first then second, into an unmodifiable list, keeping
     * duplicates.
     */
    private static List<String> merge(List<String> first, List<String> second) {
        final ArrayList<String> merged = new ArrayList<>(first);
        merged.addAll(second);
        return List.copyOf(merged);
    }

    /**
     * Accepts hex ("#ff8800", "0xff8800", "ff8800") or decimal "r,g,b" text and returns a 24-bit
     * RGB int. Null or blank input returns the fallback.
     */
    public static int parseColor(String raw, int fallback) {
        if (raw == null || raw.isBlank()) return fallback;
        // Every "#" and every "0x" in the text is removed, not just a leading one, before the
        // format is chosen.
        final String clean = raw.trim().replace("#", "").replace("0x", "");
        try {
            // "255,128,0" gives (255<<16) | (128<<8) | 0 = 0xFF8000, and each part is clamped to
            // 0..255 first. Fewer than three parts throws index errors, which the catch below
            // turns into the fallback.
            if (clean.contains(",")) {
                final String[] rgb = clean.split(",");
                return (clamp(Integer.parseInt(rgb[0].trim()), 0, 255) << 16)
                        | (clamp(Integer.parseInt(rgb[1].trim()), 0, 255) << 8)
                        | clamp(Integer.parseInt(rgb[2].trim()), 0, 255);
            }
            // The mask drops bits above 24, so "1ffffff" yields 0xffffff. Hex too long for an int
            // throws and falls back.
            return Integer.parseInt(clean, 16) & 0xffffff;
        } catch (RuntimeException ignored) {
            return fallback;
        }
    }

    /**
     * After normalize, any character outside a-z, 0-9, underscore, dot or hyphen becomes an
     * underscore, and runs of underscores collapse. "My Aura-1!" becomes "my_aura_1_". Hyphens
     * never survive, because normalize has already turned them into underscores.
     */
    public static String normalizeId(String raw) {
        return normalize(raw).replaceAll("[^a-z0-9_.-]", "_").replaceAll("_+", "_");
    }

    /**
     * Null maps to the empty string. Text is trimmed, lower-cased with Locale.ROOT so results do
     * not depend on the JVM's default locale, and hyphens and spaces become underscores.
     */
    private static String normalize(String raw) {
        return raw == null ? "" : raw.trim().toLowerCase(Locale.ROOT).replace('-', '_').replace(' ', '_');
    }

    /**
     * Normalises each entry and drops blanks, returning an unmodifiable list with duplicates kept.
     * ["Fire Type", " ", "ICE"] gives ["fire_type", "ice"].
     */
    private static List<String> lower(List<String> values) {
        return values.stream().map(AuraDefinition::normalize).filter(value -> !value.isBlank()).toList();
    }

    /**
     * If min were greater than max, min would win.
     */
    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * NaN and infinities collapse to min instead of passing through Math.max and Math.min. A NaN
     * shiny-chance therefore becomes -1.0.
     */
    private static double clamp(double value, double min, double max) {
        return Double.isFinite(value) ? Math.max(min, Math.min(max, value)) : min;
    }

    public record Vec(double x, double y, double z) {}

    public record ItemSettings(String material, String name, List<String> lore, boolean glint, int customModelData,
                               int consume, int cooldownTicks, String applyMode, boolean ownerOnly,
                               boolean allowOffHand) {}

    public record TargetRules(boolean requireLiving, boolean pixelmonOnly, boolean allowPlayers, boolean ownerOnly,
                              boolean wildOnly, boolean ownedOnly, boolean glowing, boolean hideWhenInvisible,
                              List<String> allowEntityTypes, List<String> denyEntityTypes,
                              List<String> requireEntityTags, List<String> denyEntityTags) {}

    public record SpawnRules(boolean enabled, double weight, double chance, String pixelmonSpec, String applySpec,
                             List<String> dimensions, List<String> blockedDimensions, List<String> biomes,
                             List<String> blockedBiomes, int minY, int maxY, int timeStart, int timeEnd,
                             String weather, int moonPhase, int minLight, int maxLight, boolean announce) {}

    public record PokemonRules(List<String> tags, PokemonFilters filters, PokemonMutations mutations) {}

    public record PokemonFilters(
            List<String> typesAny, List<String> typesAll, List<String> typesDeny,
            List<String> speciesAllow, List<String> speciesDeny,
            List<String> formsAllow, List<String> formsDeny,
            List<String> palettesAllow, List<String> palettesDeny,
            List<Integer> generations, int minLevel, int maxLevel,
            String shiny, String egg, String boss, String legendary, String mythical, String ultraBeast,
            List<String> genders, List<String> natures, List<String> growths, List<String> abilities,
            int minIvTotal, int maxIvTotal, int minEvTotal, int maxEvTotal) {}

    public record PokemonMutations(
            boolean enabled, double chance, List<String> triggers, boolean oncePerPokemon, String historyKey,
            boolean ivEnabled, String ivMode, boolean ivSharedRoll, StatRanges iv,
            boolean evEnabled, String evMode, boolean evSharedRoll, StatRanges ev,
            boolean levelEnabled, IntRange level,
            boolean friendshipEnabled, String friendshipMode, IntRange friendship,
            List<String> naturePool, List<String> growthPool, List<String> palettePool,
            double shinyChance, String pokeball, String heldItem, boolean replaceHeldItem,
            List<String> additionalSpecs) {}

    public record StatRanges(IntRange hp, IntRange attack, IntRange defense,
                             IntRange specialAttack, IntRange specialDefense, IntRange speed) {}

    /**
     * configured only affects display. isZero and the bounds themselves ignore it.
     */
    public record IntRange(int min, int max, boolean configured) {
        /**
         * Ranges built with this constructor are always marked configured.
         */
        public IntRange(int min, int max) {
            this(min, max, true);
        }

        /**
         * True for an exact 0..0 range whether or not it was configured.
         */
        public boolean isZero() {
            return min == 0 && max == 0;
        }

        /**
         * Prints "not configured", a single number such as "5" when min equals max, or "3-7" for a
         * span.
         */
        public String display() {
            if (!configured) return "not configured";
            return min == max ? Integer.toString(min) : min + "-" + max;
        }
    }

    public record Actions(List<String> onApplyCommands, List<String> onRemoveCommands,
                          List<String> onRandomSpawnCommands, List<String> onCaptureCommands,
                          List<String> onApplyMessages, List<String> onRemoveMessages,
                          String applySound, String removeSound, float soundVolume, float soundPitch) {}

    public record ParticleLayer(
            String id, boolean enabled, String particle, String shape,
            int count, int intervalTicks, int phaseOffsetTicks, String anchor,
            Vec offset, Vec scale, double radius, double height, double turns,
            double rotationDegrees, double rotationSpeed, double tiltDegrees, double thickness,
            boolean followYaw, boolean followPitch, boolean mirror, boolean scaleWithEntity, boolean longDistance,
            double bobAmplitude, double bobSpeed, double pulseAmount, double pulseSpeed, double jitter,
            Vec velocity, Vec spread, double speed, int color, int toColor, float dustSize,
            String block, String item, float roll, int delay, String viewer, double viewDistance,
            boolean movingOnly, boolean stationaryOnly, boolean onGroundOnly, boolean airborneOnly,
            boolean inWaterOnly, boolean outOfWaterOnly, boolean aliveOnly) {
        /**
         * Shape names as they look after normalize. parseLayer checks against this set only to
         * decide whether to warn.
         */
        public static final Set<String> KNOWN_SHAPES = Set.of(
                "point", "cloud", "rain",
                "ring", "halo", "disc",
                "sphere", "sphere_shell",
                "spiral", "helix", "double_helix", "dna", "vortex",
                "torus", "crown", "heart", "wings", "rune", "pentagram", "star",
                "cube", "cylinder", "cone", "fountain",
                "comet", "trail", "wave", "orbit", "atom", "galaxy", "lotus",
                "butterfly", "snowflake", "phoenix", "lightning",
                "constellation", "beam", "burst", "infinity",
                "stellar_core", "armillary", "supernova", "zodiac", "seraph_wings", "quasar", "world_tree",
                "eden_bloom", "life_stream", "firefly_swarm", "crescent_moon", "dream_catcher",
                "lucid_stairway", "dream_eye", "oneiric_cloud",
                "taijitu", "taijitu_yang", "taijitu_yin", "dual_dragons", "sovereign_dragon", "bagua",
                "bagua_palace", "balance_koi", "spirit_koi", "meridian", "wuji", "duality_rift",
                "duality_wings", "absolute_convergence");

        /**
         * The layer inserted when an aura defines none: an end-rod ring with id "primary" and
         * count 16. Its other values match the defaults parseLayer uses for absent keys.
         */
        public static ParticleLayer safeDefault() {
            return new ParticleLayer("primary", true, "minecraft:end_rod", "ring", 16, 4, 0, "center",
                    new Vec(0, 0, 0), new Vec(1, 1, 1), 1.0, 1.8, 2.0, 0.0, 1.0, 0.0, 0.15, false, false, false,
                    true, false,
                    0.0, 1.0, 0.0, 1.0, 0.0, new Vec(0, 0, 0), new Vec(0, 0, 0), 0.0, 0xffffff, 0xffffff, 1F,
                    "minecraft:stone", "minecraft:amethyst_shard", 0F, 0, "all", 48.0, false, false, false, false,
                    false, false, true);
        }
    }
}
