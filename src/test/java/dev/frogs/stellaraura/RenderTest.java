package dev.frogs.stellaraura;

import static dev.frogs.stellaraura.StandInServer.CONFIG;
import static dev.frogs.stellaraura.StandInServer.join;
import static dev.frogs.stellaraura.StandInServer.pokespawn;
import static dev.frogs.stellaraura.StandInServer.run;
import static dev.frogs.stellaraura.StandInServer.server;
import static dev.frogs.stellaraura.StandInServer.summon;
import static dev.frogs.stellaraura.StandInServer.text;
import static dev.frogs.stellaraura.StandInServer.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pixelmonmod.pixelmon.entities.pixelmon.PixelmonEntity;

import dev.frogs.stellaraura.config.AuraConfigManager;
import dev.frogs.stellaraura.data.AuraData;
import dev.frogs.stellaraura.data.AuraState;
import dev.frogs.stellaraura.model.AuraDefinition;
import dev.frogs.stellaraura.particle.ShapeEngine;
import dev.frogs.stellaraura.service.ParticleEngine;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 19: auras drawn as particles on server ticks, to the right players, within the rules and budgets. */
class RenderTest {
    /**
     * Every aura file and config.yml path resolves from this folder under the server config.
     */
    private static final Path ROOT = CONFIG.resolve("StellarAura");
    /**
     * Relative to ROOT; aura() writes files here and cleanUp deletes each one recorded in files.
     */
    private static final String DIR = "auras/custom/rendertest/";
    /** Far from 0 64 0 and from each other, so only this test's entity reaches this test's players. */
    private static final double BASE_X = 731_000;
    /**
     * Static, so the count keeps rising across the per-test instances and no two scenes in one run
     * share an x.
     */
    private static int area;
    /**
     * Paths relative to ROOT of the aura files this test wrote; cleanUp deletes each.
     */
    private final List<String> files = new ArrayList<>();
    /**
     * Entities this test placed; cleanUp removes them from the overworld.
     */
    private final List<Entity> entities = new ArrayList<>();
    /**
     * Original positions of the players moved away. The insertion-ordered size gives each newly
     * parked player its own x.
     */
    private final Map<ServerPlayer, Vec3> parked = new LinkedHashMap<>();

    /**
     * Other classes' players stand by their auras at 0 64 0 and would spend the shared per-tick
     * packet budget before this class's entities are drawn, so they wait far away meanwhile.
     */
    @BeforeEach
    void parkOtherPlayers() {
        for (ServerPlayer player : server().getPlayerList().getPlayers()) {
            // Players joined through playerAt carry this prefix, so this class's own players stay
            // in their scenes.
            if (!player.getGameProfile().getName().startsWith("RenderTest_")) {
                parked.put(player, player.position());
                // The size is read after put, so the first parked player goes to -9,010,000, the
                // second to -9,020,000, and so on, apart from each other and from every scene.
                player.setPos(-9_000_000 - 10_000 * parked.size(), 64, 0);
            }
        }
    }

    @AfterEach
    void cleanUp() throws IOException {
        // Players are put back before the entities are removed and the files deleted.
        parked.forEach((player, position) -> player.setPos(position.x, position.y, position.z));
        entities.forEach(entity -> server().overworld().removeEntity(entity));
        for (String file : files) {
            Files.deleteIfExists(ROOT.resolve(file));
        }
        // The final reload drops the auras whose files were just deleted. Its reply is not
        // asserted, so cleanup does not fail a test on the reload message.
        text("aura reload");
    }

    /** Writes auras/custom/rendertest/<id>.yml (body must not repeat the id); call reload() after. */
    private void aura(String id, String body) {
        // The path is recorded before writing, so cleanUp tries to delete it even if the write
        // fails.
        files.add(DIR + id + ".yml");
        // The body follows the id line at column zero, with top-level keys such as "layers:",
        // "permission:" or "target:".
        write(DIR + id + ".yml", "id: " + id + "\n" + body);
    }

