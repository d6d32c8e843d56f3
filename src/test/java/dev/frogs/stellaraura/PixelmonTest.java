/*
 * Exercises the Pixelmon side of the plugin: auras rolled on wild spawns, auras carried across
 * send-out, capture commands and broadcasts, Pokémon filters checked by aura set, stat mutations
 * on apply, and the aura spec read by PixelmonSpecificationService. Tests rewrite config.yml and
 * their own aura files, reload, spawn Pokémon with pokespawn, and assert on AuraData and command
 * output. remember saves the config, day time and weather before each test; restore writes them
 * back, deletes the aura files the test wrote and removes every entity it spawned, so each test
 * starts from the same shared server state.
 */
package dev.frogs.stellaraura;

import static dev.frogs.stellaraura.StandInServer.CONFIG;
import static dev.frogs.stellaraura.StandInServer.entity;
import static dev.frogs.stellaraura.StandInServer.join;
import static dev.frogs.stellaraura.StandInServer.run;
import static dev.frogs.stellaraura.StandInServer.server;
import static dev.frogs.stellaraura.StandInServer.text;
import static dev.frogs.stellaraura.StandInServer.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pixelmonmod.pixelmon.api.pokemon.Gender;
import com.pixelmonmod.pixelmon.api.pokemon.Nature;
import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;
import com.pixelmonmod.pixelmon.api.pokemon.stats.BattleStatsType;
import com.pixelmonmod.pixelmon.entities.pixelmon.PixelmonEntity;

import dev.frogs.stellaraura.api.StellarAuraApi;
import dev.frogs.stellaraura.config.AuraConfigManager;
import dev.frogs.stellaraura.data.AuraData;
import dev.frogs.stellaraura.service.ParticleEngine;
import dev.frogs.stellaraura.service.PixelmonSpecificationService;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Pixelmon integration: random spawn auras, send-out, capture, Pokémon filters, mutations and the aura spec. */
class PixelmonTest {
    /**
     * Plugin data folder; config.yml and auras/custom are written under it.
     */
    private static final Path ROOT = CONFIG.resolve("StellarAura");
    /** Every wild spawn rolls an aura, with no level cap and no spawn modifiers; later lines override. */
    private static final String SPAWNS = "one-in: 1\nmax-aura-entities-per-level: 0\nbroadcast: true\npixelmon-modifiers: []\n";
    /**
     * End of the spawn broadcast; tests look for it to tell whether an announcement was sent.
     */
    private static final String APPEARED = "has appeared in minecraft:plains!";

    /**
     * Every Pokémon spawned or sent out by the running test, removed in restore.
     */
    private final List<Entity> spawned = new ArrayList<>();
    /**
     * Aura ids whose files restore deletes; aura records each id only once.
     */
    private final List<String> files = new ArrayList<>();
    /**
     * Output of the latest pokespawn, kept for out().
     */
    private List<String> lastOutput = List.of();
    /**
     * The config text, clock and weather saved by remember and put back by restore.
     */
    private String originalConfig;
    private long dayTime;
    private String weather;

    @BeforeEach
    void remember() throws IOException {
        originalConfig = Files.readString(ROOT.resolve("config.yml"));
        ServerLevel level = server().overworld();
        dayTime = level.getDayTime();
        // Thunder is checked first because a thunderstorm also counts as raining, so a storm is
        // restored as thunder rather than plain rain.
        weather = level.isThundering() ? "thunder" : level.isRaining() ? "rain" : "clear";
    }

    @AfterEach
    void restore() throws IOException {
        // Acts as the finally block of every test: config, aura files, clock, weather and entities go back.
        write("config.yml", originalConfig);
        for (String id : files) {
            Files.deleteIfExists(ROOT.resolve("auras/custom/" + id + ".yml"));
        }
        // One text call runs the reload, then resets the clock and the weather.
        text("aura reload", "time set " + dayTime, "weather " + weather);
        spawned.forEach(entity -> server().overworld().removeEntity(entity));
    }

    // ---- helpers ----

    private void config(String randomSpawns) {
        // The file then holds only the random-spawns section, with indent(2) nesting the given
        // lines under it; every other section is gone until restore writes the original back.
        write("config.yml", "random-spawns:\n" + randomSpawns.indent(2));
        reload();
    }

    private void aura(String id, String yaml) {
        // Each test aura gets one ring layer so it loads, and the extra YAML follows.
        write("auras/custom/" + id + ".yml", "id: " + id + "\nlayers: {a: {shape: ring}}\n" + yaml);
        // Tests often rewrite the same id, so it is recorded once.
        if (!files.contains(id)) {
            files.add(id);
        }
    }

    /** An aura that wins any natural pick (weight 10^6 against the presets' 1.0) unless its rules fail. */
    private void spawnAura(String id, String spawnRules) {
        // The weight and the given rules are indented together under spawn.
        aura(id, "spawn:\n" + ("weight: 1000000\n" + spawnRules).indent(2));
    }

    private static void reload() {
        assertTrue(text("aura reload").contains("Reloaded"));
        // A load warning that names a pixeltest aura fails the test, so a mistake in test YAML
        // cannot pass as a refused pick.
        assertEquals(List.of(), AuraConfigManager.warnings().stream().filter(w -> w.contains("pixeltest")).toList());
    }

    private PixelmonEntity spawn(String speciesAndSpec) {
        // The last line of the pokespawn output identifies the new entity, which entity resolves.
        lastOutput = run("pokespawn " + speciesAndSpec);
        PixelmonEntity entity = (PixelmonEntity) entity(lastOutput.getLast());
        spawned.add(entity);
        return entity;
    }

