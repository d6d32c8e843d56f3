/*
 * Decides whether a Pixelmon entity passes an aura's Pokemon filters, and applies the aura's
 * random mutations to a Pokemon. matches normalizes type, species, form, palette, gender, nature,
 * growth and ability names and checks them against wildcard allow/deny lists, option lists,
 * three-way flags and inclusive level and IV/EV total bounds, stopping at the first failure.
 * applyMutations checks the trigger source, a once-per-Pokemon history list kept in the Pokemon's
 * persistent data, and a chance roll. It then changes stats and attributes and returns one
 * readable line per change. Invalid configured values are logged once per kind and value through a
 * shared concurrent set.
 */
package dev.frogs.stellaraura.service;

import com.pixelmonmod.pixelmon.api.pokemon.Nature;
import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;
import com.pixelmonmod.pixelmon.api.pokemon.growth.Growth;
import com.pixelmonmod.pixelmon.api.pokemon.item.pokeball.PokeBallRegistry;
import com.pixelmonmod.pixelmon.api.pokemon.stats.BattleStatsType;
import com.pixelmonmod.pixelmon.api.pokemon.stats.EVStore;
import com.pixelmonmod.pixelmon.api.pokemon.stats.IVStore;
import com.pixelmonmod.pixelmon.api.util.helpers.RegistryHelper;
import com.pixelmonmod.pixelmon.entities.pixelmon.PixelmonEntity;
import com.pixelmonmod.pixelmon.init.registry.PixelmonRegistry;

