// Stand-in for Pixelmon's PokemonSpecificationProxy: parses spec text against the built-in and registered requirements.
package com.pixelmonmod.api.pokemon;

import com.pixelmonmod.api.parsing.ParseAttempt;
import com.pixelmonmod.pixelmon.api.pokemon.Gender;
import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;
import com.pixelmonmod.pixelmon.api.pokemon.stats.BattleStatsType;
import com.pixelmonmod.pixelmon.api.util.helpers.RegistryHelper;
import com.pixelmonmod.pixelmon.init.registry.PixelmonRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.BiPredicate;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;

public final class PokemonSpecificationProxy {
    private static final Map<String, Requirement<?>> BY_ALIAS = new ConcurrentHashMap<>();

    static {
        // Only these requirements are registered here, while Pixelmon's own proxy also knows
        // species, nature, ability and many other keys.
        register(new Requirement<>(List.of("shiny"), Boolean::parseBoolean, (p, v) -> p.isShiny() == v, Pokemon::setShiny, true));
        register(new Requirement<>(List.of("g", "gender"), value -> Gender.valueOf(value.toUpperCase(Locale.ROOT)),
                (p, v) -> p.getGender() == v, Pokemon::setGender, false));
        register(new Requirement<>(List.of("gr", "growth"), value -> {
            var holder = RegistryHelper.getHolder(PixelmonRegistry.GROWTH_REGISTRY, ResourceLocation.fromNamespaceAndPath("pixelmon", value.toLowerCase(Locale.ROOT)));
            if (holder == null) {
                throw new IllegalArgumentException("unknown growth");
            }
            return holder;
        }, (p, v) -> p.getGrowth().equals(v), Pokemon::setGrowth, false));
        register(new Requirement<>(List.of("pkrs"), value -> value, (p, v) -> p.getPokerus().equals(v), Pokemon::setPokerus, false));
        register(new Requirement<>(List.of("lvl", "level"), value -> bounded(value, 1, 100), (p, v) -> p.getPokemonLevel() == v, Pokemon::setLevelNum, false));
        register(new Requirement<>(List.of("friendship"), value -> bounded(value, 0, 255), (p, v) -> p.getFriendship() == v, Pokemon::setFriendship, false));
        String[] stats = {"hp", "atk", "def", "spatk", "spdef", "speed"};
        for (BattleStatsType stat : BattleStatsType.values()) {
            // modev<stat>:N adds N EVs to that stat within the 252 stat and 510 total caps; it matches any Pokémon.
            register(new Requirement<Integer>(List.of("modev" + stats[stat.ordinal()]), value -> bounded(value, -252, 252), (p, v) -> true, (p, v) -> {
                int total = java.util.Arrays.stream(p.getEVs().getArray()).sum();
                int current = p.getEVs().getStat(stat);
                p.getEVs().setStat(stat, current + Math.min(v, 510 - total));
            }, false));
        }
    }

    private PokemonSpecificationProxy() {
    }

    public static void register(Requirement<?> requirement) {
        requirement.aliases().forEach(alias -> BY_ALIAS.put(alias.toLowerCase(Locale.ROOT), requirement));
    }

    public static <T> RequirementBuilder<T> requirementBuilder(Class<T> type) {
        return new RequirementBuilder<>();
    }

    /** Space-separated key:value tokens; "!key" negates, a bare true/false key means true. */
    public static ParseAttempt<PokemonSpecification> create(String text) {
        List<PokemonSpecification.Entry<?>> entries = new ArrayList<>();
        // A token with no registered key, such as a bare species name like pikachu, fails the
        // whole parse here, while Pixelmon's own parser accepts a bare species name as the
        // species.
        for (String token : text.trim().split("\\s+")) {
            if (token.isEmpty()) {
                continue;
            }
            boolean negated = token.startsWith("!");
            String body = negated ? token.substring(1) : token;
            int colon = body.indexOf(':');
            String key = (colon < 0 ? body : body.substring(0, colon)).toLowerCase(Locale.ROOT);
            Requirement<?> requirement = BY_ALIAS.get(key);
            if (requirement == null) {
                return ParseAttempt.error("Unknown requirement '" + key + "' in '" + text + "'");
            }
            String value = colon < 0 ? (requirement.flag() ? "true" : null) : body.substring(colon + 1);
            if (value == null || value.isEmpty()) {
                return ParseAttempt.error("Requirement '" + key + "' needs a value");
            }
            try {
                entries.add(entry(requirement, value, negated));
            } catch (RuntimeException exception) {
                return ParseAttempt.error("Invalid value '" + value + "' for requirement '" + key + "'");
            }
        }
        return ParseAttempt.success(new PokemonSpecification(List.copyOf(entries)));
    }

    private static <T> PokemonSpecification.Entry<T> entry(Requirement<T> requirement, String value, boolean negated) {
        return new PokemonSpecification.Entry<>(requirement, requirement.parser().apply(value), negated);
    }

    private static int bounded(String value, int min, int max) {
        int parsed = Integer.parseInt(value);
        if (parsed < min || parsed > max) {
            throw new IllegalArgumentException("out of range");
        }
        return parsed;
    }

    public record Requirement<T>(List<String> aliases, Function<String, T> parser, BiPredicate<Pokemon, T> matcher,
            BiConsumer<Pokemon, T> applier, boolean flag) {
    }

    public static final class RequirementBuilder<T> {
        private List<String> aliases = List.of();
        private Function<String, T> parser;
        private BiPredicate<Pokemon, T> matcher;
        private BiConsumer<Pokemon, T> applier;

        public RequirementBuilder<T> aliases(String... aliases) {
            this.aliases = List.of(aliases);
            return this;
        }

        @SuppressWarnings("unchecked")
        public RequirementBuilder<T> stringParser() {
            parser = value -> (T) value;
            return this;
        }

        public RequirementBuilder<T> dataMatcher(BiPredicate<Pokemon, T> matcher) {
            this.matcher = matcher;
            return this;
        }

        public RequirementBuilder<T> dataApplier(BiConsumer<Pokemon, T> applier) {
            this.applier = applier;
            return this;
        }

        public Requirement<T> build() {
            return new Requirement<>(aliases, parser, matcher, applier, false);
        }
    }
}