    private PixelmonEntity spawn(String species, Consumer<Pokemon> setup) {
        PixelmonEntity entity = spawn(species);
        // setup runs after the spawn, so any spawn aura was already rolled; the changes are in
        // place before the test calls set.
        setup.accept(entity.getPokemon());
        return entity;
    }

    private String out() {
        return String.join("\n", lastOutput);
    }

    private static boolean has(Entity entity, String aura) {
        return AuraData.get(entity).contains(aura);
    }

    /** "aura set" from the console (or "as <player>"), checked against both the feedback and the stored state. */
    private static boolean set(String prefix, Entity entity, String aura) {
        // True only when the feedback reports a change, and the assertion demands that the stored
        // state agrees, so a reported change must be stored and an unreported one must leave the
        // aura absent.
        boolean changed = text(prefix + "aura set " + entity.getUUID() + " " + aura).contains("Changed aura on 1 of 1 entities.");
        assertEquals(changed, has(entity, aura), aura);
        return changed;
    }

    private static boolean set(Entity entity, String aura) {
        return set("", entity, aura);
    }

    private static int[] ivs(PixelmonEntity entity) {
        // Index 0 is HP and index 5 is speed, as the expected lists in the mutation test show.
        return entity.getPokemon().getIVs().getArray();
    }

    private static int[] evs(PixelmonEntity entity) {
        return entity.getPokemon().getEVs().getArray();
    }

    private static int auraEntities() {
        int count = 0;
        // Counts every overworld entity with any aura, including those this test spawned earlier.
        for (Entity entity : server().overworld().getAllEntities()) {
            count += AuraData.has(entity) ? 1 : 0;
        }
        return count;
    }

    // ---- Job 20: random aura on a wild spawn ----

    @Test
    void wildSpawnGetsTheAuraAfterModifiersThenApplySpecAndRunsCommandsAndBroadcast() {
        // The modifier prefixed 1.0 is applied and the one prefixed 0.0 is not, as the shiny check
        // below shows; this later pixelmon-modifiers line takes the place of the empty one in
        // SPAWNS.
        config(SPAWNS + "pixelmon-modifiers: ['1.0=lvl:42 friendship:99 g:f', '0.0=shiny']\n");
        // apply-spec sets level 50 on top of the modifier's level 42, and the on-random-spawn
        // command fills its placeholders from the spawn.
        aura("pixeltest_spawn", "spawn:\n  weight: 1000000\n  apply-spec: 'lvl:50'\n"
                + "actions:\n  on-random-spawn:\n    commands: ['/say spawned %aura% %pokemon% y=%y% %biome%']\n");
        reload();

        PixelmonEntity entity = spawn("pikachu");
        Pokemon pokemon = entity.getPokemon();
        assertEquals(List.of("pixeltest_spawn"), AuraData.get(entity).auraIds());
        // The aura is stored both on the entity and in the Pokémon data.
        assertEquals(List.of("pixeltest_spawn"), AuraData.readPokemon(pokemon).auraIds());
        assertEquals("random_spawn", AuraData.get(entity).source());
        assertEquals(50, pokemon.getPokemonLevel(), "apply-spec runs after the modifiers");
        assertEquals(99, pokemon.getFriendship());
        assertEquals(Gender.FEMALE, pokemon.getGender(), "legacy g:f in a modifier");
        assertFalse(pokemon.isShiny());
        // %y% and %biome% resolve to the spawn point, height 64 in plains.
        assertTrue(out().contains("[broadcast] [Server] spawned pixeltest_spawn Pikachu y=64 minecraft:plains"), out());
        assertTrue(out().contains("[broadcast] Stellar Aura » A Pikachu with pixeltest_spawn " + APPEARED), out());
        assertTrue(text("aura inspect " + entity.getUUID()).endsWith("has: pixeltest_spawn"));
    }

    @Test
    void placeRulesDimensionBiomeHeightAndLightDecideThePick() {
        config(SPAWNS);
        // Each row is a rule and whether an Eevee spawned at height 64 in plains, at light level
        // 15, gets the aura. Biome names match without regard to case, a blocked dimension wins
        // over an allowed one, and the height and light bounds are inclusive, as the equal-bound
        // rows show.
        String[][] cases = {
                {"dimensions: [minecraft:overworld]", "true"},
                {"dimensions: [minecraft:the_nether]", "false"},
                {"blocked-dimensions: [minecraft:overworld]", "false"},
                {"dimensions: [minecraft:overworld]\nblocked-dimensions: [minecraft:overworld]", "false"},
                {"biomes: [Minecraft:Plains]", "true"},
                {"biomes: [minecraft:desert]", "false"},
                {"blocked-biomes: [minecraft:plains]", "false"},
                {"min-y: 64\nmax-y: 64", "true"},
                {"min-y: 65", "false"},
                {"max-y: 63", "false"},
                {"min-light: 15\nmax-light: 15", "true"},
                {"max-light: 14", "false"},
        };
        // Each row rewrites the same aura file and reloads before spawning.
        for (String[] rule : cases) {
            spawnAura("pixeltest_place", rule[0] + "\n");
            reload();
            assertEquals(Boolean.parseBoolean(rule[1]), has(spawn("eevee"), "pixeltest_place"), rule[0]);
        }
    }

