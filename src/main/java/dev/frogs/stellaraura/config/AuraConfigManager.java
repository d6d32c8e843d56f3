/*
 * Creates the StellarAura config folder tree and writes the default YAML and text files that are
 * missing. It then loads config.yml, messages.yml and every aura definition under auras into
 * static, volatile snapshots that the rest of the mod reads through the accessors.
 * ensureDefaultsAndLoad runs ensureDefaults and then reload. Inside reload, global and messages
 * are replaced first, because validateDefinition reads global, and auras and warnings are replaced
 * once the scan ends. Parse errors and inconsistent settings become warning strings that are
 * logged and returned in a ReloadResult, so a bad file is skipped without aborting the load.
 */
package dev.frogs.stellaraura.config;

import dev.frogs.stellaraura.StellarAura;
import dev.frogs.stellaraura.model.AuraDefinition;
import dev.frogs.stellaraura.particle.ParticleFactory;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.FMLPaths;

public final class AuraConfigManager {
    /**
     * ROOT is a StellarAura folder inside the mod loader's config directory, and AURAS is the
     * folder reload walks recursively, subfolders included.
     */
    public static final Path ROOT = FMLPaths.CONFIGDIR.get().resolve("StellarAura");
    public static final Path AURAS = ROOT.resolve("auras");
    /**
     * Before the first reload, these hold whatever load returns for an empty YAML document, so
     * global() and messages() are usable from the start. The fields are volatile and each reload
     * swaps in a new object as a whole, so threads that only read see either the old snapshot or
     * the new one.
     */
    private static volatile GlobalConfig global = GlobalConfig.load(SimpleYaml.empty());
    private static volatile AuraMessages messages = AuraMessages.load(SimpleYaml.empty());
    /**
     * auras is keyed by each definition's id() as parsed. warnings holds only the messages from
     * the most recent reload, and both start empty.
     */
    private static volatile Map<String, AuraDefinition> auras = Map.of();
    private static volatile List<String> warnings = List.of();

    private AuraConfigManager() {
    }

    /**
     * Synchronized on the class, like reload, so a concurrent reload cannot run between writing
     * the defaults and reading them back.
     */
    public static synchronized ReloadResult ensureDefaultsAndLoad() {
        ensureDefaults();
        return reload();
    }

    /**
     * Missing files are written but existing ones are never overwritten, so edited presets survive
     * restarts. Everything sits in one try block, so the first IOException skips all writes after
     * it; it is logged and not rethrown, and reload still runs afterwards.
     */
    public static void ensureDefaults() {
        try {
            Files.createDirectories(AURAS.resolve("premade"));
            Files.createDirectories(AURAS.resolve("custom"));
            Files.createDirectories(ROOT.resolve("examples"));
            writeIfMissing(ROOT.resolve("config.yml"), defaultConfig());
            writeIfMissing(ROOT.resolve("messages.yml"), defaultMessages());
            writeIfMissing(ROOT.resolve("README.txt"), configReadme());
            writeIfMissing(ROOT.resolve("examples").resolve("kitchen-sink-aura.yml"), kitchenSink());
            writeIfMissing(ROOT.resolve("examples").resolve("pokemon-rules-example.yml"), pokemonRulesExample());
            writeIfMissing(ROOT.resolve("examples").resolve("ev-happiness-and-aura-tags.yml"), additionalSpecsExample());
            // Each catalogue preset lands at auras/premade/<id>.yml, so a preset with id "ember"
            // becomes premade/ember.yml.
            for (PresetCatalog.Preset preset : PresetCatalog.presets()) {
                writeIfMissing(AURAS.resolve("premade").resolve(preset.id() + ".yml"), PresetCatalog.yaml(preset));
            }
            // The four signature presets go to auras/custom, and reload picks them up like any
            // user file.
            writeIfMissing(AURAS.resolve("custom").resolve("stellar.yml"), StellarPreset.yaml());
            writeIfMissing(AURAS.resolve("custom").resolve("eden.yml"), EdenPreset.yaml());
            writeIfMissing(AURAS.resolve("custom").resolve("dreamworld.yml"), DreamworldPreset.yaml());
            writeIfMissing(AURAS.resolve("custom").resolve("yinyang.yml"), YinYangPreset.yaml());
        } catch (IOException exception) {
            StellarAura.LOGGER.error("Unable to create Stellar Aura defaults", exception);
        }
    }

