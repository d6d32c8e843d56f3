package dev.frogs.stellaraura;

import com.pixelmonmod.pixelmon.entities.pixelmon.PixelmonEntity;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * The stand-in dedicated server with the mod, started once per JVM on a fresh config folder, as
 * the host does. Tests type console lines and read back what they printed.
 */
public final class StandInServer {
    public static final Path CONFIG;
    private static final List<String> OUTPUT = Collections.synchronizedList(new ArrayList<>());
    private static final Main MAIN;

    static {
        try {
            CONFIG = Files.createTempDirectory("stellar-aura-config");
            System.setProperty("fml.configDir", CONFIG.toString());
            MAIN = Main.start(StellarAura.class.getName(), OUTPUT::add);
        } catch (Exception exception) {
            throw new IllegalStateException(exception);
        }
    }

    private StandInServer() {
    }

    /** Runs console lines and returns what they printed, one string a line. */
    public static synchronized List<String> run(String... lines) {
        int from = OUTPUT.size();
        for (String line : lines) {
            MAIN.run(line);
        }
        return List.copyOf(OUTPUT.subList(from, OUTPUT.size()));
    }

    /** What the lines printed, joined by newlines. */
    public static String text(String... lines) {
        return String.join("\n", run(lines));
    }

    public static MinecraftServer server() {
        return MAIN.server();
    }

    /** A new player at 0 64 0 with that permission level; names must be unique across tests. */
    public static ServerPlayer join(String name, int level) {
        run("join " + name + " " + level);
        return server().getPlayerList().getPlayerByName(name);
    }

    /** A new entity from "summon <type> [name]". */
    public static Entity summon(String typeAndName) {
        return entity(text("summon " + typeAndName));
    }

    /** A new wild Pokémon from "pokespawn <species> [spec]". */
    public static PixelmonEntity pokespawn(String speciesAndSpec) {
        return (PixelmonEntity) entity(text("pokespawn " + speciesAndSpec));
    }

    /** The entity whose UUID ends the printed line. */
    public static Entity entity(String printed) {
        String[] words = printed.strip().split("\\s+");
        return server().overworld().getEntity(UUID.fromString(words[words.length - 1]));
    }

    /** Writes a file under the config folder, replacing what is there. */
    public static void write(String relative, String content) {
        try {
            Path path = CONFIG.resolve("StellarAura").resolve(relative);
            Files.createDirectories(path.getParent());
            Files.writeString(path, content);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