    @Test
    void clockAndSkyRulesTimeWindowAcrossMidnightWeatherAndMoonPhaseDecideThePick() {
        config(SPAWNS);
        // The 23000 to 1000 window wraps past midnight: 23500 and 24500, which is 500 into the
        // next day, fall inside, both ends are inclusive, and 1001 and 12000 fall outside. Moon
        // phase is the day number mod 8: 72000 is day 3, 96000 is day 4, and 192100 is day 8,
        // which gives phase 0.
        String[][] cases = {
                {"time-start: 23000\ntime-end: 1000", "time set 23500", "true"},
                {"time-start: 23000\ntime-end: 1000", "time set 24500", "true"},
                {"time-start: 23000\ntime-end: 1000", "time set 1000", "true"},
                {"time-start: 23000\ntime-end: 1000", "time set 23000", "true"},
                {"time-start: 23000\ntime-end: 1000", "time set 1001", "false"},
                {"time-start: 23000\ntime-end: 1000", "time set 12000", "false"},
                {"time-start: 6000\ntime-end: 7000", "time set 6500", "true"},
                {"time-start: 6000\ntime-end: 7000", "time set 7001", "false"},
                {"weather: rain", "weather clear", "false"},
                {"weather: rain", "weather rain", "true"},
                {"weather: thunder", "weather rain", "false"},
                {"weather: thunder", "weather thunder", "true"},
                {"weather: clear", "weather thunder", "false"},
                {"weather: clear", "weather clear", "true"},
                {"moon-phase: 3", "time set 72000", "true"},
                {"moon-phase: 3", "time set 96000", "false"},
                {"moon-phase: 0", "time set 192100", "true"},
        };
        // Holds the rule last written, so consecutive rows with the same rule change only the
        // clock or the weather without a rewrite and reload.
        String written = null;
        for (String[] rule : cases) {
            if (!rule[0].equals(written)) {
                spawnAura("pixeltest_sky", rule[0] + "\n");
                reload();
                written = rule[0];
            }
            text(rule[1]);
            assertEquals(Boolean.parseBoolean(rule[2]), has(spawn("eevee"), "pixeltest_sky"), rule[0] + " / " + rule[1]);
        }
    }

    @Test
    void aurasThatAreOffOrWhoseTargetRulesFailAreNeverPickedAndChanceIsRolledOnlyForNaturalSpawns() {
        config(SPAWNS);
        // Each row must keep Pikachu from the aura: spawn or aura disabled, weight 0, a shiny
        // spec, owned-only on a wild spawn, and a species allow-list without Pikachu.
        String[][] cases = {
                {"spawn:\n  enabled: false\n  weight: 1000000"},
                {"enabled: false\nspawn:\n  weight: 1000000"},
                {"spawn:\n  weight: 0"},
                {"spawn:\n  weight: 1000000\n  pixelmon-spec: 'shiny:true'"},
                {"spawn:\n  weight: 1000000\ntarget:\n  owned-only: true"},
                {"spawn:\n  weight: 1000000\npokemon:\n  filters:\n    species-allow: [charmander]"},
        };
        for (String[] rule : cases) {
            aura("pixeltest_off", rule[0] + "\n");
            reload();
            assertFalse(has(spawn("pikachu"), "pixeltest_off"), rule[0]);
        }
        // The loop leaves the species-filter version loaded, so Charmander passes it.
        assertTrue(has(spawn("charmander"), "pixeltest_off"), "the species filter lets Charmander through");
        aura("pixeltest_off", "spawn:\n  weight: 1000000\n  pixelmon-spec: 'shiny:true'\n");
        reload();
        // With the shiny spec in place, a shiny spawn is picked.
        assertTrue(has(spawn("pikachu shiny:true"), "pixeltest_off"));

        spawnAura("pixeltest_off", "chance: 0\n");
        reload();
        // Twelve natural spawns with chance 0 never get the aura.
        for (int i = 0; i < 12; i++) {
            assertFalse(has(spawn("pikachu"), "pixeltest_off"), "chance 0 never comes on a natural spawn");
        }
        PixelmonEntity entity = spawn("pikachu");
        // The integration overload records integration_random_spawn as the source, unlike
        // random_spawn for a natural pick.
        var result = StellarAuraApi.tryApplyRandomSpawnAura(entity, server().overworld(), entity.blockPosition(), "");
        assertEquals("pixeltest_off", result.auraId(), "the integration overload does not roll the chance");
        assertEquals("integration_random_spawn", AuraData.get(entity).source());
    }

    @Test
    void globalSwitchesLevelCapAndBroadcastFlagFollowTheConfig() {
        // announce is written first, and config below reloads it together with the new settings.
        spawnAura("pixeltest_cap", "announce: false\n");
        config(SPAWNS + "enabled: false\n");
        assertFalse(AuraData.has(spawn("pikachu")), "random-spawns.enabled: false");

        // With both the global broadcast and the aura's announce off, the aura still applies but
        // no announcement appears.
        config(SPAWNS + "broadcast: false\n");
        assertTrue(has(spawn("pikachu"), "pixeltest_cap"));
        assertFalse(out().contains(APPEARED), out());
        // announce true on the aura brings the announcement back while the global switch stays
        // off.
        spawnAura("pixeltest_cap", "announce: true\n");
        reload();
        assertTrue(has(spawn("pikachu"), "pixeltest_cap"));
        assertTrue(out().contains(APPEARED), "the aura's own announce setting");

        // The cap is the current count plus one, counted before this spawn, so exactly one more
        // aura entity fits.
        config(SPAWNS + "max-aura-entities-per-level: " + (auraEntities() + 1) + "\n");
        assertTrue(has(spawn("pikachu"), "pixeltest_cap"), "one below the cap");
        assertFalse(AuraData.has(spawn("pikachu")), "the cap is reached, so no aura at all");
        assertFalse(out().contains(APPEARED));
    }