    /**
     * Rebuilds the catalogue into local collections and publishes it at the end. global is loaded
     * before the aura files on purpose: validateDefinition compares layer counts against
     * global.maxLayersPerAura. If config.yml fails, the previous global stays in place and
     * validation uses its limit. Warnings from every stage go into one list.
     */
    public static synchronized ReloadResult reload() {
        List<String> foundWarnings = new ArrayList<>();
        Map<String, AuraDefinition> loaded = new LinkedHashMap<>();
        try {
            global = GlobalConfig.load(SimpleYaml.read(ROOT.resolve("config.yml")));
        } catch (Exception exception) {
            foundWarnings.add("config.yml: " + exception.getMessage());
            StellarAura.LOGGER.error("Unable to load config.yml", exception);
        }
        try {
            messages = AuraMessages.load(SimpleYaml.read(ROOT.resolve("messages.yml")));
        } catch (Exception exception) {
            foundWarnings.add("messages.yml: " + exception.getMessage());
            StellarAura.LOGGER.error("Unable to load messages.yml", exception);
        }
        // Files.walk includes nested folders. The full-path sort fixes the load order, and that
        // order decides which of two files with the same id wins. For example, auras/custom/x.yml
        // sorts before auras/premade/x.yml because "c" < "p", so the custom copy is kept.
        try (Stream<Path> paths = Files.walk(AURAS)) {
            for (Path path : paths.filter(Files::isRegularFile)
                .filter(AuraConfigManager::isYaml)
                .sorted(Comparator.comparing(Path::toString))
                .toList()) {
                try {
                    String fileName = path.getFileName().toString();
                    // The file name without its extension is passed as the fallback id, so
                    // "eden.yml" gives "eden". isYaml has already ensured there is a dot, so
                    // lastIndexOf never returns -1 here.
                    String fallback = fileName.substring(0, fileName.lastIndexOf('.'));
                    // parse may append its own warnings to the shared list, so its messages and
                    // validateDefinition's end up in the same report.
                    AuraDefinition definition = AuraDefinition.parse(SimpleYaml.read(path), fallback, foundWarnings);
                    // Validation only adds warnings. A definition that fails checks is still
                    // loaded and kept.
                    validateDefinition(definition, path, foundWarnings);
                    // putIfAbsent keeps the first definition for an id (by sorted path order) and
                    // reports later ones instead of replacing it.
                    AuraDefinition previous = loaded.putIfAbsent(definition.id(), definition);
                    if (previous != null) {
                        foundWarnings.add(path + ": duplicate id '" + definition.id() + "' ignored");
                    }
                } catch (Exception exception) {
                    foundWarnings.add(path + ": " + exception.getMessage());
                    StellarAura.LOGGER.error("Unable to load aura file {}", path, exception);
                }
            }
        } catch (IOException exception) {
            // If the walk itself fails, the catalogue is still replaced below with whatever loaded
            // holds, which is empty if the walk never started.
            foundWarnings.add("Unable to scan aura directory: " + exception.getMessage());
        }
        // Map.copyOf and List.copyOf produce unmodifiable copies. Map.copyOf does not keep the
        // LinkedHashMap's insertion order, so callers of auras() should not rely on the file
        // order.
        auras = Map.copyOf(loaded);
        warnings = List.copyOf(foundWarnings);
        foundWarnings.forEach(warning -> StellarAura.LOGGER.warn("Aura config: {}", warning));
        StellarAura.LOGGER.info("Loaded {} Stellar Aura definitions ({} enabled), with {} warning(s)",
            loaded.size(), loaded.values().stream().filter(AuraDefinition::enabled).count(), foundWarnings.size());
        // The counts come from the local collections, and the warnings list is the same
        // unmodifiable snapshot just published.
        return new ReloadResult(loaded.size(), foundWarnings.size(), warnings);
    }

    public static GlobalConfig global() {
        return global;
    }

    public static AuraMessages messages() {
        return messages;
    }

    /**
     * Returns the current unmodifiable snapshot. A later reload swaps the field rather than
     * changing this map, so a caller holding an older map keeps seeing the old set.
     */
    public static Map<String, AuraDefinition> auras() {
        return auras;
    }

