/*
 * Checks, through StandInServer commands and AuraConfigManager, that the plugin's data folder is
 * written and loaded on start, that reload and validate report faulty aura files while the rest
 * still load, and that global settings are clamped. Each test edits files under ROOT, then
 * restores them in a finally block followed by a reload, because every test reads the same folder
 * and the same statically held loaded state.
 */
package dev.frogs.stellaraura;

import static dev.frogs.stellaraura.StandInServer.CONFIG;
import static dev.frogs.stellaraura.StandInServer.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.frogs.stellaraura.config.AuraConfigManager;
import dev.frogs.stellaraura.config.GlobalConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class ConfigTest {
    /**
     * Root of the plugin's data folder inside the StandInServer config directory; every path in
     * these tests resolves against it.
     */
    private static final Path ROOT = CONFIG.resolve("StellarAura");

    /**
     * Counts only the direct entries of the folder, not files in subfolders; the try block closes
     * the stream because Files.list keeps the directory open until then.
     */
    private static long count(Path folder) throws IOException {
        try (Stream<Path> files = Files.list(folder)) {
            return files.count();
        }
    }

    @Test
    void firstStartWritesAndLoadsTheWholeTreeAndLaterStartsKeepEdits() throws IOException {
        for (String file : new String[] {"config.yml", "messages.yml", "README.txt"}) {
            assertTrue(Files.isRegularFile(ROOT.resolve(file)), file);
        }
        assertEquals(3, count(ROOT.resolve("examples")));
        assertEquals(55, count(ROOT.resolve("auras/premade")));
        // These four ids are expected in auras/custom after first start, and each must load with
        // twelve layers.
        for (String id : new String[] {"stellar", "eden", "dreamworld", "yinyang"}) {
            assertTrue(Files.isRegularFile(ROOT.resolve("auras/custom/" + id + ".yml")), id);
            assertEquals(12, AuraConfigManager.aura(id).layers().size(), id);
        }
        // 59 is the 55 premade files plus the four custom auras checked above.
        assertEquals(59, AuraConfigManager.auras().size());

        Path messages = ROOT.resolve("messages.yml");
        String original = Files.readString(messages);
        try {
            // Replaces messages.yml with a single prefix key, so the next load must keep a user's
            // edit instead of rewriting the default file.
            Files.writeString(messages, "prefix: '[edited] '\n");
            assertEquals(59, AuraConfigManager.ensureDefaultsAndLoad().auraCount());
            // The file must still hold exactly the edit, showing that loading defaults does not
            // overwrite an existing file.
            assertEquals("prefix: '[edited] '\n", Files.readString(messages));
            // The edited prefix replaces the usual one at the start of command feedback.
            assertTrue(text("aura list").startsWith("[edited] Auras"));
        } finally {
            // Restores the file and reloads so later tests see the default messages again.
            Files.writeString(messages, original);
            AuraConfigManager.reload();
        }
    }

    @Test
    void reloadAndValidateReportBadFilesWhileTheRestLoad() throws IOException {
        // An unclosed flow sequence makes broken.yml fail to parse, so its aura is skipped.
        StandInServer.write("auras/custom/broken.yml", "id: [unclosed\n");
        // odd.yml parses but has an impossible spawn range, an unknown shape and an unknown
        // particle; each gives a warning while the aura still loads.
        StandInServer.write("auras/custom/odd.yml", """
                spawn: {min-y: 10, max-y: 0}
                layers:
                  main: {shape: squiggle, particle: 'minecraft:nope'}
                """);
        try {
            // 60 is the 59 defaults plus odd, since broken does not load; the 4 warnings are
            // broken's YAML error and odd's three problems.
            assertEquals("Stellar Aura » Reloaded 60 auras with 4 warning(s).", text("aura reload"));
            assertEquals(18, AuraConfigManager.aura("odd").layers().getFirst().count());
            List<String> lines = StandInServer.run("aura validate");
            assertEquals("Stellar Aura » Loaded 60 auras; 4 warning(s). See the server log for details.", lines.getFirst());
            // The first warning line names broken.yml by its full path; the three lines after it
            // are odd's warnings in a fixed order.
            assertTrue(lines.get(1).startsWith("- " + ROOT.resolve("auras/custom/broken.yml") + ": invalid YAML at line 2"), lines.get(1));
            assertEquals(List.of("- odd: layer main uses unknown shape 'squiggle'; point fallback will be used",
                    "- odd.yml (odd): layer 'main' has unknown particle 'minecraft:nope' (end rod fallback)",
                    "- odd.yml (odd): spawn min-y is above max-y, so it can never auto-spawn"), lines.subList(2, 5));
        } finally {
            Files.delete(ROOT.resolve("auras/custom/broken.yml"));
            Files.delete(ROOT.resolve("auras/custom/odd.yml"));
            // With both files gone the reload must be back to 59 auras and no warnings, so the
            // other tests start from the default state.
            assertEquals("Stellar Aura » Reloaded 59 auras with 0 warning(s).", text("aura reload"));
        }
    }

    @Test
    void globalSettingsAreClampedAndABrokenConfigKeepsThePreviousOne() throws IOException {
        Path config = ROOT.resolve("config.yml");
        String original = Files.readString(config);
        try {
            // Every value is out of range: a render interval of 0, 99 auras per entity and a
            // negative one-in roll.
            Files.writeString(config, "engine: {render-interval-ticks: 0}\nbudgets: {max-auras-per-entity: 99}\n"
                    + "random-spawns: {one-in: -5}\n");
            text("aura reload");
            GlobalConfig global = AuraConfigManager.global();
            // The loader clamps them to 1, 32 and 1, so 32 is the highest max-auras-per-entity it
            // keeps.
            assertEquals(List.of(1, 32, 1), List.of(global.renderIntervalTicks, global.maxAurasPerEntity, global.autoSpawnRoll));
            // An unclosed sequence makes config.yml unparseable, and the reload counts it as one
            // warning.
            Files.writeString(config, "engine: [\n");
            assertTrue(text("aura reload").contains("with 1 warning(s)"));
            // assertSame shows that the failed reload keeps the earlier GlobalConfig object rather
            // than replacing it.
            assertSame(global, AuraConfigManager.global());
        } finally {
            Files.writeString(config, original);
            text("aura reload");
        }
    }
}