    // ---- Job 21: send-out restore ----

    private PixelmonEntity sendOut(Entity old) {
        // sendout replaces the given entity with a new one, and the last output line identifies
        // it.
        List<String> printed = run("sendout " + old.getUUID());
        PixelmonEntity entity = (PixelmonEntity) entity(printed.getLast());
        spawned.add(entity);
        return entity;
    }

    @Test
    void sentOutEntityGetsTheStoredAuraAndIsTracked() {
        PixelmonEntity old = spawn("squirtle");
        assertTrue(set(old, "fire"));
        int tracked = ParticleEngine.stats().tracked();
        PixelmonEntity entity = sendOut(old);
        // The sent-out Pokémon is a new entity with its own UUID.
        assertFalse(entity.getUUID().equals(old.getUUID()));
        assertEquals(List.of("fire"), AuraData.get(entity).auraIds());
        assertTrue(text("aura inspect " + entity.getUUID()).endsWith("has: fire"));
        assertEquals(tracked, ParticleEngine.stats().tracked(), "the old entity left, the new one is tracked");
    }

    @Test
    void sendOutRestoresExactlyWhatThePokemonStoresEachTime() {
        PixelmonEntity removed = spawn("squirtle");
        assertTrue(set(removed, "fire"));
        // The aura is removed before send-out, so the Pokémon stores none.
        text("aura remove " + removed.getUUID());
        int tracked = ParticleEngine.stats().tracked();
        PixelmonEntity bare = sendOut(removed);
        assertFalse(AuraData.has(bare), "a removed aura does not come back");
        assertEquals(tracked, ParticleEngine.stats().tracked());

        PixelmonEntity two = spawn("squirtle");
        assertTrue(set(two, "fire"));
        // A second aura is added so both must survive the send-outs.
        assertTrue(text("aura set " + two.getUUID() + " water add").contains("1 of 1"));
        PixelmonEntity first = sendOut(two);
        // Two send-outs in a row keep both ids in order, together with the original source and
        // applier.
        PixelmonEntity second = sendOut(first);
        assertEquals(List.of("fire", "water"), AuraData.get(second).auraIds());
        assertEquals("command", AuraData.get(second).source());
        assertEquals("console", AuraData.get(second).appliedBy());
        // The Pokémon now points at the latest entity.
        assertEquals(second, second.getPokemon().getPixelmonEntity().orElseThrow());
    }

    // ---- Job 22: capture ----

    private void captureAura(String id, String display) {
        // The on-capture command names the aura id, Pokémon and player through placeholders, while
        // the capture broadcast shows the display name.
        aura(id, "display-name: '" + display + "'\nactions:\n  on-capture:\n    commands: ['say got %aura% %pokemon% by %player%']\n");
    }

    @Test
    void captureRunsTheCaptureCommandsAndBroadcastsForWildAndRaidCaptures() {
        captureAura("pixeltest_catch", "Catch Aura");
        reload();
        join("PixelmonTest_catcher", 0);
        // The same checks run for a normal capture and a raid capture.
        for (String raid : new String[] {"", " raid"}) {
            PixelmonEntity entity = spawn("pikachu");
            assertTrue(set(entity, "pixeltest_catch"));
            String printed = text("capture PixelmonTest_catcher " + entity.getUUID() + raid);
            assertTrue(printed.contains("[broadcast] [Server] got pixeltest_catch Pikachu by PixelmonTest_catcher"), printed);
            assertTrue(printed.contains("[broadcast] Stellar Aura » PixelmonTest_catcher captured Pikachu with Catch Aura!"), printed);
        }
    }

    @Test
    void captureAnnouncesEachKnownAuraOnceAndHonoursTheBroadcastSwitch() {
        captureAura("pixeltest_one", "One");
        captureAura("pixeltest_two", "Two");
        captureAura("pixeltest_gone", "Gone");
        reload();
        join("PixelmonTest_hunter", 0);
        PixelmonEntity plain = spawn("eevee");
        // Without an aura the capture prints only the caught line.
        text("aura remove " + plain.getUUID());
        assertEquals(List.of("PixelmonTest_hunter caught Eevee"), run("capture PixelmonTest_hunter " + plain.getUUID()));

        PixelmonEntity entity = spawn("eevee");
        assertTrue(set(entity, "pixeltest_one"));
        // pixeltest_gone sits between the other two so the announcement order can be checked
        // around it.
        text("aura set " + entity.getUUID() + " pixeltest_gone add", "aura set " + entity.getUUID() + " pixeltest_two add");
        assertEquals(List.of("pixeltest_one", "pixeltest_gone", "pixeltest_two"), AuraData.get(entity).auraIds());
        // Deleting the file and reloading leaves the entity with an id the loader no longer knows,
        // and the capture skips it.
        assertTrue(ROOT.resolve("auras/custom/pixeltest_gone.yml").toFile().delete());
        reload();
        List<String> printed = run("capture PixelmonTest_hunter " + entity.getUUID() + " raid");
        // For each remaining aura, in apply order, the command output comes before the
        // announcement, and the caught line comes last.
        assertEquals(List.of(
                "[broadcast] [Server] got pixeltest_one Eevee by PixelmonTest_hunter",
                "[broadcast] Stellar Aura » PixelmonTest_hunter captured Eevee with One!",
                "[broadcast] [Server] got pixeltest_two Eevee by PixelmonTest_hunter",
                "[broadcast] Stellar Aura » PixelmonTest_hunter captured Eevee with Two!",
                "PixelmonTest_hunter caught Eevee"), printed);

        // broadcast-captures false stops the capture announcement, but the on-capture command
        // still runs.
        write("config.yml", "pixelmon:\n  broadcast-captures: false\n");
        reload();
        PixelmonEntity quiet = spawn("eevee");
        assertTrue(set(quiet, "pixeltest_one"));
        assertEquals(List.of("[broadcast] [Server] got pixeltest_one Eevee by PixelmonTest_hunter", "PixelmonTest_hunter caught Eevee"),
                run("capture PixelmonTest_hunter " + quiet.getUUID()));
    }