    /**
     * The lookup key is passed through AuraDefinition.normalizeId before the get, so callers may
     * pass ids in a form the map keys do not use directly. A null id, or an id with no match,
     * returns null.
     */
    public static AuraDefinition aura(String id) {
        return id == null ? null : auras.get(AuraDefinition.normalizeId(id));
    }

    /**
     * Holds only the warnings from the last reload, whether it succeeded or not; earlier runs are
     * discarded.
     */
    public static List<String> warnings() {
        return warnings;
    }

    /**
     * The extension check ignores case via Locale.ROOT, so "Eden.YML" is loaded, while "notes.txt"
     * and extensionless files are skipped.
     */
    private static boolean isYaml(Path path) {
        String name = path.getFileName().toString().toLowerCase(Locale.ROOT);
        return name.endsWith(".yml") || name.endsWith(".yaml");
    }

    /**
     * Appends one human-readable warning per problem and never rejects the definition. Each
     * warning is prefixed with a label like "eden.yml (eden)". Ids in namespaces other than
     * minecraft are not checked against the registries here, because canValidateAtEarlyLoad
     * returns false for them.
     */
    private static void validateDefinition(AuraDefinition definition, Path path, List<String> warnings) {
        String label = path.getFileName() + " (" + definition.id() + ")";
        // noneMatch is also true for an empty layer list, so an aura with no layers at all gets
        // this warning too.
        if (definition.layers().stream().noneMatch(AuraDefinition.ParticleLayer::enabled)) {
            warnings.add(label + ": no particle layer is enabled");
        }
        // Compares against the global snapshot current at this moment, which reload has already
        // refreshed from config.yml when that load succeeded.
        if (definition.layers().size() > global.maxLayersPerAura) {
            warnings.add(label + ": has " + definition.layers().size() + " layers but the global engine will render only "
                + global.maxLayersPerAura);
        }
        // An unnamespaced material counts as minecraft, so "diamond" is looked up as
        // minecraft:diamond, while "pixelmon:rare_candy" is skipped.
        if (canValidateAtEarlyLoad(definition.item().material(), "minecraft")
            && !registryContains(BuiltInRegistries.ITEM, definition.item().material())) {
            warnings.add(label + ": unknown item material '" + definition.item().material() + "' (amethyst shard fallback)");
        }
        for (AuraDefinition.ParticleLayer layer : definition.layers()) {
            // Particle ids are checked through ParticleFactory.exists rather than a registry
            // lookup, and only for minecraft or unnamespaced ids.
            if (canValidateAtEarlyLoad(layer.particle(), "minecraft") && !ParticleFactory.exists(layer.particle())) {
                warnings.add(label + ": layer '" + layer.id() + "' has unknown particle '" + layer.particle() + "' (end rod fallback)");
            }
            // Lower-cased only for the suffix tests below, so "minecraft:Falling_Dust" still
            // triggers the block-payload check.
            String particle = layer.particle().toLowerCase(Locale.ROOT);
            // The block field is checked only for particles whose id ends in :block, :block_marker
            // or :falling_dust. With minecraft:falling_dust and block "amethyst_block", the lookup
            // is minecraft:amethyst_block.
            if ((particle.endsWith(":block") || particle.endsWith(":block_marker") || particle.endsWith(":falling_dust"))
                && canValidateAtEarlyLoad(layer.block(), "minecraft")
                && !registryContains(BuiltInRegistries.BLOCK, layer.block())) {
                warnings.add(label + ": layer '" + layer.id() + "' has unknown block payload '" + layer.block() + "'");
            }
            // Likewise, the item payload is checked only for particles whose id ends in :item.
            if (particle.endsWith(":item")
                && canValidateAtEarlyLoad(layer.item(), "minecraft")
                && !registryContains(BuiltInRegistries.ITEM, layer.item())) {
                warnings.add(label + ": layer '" + layer.id() + "' has unknown item payload '" + layer.item() + "'");
            }
        }
        // Each range check compares the parsed minimum and maximum; equal values are accepted. For
        // example, min-y 10 and max-y 10 gives no warning.
        if (definition.spawn().minY() > definition.spawn().maxY()) {
            warnings.add(label + ": spawn min-y is above max-y, so it can never auto-spawn");
        }
        if (definition.spawn().minLight() > definition.spawn().maxLight()) {
            warnings.add(label + ": spawn min-light is above max-light, so it can never auto-spawn");
        }
        // Only warns; which flag takes effect is decided wherever the target rules are applied.
        if (definition.target().wildOnly() && definition.target().ownedOnly()) {
            warnings.add(label + ": target cannot be both wild-only and owned-only");
        }
        AuraDefinition.PokemonFilters filters = definition.pokemon().filters();
        if (filters.minLevel() > filters.maxLevel()) {
            warnings.add(label + ": pokemon filter min-level is above max-level");
        }
        if (filters.minIvTotal() > filters.maxIvTotal()) {
            warnings.add(label + ": pokemon filter min-iv-total is above max-iv-total");
        }
        if (filters.minEvTotal() > filters.maxEvTotal()) {
            warnings.add(label + ": pokemon filter min-ev-total is above max-ev-total");
        }
        // Each tri-state filter must be one of the spellings accepted by validateFlag; anything
        // else is reported with an any fallback.
        validateFlag(label, "shiny", filters.shiny(), warnings);
        validateFlag(label, "egg", filters.egg(), warnings);
        validateFlag(label, "boss", filters.boss(), warnings);
        validateFlag(label, "legendary", filters.legendary(), warnings);
        validateFlag(label, "mythical", filters.mythical(), warnings);
        validateFlag(label, "ultra-beast", filters.ultraBeast(), warnings);
        AuraDefinition.PokemonMutations mutations = definition.pokemon().mutations();
        for (String tag : definition.pokemon().tags()) {
            // Only exact, case-sensitive matches are reserved, so "Any" passes this check while
            // "any" is reported.
            if (Set.of("any", "none", "*").contains(tag)) {
                warnings.add(label + ": pokemon tag '" + tag + "' is reserved by the aura specification matcher");
            }
        }
        // An enabled mutation block with no triggers is reported here; an empty trigger list
        // produces no warning from the loop below.
        if (mutations.enabled() && mutations.triggers().isEmpty()) {
            warnings.add(label + ": pokemon mutations are enabled but triggers is empty");
        }
        // Trigger names are matched exactly against this fixed set, case included.
        for (String trigger : mutations.triggers()) {
            if (!Set.of("random_spawn", "spawn", "item", "command", "any").contains(trigger)) {
                warnings.add(label + ": unknown pokemon mutation trigger '" + trigger + "' (it will never run)");
            }
        }
        // The IV, EV and happiness modes share one accepted set of four names. The sample files
        // list add, set and minimum, and at_least is accepted as well.
        if (!Set.of("add", "set", "minimum", "at_least").contains(mutations.ivMode())) {
            warnings.add(label + ": unknown IV mutation mode '" + mutations.ivMode() + "' (add fallback)");
        }
        if (!Set.of("add", "set", "minimum", "at_least").contains(mutations.evMode())) {
            warnings.add(label + ": unknown EV mutation mode '" + mutations.evMode() + "' (add fallback)");
        }
        if (!Set.of("add", "set", "minimum", "at_least").contains(mutations.friendshipMode())) {
            warnings.add(label + ": unknown happiness mutation mode '" + mutations.friendshipMode() + "' (add fallback)");
        }
        // An unnamespaced held item is given the pixelmon namespace before checking. That means it
        // is then skipped by canValidateAtEarlyLoad: "rare_candy" becomes "pixelmon:rare_candy"
        // and is not looked up, while "minecraft:diamond" is checked against the item registry.
        // The isBlank test uses the raw value, so an empty held-item never reaches the registry.
        String heldItem = mutations.heldItem().contains(":") ? mutations.heldItem() : "pixelmon:" + mutations.heldItem();
        if (!mutations.heldItem().isBlank()
            && canValidateAtEarlyLoad(heldItem, "pixelmon")
            && !registryContains(BuiltInRegistries.ITEM, heldItem)) {
            warnings.add(label + ": unknown mutation held-item '" + mutations.heldItem() + "'");
        }
    }

