// Stand-in for Minecraft's dedicated server Main: plays the host's part (NeoForge, Pixelmon) for one mod and reads console lines.
package net.minecraft.server;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.pixelmonmod.api.parsing.ParseAttempt;
import com.pixelmonmod.api.pokemon.PokemonSpecification;
import com.pixelmonmod.api.pokemon.PokemonSpecificationProxy;
import com.pixelmonmod.pixelmon.Pixelmon;
import com.pixelmonmod.pixelmon.api.events.CaptureEvent;
import com.pixelmonmod.pixelmon.api.events.PokemonSendOutEvent;
import com.pixelmonmod.pixelmon.api.events.spawning.SpawnEvent;
import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;
import com.pixelmonmod.pixelmon.api.pokemon.species.Species;
import com.pixelmonmod.pixelmon.api.spawning.SpawnLocation;
import com.pixelmonmod.pixelmon.api.spawning.archetypes.entities.pokemon.SpawnActionPokemon;
import com.pixelmonmod.pixelmon.api.world.MutableLocation;
import com.pixelmonmod.pixelmon.entities.pixelmon.PixelmonEntity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.server.permission.PermissionAPI;

public final class Main {
    private static Main running;
    /** Reads the rest of the line, spaces included. */
    private static final ArgumentType<String> REST = reader -> {
        String rest = reader.getRemaining();
        reader.setCursor(reader.getString().length());
        return rest;
    };
    /** Reads up to the next space, so namespaced ids fit. */
    private static final ArgumentType<String> TOKEN = reader -> {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') {
            reader.skip();
        }
        return reader.getString().substring(start, reader.getCursor());
    };
    private final MinecraftServer server;

    private Main(MinecraftServer server) {
        this.server = server;
    }

    /**
     * Unlike Minecraft's Main, which parses server launch options, this takes a mod class name as
     * its only argument and runs console lines until "stop" or end of input.
     */
    public static void main(String[] args) throws Exception {
        Main main = start(args[0], System.out::println);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null && !line.trim().equals("stop"); line = input.readLine()) {
            main.run(line);
        }
        main.stop();
    }

    /** Starts the server with the mod once per JVM; later calls get the running server. */
    public static synchronized Main start(String modClass, Consumer<String> console) throws Exception {
        // Later calls return the running server and ignore both arguments.
        if (running != null) {
            return running;
        }
        MinecraftServer server = new MinecraftServer(console);
        // A single overworld with a fixed plains biome and light level 15 is the only level, where
        // a Minecraft server loads its dimensions from the world.
        server.addLevel(new ServerLevel(server, Level.OVERWORLD, ResourceLocation.withDefaultNamespace("plains"), 15));
        Class<?> mod = Class.forName(modClass);
        String modId = mod.getAnnotation(Mod.class).value();
        if (!declaredModIds().contains("modId=\"" + modId + "\"")) {
            throw new IllegalStateException("Mod id " + modId + " is not declared in META-INF/neoforge.mods.toml");
        }
        Pixelmon.bootstrap();
        IEventBus modBus = BusBuilder.builder().build();
        mod.getConstructor(IEventBus.class).newInstance(modBus);
        Main main = new Main(server);
        main.registerHostCommands();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        PermissionAPI.initializePermissionAPI();
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        console.accept("Done! The server is running " + modId + ".");
        running = main;
        return main;
    }

    private static String declaredModIds() throws IOException {
        try (InputStream in = Main.class.getClassLoader().getResourceAsStream("META-INF/neoforge.mods.toml")) {
            return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8).replace(" ", "");
        }
    }

    public MinecraftServer server() {
        return server;
    }

    /** One console line, run as the server console; "?partial" prints the completions of the partial line. */
    public void run(String line) {
        if (line.startsWith("?")) {
            var suggestions = server.getCommands().getDispatcher()
                    .getCompletionSuggestions(line.substring(1), server.createCommandSourceStack()).join();
            server.print("completions: " + String.join(" ", suggestions.getList().stream().map(Suggestion::getText).toList()));
        } else if (!line.isBlank()) {
            server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), line.trim());
        }
    }

    public void stop() {
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        server.print("Stopping the server");
    }

    private void registerHostCommands() {
        var dispatcher = server.getCommands().getDispatcher();
        dispatcher.register(host("join").then(Commands.argument("name", StringArgumentType.word())
                .executes(c -> join(StringArgumentType.getString(c, "name"), 0))
                .then(Commands.argument("level", IntegerArgumentType.integer(0, 4))
                        .executes(c -> join(StringArgumentType.getString(c, "name"), IntegerArgumentType.getInteger(c, "level"))))));
        dispatcher.register(host("as").then(Commands.argument("player", EntityArgument.players())
                .then(Commands.argument("command", REST).executes(c -> {
                    for (ServerPlayer player : EntityArgument.getPlayers(c, "player")) {
                        server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), c.getArgument("command", String.class));
                    }
                    return 1;
                }))));
        // Unlike vanilla /summon, which takes a position and NBT, the rest of the line here
        // becomes a custom name, and the entity always appears at 0, 64, 0 in the overworld.
        dispatcher.register(host("summon").then(Commands.argument("type", TOKEN)
                .executes(c -> summon(c, null))
                .then(Commands.argument("name", REST).executes(c -> summon(c, c.getArgument("name", String.class))))));
        dispatcher.register(host("pokespawn").then(Commands.argument("species", StringArgumentType.word())
                .executes(c -> pokespawn(c, ""))
                .then(Commands.argument("spec", REST).executes(c -> pokespawn(c, c.getArgument("spec", String.class))))));
        dispatcher.register(host("sendout").then(Commands.argument("entity", EntityArgument.entity()).executes(this::sendOut)));
        dispatcher.register(host("capture").then(Commands.argument("player", EntityArgument.players())
                .then(Commands.argument("entity", EntityArgument.entity()).executes(c -> capture(c, false))
                        .then(Commands.literal("raid").executes(c -> capture(c, true))))));
        dispatcher.register(host("use").then(Commands.argument("player", EntityArgument.players())
                .then(Commands.argument("entity", EntityArgument.entity()).executes(c -> use(c, InteractionHand.MAIN_HAND))
                        .then(Commands.literal("offhand").executes(c -> use(c, InteractionHand.OFF_HAND))))));
        // Vanilla /tick works through subcommands such as step; here a bare count runs that many
        // ticks at once, then prints and clears each player's received particles.
        dispatcher.register(host("tick").executes(c -> tick(1))
                .then(Commands.argument("n", IntegerArgumentType.integer(1, 100000)).executes(c -> tick(IntegerArgumentType.getInteger(c, "n")))));
        dispatcher.register(host("time").then(Commands.literal("set").then(Commands.argument("ticks", IntegerArgumentType.integer(0)).executes(c -> {
            int ticks = IntegerArgumentType.getInteger(c, "ticks");
            server.getAllLevels().forEach(level -> level.setDayTime(ticks));
            server.print("Set the time to " + ticks);
            return ticks;
        }))));
        var weather = host("weather");
        for (String kind : new String[] {"clear", "rain", "thunder"}) {
            weather.then(Commands.literal(kind).executes(c -> {
                server.getAllLevels().forEach(level -> level.setWeather(!kind.equals("clear"), kind.equals("thunder")));
                server.print("Set the weather to " + kind);
                return 1;
            }));
        }
        dispatcher.register(weather);
        // Every message is prefixed [Server] and sent as a system message, whoever runs it, where
        // vanilla /say names the sender.
        dispatcher.register(host("say").then(Commands.argument("text", REST).executes(c -> {
            server.getPlayerList().broadcastSystemMessage(Component.literal("[Server] " + c.getArgument("text", String.class)), false);
            return 1;
        })));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> host(String name) {
        return Commands.literal(name).requires(source -> source.hasPermission(2));
    }

    private int join(String name, int level) {
        ServerPlayer player = new ServerPlayer(server, server.overworld(), name, level);
        player.setPos(0, 64, 0);
        server.getPlayerList().placeNewPlayer(player);
        server.print(name + " joined the game");
        return 1;
    }

    private int summon(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String id = context.getArgument("type", String.class);
        var type = ResourceLocation.parse(id.contains(":") ? id : "minecraft:" + id);
        Entity entity = BuiltInRegistries.ENTITY_TYPE.getOptional(type).map(kind -> kind.create(server.overworld()))
                .orElseThrow(() -> new CommandSyntaxException("Unable to summon entity " + id));
        entity.setPos(0, 64, 0);
        if (name != null) {
            entity.setCustomName(Component.literal(name));
        }
        server.overworld().addFreshEntity(entity);
        server.print("Summoned new " + entity.getName().getString() + " " + entity.getUUID());
        return 1;
    }

    private int pokespawn(CommandContext<CommandSourceStack> context, String spec) throws CommandSyntaxException {
        String name = StringArgumentType.getString(context, "species");
        Pokemon pokemon = new Pokemon(Species.get(name).orElseThrow(() -> new CommandSyntaxException("Unknown species " + name)));
        if (!spec.isBlank()) {
            ParseAttempt<PokemonSpecification> parsed = PokemonSpecificationProxy.create(spec);
            if (!parsed.wasSuccess()) {
                throw new CommandSyntaxException(parsed.getError());
            }
            parsed.get().apply(pokemon);
        }
        ServerLevel level = server.overworld();
        SpawnActionPokemon action = new SpawnActionPokemon(pokemon, new SpawnLocation(new MutableLocation(level, new BlockPos(0, 64, 0))));
        if (Pixelmon.EVENT_BUS.post(new SpawnEvent(action)).isCanceled()) {
            server.print("The spawn was cancelled");
            return 0;
        }
        PixelmonEntity entity = action.getOrCreateEntity();
        level.addFreshEntity(entity);
        server.print("Spawned wild " + pokemon.getSpecies().getName() + " " + entity.getUUID());
        return 1;
    }

    private int sendOut(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        PixelmonEntity old = pokemonEntity(EntityArgument.getEntity(context, "entity"));
        ServerLevel level = (ServerLevel) old.level();
        level.removeEntity(old);
        PixelmonEntity entity = new PixelmonEntity(level, old.getPokemon());
        entity.setOwnerUUID(old.getOwnerUUID());
        entity.setPos(old.position().x, old.position().y, old.position().z);
        level.addFreshEntity(entity);
        Pixelmon.EVENT_BUS.post(new PokemonSendOutEvent.Post(entity));
        server.print("Sent out " + entity.getName().getString() + " " + entity.getUUID());
        return 1;
    }

    private int capture(CommandContext<CommandSourceStack> context, boolean raid) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.getPlayers(context, "player").iterator().next();
        PixelmonEntity entity = pokemonEntity(EntityArgument.getEntity(context, "entity"));
        entity.setOwnerUUID(player.getUUID());
        Pixelmon.EVENT_BUS.post(raid ? new CaptureEvent.SuccessfulRaidCapture(player, entity.getPokemon())
                : new CaptureEvent.SuccessfulCapture(player, entity.getPokemon()));
        server.print(player.getGameProfile().getName() + " caught " + entity.getName().getString());
        return 1;
    }

    private int use(CommandContext<CommandSourceStack> context, InteractionHand hand) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.getPlayers(context, "player").iterator().next();
        var event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, hand, EntityArgument.getEntity(context, "entity")));
        server.print(event.isCanceled() ? "Interaction cancelled (" + event.getCancellationResult() + ")" : "Interaction not cancelled");
        return 1;
    }

    private int tick(int count) {
        for (int i = 0; i < count; i++) {
            server.tickServer();
        }
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            var particles = player.takeParticles();
            server.print("[" + player.getGameProfile().getName() + "] particles " + (particles.isEmpty() ? "none" : particles));
        }
        return count;
    }

    private static PixelmonEntity pokemonEntity(Entity entity) throws CommandSyntaxException {
        if (entity instanceof PixelmonEntity pixelmon) {
            return pixelmon;
        }
        throw new CommandSyntaxException("That entity is not a Pokémon");
    }
}