    private static void reload() {
        assertTrue(text("aura reload").contains("Reloaded"));
    }

    /** One layer, drawn every render tick unless the extra lines say otherwise. */
    private static String layer(String name, String particle, int count, String... extra) {
        // The name is indented two spaces and its properties four, under a "layers:" line that the
        // caller writes. The shape is always ring.
        StringBuilder out = new StringBuilder("  " + name + ":\n    particle: " + particle + "\n    shape: ring\n    count: " + count + "\n");
        // If any extra line sets interval-ticks, the default is left out so the key is not written
        // twice. For example, "interval-ticks: 4" yields only the caller's line.
        if (String.join("", extra).indexOf("interval-ticks") < 0) {
            out.append("    interval-ticks: 1\n");
        }
        for (String line : extra) {
            // Nested extras such as "  stationary-only: true" carry two more spaces of their own,
            // which puts them under "conditions:".
            out.append("    ").append(line).append('\n');
        }
        return out.toString();
    }

    /** A fresh x for one test's scene. */
    private static double area() {
        // The pre-increment makes the first call 733,000 and the second 735,000. A 2,000-block gap
        // is far beyond the 64-block engine view distance the range test relies on.
        return BASE_X + 2_000 * ++area;
    }

    private Entity zombieAt(double x) {
        Entity zombie = summon("zombie");
        zombie.setPos(x, 64, 0);
        // Recorded so cleanUp removes it even when the test fails.
        entities.add(zombie);
        return zombie;
    }

    private static ServerPlayer playerAt(String name, int level, double x) {
        // The prefix is what parkOtherPlayers checks to leave this player in place.
        ServerPlayer player = join("RenderTest_" + name, level);
        player.setPos(x, 64, 0);
        return player;
    }

    private static void set(Entity entity, String aura, String mode) {
        // The UUID addresses exactly one entity. The exact reply proves one entity changed; mode
        // is "replace" or "add" in these tests.
        assertEquals("Changed aura on 1 of 1 entities.", text("aura set " + entity.getUUID() + " " + aura + " " + mode));
    }

    /** Runs "tick n" and returns what each player received, by player name. */
    private static Map<String, Map<String, Integer>> tick(int n) {
        Map<String, Map<String, Integer>> out = new LinkedHashMap<>();
        // Matches lines such as "[RenderTest_basic] particles {minecraft:flame=6}" or "...
        // particles none". Any other printed line is skipped.
        Pattern line = Pattern.compile("\\[(\\S+)] particles (.*)");
        for (String printed : run("tick " + n)) {
            Matcher m = line.matcher(printed);
            if (!m.matches()) {
                continue;
            }
            // Sorted, so failure messages list ids in the same order as ids().
            Map<String, Integer> ids = new TreeMap<>();
            // "none" leaves the map empty, so a player who saw nothing maps to an empty map. A
            // player with no printed line is absent and received returns null.
            if (!m.group(2).equals("none")) {
                // Braces are stripped, then ", " splits the pairs and "=" splits each id from its
                // count.
                for (String pair : m.group(2).replaceAll("[{}]", "").split(", ")) {
                    String[] kv = pair.split("=");
                    ids.put(kv[0], Integer.parseInt(kv[1]));
                }
            }
            // Keyed by the printed name; a later line for the same name replaces the earlier one.
            out.put(m.group(1), ids);
        }
        return out;
    }

    private static Map<String, Integer> received(Map<String, Map<String, Integer>> ticked, ServerPlayer player) {
        return ticked.get(player.getGameProfile().getName());
    }

    private static Map<String, Integer> ids(Object... idCount) {
        Map<String, Integer> out = new TreeMap<>();
        for (int i = 0; i < idCount.length; i += 2) {
            // Arguments alternate name and count, and each name gets "minecraft:" prepended. For
            // example, ids("flame", 6) gives {minecraft:flame=6}. An odd argument count throws
            // ArrayIndexOutOfBoundsException, and a non-Integer count throws ClassCastException.
            out.put("minecraft:" + idCount[i], (Integer) idCount[i + 1]);
        }
        return out;
    }