    /**
     * Case-sensitive membership test against a fixed list of spellings: "True" is reported while
     * "true" and "yes" pass. Only a warning is produced; the value itself is not changed here.
     */
    private static void validateFlag(String label, String name, String value, List<String> warnings) {
        if (!Set.of("any", "true", "false", "yes", "no", "required", "require", "only",
            "denied", "deny", "exclude", "excluded").contains(value)) {
            warnings.add(label + ": unknown pokemon filter " + name + " value '" + value + "' (any fallback)");
        }
    }

    /**
     * A raw value without a colon is read in the default (minecraft) namespace. Any
     * RuntimeException from parsing, such as invalid characters, is treated as "not present", so a
     * malformed id shows up as an unknown-entry warning instead of failing the file.
     */
    private static <T> boolean registryContains(Registry<T> registry, String raw) {
        try {
            ResourceLocation id = raw.contains(":")
                ? ResourceLocation.parse(raw)
                : ResourceLocation.withDefaultNamespace(raw);
            return registry.containsKey(id);
        } catch (RuntimeException ignored) {
            return false;
        }
    }

    /**
     * Decides whether a registry check runs. Null or blank values return true. Otherwise the text
     * before the first colon, or defaultNamespace when there is no colon, must equal minecraft
     * ignoring case. For example, "Minecraft:stone" → true, "stone" with default "minecraft" →
     * true, "stone" with default "pixelmon" → false.
     */
    private static boolean canValidateAtEarlyLoad(String raw, String defaultNamespace) {
        if (raw == null || raw.isBlank()) {
            return true;
        }
        int separator = raw.indexOf(':');
        String namespace = separator < 0 ? defaultNamespace : raw.substring(0, separator);
        return namespace.equalsIgnoreCase("minecraft");
    }