    // ---- Job 23: Pokémon filters through "aura set" ----

    private void filterAuras(String... idAndFilters) {
        // Arguments come in pairs of id suffix and filter YAML, which indent(4) nests under
        // pokemon.filters.
        for (int i = 0; i < idAndFilters.length; i += 2) {
            aura("pixeltest_" + idAndFilters[i], "pokemon:\n  filters:\n" + idAndFilters[i + 1].indent(4));
        }
        reload();
    }

    @Test
    void setChecksTheAurasTypeFilter() {
        filterAuras("electric", "types-any: [electric]");
        assertTrue(set(spawn("pikachu"), "pixeltest_electric"));
        assertFalse(set(spawn("charmander"), "pixeltest_electric"));
    }

    @Test
    void typeSpeciesFormPaletteAndGenerationFilters() {
        // Type names match with or without a namespace and in any case; species, form and palette
        // lists take * wildcards, and a deny entry wins over a matching allow entry, as charizard
        // and albino show.
        filterAuras("any", "types-any: [water, 'pixelmon:Fire']",
                "all", "types-all: [psychic, fairy]",
                "deny", "types-deny: [flying]",
                "species", "species-allow: ['char*']\nspecies-deny: ['*zard']",
                "mime", "species-allow: ['Mr. Mime']",
                "form", "forms-allow: [alolan]",
                "noform", "forms-deny: ['*']",
                "palette", "palettes-allow: ['al*', '*TINE']\npalettes-deny: [albino]",
                "nopalette", "palettes-allow: [none]",
                "gen", "generations: [1, '2']");
        Consumer<PixelmonEntity> albino = e -> e.getPokemon().setPalette("albino");
        Consumer<PixelmonEntity> valentine = e -> e.getPokemon().setPalette("valentine");
        // Each row is the aura suffix, the spawn spec, an optional setup and the expected result.
        // Charizard fails the deny because it is part Flying; forms-deny '*' rejects even the base
        // Pikachu form; the default palette is none, which palettes-allow [none] accepts;
        // generations take numbers and numeric strings, so Lugia (2) and Mew (1) pass and Lucario
        // does not.
        Object[][] cases = {
                {"any", "charmander", null, true}, {"any", "squirtle", null, true}, {"any", "pikachu", null, false},
                {"all", "gardevoir", null, true}, {"all", "mewtwo", null, false},
                {"deny", "charmander", null, true}, {"deny", "charizard", null, false},
                {"species", "charmander", null, true}, {"species", "charizard", null, false}, {"species", "pikachu", null, false},
                {"mime", "mr_mime", null, true}, {"mime", "pikachu", null, false},
                {"form", "pikachu", null, false}, {"noform", "pikachu", null, false},
                {"palette", "pikachu", valentine, true}, {"palette", "pikachu", albino, false}, {"palette", "pikachu", null, false},
                {"nopalette", "pikachu", null, true}, {"nopalette", "pikachu", albino, false},
                {"gen", "lugia", null, true}, {"gen", "mew", null, true}, {"gen", "lucario", null, false},
        };
        check(cases);
    }

    @SuppressWarnings("unchecked")
    private void check(Object[][] cases) {
        // Spawns the species, runs the row's setup if there is one, then compares set's result
        // with the expected value.
        for (Object[] c : cases) {
            PixelmonEntity entity = spawn((String) c[1]);
            if (c[2] != null) {
                ((Consumer<PixelmonEntity>) c[2]).accept(entity);
            }
            assertEquals(c[3], set(entity, "pixeltest_" + c[0]), c[0] + " on " + c[1]);
        }
    }

    @Test
    void levelAndFlagFilters() {
        // shiny 'Yes' reads as true, and the level bounds are inclusive.
        filterAuras("lvl", "min-level: 10\nmax-level: 20",
                "shiny", "shiny: 'Yes'",
                "egg", "egg: false",
                "boss", "boss: only",
                "legend", "legendary: required",
                "myth", "mythical: true",
                "ub", "ultra-beast: exclude");
        Consumer<PixelmonEntity> boss = e -> e.setBoss(true);
        Consumer<PixelmonEntity> egg = e -> e.getPokemon().setEgg(true);
        // Mewtwo is legendary but not mythical and Mew the reverse, so each flag rejects the
        // other; Nihilego is excluded as an ultra beast.
        Object[][] cases = {
                {"lvl", "eevee lvl:10", null, true}, {"lvl", "eevee lvl:20", null, true},
                {"lvl", "eevee lvl:9", null, false}, {"lvl", "eevee lvl:21", null, false},
                {"shiny", "eevee shiny:true", null, true}, {"shiny", "eevee", null, false},
                {"egg", "eevee", null, true}, {"egg", "eevee", egg, false},
                {"boss", "eevee", boss, true}, {"boss", "eevee", null, false},
                {"legend", "mewtwo", null, true}, {"legend", "mew", null, false},
                {"myth", "mew", null, true}, {"myth", "mewtwo", null, false},
                {"ub", "pikachu", null, true}, {"ub", "nihilego", null, false},
        };
        check(cases);
    }