    private static int stat(String name) {
        // The name goes into the regex unescaped and the first match wins; the names used here
        // contain only literal letters and spaces.
        Matcher m = Pattern.compile(name + "=(\\d+)").matcher(text("aura stats"));
        assertTrue(m.find(), name);
        return Integer.parseInt(m.group(1));
    }

    /** Ticks until the next n ticks hold no rescan tick, so tracking only changes where a test says. */
    private static void clearOfRescan(int n) {
        int every = AuraConfigManager.global().rescanIntervalTicks;
        // With an interval of 20 and n of 12: at tick 105, 5+12=17 stops the loop. At tick 110,
        // 10+12=22 keeps ticking until tick 120, where 0+12 leaves ticks 121 to 132 free of a
        // rescan.
        while ((server().getTickCount() % every) + n >= every) {
            run("tick");
        }
    }

    private static String readConfig() throws IOException {
        // Read before any change, so the finally blocks can write this exact text back.
        return Files.readString(ROOT.resolve("config.yml"));
    }

    /** Writes config.yml as the original with "key", "value" pairs changed, and reloads. */
    private static void writeConfig(String original, String... keyValues) {
        String changed = original;
        for (int i = 0; i < keyValues.length; i += 2) {
            // (?m) lets ^ and $ match each line. Only the first matching key is changed, keeping
            // its indentation and colon; for example, "  render-interval-ticks: 2" becomes "
            // render-interval-ticks: 5".
            String next = changed.replaceFirst("(?m)^(\\s*" + keyValues[i] + ":).*$", "$1 " + keyValues[i + 1]);
            // Fails if the key is missing or already holds that value, because either way the text
            // is unchanged.
            assertTrue(!next.equals(changed), keyValues[i]);
            changed = next;
        }
        write("config.yml", changed);
        reload();
    }

    @Test
    void anAuraIsDrawnAroundItsEntityForANearbyPlayerOnEveryRenderTick() {
        aura("rendertest_basic", "layers:\n" + layer("main", "minecraft:flame", 3));
        reload();
        double x = area();
        Entity zombie = zombieAt(x);
        ServerPlayer alex = playerAt("basic", 0, x + 3);
        set(zombie, "rendertest_basic", "replace");
        // Four ticks hold two render ticks (render-interval-ticks 2), each drawing three ring points.
        assertEquals(ids("flame", 6), received(tick(4), alex));
        // One render tick's three ring points already make at least three packets.
        assertTrue(stat("last packets") >= 3);
    }

    @Test
    void eachLayerResolvesItsParticleOptionsAndUnknownIdsFallBackToEndRod() {
        aura("rendertest_kinds", "layers:\n"
                + layer("dust", "minecraft:dust", 2, "color: '#ff8000'")
                + layer("foreign_dust", "othermod:dust", 1)
                + layer("block", "block", 1, "block: minecraft:stone")
                + layer("effect", "minecraft:entity_effect", 1)
                + layer("flame", "flame", 1)
                + layer("unknown", "minecraft:no_such_particle", 1)
                + layer("foreign_flame", "othermod:flame", 1));
        reload();
        double x = area();
        Entity zombie = zombieAt(x);
        ServerPlayer alex = playerAt("kinds", 0, x + 3);
        set(zombie, "rendertest_kinds", "replace");
        // One render tick under the default interval of 2. The two dust layers give 2+1=3 dust.
        // The bare "flame" gives 1 flame. The unknown id and othermod:flame each fall back, giving
        // end_rod 2.
        assertEquals(ids("dust", 3, "block", 1, "entity_effect", 1, "flame", 1, "end_rod", 2), received(tick(2), alex));
    }