    /**
     * Returns immediately when the path exists, even if that existing entry is a directory.
     * Otherwise it creates any missing parent folders and writes UTF-8 text with leading
     * whitespace removed, so the file starts at its first real character.
     */
    private static void writeIfMissing(Path path, String content) throws IOException {
        if (Files.exists(path)) {
            return;
        }
        Files.createDirectories(path.getParent());
        Files.writeString(path, content.stripLeading(), StandardCharsets.UTF_8);
    }

    /**
     * auraCount and warningCount are the sizes at the end of reload; warnings is the same
     * unmodifiable list that warnings() returns.
     */
    public record ReloadResult(int auraCount, int warningCount, List<String> warnings) {
    }

    /**
     * The text block's shared indentation is removed by Java's text-block rules, so the YAML keys
     * start at column zero and nested keys keep their relative two-space steps.
     */
    private static String defaultConfig() {
        return """
            config-version: 1
            engine:
              enabled: true
              render-interval-ticks: 2
              rescan-interval-ticks: 200
              view-distance: 64
            budgets:
              max-tracked-per-level: 512
              max-entities-per-tick: 96
              max-particles-per-tick: 4000
              max-layers-per-aura: 12
              max-auras-per-entity: 4
              adaptive-throttle: true
              adaptive-threshold-ms: 42
            targets:
              allow-players: false
              blocked-dimensions: []
              blocked-entity-types:
                - minecraft:player
                - pixelmon:trainer
                - pixelmon:trader
                - pixelmon:chattingnpc
                - pixelmon:relearner
                - pixelmon:tutor
                - pixelmon:nursejoy
                - pixelmon:shopkeeper
            random-spawns:
              enabled: true
              one-in: 8192
              max-aura-entities-per-level: 64
              broadcast: true
              # Use female/male/none. Legacy f/m/n values are expanded automatically.
              pixelmon-modifiers:
                - '0.75=g:female gr:small'
                - '1.0=!shiny'
                - '0.5=shiny'
                - '0.3=pkrs:a'
                - '0.15=pkrs:d'
            pixelmon:
              broadcast-captures: true
            storage:
              preserve-unknown-aura-ids: true
            preview:
              default-seconds: 15
            remover-item:
              material: minecraft:sponge
              name: '&e&lAura Remover'
              lore:
                - '&7Right-click an entity to remove all auras.'
              glint: false
              consume: 1
            """;
    }

    /**
     * Default chat messages. Each %name% token and &-colour code is left as plain text here, and
     * the colon-containing strings are single-quoted so YAML keeps each one as a single string.
     */
    private static String defaultMessages() {
        return """
            prefix: '<gradient:#8ef6ff:#d58cff>Stellar Aura</gradient> &8» &r'
            no-permission: '&cYou do not have permission to do that.'
            unknown-aura: '&cUnknown aura: &f%aura%'
            applied: '&aApplied %display% &ato &f%entity%&a.'
            added: '&aAdded %display% &ato &f%entity%&a.'
            removed: '&eRemoved &f%aura% &efrom &f%entity%&e.'
            none: '&eThat entity has no auras.'
            reloaded: '&aReloaded &f%count% &aauras with &f%warnings% &awarning(s).'
            invalid-target: '&cThat aura cannot be applied to this entity.'
            random-spawn: '&aA %pokemon% with %display% &ahas appeared in &f%biome%&a!'
            caught: '&b%player% captured %pokemon% with %display%&b!'
            given: '&aGave &f%amount%x %display% &ato &f%player%&a.'
            preview: '&dPreviewing %display% &dfor &f%seconds%s&d.'
            validation: '&fLoaded %count% auras; %warnings% warning(s). See the server log for details.'
            list-header: '&fAuras &8(&b%page%&8/&b%pages%&8): &7%auras%'
            inspect: '&f%entity% &7has: &b%auras%'
            """;
    }