    @Test
    void genderNatureGrowthAbilityAndStatTotalFilters() {
        // Ability names match across space and hyphen ('Lightning Rod' against Lightning-Rod), and
        // growths take a namespaced id.
        filterAuras("gender", "genders: [Female]",
                "nature", "natures: [ADAMANT]",
                "growth", "growths: ['pixelmon:huge']",
                "ability", "abilities: ['Lightning Rod']",
                "iv", "min-iv-total: 100\nmax-iv-total: 120",
                "ev", "max-ev-total: 10");
        Consumer<PixelmonEntity> adamant = e -> e.getPokemon().setNature(Nature.ADAMANT);
        Consumer<PixelmonEntity> rod = e -> e.getPokemon().setAbility("Lightning-Rod");
        // IV totals: 31+31+31+7 = 100 is inside 100 to 120, 99 is one short and 31+31+31+28 = 121
        // is one over; EV totals: 4+6 = 10 meets the maximum of 10 and 11 exceeds it.
        Consumer<PixelmonEntity> iv100 = e -> stats(e, true, 31, 31, 31, 7, 0, 0);
        Consumer<PixelmonEntity> iv99 = e -> stats(e, true, 31, 31, 31, 6, 0, 0);
        Consumer<PixelmonEntity> iv121 = e -> stats(e, true, 31, 31, 31, 28, 0, 0);
        Consumer<PixelmonEntity> ev10 = e -> stats(e, false, 4, 6, 0, 0, 0, 0);
        Consumer<PixelmonEntity> ev11 = e -> stats(e, false, 4, 6, 0, 0, 0, 1);
        Object[][] cases = {
                {"gender", "eevee g:female", null, true}, {"gender", "eevee g:male", null, false},
                {"nature", "eevee", adamant, true}, {"nature", "eevee", null, false},
                {"growth", "eevee gr:huge", null, true}, {"growth", "eevee", null, false},
                {"ability", "pikachu", rod, true}, {"ability", "pikachu", null, false},
                {"iv", "eevee", iv100, true}, {"iv", "eevee", iv99, false}, {"iv", "eevee", iv121, false},
                {"ev", "eevee", ev10, true}, {"ev", "eevee", ev11, false},
        };
        check(cases);
    }

    private static void stats(PixelmonEntity entity, boolean iv, int... values) {
        // Sets the first six stat types in declaration order, so values needs at least six
        // entries, one per stat.
        BattleStatsType[] stats = BattleStatsType.values();
        for (int i = 0; i < 6; i++) {
            if (iv) {
                entity.getPokemon().getIVs().setStat(stats[i], values[i]);
            } else {
                entity.getPokemon().getEVs().setStat(stats[i], values[i]);
            }
        }
    }

    @Test
    void wildOwnedAndOwnerRulesWithConsoleAndPlayerActors() {
        // wild-only, owned-only and owner-only are checked against one wild and one owned Pokémon.
        aura("pixeltest_wild", "target:\n  wild-only: true\n");
        aura("pixeltest_owned", "target:\n  owned-only: true\n");
        aura("pixeltest_mine", "target:\n  owner-only: true\n");
        reload();
        // All but the guest join at level 2, which aura set requires.
        var owner = join("PixelmonTest_owner", 2);
        join("PixelmonTest_admin", 2);
        join("PixelmonTest_guest", 0);
        PixelmonEntity wild = spawn("eevee");
        PixelmonEntity owned = spawn("eevee");
        owned.setOwnerUUID(owner.getUUID());

        assertTrue(set(wild, "pixeltest_wild"));
        assertFalse(set(owned, "pixeltest_wild"));
        assertFalse(set(wild, "pixeltest_owned"));
        assertTrue(set(owned, "pixeltest_owned"));
        // The prefix runs the command as the named player, and the owner passes owner-only.
        assertTrue(set("as PixelmonTest_owner ", owned, "pixeltest_mine"));
        text("aura remove " + owned.getUUID());
        // The owner check only stops actors below permission level 2, and "aura set" needs level 2.
        assertTrue(set("as PixelmonTest_admin ", owned, "pixeltest_mine"));
        text("aura remove " + owned.getUUID());
        // The guest cannot use the command at all, so nothing is applied.
        assertTrue(text("as PixelmonTest_guest aura set " + owned.getUUID() + " pixeltest_mine").contains("Unknown or incomplete command"));
        assertFalse(AuraData.has(owned));
        // The console passes owner-only too.
        assertTrue(set(owned, "pixeltest_mine"), "console");
    }

    // ---- Job 24: mutations on apply ----

    private void mutationAura(String id, String mutations) {
        // Every mutation aura here is enabled with the command trigger, so aura set applies its
        // mutations; the extra lines are nested under mutations as well.
        aura(id, "pokemon:\n  mutations:\n" + ("enabled: true\ntriggers: [command]\n" + mutations).indent(4));
    }