    @Test
    void shapesPlaceEveryPointWhereTheShapeSays() {
        aura("rendertest_shapes", "layers:\n  cube:\n    shape: cube\n    count: 24\n  koi:\n    shape: balance_koi\n    count: 40\n");
        reload();
        // Layers come back in file order: cube first, then koi.
        List<AuraDefinition.ParticleLayer> layers = AuraConfigManager.aura("rendertest_shapes").layers();
        // Two points on each of the twelve edges, none on top of another.
        assertEquals(24, ShapeEngine.generate(layers.get(0), 0.0, 0L).stream()
                .map(p -> List.of(Math.round(p.x * 1000), Math.round(p.y * 1000), Math.round(p.z * 1000))).distinct().count());
        // The yang koi (first half) and the yin koi swim on opposite sides of the entity.
        List<Vec3> koi = ShapeEngine.generate(layers.get(1), 0.0, 0L);
        Vec3 yang = koi.subList(0, 20).stream().reduce(Vec3.ZERO, Vec3::add);
        Vec3 yin = koi.subList(20, 40).stream().reduce(Vec3.ZERO, Vec3::add);
        // A negative dot product of the two horizontal sums means the halves' centres point in
        // opposite directions from the entity.
        assertTrue(yang.x * yin.x + yang.z * yin.z < 0, yang + " " + yin);
    }

    @Test
    void layersFireOnTicksThatSuitTheRenderIntervalTheirIntervalAndTheirPhaseOffset() throws IOException {
        aura("rendertest_timing", "layers:\n"
                + layer("every4", "minecraft:flame", 1, "interval-ticks: 4")
                + layer("every4_offset2", "minecraft:smoke", 1, "interval-ticks: 4", "phase-offset-ticks: 2")
                + layer("every3", "minecraft:heart", 1, "interval-ticks: 3")
                + layer("every4_offset1", "minecraft:soul", 1, "interval-ticks: 4", "phase-offset-ticks: 1")
                + layer("off", "minecraft:note", 1, "enabled: false"));
        reload();
        double x = area();
        Entity zombie = zombieAt(x);
        ServerPlayer alex = playerAt("timing", 0, x + 3);
        set(zombie, "rendertest_timing", "replace");
        tick(1);
        Map<String, List<Integer>> firedAt = new TreeMap<>();
        for (int i = 0; i < 12; i++) {
            Map<String, Integer> got = received(tick(1), alex);
            // Read after the tick, so each count is labelled with the tick that drew it.
            int now = server().getTickCount();
            got.forEach((id, count) -> {
                // Every layer has count 1, so a count above 1 would mean two layers with the same
                // particle fired on the same tick.
                assertEquals(1, count, id + " at " + now);
                firedAt.computeIfAbsent(id, ignored -> new ArrayList<>()).add(now);
            });
        }
        // Soul (phase 1, interval 4) would fire only on odd ticks, which never meet render
        // interval 2. Note is disabled. Neither appears.
        assertEquals(List.of("minecraft:flame", "minecraft:heart", "minecraft:smoke"), List.copyOf(firedAt.keySet()));
        // Any twelve consecutive ticks hold exactly three multiples of 4 and three ticks with
        // remainder 2 mod 4.
        assertEquals(3, firedAt.get("minecraft:flame").size());
        firedAt.get("minecraft:flame").forEach(t -> assertEquals(0, t % 4, "flame at " + t));
        assertEquals(3, firedAt.get("minecraft:smoke").size());
        firedAt.get("minecraft:smoke").forEach(t -> assertEquals(2, t % 4, "smoke at " + t));
        // Interval 3 under render interval 2 only fires on ticks that are multiples of both: 6.
        assertEquals(2, firedAt.get("minecraft:heart").size());
        firedAt.get("minecraft:heart").forEach(t -> assertEquals(0, t % 6, "heart at " + t));

        // A slower engine.render-interval-ticks draws an every-tick layer only on its own ticks.
        aura("rendertest_slow", "layers:\n" + layer("main", "minecraft:flame", 1));
        // The rendertest_slow file is picked up by the reload inside writeConfig, so no separate
        // reload() is needed.
        String original = readConfig();
        try {
            writeConfig(original, "render-interval-ticks", "5");
            set(zombie, "rendertest_slow", "replace");
            tick(1);
            int flames = 0;
            for (int i = 0; i < 10; i++) {
                Map<String, Integer> got = received(tick(1), alex);
                if (!got.isEmpty()) {
                    assertEquals(ids("flame", 1), got);
                    assertEquals(0, server().getTickCount() % 5, "drawn at " + server().getTickCount());
                    flames++;
                }
            }
            // Ten consecutive ticks hold exactly two multiples of 5.
            assertEquals(2, flames);
        } finally {
            // Runs even when an assertion fails, so later tests get the default render interval
            // back.
            write("config.yml", original);
            reload();
        }
    }