    /**
     * Plain-text guide written once beside config.yml. Its numbers and claims are fixed text and
     * are not computed from the presets actually written.
     */
    private static String configReadme() {
        return """
            STELLAR AURA CONFIGURATION
            ==========================
            config.yml controls global behavior and hard performance budgets.
            messages.yml controls every built-in message.
            auras/premade contains 55 editable presets and is never overwritten.
            auras/custom contains the Stellar, Eden, Dreamworld, and YinYang twelve-layer signatures.
            Put new .yml or .yaml definitions anywhere under auras/custom.
            examples/kitchen-sink-aura.yml documents every aura and layer setting.

            Use /aura reload after edits and /aura validate to view warnings.
            Invalid individual files/layers fail independently; the last valid catalog remains usable.
            Pixelmon gender specs use female/male/none; legacy f/m/n aliases remain compatible.
            Invalid Pixelmon specs are logged once and safely skipped.
            Particle IDs are registry IDs. dust, dust_color_transition, block, falling_dust,
            item, sculk_charge and shriek support their additional layer data fields.
            """;
    }

    /**
     * The sample aura is written with enabled: false, so reload still parses and validates it like
     * any other aura. The chained replace calls rewrite the four inline {x, y, z} maps of the
     * layer as multi-line block maps. Each search string has no leading spaces after text-block
     * stripping, so the key keeps its original indentation, and the x/y/z lines carry the deeper
     * indentation given in the replacement blocks.
     */
    private static String kitchenSink() {
        return """
            # Copy this file into auras/custom and change enabled to true.
            id: kitchen_sink_example
            enabled: false
            display-name: '<gradient:#55ffff:#ff55ff>Kitchen Sink</gradient>'
            description: ['&7Every supported setting in one file.']
            permission: stellar_aura.aura.kitchen_sink
            categories: [example, admin]
            item:
              material: minecraft:nether_star
              name: '&bKitchen Sink Aura'
              lore: ['&7One line', '&fAnother line']
              glint: true
              custom-model-data: 0
              consume: 1
              cooldown-ticks: 10
              apply-mode: replace # replace, add, or toggle
              owner-only: true
              allow-off-hand: true
            target:
              require-living: true
              pixelmon-only: false
              allow-players: false
              owner-only: false
              wild-only: false
              owned-only: false
              glowing: false
              hide-when-invisible: true
              allow-entity-types: []
              deny-entity-types: [minecraft:armor_stand]
              require-entity-tags: []
              deny-entity-tags: []
            spawn:
              enabled: false
              weight: 1.0
              chance: 1.0
              # Pixelmon genders: g:female, g:male, or g:none (legacy f/m/n also work).
              pixelmon-spec: 'shiny:false'
              apply-spec: ''
              dimensions: [minecraft:overworld]
              blocked-dimensions: []
              biomes: []
              blocked-biomes: []
              min-y: -64
              max-y: 320
              time-start: 0
              time-end: 23999
              weather: any # any, clear, rain, or thunder
              moon-phase: -1
              min-light: 0
              max-light: 15
              announce: true
            # Every pokemon filter is optional. Empty lists and `any` impose no restriction.
            pokemon:
              # Tags are queryable through Pixelmon specs: aura:tag_name
              tags: [example, stat_boost]
              filters:
                # types-any requires at least one; types-all requires every listed type.
                types-any: [fire, dragon]
                types-all: []
                types-deny: [water]
                species-allow: [] # Wildcards work, e.g. [char*, moltres]
                species-deny: []
                forms-allow: []
                forms-deny: []
                palettes-allow: []
                palettes-deny: []
                generations: [] # e.g. [1, 2, 9]
                min-level: 1
                max-level: 100
                # any, required/true, or denied/false
                shiny: any
                egg: any
                boss: any
                legendary: any
                mythical: any
                ultra-beast: any
                genders: [] # female, male, none
                natures: []
                growths: []
                abilities: []
                min-iv-total: 0
                max-iv-total: 186
                min-ev-total: 0
                max-ev-total: 510
              mutations:
                enabled: false
                chance: 1.0
                # random_spawn, item, command, any
                triggers: [random_spawn]
                # Prevents repeatedly removing/reapplying an aura to farm bonuses.
                once-per-pokemon: true
                # Change this key when intentionally releasing a new mutation roll.
                history-key: kitchen_sink_v1
                iv:
                  enabled: true
                  mode: add # add, set, or minimum
                  shared-roll: false
                  hp:
                    min: 0
                    max: 14
                  attack:
                    min: 0
                    max: 14
                  defense:
                    min: 0
                    max: 14
                  special-attack:
                    min: 0
                    max: 14
                  special-defense:
                    min: 0
                    max: 14
                  speed:
                    min: 0
                    max: 14
                ev:
                  enabled: false
                  mode: add # Stat cap 252; total cap 510 is always enforced.
                  shared-roll: false
                  # Exact shorthand is supported: hp: 10
                  hp:
                    min: 0
                    max: 0
                  attack:
                    min: 0
                    max: 0
                  defense:
                    min: 0
                    max: 0
                  special-attack:
                    min: 0
                    max: 0
                  special-defense:
                    min: 0
                    max: 0
                  speed:
                    min: 0
                    max: 0
                level:
                  enabled: false
                  min: 0
                  max: 0
                # `happiness` and `friendship` are aliases. Use amount for an exact value.
                happiness:
                  enabled: false
                  mode: add # add, set, or minimum
                  amount: 0
                nature-pool: [] # One valid value is selected randomly.
                growth-pool: [] # small, ordinary, large, or a custom registry ID
                palette-pool: []
                shiny-chance: -1 # -1 disables; 0.0-1.0 can promote to shiny.
                pokeball: ''
                held-item: '' # Unnamespaced values use the pixelmon namespace.
                replace-held-item: false
                # Safe Pixelmon spec escape hatch. Each entry is applied once under these mutation rules.
                additional-specs: [] # e.g. ['modevhp:10', 'friendship:220']
            actions:
              on-apply:
                commands: []
                messages: ['&aApplied %display% to %entity%.']
                sound: minecraft:entity.experience_orb.pickup
              on-remove:
                commands: []
                messages: ['&eRemoved %display% from %entity%.']
                sound: minecraft:block.fire.extinguish
              on-random-spawn:
                commands: []
              on-capture:
                commands: []
              sound-volume: 1.0
              sound-pitch: 1.0
            layers:
              any_unique_layer_name:
                enabled: true
                particle: minecraft:dust_color_transition
                shape: torus
                count: 32
                interval-ticks: 3
                phase-offset-ticks: 0
                anchor: center # feet, center, eyes, head, or bounding_box
                offset: {x: 0.0, y: 0.0, z: 0.0}
                scale: {x: 1.0, y: 1.0, z: 1.0}
                radius: 1.2
                height: 2.0
                turns: 2.0
                rotation-degrees: 0.0
                rotation-speed: 1.0
                tilt-degrees: 20.0
                thickness: 0.2
                follow-yaw: false
                follow-pitch: false
                mirror: false
                scale-with-entity: true
                long-distance: false
                color: '#55ffff'
                to-color: '#ff55ff'
                dust-size: 0.9
                block: minecraft:amethyst_block
                item: minecraft:diamond
                roll: 0.0
                delay: 0
                velocity: {x: 0.0, y: 0.01, z: 0.0}
                spread: {x: 0.0, y: 0.0, z: 0.0}
                speed: 0.0
                viewer: all # all, owner, non_owner, or permission
                view-distance: 64
                animation:
                  bob-amplitude: 0.1
                  bob-speed: 1.0
                  pulse-amount: 0.1
                  pulse-speed: 1.0
                  jitter: 0.0
                conditions:
                  moving-only: false
                  stationary-only: false
                  on-ground-only: false
                  airborne-only: false
                  in-water-only: false
                  out-of-water-only: false
                  alive-only: true
            """.replace("""
            offset: {x: 0.0, y: 0.0, z: 0.0}""", """
            offset:
                              x: 0.0
                              y: 0.0
                              z: 0.0""").replace("""
            scale: {x: 1.0, y: 1.0, z: 1.0}""", """
            scale:
                              x: 1.0
                              y: 1.0
                              z: 1.0""").replace("""
            velocity: {x: 0.0, y: 0.01, z: 0.0}""", """
            velocity:
                              x: 0.0
                              y: 0.01
                              z: 0.0""").replace("""
            spread: {x: 0.0, y: 0.0, z: 0.0}""", """
            spread:
                              x: 0.0
                              y: 0.0
                              z: 0.0""");
    }