    @Test
    void setWithACommandTriggerMutatesEveryConfiguredProperty() {
        // Speed with equal min and max always rolls 20, and additional-specs supplies the 5 speed
        // EVs checked below.
        mutationAura("pixeltest_boost", """
                iv: {enabled: true, mode: set, hp: 31, speed: {min: 20, max: 20}}
                ev: {enabled: true, attack: 100}
                level: {enabled: true, amount: 5}
                happiness: 30
                nature-pool: [adamant]
                growth-pool: [giant]
                palette-pool: [albino]
                shiny-chance: 1.0
                pokeball: Ultra_Ball
                held-item: minecraft:apple
                additional-specs: ['modevspeed:5']
                """);
        reload();
        PixelmonEntity entity = spawn("pikachu");
        Pokemon pokemon = entity.getPokemon();
        assertTrue(set(entity, "pixeltest_boost"));
        // Only HP and speed are set; the other IVs stay at the 0 the spawn had.
        assertEquals(List.of(31, 0, 0, 0, 0, 20), Arrays.stream(ivs(entity)).boxed().toList());
        assertEquals(List.of(0, 100, 0, 0, 0, 5), Arrays.stream(evs(entity)).boxed().toList());
        // Level 10 after adding 5 means the Pikachu spawned at level 5.
        assertEquals(10, pokemon.getPokemonLevel());
        assertEquals(100, pokemon.getFriendship());
        assertEquals(Nature.ADAMANT, pokemon.getNature());
        // A growth pool with one entry always picks giant, checked through its registry key.
        assertEquals("pixelmon:giant", pokemon.getGrowth().unwrapKey().orElseThrow().location().toString());
        assertEquals("albino", pokemon.getPalette().getName());
        assertTrue(pokemon.isShiny());
        // The ball name comes back in lower case.
        assertEquals("ultra_ball", pokemon.getBall().getName());
        assertEquals("minecraft:apple", BuiltInRegistries.ITEM.getKey(pokemon.getHeldItem().getItem()).toString());
    }

    @Test
    void statModesClampsAndTheEvBudget() {
        // With no mode given, EVs are added to the current values.
        mutationAura("pixeltest_evadd", "ev: {enabled: true, hp: 252, attack: 252, defense: 252}\n");
        mutationAura("pixeltest_evset", "ev: {enabled: true, mode: set, speed: 252}\n");
        mutationAura("pixeltest_ivmin", "iv: {enabled: true, mode: at_least, hp: 20}\n");
        mutationAura("pixeltest_ivadd", "iv: {enabled: true, hp: 10}\nlevel: {enabled: true, amount: 100}\nhappiness: {mode: minimum, amount: 200}\n");
        mutationAura("pixeltest_shared", "once-per-pokemon: false\niv: {enabled: true, mode: set, shared-roll: true, hp: {min: 0, max: 31}, attack: {min: 0, max: 31}}\n");
        mutationAura("pixeltest_held", "held-item: minecraft:diamond\npalette-pool: [no_such_palette]\n");
        reload();

        PixelmonEntity add = spawn("eevee");
        set(add, "pixeltest_evadd");
        // Adding 252 to three stats stops at the 510 total: 252 + 252 leaves 6 for defense.
        assertEquals(List.of(252, 252, 6, 0, 0, 0), Arrays.stream(evs(add)).boxed().toList(), "510 total");
        PixelmonEntity setMode = spawn("eevee", p -> {
            p.getEVs().setStat(BattleStatsType.HP, 200);
            p.getEVs().setStat(BattleStatsType.ATTACK, 200);
        });
        set(setMode, "pixeltest_evset");
        // 510 minus the 400 already on HP and attack leaves 110 for speed.
        assertEquals(110, evs(setMode)[5], "set is limited by what the other stats leave of 510");

        PixelmonEntity high = spawn("eevee", p -> p.getIVs().setStat(BattleStatsType.HP, 25));
        PixelmonEntity low = spawn("eevee", p -> p.getIVs().setStat(BattleStatsType.HP, 10));
        set(high, "pixeltest_ivmin");
        set(low, "pixeltest_ivmin");
        // at_least raises 10 to 20 and leaves 25 alone.
        assertEquals(25, ivs(high)[0]);
        assertEquals(20, ivs(low)[0]);

        // 25 + 10 would give an HP IV of 35 and 50 + 100 level 150; both are clamped.
        PixelmonEntity top = spawn("eevee lvl:50 friendship:220", p -> p.getIVs().setStat(BattleStatsType.HP, 25));
        set(top, "pixeltest_ivadd");
        assertEquals(31, ivs(top)[0], "IVs stop at 31");
        assertEquals(100, top.getPokemon().getPokemonLevel(), "levels stop at 100");
        assertEquals(220, top.getPokemon().getFriendship(), "minimum keeps a higher value");

        PixelmonEntity holding = spawn("eevee", p -> p.setHeldItem(new ItemStack(Items.AMETHYST_SHARD)));
        set(holding, "pixeltest_held");
        assertEquals(Items.AMETHYST_SHARD, holding.getPokemon().getHeldItem().getItem(), "replace-held-item is off");
        assertEquals("none", holding.getPokemon().getPalette().getName(), "an unknown palette is skipped");

        PixelmonEntity shared = spawn("eevee");
        // once-per-pokemon false makes each of the four sets roll again; with a shared roll the
        // equal hp and attack ranges always land on the same value.
        for (int i = 0; i < 4; i++) {
            set(shared, "pixeltest_shared");
            assertEquals(ivs(shared)[0], ivs(shared)[1], "a shared roll puts equal ranges at the same point");
        }
    }