    @Test
    void playersGetLayersOnlyWithinTheLayerViewDistanceTheGlobalViewDistanceAndTheSendRange() {
        aura("rendertest_range", "layers:\n"
                + layer("near", "minecraft:end_rod", 1, "view-distance: 8")
                + layer("normal", "minecraft:smoke", 1)
                + layer("far", "minecraft:flame", 1, "long-distance: true", "view-distance: 512"));
        reload();
        double x = area();
        Entity zombie = zombieAt(x);
        ServerPlayer at5 = playerAt("range5", 0, x + 5);
        ServerPlayer at12 = playerAt("range12", 0, x - 12);
        ServerPlayer at40 = playerAt("range40", 0, x + 40);
        ServerPlayer at100 = playerAt("range100", 0, x - 100);
        set(zombie, "rendertest_range", "replace");
        // One render tick; every player's map comes from the same output.
        Map<String, Map<String, Integer>> got = tick(2);
        assertEquals(ids("end_rod", 1, "smoke", 1, "flame", 1), received(got, at5));
        // At 12 blocks the player is past the near layer's view distance of 8, so end_rod is
        // missing.
        assertEquals(ids("smoke", 1, "flame", 1), received(got, at12));
        // Past the 32 blocks of a normal particle packet only the long-distance layer arrives.
        assertEquals(ids("flame", 1), received(got, at40));
        // engine.view-distance 64 caps even a long-distance layer with view-distance 512.
        assertEquals(ids(), received(got, at100));
    }

    @Test
    void viewerModesPickWhoSeesEachLayer() {
        // The top-level permission key is what the "viewer: permission" layer is checked against.
        aura("rendertest_viewers", "permission: stellar_aura.rendertest.viewers\nlayers:\n"
                + layer("all", "minecraft:end_rod", 1, "viewer: all")
                + layer("owner", "minecraft:flame", 1, "viewer: owner")
                + layer("others", "minecraft:smoke", 1, "viewer: non_owner")
                + layer("permitted", "minecraft:heart", 1, "viewer: permission"));
        reload();
        double x = area();
        ServerPlayer owner = playerAt("owner", 0, x + 2);
        ServerPlayer other = playerAt("other", 0, x - 2);
        // In the expected maps, only this level-2 player receives the permission layer.
        ServerPlayer admin = playerAt("admin", 2, x + 4);
        PixelmonEntity pokemon = pokespawn("pikachu");
        entities.add(pokemon);
        pokemon.setPos(x, 64, 0);
        // Once the owner is set, this player gets the owner layer and not the non_owner layer.
        pokemon.setOwnerUUID(owner.getUUID());
        set(pokemon, "rendertest_viewers", "replace");
        Map<String, Map<String, Integer>> got = tick(2);
        assertEquals(ids("end_rod", 1, "flame", 1), received(got, owner));
        assertEquals(ids("end_rod", 1, "smoke", 1), received(got, other));
        // The admin is not the owner, so it gets smoke besides heart.
        assertEquals(ids("end_rod", 1, "smoke", 1, "heart", 1), received(got, admin));

        // Without an owner, owner layers show nobody and non_owner layers show everybody.
        double y = area();
        Entity zombie = zombieAt(y);
        ServerPlayer passer = playerAt("passer", 0, y + 2);
        set(zombie, "rendertest_viewers", "replace");
        // Flame (owner only) is missing and smoke (non_owner) is present.
        assertEquals(ids("end_rod", 1, "smoke", 1), received(tick(2), passer));
    }