    /**
     * Example file kept in examples, outside the scanned auras tree, so it is never loaded as an
     * aura. It shows every filter and mutation key with the same defaults as the kitchen-sink
     * sample.
     */
    private static String pokemonRulesExample() {
        return """
            # Stellar Aura 1.4 Pokemon filters and mutations.
            # Copy this section into any aura file. All settings are optional.
            #
            # This example only allows Fire or Dragon Pokemon, then gives a one-time
            # random 0-14 IV boost to every stat when the aura appears naturally.
            pokemon:
              tags: [stat_boost, fire_dragon]
              filters:
                types-any: [fire, dragon]
                types-all: []
                types-deny: []
                species-allow: []
                species-deny: []
                forms-allow: []
                forms-deny: []
                palettes-allow: []
                palettes-deny: []
                generations: []
                min-level: 1
                max-level: 100
                shiny: any
                egg: any
                boss: any
                legendary: any
                mythical: any
                ultra-beast: any
                genders: []
                natures: []
                growths: []
                abilities: []
                min-iv-total: 0
                max-iv-total: 186
                min-ev-total: 0
                max-ev-total: 510
              mutations:
                enabled: true
                chance: 1.0
                triggers: [random_spawn]
                once-per-pokemon: true
                history-key: stat_boost_v1
                iv:
                  enabled: true
                  mode: add
                  shared-roll: false
                  hp:
                    min: 0
                    max: 14
                  attack:
                    min: 0
                    max: 14
                  defense:
                    min: 0
                    max: 14
                  special-attack:
                    min: 0
                    max: 14
                  special-defense:
                    min: 0
                    max: 14
                  speed:
                    min: 0
                    max: 14
                ev:
                  enabled: false
                  mode: add
                  shared-roll: false
                  hp:
                    min: 0
                    max: 0
                  attack:
                    min: 0
                    max: 0
                  defense:
                    min: 0
                    max: 0
                  special-attack:
                    min: 0
                    max: 0
                  special-defense:
                    min: 0
                    max: 0
                  speed:
                    min: 0
                    max: 0
                level:
                  enabled: false
                  min: 0
                  max: 0
                happiness:
                  enabled: false
                  mode: add
                  amount: 0
                nature-pool: []
                growth-pool: []
                palette-pool: []
                shiny-chance: -1
                pokeball: ''
                held-item: ''
                replace-held-item: false
                additional-specs: []
            """;
    }