    @Test
    void chanceTriggersAndOncePerPokemonHistory() {
        // chance 0 fails the roll but still uses up this Pokémon's one try.
        mutationAura("pixeltest_once", "chance: 0\niv: {enabled: true, hp: 5}\n");
        mutationAura("pixeltest_again", "once-per-pokemon: false\niv: {enabled: true, hp: 5}\n");
        // This aura lists no triggers, unlike the mutationAura ones that name command.
        aura("pixeltest_spawnonly", "pokemon:\n  mutations:\n    enabled: true\n    iv: {enabled: true, hp: 5}\n");
        mutationAura("pixeltest_item", "triggers: [item]\niv: {enabled: true, hp: 5}\n");
        mutationAura("pixeltest_anyt", "triggers: [Any]\niv: {enabled: true, hp: 5}\n");
        reload();

        PixelmonEntity rolled = spawn("eevee");
        set(rolled, "pixeltest_once");
        assertEquals(0, ivs(rolled)[0], "chance 0 never mutates");
        // Rewritten without a chance, yet the earlier failed roll still blocks the mutation.
        mutationAura("pixeltest_once", "iv: {enabled: true, hp: 5}\n");
        reload();
        set(rolled, "pixeltest_once");
        assertEquals(0, ivs(rolled)[0], "the failed roll used the one attempt");
        PixelmonEntity fresh = spawn("eevee");
        set(fresh, "pixeltest_once");
        set(fresh, "pixeltest_once");
        assertEquals(5, ivs(fresh)[0], "once per Pokémon");

        PixelmonEntity repeat = spawn("eevee");
        set(repeat, "pixeltest_again");
        set(repeat, "pixeltest_again");
        // Without once-per-pokemon each apply adds 5: 5 + 5 = 10.
        assertEquals(10, ivs(repeat)[0]);

        PixelmonEntity other = spawn("eevee");
        set(other, "pixeltest_spawnonly");
        set(other, "pixeltest_item");
        assertEquals(0, ivs(other)[0], "random_spawn and item triggers do not fire on a command");
        set(other, "pixeltest_anyt");
        assertEquals(5, ivs(other)[0]);

        config(SPAWNS);
        // Now with a weight and triggers [spawn], the mutation runs when a natural spawn picks the
        // aura.
        aura("pixeltest_spawnonly", "spawn:\n  weight: 1000000\npokemon:\n  mutations:\n    enabled: true\n    triggers: [spawn]\n    iv: {enabled: true, hp: 5}\n");
        reload();
        PixelmonEntity wild = spawn("eevee");
        assertTrue(has(wild, "pixeltest_spawnonly"));
        assertEquals(5, ivs(wild)[0], "the spawn trigger fires on a natural spawn");
    }

    // ---- Job 25: the aura spec ----

    @Test
    void auraSpecMatchesTheAppliedAuraId() {
        PixelmonEntity entity = spawn("eevee");
        assertTrue(set(entity, "fire"));
        assertTrue(PixelmonSpecificationService.matches("aura:fire", entity.getPokemon()));
        assertFalse(PixelmonSpecificationService.matches("aura:water", entity.getPokemon()));
    }

    @Test
    void auraSpecTagsWildcardsAnyNoneAliasesAndSpawnRules() {
        // The tag Cosmic Dust has a space and capitals.
        aura("pixeltest_tagged", "pokemon:\n  tags: [Cosmic Dust, safari]\n");
        reload();
        PixelmonEntity entity = spawn("eevee g:female");
        assertTrue(set(entity, "pixeltest_tagged"));
        Pokemon tagged = entity.getPokemon();
        Pokemon bare = spawn("eevee").getPokemon();
        // Clears any aura the bare Eevee rolled so it counts as having none.
        text("aura remove " + bare.getPixelmonEntity().orElseThrow().getUUID());
        // Each row is a spec, its result on the tagged Pokémon and its result on the bare one.
        // Tags match across case, space, hyphen and underscore; aura: also matches tags and
        // wildcards; any and * need some aura, while none and ! need its absence; auratag,
        // aura_tag and stellar_aura:<id> are aliases; the other spec parts must hold too; an empty
        // value or a misspelled key matches nothing.
        String[][] cases = {
                {"aura:cosmic_dust", "true", "false"}, {"aura:Cosmic-Dust", "true", "false"},
                {"aura:pixeltest_*", "true", "false"}, {"aura:*dust", "true", "false"},
                {"aura:any", "true", "false"}, {"aura:*", "true", "false"},
                {"aura:none", "false", "true"}, {"!aura:safari", "false", "true"},
                {"auratag:safari", "true", "false"}, {"aura_tag:safari", "true", "false"},
                {"stellar_aura:pixeltest_tagged", "true", "false"}, {"aura:fire", "false", "false"},
                {"aura:safari g:f", "true", "false"}, {"aura:safari shiny:true", "false", "false"},
                {"gender:M !aura:*", "false", "true"},
                {"aura:", "false", "false"}, {"aurra:any", "false", "false"},
        };
        for (String[] c : cases) {
            assertEquals(Boolean.parseBoolean(c[1]), PixelmonSpecificationService.matches(c[0], tagged), c[0]);
            assertEquals(Boolean.parseBoolean(c[2]), PixelmonSpecificationService.matches(c[0], bare), c[0] + " (no aura)");
        }

        config(SPAWNS);
        // pixelmon-spec is checked before any aura is given, so aura:none holds on every wild
        // spawn and the female part decides.
        spawnAura("pixeltest_fresh", "pixelmon-spec: 'aura:none g:f'\n");
        reload();
        assertTrue(has(spawn("eevee g:female"), "pixeltest_fresh"), "a wild spawn has no aura yet");
        assertFalse(has(spawn("eevee g:male"), "pixeltest_fresh"));
        // aura:any never holds at that point, so this aura is never picked.
        spawnAura("pixeltest_fresh", "pixelmon-spec: 'aura:any'\n");
        reload();
        assertFalse(has(spawn("eevee"), "pixeltest_fresh"));
        assertTrue(PixelmonSpecificationService.matches("!g:f", bare), "!g:f on a male Pokémon");
    }
}
