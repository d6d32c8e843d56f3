package dev.frogs.stellaraura;

import static dev.frogs.stellaraura.StandInServer.CONFIG;
import static dev.frogs.stellaraura.StandInServer.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.frogs.stellaraura.config.AuraConfigManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class ConfigTest {
    private static final Path ROOT = CONFIG.resolve("StellarAura");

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
        for (String id : new String[] {"stellar", "eden", "dreamworld", "yinyang"}) {
            assertTrue(Files.isRegularFile(ROOT.resolve("auras/custom/" + id + ".yml")), id);
            assertEquals(12, AuraConfigManager.aura(id).layers().size(), id);
        }
        assertEquals(59, AuraConfigManager.auras().size());

        Path messages = ROOT.resolve("messages.yml");
        String original = Files.readString(messages);
        try {
            Files.writeString(messages, "prefix: '[edited] '\n");
            assertEquals(59, AuraConfigManager.ensureDefaultsAndLoad().auraCount());
            assertEquals("prefix: '[edited] '\n", Files.readString(messages));
            assertTrue(text("aura list").startsWith("[edited] Auras"));
        } finally {
            Files.writeString(messages, original);
            AuraConfigManager.reload();
        }
    }
}