import dev.frogs.stellaraura.StellarAura;
import dev.frogs.stellaraura.model.AuraDefinition;
import dev.frogs.stellaraura.model.PokemonEligibilityMath;
import dev.frogs.stellaraura.model.PokemonMutationMath;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class PokemonRuleService {
    /**
     * Persistent-data key holding the list of history ids already used on this Pokemon.
     */
    private static final String MUTATION_HISTORY_KEY = "stellar_aura_mutation_history";
    /**
     * addHistory keeps at most MAX_HISTORY - 1 old entries before appending, so the stored list
     * never grows past this size.
     */
    private static final int MAX_HISTORY = 256;
    /**
     * Shared across threads and all calls for the life of the process, so each bad "kind:value"
     * pair is warned about only once.
     */
    private static final Set<String> REPORTED_INVALID_VALUES = ConcurrentHashMap.newKeySet();
    /**
     * The order must match the order in ranges(), because index i pairs a stat with its configured
     * range.
     */
    private static final BattleStatsType[] STATS = {
            BattleStatsType.HP, BattleStatsType.ATTACK, BattleStatsType.DEFENSE,
            BattleStatsType.SPECIAL_ATTACK, BattleStatsType.SPECIAL_DEFENSE, BattleStatsType.SPEED
    };

    private PokemonRuleService() {
    }

    /**
     * A null entity, rules or filters object counts as a match. Every check must pass, and the
     * first failing check returns false.
     */
    public static boolean matches(PixelmonEntity entity, AuraDefinition.PokemonRules rules) {
        if (entity == null || rules == null || rules.filters() == null) return true;
        Pokemon pokemon = entity.getPokemon();
        AuraDefinition.PokemonFilters filters = rules.filters();

        // Type ids come from the registry key when one is present, otherwise from the display
        // name, so "pixelmon:fire" normalizes to "fire".
        Set<String> types = new LinkedHashSet<>();
        pokemon.getForm().getTypes().forEach(holder -> {
            String id = holder.unwrapKey()
                    .map(key -> normalizeChoice(key.location().toString()))
                    .orElseGet(() -> normalizeChoice(holder.value().name().getString()));
            types.add(id);
        });
        if (!PokemonEligibilityMath.matchesTypes(types, filters)) return false;

        String species = normalizeChoice(pokemon.getSpecies().getName());
        // A blank form name falls back to the form object's own name.
        String form = normalizeChoice(pokemon.getFormName().isBlank() ? pokemon.getForm().getName() : pokemon.getFormName());
        // A Pokemon without a palette is matched as "none", so allow and deny lists can target it.
        String palette = pokemon.getPalette() == null ? "none" : normalizeChoice(pokemon.getPalette().getName());
        if (!allowDeny(species, filters.speciesAllow(), filters.speciesDeny())) return false;
        if (!allowDeny(form, filters.formsAllow(), filters.formsDeny())) return false;
        if (!allowDeny(palette, filters.palettesAllow(), filters.palettesDeny())) return false;
        // An empty generation list allows every generation.
        if (!filters.generations().isEmpty() && !filters.generations().contains(pokemon.getSpecies().getGeneration())) return false;
        int level = pokemon.getPokemonLevel();
        // Both level bounds are inclusive.
        if (level < filters.minLevel() || level > filters.maxLevel()) return false;
        if (!flagMatches(filters.shiny(), pokemon.isShiny())) return false;
        if (!flagMatches(filters.egg(), pokemon.isEgg())) return false;
        if (!flagMatches(filters.boss(), entity.isBossPokemon())) return false;
        if (!flagMatches(filters.legendary(), pokemon.getSpecies().isLegendary())) return false;
        if (!flagMatches(filters.mythical(), pokemon.getSpecies().isMythical())) return false;
        if (!flagMatches(filters.ultraBeast(), pokemon.getSpecies().isUltraBeast())) return false;

        String gender = normalizeChoice(pokemon.getGender().name());
        String nature = normalizeChoice(pokemon.getNature().name());
        String growth = pokemon.getGrowth().unwrapKey()
                .map(key -> normalizeChoice(key.location().toString()))
                .orElseGet(() -> normalizeChoice(pokemon.getGrowth().value().getName().getString()));
        String ability = normalizeChoice(pokemon.getAbilityName());
        // The caller has already normalized each actual value; optionalContains normalizes the
        // configured entries to match.
        if (!optionalContains(filters.genders(), gender)) return false;
        if (!optionalContains(filters.natures(), nature)) return false;
        if (!optionalContains(filters.growths(), growth)) return false;
        if (!optionalContains(filters.abilities(), ability)) return false;

        // IVs and EVs are each summed across all stats, and the sums are compared against
        // inclusive bounds.
        int ivTotal = total(pokemon.getIVs().getArray());
        int evTotal = total(pokemon.getEVs().getArray());
        return ivTotal >= filters.minIvTotal() && ivTotal <= filters.maxIvTotal()
                && evTotal >= filters.minEvTotal() && evTotal <= filters.maxEvTotal();
    }

    /**
     * Returns none without touching the Pokemon when an input is missing, mutations are disabled,
     * the trigger does not match, or the history id has already been recorded.
     */
    public static MutationResult applyMutations(Pokemon pokemon,
                                                AuraDefinition definition,
                                                RandomSource random,
                                                String source) {
        if (pokemon == null || definition == null || random == null || definition.pokemon() == null) {
            return MutationResult.none();
        }
        AuraDefinition.PokemonMutations m = definition.pokemon().mutations();
        if (m == null || !m.enabled() || !triggerMatches(m.triggers(), source)) {
            return MutationResult.none();
        }
        // With a blank history key and an aura id "frost", the id is "frost:frost". Prefixing the
        // aura id keeps different auras from sharing an entry.
        String historyId = definition.id() + ":" + (m.historyKey().isBlank() ? definition.id() : m.historyKey());
        if (m.oncePerPokemon() && hasHistory(pokemon, historyId)) {
            return MutationResult.none();
        }
        // A failed chance roll still consumes the once-per-Pokemon attempt
        if (random.nextDouble() >= m.chance()) {
            if (m.oncePerPokemon()) addHistory(pokemon, historyId);
            return MutationResult.none();
        }

        List<String> changes = new ArrayList<>();
        // Each enabled stat group changes in place and appends its change lines to the shared
        // list.
        if (m.ivEnabled()) mutateIVs(pokemon.getIVs(), m.iv(), m.ivMode(), m.ivSharedRoll(), random, changes);
        if (m.evEnabled()) mutateEVs(pokemon.getEVs(), m.ev(), m.evMode(), m.evSharedRoll(), random, changes);
        if (m.levelEnabled() && m.level().configured()) {
            int before = pokemon.getPokemonLevel();
            // Clamped to 1..100. For example, level 98 with a roll of +5 becomes 100 and is
            // recorded as "Level +2".
            int after = Math.max(1, Math.min(100, before + roll(m.level(), random, null)));
            if (after != before) {
                pokemon.setLevelNum(after);
                changes.add("Level " + signed(after - before));
            }
        }
        if (m.friendshipEnabled() && m.friendship().configured()) {
            int before = pokemon.getFriendship();
            // mutateValue applies the friendship mode to the roll, with 255 as the upper limit.
            int after = PokemonMutationMath.mutateValue(before, roll(m.friendship(), random, null), m.friendshipMode(), 255);
            if (after != before) {
                pokemon.setFriendship(after);
                changes.add("Happiness " + signed(after - before));
            }
        }
        // Each pool picks one entry uniformly. An unknown or throwing entry is reported and
        // skipped while the remaining mutations still run.
        choose(m.naturePool(), random).ifPresent(choice -> {
            try {
                Nature nature = Nature.natureFromString(choice);
                if (nature == null) {
                    reportInvalid("nature", choice);
                } else if (pokemon.getNature() != nature) {
                    pokemon.setNature(nature);
                    changes.add("Nature " + nature.name());
                }
            } catch (RuntimeException ignored) {
                reportInvalid("nature", choice);
            }
        });
        choose(m.growthPool(), random).ifPresent(choice -> {
            try {
                // A bare name such as "fast" is looked up in the pixelmon namespace.
                var growthId = pixelmonId(choice);
                Holder<Growth> holder = RegistryHelper.getHolder(PixelmonRegistry.GROWTH_REGISTRY, growthId);
                // A holder that is missing or unbound is treated as an invalid growth.
                if (holder == null || !holder.isBound()) {
                    reportInvalid("growth", choice);
                } else if (!pokemon.getGrowth().equals(holder)) {
                    pokemon.setGrowth(holder);
                    changes.add("Growth " + growthId.getPath());
                }
            } catch (RuntimeException ignored) {
                reportInvalid("growth", choice);
            }
        });
        choose(m.palettePool(), random).ifPresent(choice -> {
            try {
                // The earlier palette name is kept so a change is recorded only when setPalette
                // succeeds and the name differs, ignoring case.
                String before = pokemon.getPalette() == null ? "" : pokemon.getPalette().getName();
                if (!pokemon.setPalette(choice)) reportInvalid("palette", choice);
                else if (!before.equalsIgnoreCase(choice)) changes.add("Palette " + choice);
            } catch (RuntimeException ignored) {
                reportInvalid("palette", choice);
            }
        });
        // A negative chance turns this off. Because nextDouble is in [0, 1), a chance of 0 never
        // succeeds and a chance of 1 always does. No random value is used when the Pokemon is
        // already shiny.
        if (m.shinyChance() >= 0.0D && !pokemon.isShiny() && random.nextDouble() < m.shinyChance()) {
            pokemon.setShiny(true);
            changes.add("Shiny");
        }
        if (!m.pokeball().isBlank()) {
            try {
                var ball = PokeBallRegistry.getPokeBall(m.pokeball()).orElse(null);
                if (ball == null) reportInvalid("pokeball", m.pokeball());
                else if (!ball.equals(pokemon.getBall())) {
                    pokemon.setBall(ball);
                    changes.add("Ball " + ball.getName());
                }
            } catch (RuntimeException ignored) {
                reportInvalid("pokeball", m.pokeball());
            }
        }
        // Fills only an empty held-item slot, unless replaceHeldItem allows overwriting an
        // existing item.
        if (!m.heldItem().isBlank() && (m.replaceHeldItem() || pokemon.getHeldItem().isEmpty())) {
            try {
                var id = itemId(m.heldItem());
                Item item = BuiltInRegistries.ITEM.getOptional(id).orElse(null);
                if (item == null) reportInvalid("held item", m.heldItem());
                else if (pokemon.setHeldItem(new ItemStack(item))) changes.add("Held Item " + id);
            } catch (RuntimeException ignored) {
                reportInvalid("held item", m.heldItem());
            }
        }
        // Each extra spec string is applied in order. Only specs that report success are listed,
        // cut to 80 characters.
        for (String specification : m.additionalSpecs()) {
            if (PixelmonSpecificationService.apply(specification, pokemon)) {
                changes.add("Spec " + (specification.length() > 80 ? specification.substring(0, 80) : specification));
            }
        }

        // Once the chance roll has passed, the history is recorded even if nothing actually
        // changed.
        if (m.oncePerPokemon()) addHistory(pokemon, historyId);
        // The Pokemon is marked dirty only when at least one change was made.
        if (!changes.isEmpty()) pokemon.markDirty();
        return new MutationResult(!changes.isEmpty(), List.copyOf(changes));
    }

    private static void mutateIVs(IVStore ivs,
                                  AuraDefinition.StatRanges configured,
                                  String mode,
                                  boolean sharedRoll,
                                  RandomSource random,
                                  List<String> changes) {
        // A shared roll draws one fraction for all six stats, and null makes each stat roll on its
        // own. The fraction is drawn even when no stat range is configured.
        Double shared = sharedRoll ? random.nextDouble() : null;
        var ranges = ranges(configured);
        for (int index = 0; index < STATS.length; index++) {
            // Stats without a configured range are left untouched.
            if (!ranges[index].configured()) continue;
            BattleStatsType stat = STATS[index];
            int before = ivs.getStat(stat);
            // IVs are capped at 31.
            int after = PokemonMutationMath.mutateValue(before, roll(ranges[index], random, shared), mode, 31);
            if (after != before) {
                ivs.setStat(stat, after);
                changes.add("IV " + statName(stat) + " " + signed(after - before));
            }
        }
    }

    private static void mutateEVs(EVStore evs,
                                  AuraDefinition.StatRanges configured,
                                  String mode,
                                  boolean sharedRoll,
                                  RandomSource random,
                                  List<String> changes) {
        Double shared = sharedRoll ? random.nextDouble() : null;
        var ranges = ranges(configured);
        // The running total is updated after every change, so limitEv sees increases from stats
        // processed earlier in this call.
        int total = total(evs.getArray());
        for (int index = 0; index < STATS.length; index++) {
            if (!ranges[index].configured()) continue;
            BattleStatsType stat = STATS[index];
            int before = evs.getStat(stat);
            // Each stat is first capped at 252, then limitEv adjusts the request against the
            // running total.
            int requested = PokemonMutationMath.mutateValue(before, roll(ranges[index], random, shared), mode, 252);
            int after = PokemonMutationMath.limitEv(before, requested, total, mode);
            if (after != before) {
                evs.setStat(stat, after);
                total += after - before;
                changes.add("EV " + statName(stat) + " " + signed(after - before));
            }
        }
    }

    private static AuraDefinition.IntRange[] ranges(AuraDefinition.StatRanges ranges) {
        return new AuraDefinition.IntRange[]{ranges.hp(), ranges.attack(), ranges.defense(),
                ranges.specialAttack(), ranges.specialDefense(), ranges.speed()};
    }

    /**
     * A null range yields 0, and a range with min equal to max yields min without drawing a random
     * number.
     */
    private static int roll(AuraDefinition.IntRange range, RandomSource random, Double shared) {
        if (range == null || range.min() == range.max()) return range == null ? 0 : range.min();
        // A shared fraction places every stat at the same relative point of its range
        if (shared != null) {
            int size = range.max() - range.min() + 1;
            return range.min() + Math.min(size - 1, (int) (shared * size));
        }
        // Without a shared fraction, each value in min..max is equally likely.
        return range.min() + random.nextInt(range.max() - range.min() + 1);
    }

    /**
     * A non-empty allow list requires at least one match. A deny match rejects the value even if
     * it was allowed.
     */
    private static boolean allowDeny(String value, List<String> allow, List<String> deny) {
        if (!allow.isEmpty() && allow.stream().noneMatch(pattern -> wildcard(value, pattern))) return false;
        return deny.stream().noneMatch(pattern -> wildcard(value, pattern));
    }

    private static boolean optionalContains(List<String> configured, String actual) {
        return configured.isEmpty() || configured.stream().map(PokemonRuleService::normalizeChoice).anyMatch(actual::equals);
    }

    /**
     * Matching is case-insensitive. Null or any unrecognized word means "any" and always passes.
     */
    static boolean flagMatches(String rule, boolean actual) {
        return switch (rule == null ? "any" : rule.toLowerCase(Locale.ROOT)) {
            case "true", "yes", "required", "require", "only" -> actual;
            case "false", "no", "denied", "deny", "exclude", "excluded" -> !actual;
            default -> true;
        };
    }

    /**
     * A null or empty trigger list never matches. The source is lowercased, but triggers are
     * compared exactly as configured.
     */
    private static boolean triggerMatches(List<String> triggers, String rawSource) {
        if (triggers == null || triggers.isEmpty()) return false;
        String source = rawSource == null ? "" : rawSource.toLowerCase(Locale.ROOT);
        for (String trigger : triggers) {
            if (trigger.equals("any") || trigger.equals(source)) return true;
            // "item" and "command" match any source containing that word. "spawn" matches only the
            // exact source "random_spawn".
            if (trigger.equals("item") && source.contains("item")) return true;
            if (trigger.equals("command") && source.contains("command")) return true;
            if (trigger.equals("spawn") && source.equals("random_spawn")) return true;
        }
        return false;
    }

    /**
     * Linear scan of the stored string list. An absent key reads as an empty list, so the result
     * is false.
     */
    private static boolean hasHistory(Pokemon pokemon, String id) {
        ListTag history = pokemon.getPersistentData().getList(MUTATION_HISTORY_KEY, Tag.TAG_STRING);
        for (int i = 0; i < history.size(); i++) if (history.getString(i).equals(id)) return true;
        return false;
    }

    /**
     * The list is rebuilt from the last MAX_HISTORY - 1 entries. For example, with 300 old
     * entries, copying starts at index 45, keeps 255, and the appended id makes 256.
     */
    private static void addHistory(Pokemon pokemon, String id) {
        ListTag old = pokemon.getPersistentData().getList(MUTATION_HISTORY_KEY, Tag.TAG_STRING);
        ListTag updated = new ListTag();
        // Keep only the most recent entries so the history stays within MAX_HISTORY
        for (int i = Math.max(0, old.size() - MAX_HISTORY + 1); i < old.size(); i++) {
            updated.add(StringTag.valueOf(old.getString(i)));
        }
        // An id that is already present among the kept entries is not added again.
        if (updated.stream().noneMatch(tag -> tag.getAsString().equals(id))) updated.add(StringTag.valueOf(id));
        pokemon.getPersistentData().put(MUTATION_HISTORY_KEY, updated);
        pokemon.markDirty();
    }

    /**
     * A null or empty pool means the setting is not used.
     */
    private static Optional<String> choose(List<String> pool, RandomSource random) {
        if (pool == null || pool.isEmpty()) return Optional.empty();
        return Optional.of(pool.get(random.nextInt(pool.size())));
    }

    private static int total(int[] values) {
        return Arrays.stream(values).sum();
    }

    private static String statName(BattleStatsType stat) {
        return stat.name().toLowerCase(Locale.ROOT);
    }

    /**
     * Zero is shown as "+0".
     */
    private static String signed(int value) {
        return value >= 0 ? "+" + value : Integer.toString(value);
    }

    /**
     * The normalized pattern is split on "*" and each piece is quoted, then the pieces are joined
     * with ".*". For example, "mega*" matches "mega_charizard_x". The -1 split limit keeps an
     * empty trailing piece, so a trailing "*" still works.
     */
    private static boolean wildcard(String value, String pattern) {
        pattern = normalizeChoice(pattern);
        String expression = Arrays.stream(pattern.split("\\*", -1))
                .map(Pattern::quote)
                .reduce((left, right) -> left + ".*" + right)
                .orElse("");
        return value.matches("^" + expression + "$");
    }

    /**
     * Trims, lowercases, turns hyphens and spaces into underscores, and removes everything up to
     * the first colon. For example, "Pixelmon:Mr-Mime" becomes "mr_mime", and null becomes "".
     */
    private static String normalizeChoice(String value) {
        if (value == null) return "";
        String normalized = value.trim().toLowerCase(Locale.ROOT).replace('-', '_').replace(' ', '_');
        int namespace = normalized.indexOf(':');
        return namespace >= 0 ? normalized.substring(namespace + 1) : normalized;
    }

    /**
     * A value containing a colon is parsed as a full id, and any other value gets the pixelmon
     * namespace. Parse failures throw, and the callers catch them and report the value.
     */
    private static ResourceLocation pixelmonId(String value) {
        return value.contains(":")
                ? ResourceLocation.parse(value)
                : ResourceLocation.fromNamespaceAndPath("pixelmon", value);
    }

    /**
     * Bare item names also default to the pixelmon namespace rather than minecraft.
     */
    private static ResourceLocation itemId(String value) {
        return value.contains(":")
                ? ResourceLocation.parse(value)
                : ResourceLocation.fromNamespaceAndPath("pixelmon", value);
    }

    /**
     * The set's add returns false for a key it already holds, which keeps repeated bad values from
     * flooding the log.
     */
    private static void reportInvalid(String kind, String value) {
        String key = kind + ":" + value;
        if (REPORTED_INVALID_VALUES.add(key)) {
            StellarAura.LOGGER.warn("Invalid Pokemon mutation {} '{}'; setting was skipped", kind, value);
        }
    }

    public record MutationResult(boolean applied, List<String> changes) {
        /**
         * A null list becomes empty, and the list is copied so the result cannot change
         * afterwards.
         */
        public MutationResult {
            changes = changes == null ? List.of() : List.copyOf(changes);
        }

        /**
         * The result used whenever nothing was attempted or nothing was applied before any changes
         * were made.
         */
        public static MutationResult none() {
            return new MutationResult(false, List.of());
        }
    }
}