    /**
     * Also written under examples, outside the scanned folder. It shows the scalar shorthand for
     * an exact EV roll, a happiness mutation in set mode, and one additional Pixelmon spec.
     */
    private static String additionalSpecsExample() {
        return """
            # Stellar Aura 1.4: exact EVs, happiness, additional Pixelmon specs, and aura tags.
            # Copy this pokemon section into an aura under config/StellarAura/auras/custom/.
            pokemon:
              # A tagged Pokemon matches `aura:training`, `aura:competitive`, or its aura ID.
              tags: [training, competitive]
              filters:
                types-any: []
              mutations:
                enabled: true
                chance: 1.0
                triggers: [any]
                once-per-pokemon: true
                history-key: training_bonus_v1
                ev:
                  enabled: true
                  mode: add
                  shared-roll: false
                  # Scalar shorthand means an exact roll. This adds exactly 12 Attack EVs.
                  attack: 12
                # Happiness is Pixelmon friendship. `friendship` is accepted as an alias.
                happiness:
                  enabled: true
                  mode: set
                  amount: 220
                # Native Pixelmon specs are an advanced escape hatch.
                # modevspeed adds exactly 5 Speed EVs. `friendship:220` would set happiness.
                additional-specs:
                  - 'modevspeed:5'
            """;
    }
}
