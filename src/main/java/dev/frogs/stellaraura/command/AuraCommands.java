/*
 * Builds the Brigadier command tree for auras and sends each subcommand to a static handler.
 * Handlers read definitions from AuraConfigManager, change entity aura state through AuraService,
 * give items through AuraItems, or report ParticleEngine figures. Every subcommand literal carries
 * an AuraPermissions check in `requires`, so a source without that node cannot run the branch or
 * see it suggested. Each handler's int return becomes the command result: a count of affected
 * players, entities, ids or warnings, or 0 when an aura id is unknown. Messages that change state
 * are sent with broadcast set to true, so they are also shown to other operators; read-only
 * reports pass false.
 */
package dev.frogs.stellaraura.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import dev.frogs.stellaraura.config.AuraConfigManager;
import dev.frogs.stellaraura.data.AuraData;
import dev.frogs.stellaraura.data.AuraItems;
import dev.frogs.stellaraura.model.AuraDefinition;
import dev.frogs.stellaraura.permission.AuraPermissions;
import dev.frogs.stellaraura.service.AuraService;
import dev.frogs.stellaraura.service.ParticleEngine;
import dev.frogs.stellaraura.util.ColorTranslator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class AuraCommands {
    /**
     * Private constructor: the class only holds static command code and is never instantiated.
     */
    private AuraCommands() {
    }

    /**
     * Calls root() once per name, so each of the four aliases gets its own full copy of the tree
     * rather than a redirect, and every alias accepts exactly the same subcommands.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        for (String root : List.of("aura", "auras", "stellaraura", "entityparticles")) {
            dispatcher.register(root(root));
        }
    }

    /**
     * Running a root with no subcommand shows page 1 of the list. Argument bounds are enforced by
     * Brigadier before any handler runs: page at least 1, amount 1 to 64, preview seconds 1 to
     * 3600. Where an optional argument is omitted, the shorter branch supplies a default: amount
     * 1, mode REPLACE, aura "all" for remove, and the configured previewSeconds for preview. The
     * give-remover branch reuses the GIVE node. The set mode is a free word parsed by
     * AuraService.Mode.from; the suggested values are only hints.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> root(String root) {
        return Commands.literal(root)
                .executes(c -> list(c.getSource(), 1))
                .then(Commands.literal("list")
                        .requires(source -> AuraPermissions.has(source, AuraPermissions.LIST))
                        .executes(c -> list(c.getSource(), 1))
                        .then(Commands.argument("page", IntegerArgumentType.integer(1))
                                .executes(c -> list(c.getSource(), IntegerArgumentType.getInteger(c, "page")))))
                .then(Commands.literal("info")
                        .requires(source -> AuraPermissions.has(source, AuraPermissions.INFO))
                        .then(auraArgument().executes(c -> info(c.getSource(), StringArgumentType.getString(c, "aura")))))
                .then(Commands.literal("give")
                        .requires(source -> AuraPermissions.has(source, AuraPermissions.GIVE))
                        .then(Commands.argument("players", EntityArgument.players())
                                .then(auraArgument().executes(c -> give(c.getSource(), EntityArgument.getPlayers(c, "players"), StringArgumentType.getString(c, "aura"), 1))
                                        .then(Commands.argument("amount", IntegerArgumentType.integer(1, 64))
                                                .executes(c -> give(c.getSource(), EntityArgument.getPlayers(c, "players"), StringArgumentType.getString(c, "aura"), IntegerArgumentType.getInteger(c, "amount")))))))
                .then(Commands.literal("give-remover")
                        .requires(source -> AuraPermissions.has(source, AuraPermissions.GIVE))
                        .then(Commands.argument("players", EntityArgument.players())
                                .executes(c -> giveRemover(c.getSource(), EntityArgument.getPlayers(c, "players"), 1))
                                .then(Commands.argument("amount", IntegerArgumentType.integer(1, 64))
                                        .executes(c -> giveRemover(c.getSource(), EntityArgument.getPlayers(c, "players"), IntegerArgumentType.getInteger(c, "amount"))))))
                .then(Commands.literal("set")
                        .requires(source -> AuraPermissions.has(source, AuraPermissions.SET))
                        .then(Commands.argument("targets", EntityArgument.entities())
                                .then(auraArgument().executes(c -> set(c.getSource(), EntityArgument.getEntities(c, "targets"), StringArgumentType.getString(c, "aura"), AuraService.Mode.REPLACE))
                                        .then(Commands.argument("mode", StringArgumentType.word())
                                                .suggests((c, b) -> SharedSuggestionProvider.suggest(List.of("replace", "add", "toggle"), b))
                                                .executes(c -> set(c.getSource(), EntityArgument.getEntities(c, "targets"), StringArgumentType.getString(c, "aura"), AuraService.Mode.from(StringArgumentType.getString(c, "mode"))))))))
                .then(Commands.literal("random")
                        .requires(source -> AuraPermissions.has(source, AuraPermissions.RANDOM))
                        .then(Commands.argument("targets", EntityArgument.entities())
                                .executes(c -> random(c.getSource(), EntityArgument.getEntities(c, "targets")))))
                .then(Commands.literal("remove")
                        .requires(source -> AuraPermissions.has(source, AuraPermissions.REMOVE))
                        .then(Commands.argument("targets", EntityArgument.entities())
                                .executes(c -> remove(c.getSource(), EntityArgument.getEntities(c, "targets"), "all"))
                                .then(Commands.argument("aura", StringArgumentType.word())
                                        .suggests((c, b) -> suggestAuras(b, true))
                                        .executes(c -> remove(c.getSource(), EntityArgument.getEntities(c, "targets"), StringArgumentType.getString(c, "aura"))))))
                .then(Commands.literal("copy")
                        .requires(source -> AuraPermissions.has(source, AuraPermissions.COPY))
                        .then(Commands.argument("source", EntityArgument.entity())
                                .then(Commands.argument("targets", EntityArgument.entities())
                                        .executes(c -> copy(c.getSource(), EntityArgument.getEntity(c, "source"), EntityArgument.getEntities(c, "targets"))))))
                .then(Commands.literal("inspect")
                        .requires(source -> AuraPermissions.has(source, AuraPermissions.INSPECT))
                        .then(Commands.argument("target", EntityArgument.entity())
                                .executes(c -> inspect(c.getSource(), EntityArgument.getEntity(c, "target")))))
                .then(Commands.literal("preview")
                        .requires(source -> AuraPermissions.has(source, AuraPermissions.PREVIEW))
                        .then(auraArgument().executes(c -> preview(c.getSource(), StringArgumentType.getString(c, "aura"), AuraConfigManager.global().previewSeconds))
                                .then(Commands.argument("seconds", IntegerArgumentType.integer(1, 3600))
                                        .executes(c -> preview(c.getSource(), StringArgumentType.getString(c, "aura"), IntegerArgumentType.getInteger(c, "seconds"))))))
                .then(Commands.literal("reload")
                        .requires(source -> AuraPermissions.has(source, AuraPermissions.RELOAD))
                        .executes(c -> reload(c.getSource())))
                .then(Commands.literal("validate")
                        .requires(source -> AuraPermissions.has(source, AuraPermissions.VALIDATE))
                        .executes(c -> validate(c.getSource())))
                .then(Commands.literal("stats")
                        .requires(source -> AuraPermissions.has(source, AuraPermissions.STATS))
                        .executes(c -> stats(c.getSource())));
    }

    /**
     * Returns a new builder on each call, so every branch that uses it gets its own "aura" node.
     * Its suggestions leave out the "all" keyword, which only remove accepts.
     */
    private static RequiredArgumentBuilder<CommandSourceStack, String> auraArgument() {
        return Commands.argument("aura", StringArgumentType.word())
                .suggests((c, b) -> suggestAuras(b, false));
    }

    /**
     * Copies the key set into a new list so "all" can be appended without touching the config map.
     * The ids are read on every request, so a reload shows up in suggestions at once. No enabled
     * filter is applied, so disabled auras are suggested too.
     */
    private static CompletableFuture<Suggestions> suggestAuras(SuggestionsBuilder builder, boolean includeAll) {
        List<String> ids = new ArrayList<>(AuraConfigManager.auras().keySet());
        if (includeAll) {
            ids.add("all");
        }
        return SharedSuggestionProvider.suggest(ids, builder);
    }

    /**
     * Lists only enabled auras, sorted by id. The requested page is clamped into range instead of
     * raising an error. For example, with 25 ids, pages = (25 + 11) / 12 = 3, a request for page 5
     * becomes page 3, from = 24 and to = 25, so one id is shown. With no ids, pages is still 1 and
     * from = to = 0, which gives an empty join. The return value is the total number of enabled
     * ids, not the size of the page.
     */
    private static int list(CommandSourceStack source, int requestedPage) {
        List<String> ids = AuraConfigManager.auras().values().stream()
                .filter(AuraDefinition::enabled)
                .map(AuraDefinition::id)
                .sorted()
                .toList();
        int pageSize = 12;
        int pages = Math.max(1, (ids.size() + pageSize - 1) / pageSize);
        int page = Math.max(1, Math.min(pages, requestedPage));
        int from = Math.min(ids.size(), (page - 1) * pageSize);
        int to = Math.min(ids.size(), from + pageSize);
        // The "&8, &b" separator colours each comma and then recolours the next id. The first id
        // gets its "&b" prefix where the placeholder map is built.
        String joined = String.join("&8, &b", ids.subList(from, to));
        source.sendSuccess(() -> AuraConfigManager.messages().message(AuraConfigManager.messages().listHeader,
                Map.of("page", Integer.toString(page), "pages", Integer.toString(pages), "auras", "&b" + joined)), false);
        return ids.size();
    }

    /**
     * Writes a three-line summary using colour codes. A blank permission string is shown as "none"
     * rather than left empty.
     */
    private static int info(CommandSourceStack source, String id) {
        AuraDefinition aura = AuraConfigManager.aura(id);
        if (aura == null) {
            return unknown(source, id);
        }
        source.sendSuccess(() -> ColorTranslator.translate(aura.displayName()
                + " &8(&b" + aura.id() + "&8)\n"
                + "&7Layers: &f" + aura.layers().size()
                + " &8| &7Categories: &f" + String.join(", ", aura.categories()) + "\n"
                + "&7Permission: &f" + (aura.permission().isBlank() ? "none" : aura.permission())), false);
        return 1;
    }

    /**
     * Builds a fresh stack with AuraItems.aura for each player inside the loop, so players never
     * share one stack. The message shows the id as the user typed it, and the return value is the
     * number of players.
     */
    private static int give(CommandSourceStack source, Collection<ServerPlayer> players, String id, int amount) {
        AuraDefinition aura = AuraConfigManager.aura(id);
        if (aura == null) {
            return unknown(source, id);
        }
        for (ServerPlayer player : players) {
            AuraItems.give(player, AuraItems.aura(aura, amount));
        }
        source.sendSuccess(() -> Component.literal("Gave " + amount + "x " + id + " item to " + players.size() + " player(s)."), true);
        return players.size();
    }

    /**
     * Unlike give, this performs no aura lookup, so it cannot fail on an unknown id. A new remover
     * stack is built for each player.
     */
    private static int giveRemover(CommandSourceStack source, Collection<ServerPlayer> players, int amount) {
        for (ServerPlayer player : players) {
            AuraItems.give(player, AuraItems.remover(amount));
        }
        source.sendSuccess(() -> Component.literal("Gave aura remover items to " + players.size() + " player(s)."), true);
        return players.size();
    }

    /**
     * Counts only entities for which AuraService.apply reports success(). The message therefore
     * shows how many changed against how many were targeted. For example, with 5 targets and 2
     * rejected, it reads "Changed aura on 3 of 5 entities."
     */
    private static int set(CommandSourceStack source, Collection<? extends Entity> targets, String id, AuraService.Mode mode) {
        AuraDefinition aura = AuraConfigManager.aura(id);
        if (aura == null) {
            return unknown(source, id);
        }
        // Null when the command comes from a non-player source such as the console; that null is
        // passed on to AuraService as the actor.
        ServerPlayer actor = actor(source);
        int changed = 0;
        for (Entity entity : targets) {
            if (AuraService.apply(entity, aura, mode, actor, "command").success()) {
                changed++;
            }
        }
        // Copied into a separate local because the message lambda can only capture an effectively
        // final variable.
        int count = changed;
        source.sendSuccess(() -> Component.literal("Changed aura on " + count + " of " + targets.size() + " entities."), true);
        return changed;
    }

    /**
     * Gives each target one randomly chosen aura, always in REPLACE mode and tagged
     * "random_command".
     */
    private static int random(CommandSourceStack source, Collection<? extends Entity> targets) {
        ServerPlayer actor = actor(source);
        int changed = 0;
        // Sorting by id keeps the candidate order fixed whatever the map's iteration order. The
        // random pick then depends only on each entity's own RNG.
        List<AuraDefinition> enabled = AuraConfigManager.auras().values().stream()
                .filter(AuraDefinition::enabled)
                .sorted(Comparator.comparing(AuraDefinition::id))
                .toList();
        for (Entity entity : targets) {
            // Eligibility is checked per entity because canTarget depends on both the entity and
            // the actor. A target with no eligible aura is skipped and not counted.
            List<AuraDefinition> eligible = enabled.stream().filter(aura -> AuraService.canTarget(entity, aura, actor)).toList();
            if (!eligible.isEmpty() && AuraService.apply(entity, eligible.get(entity.getRandom().nextInt(eligible.size())), AuraService.Mode.REPLACE, actor, "random_command").success()) {
                changed++;
            }
        }
        int count = changed;
        source.sendSuccess(() -> Component.literal("Randomized " + count + " entities."), true);
        return changed;
    }

    /**
     * Adds up the per-entity counts returned by AuraService.remove, so the result counts
     * assignments removed, not entities. The id is passed through unchecked, including the "all"
     * keyword supplied by the shorter branch.
     */
    private static int remove(CommandSourceStack source, Collection<? extends Entity> targets, String id) {
        ServerPlayer actor = actor(source);
        int removed = 0;
        for (Entity entity : targets) {
            removed += AuraService.remove(entity, id, actor, "command");
        }
        int count = removed;
        source.sendSuccess(() -> Component.literal("Removed " + count + " aura assignment(s)."), true);
        return removed;
    }

    /**
     * Reports and returns the number of targets, not a count of entities that actually changed.
     */
    private static int copy(CommandSourceStack source, Entity from, Collection<? extends Entity> targets) {
        AuraService.copy(from, targets, actor(source));
        source.sendSuccess(() -> Component.literal("Copied aura state to " + targets.size() + " entities."), true);
        return targets.size();
    }

    /**
     * Reads the aura ids from AuraData for display and again for the return value. An entity with
     * no ids is shown as "none", and the command returns 0.
     */
    private static int inspect(CommandSourceStack source, Entity entity) {
        String ids = AuraData.get(entity).auraIds().isEmpty() ? "none" : String.join(", ", AuraData.get(entity).auraIds());
        source.sendSuccess(() -> AuraConfigManager.messages().message(AuraConfigManager.messages().inspect,
                Map.of("entity", entity.getName().getString(), "auras", ids)), false);
        return AuraData.get(entity).auraIds().size();
    }

    /**
     * The aura lookup runs before the player check, so an unknown id is reported even to a
     * non-player source. For a known id, getPlayerOrException throws CommandSyntaxException for
     * non-players, and Brigadier reports that as the command failure.
     */
    private static int preview(CommandSourceStack source, String id, int seconds) throws CommandSyntaxException {
        AuraDefinition aura = AuraConfigManager.aura(id);
        if (aura == null) {
            return unknown(source, id);
        }
        ServerPlayer player = source.getPlayerOrException();
        // Uses the definition's own id rather than the typed string, so the preview and its
        // message always carry the canonical id.
        ParticleEngine.preview(player, aura.id(), seconds);
        AuraService.send(player, AuraConfigManager.messages().preview,
                Map.of("display", aura.displayName(), "aura", aura.id(), "seconds", Integer.toString(seconds)));
        return 1;
    }

    /**
     * The order matters: the config reload runs first, so the permission rebuild and the particle
     * engine rebuild that follow both see the new aura set. The result reports the counts from
     * that reload, and the command returns the number of loaded auras.
     */
    private static int reload(CommandSourceStack source) {
        AuraConfigManager.ReloadResult result = AuraConfigManager.reload();
        AuraPermissions.rebuild(AuraConfigManager.auras().values());
        ParticleEngine.rebuild(source.getServer());
        source.sendSuccess(() -> AuraConfigManager.messages().message(AuraConfigManager.messages().reloaded, Map.of("count", Integer.toString(result.auraCount()), "warnings", Integer.toString(result.warningCount()))), true);
        return result.auraCount();
    }

    /**
     * Shows the current aura and warning counts without reloading, and prints at most 20 warnings.
     * The return value is the full warning count, even when some warnings were not printed.
     */
    private static int validate(CommandSourceStack source) {
        source.sendSuccess(() -> AuraConfigManager.messages().message(AuraConfigManager.messages().validation,
                Map.of("count", Integer.toString(AuraConfigManager.auras().size()), "warnings", Integer.toString(AuraConfigManager.warnings().size()))), false);
        AuraConfigManager.warnings().stream().limit(20).forEach(warning -> source.sendSuccess(() -> Component.literal("- " + warning), false));
        return AuraConfigManager.warnings().size();
    }

    /**
     * Takes a single stats snapshot, so all printed figures come from the same call; the command
     * returns the tracked count.
     */
    private static int stats(CommandSourceStack source) {
        ParticleEngine.Stats s = ParticleEngine.stats();
        source.sendSuccess(() -> Component.literal("Stellar Aura: tracked=" + s.tracked() + ", previews=" + s.previews() + ", last packets=" + s.lastPackets() + ", last entities=" + s.lastEntities() + ", total packets=" + s.totalPackets() + ", throttled ticks=" + s.throttledTicks()), false);
        return s.tracked();
    }

    /**
     * Sends the configurable unknown-aura message as a failure and returns 0, which every caller
     * passes back as its own command result.
     */
    private static int unknown(CommandSourceStack source, String id) {
        source.sendFailure(AuraConfigManager.messages().message(AuraConfigManager.messages().unknownAura, Map.of("aura", id)));
        return 0;
    }

    /**
     * Resolves the acting player, or null for any source whose entity is not a ServerPlayer, such
     * as the console or a command block.
     */
    private static ServerPlayer actor(CommandSourceStack source) {
        return source.getEntity() instanceof ServerPlayer player ? player : null;
    }
}