    @Test
    void conditionsHideLayersOfInvisibleOrMovingOrStandingEntities() {
        aura("rendertest_hidden", "layers:\n" + layer("main", "minecraft:flame", 1));
        aura("rendertest_shown", "target:\n  hide-when-invisible: false\nlayers:\n" + layer("main", "minecraft:smoke", 1));
        aura("rendertest_motion", "layers:\n"
                + layer("still", "minecraft:end_rod", 1, "conditions:", "  stationary-only: true")
                + layer("moving", "minecraft:heart", 1, "conditions:", "  moving-only: true"));
        reload();
        double x = area();
        Entity hidden = zombieAt(x);
        ServerPlayer alex = playerAt("hidden", 0, x + 3);
        set(hidden, "rendertest_hidden", "replace");
        // Invisibility is switched after the aura is set, and each check runs one render tick.
        hidden.setInvisible(true);
        assertEquals(ids(), received(tick(2), alex));
        hidden.setInvisible(false);
        assertEquals(ids("flame", 1), received(tick(2), alex));

        double y = area();
        Entity shown = zombieAt(y);
        ServerPlayer blair = playerAt("shown", 0, y + 3);
        set(shown, "rendertest_shown", "replace");
        shown.setInvisible(true);
        // hide-when-invisible false under target keeps the layer visible while the entity is
        // invisible.
        assertEquals(ids("smoke", 1), received(tick(2), blair));

        double z = area();
        Entity walker = zombieAt(z);
        ServerPlayer casey = playerAt("motion", 0, z + 3);
        set(walker, "rendertest_motion", "replace");
        assertEquals(ids("end_rod", 1), received(tick(2), casey));
        // A horizontal speed of 0.1 switches the drawing from the stationary layer to the moving
        // one.
        walker.setDeltaMovement(new Vec3(0.1, 0, 0));
        assertEquals(ids("heart", 1), received(tick(2), casey));
        // Only horizontal speed counts: a falling entity is still standing.
        walker.setDeltaMovement(new Vec3(0, -0.5, 0));
        assertEquals(ids("end_rod", 1), received(tick(2), casey));
    }

    @Test
    void maxParticlesPerTickCapsWhatOneRenderTickSends() throws IOException {
        aura("rendertest_budget", "layers:\n" + layer("main", "minecraft:flame", 18));
        reload();
        double x = area();
        Entity zombie = zombieAt(x);
        ServerPlayer alex = playerAt("budget1", 0, x + 2);
        ServerPlayer blair = playerAt("budget2", 0, x - 2);
        set(zombie, "rendertest_budget", "replace");
        String original = readConfig();
        try {
            Map<String, Map<String, Integer>> got = tick(2);
            // Two players times 18 ring points gives 36 when nothing is capped.
            assertEquals(36, total(received(got, alex)) + total(received(got, blair)), "within the default budget");
            writeConfig(original, "max-particles-per-tick", "5");
            got = tick(2);
            // The cap of 5 covers both players together, not each player.
            assertEquals(5, total(received(got, alex)) + total(received(got, blair)));
            assertTrue(stat("last entities") >= 1);
            assertEquals(5, stat("last packets"));
        } finally {
            write("config.yml", original);
            reload();
        }
    }

    @Test
    void layerAndAuraCapsLimitWhatEachEntityDraws() throws IOException {
        aura("rendertest_capped", "layers:\n"
                + layer("off", "minecraft:note", 1, "enabled: false")
                + layer("first", "minecraft:flame", 1)
                + layer("second", "minecraft:smoke", 1));
        aura("rendertest_extra", "layers:\n" + layer("main", "minecraft:heart", 1));
        reload();
        double x = area();
        Entity zombie = zombieAt(x);
        ServerPlayer alex = playerAt("caps", 0, x + 3);
        set(zombie, "rendertest_capped", "replace");
        set(zombie, "rendertest_extra", "add");
        // With no caps, every enabled layer of both auras is drawn.
        assertEquals(ids("flame", 1, "smoke", 1, "heart", 1), received(tick(2), alex));
        String original = readConfig();
        try {
            // The disabled layer still takes one of the two places, and only the first aura is drawn.
            writeConfig(original, "max-layers-per-aura", "2", "max-auras-per-entity", "1");
            assertEquals(ids("flame", 1), received(tick(2), alex));
        } finally {
            write("config.yml", original);
            reload();
        }
    }

    /**
     * A null map, for a player with no printed line, throws NullPointerException here.
     */
    private static int total(Map<String, Integer> ids) {
        return ids.values().stream().mapToInt(Integer::intValue).sum();
    }

    @Test
    void entitiesAreTrackedOnJoinUntrackedOnLeaveClearedOnStopAndRebuiltOnStart() {
        aura("rendertest_life", "layers:\n" + layer("main", "minecraft:flame", 1));
        reload();
        double x = area();
        ServerPlayer alex = playerAt("life", 0, x + 3);
        // Twelve ticks leave room for the three two-tick runs below, so the tracked count changes
        // only through the entity joining, leaving, or the engine being rebuilt.
        clearOfRescan(12);
        int before = stat("tracked");
        // Created straight from the registry instead of summon, so adding it to the world is the
        // join event under test.
        Entity zombie = BuiltInRegistries.ENTITY_TYPE.getOptional(ResourceLocation.parse("minecraft:zombie")).orElseThrow()
                .create(server().overworld());
        zombie.setPos(x, 64, 0);
        // The aura is stored before addFreshEntity, so the entity already has it when it joins.
        AuraData.set(zombie, new AuraState(List.of("rendertest_life"), "console", 0L, "test"));
        server().overworld().addFreshEntity(zombie);
        entities.add(zombie);
        // The count rises without any tick, so tracking happens on join itself.
        assertEquals(before + 1, stat("tracked"));
        assertEquals(ids("flame", 1), received(tick(2), alex));

        // A null server empties the engine, as the tracked count of 0 shows. The finally block
        // rebuilds it so later tests find the engine running.
        ParticleEngine.rebuild(null);
        try {
            assertEquals(0, stat("tracked"));
            assertEquals(ids(), received(tick(2), alex));
        } finally {
            ParticleEngine.rebuild(server());
        }
        assertEquals(before + 1, stat("tracked"));
        assertEquals(ids("flame", 1), received(tick(2), alex));

        server().overworld().removeEntity(zombie);
        // Removing the entity untracks it at once, with no tick in between.
        assertEquals(before, stat("tracked"));
        assertEquals(ids(), received(tick(2), alex));
    }

    @Test
    void entitiesGivenAurasBehindTheEnginesBackAreFoundOnTheNextRescan() throws IOException {
        aura("rendertest_rescan", "layers:\n" + layer("main", "minecraft:flame", 1));
        reload();
        double x = area();
        Entity zombie = zombieAt(x);
        ServerPlayer alex = playerAt("rescan", 0, x + 3);
        String original = readConfig();
        try {
            writeConfig(original, "rescan-interval-ticks", "40");
            // Stops on a remainder of 1, for example tick 41. tick(38) then ends at 79 with no
            // multiple of 40, and the single tick after it lands on 80, the rescan.
            while (server().getTickCount() % 40 != 1) {
                run("tick");
            }
            int before = stat("tracked");
            // Stored without AuraService, so nothing tells the engine.
            AuraData.set(zombie, new AuraState(List.of("rendertest_rescan"), "console", 0L, "test"));
            assertEquals(ids(), received(tick(38), alex));
            assertEquals(before, stat("tracked"));
            assertEquals(ids("flame", 1), received(tick(1), alex));
            // Confirms that the first drawing came on the rescan tick itself.
            assertEquals(0, server().getTickCount() % 40);
            assertEquals(before + 1, stat("tracked"));
        } finally {
            write("config.yml", original);
            reload();
        }
    }
}
