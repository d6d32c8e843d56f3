/*
 * Applies, removes and copies named auras on entities, keeping each entity's aura state in
 * AuraData and its glowing tag and particle tracking in step with that state. Right-clicks with
 * aura items enter through interact, which checks the held token, permission, hand and cooldown,
 * then calls apply or remove, uses up the item and messages the player. applyAt checks the target
 * with canTarget, resolves the mode, writes the new state, then runs the configured commands,
 * messages and sound. Placeholder maps from placeholders and placeholdersAt fill in both player
 * messages and server commands; for commands, the entity and pokemon names are escaped.
 */
package dev.frogs.stellaraura.service;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.pixelmonmod.pixelmon.entities.pixelmon.PixelmonEntity;

import dev.frogs.stellaraura.config.AuraConfigManager;
import dev.frogs.stellaraura.config.AuraMessages;
import dev.frogs.stellaraura.config.GlobalConfig;
import dev.frogs.stellaraura.data.AuraData;
import dev.frogs.stellaraura.data.AuraItems;
import dev.frogs.stellaraura.data.AuraState;
import dev.frogs.stellaraura.model.AuraDefinition;
import dev.frogs.stellaraura.permission.AuraPermissions;
import dev.frogs.stellaraura.util.ColorTranslator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Holds only static methods; the private constructor keeps it from being created.
 */
public final class AuraService {
    private AuraService() {
    }

    /**
     * Passes no context level or position, so location placeholders come from the entity's own
     * position.
     */
    public static ApplyResult apply(Entity entity, AuraDefinition definition, Mode mode, ServerPlayer actor, String source) {
        return applyAt(entity, definition, mode, actor, source, null, null);
    }

    /**
     * A context level and position are used for placeholders only when both are non-null. A
     * disabled or null definition, or a null entity, returns INVALID before any state is read.
     */
    public static ApplyResult applyAt(Entity entity, AuraDefinition definition, Mode mode, ServerPlayer actor, String source, ServerLevel contextLevel, BlockPos contextPosition) {
        if (entity == null || definition == null || !definition.enabled()) {
            return ApplyResult.INVALID;
        }

        AuraState before = AuraData.get(entity);
        // A null mode falls back to the item's configured apply mode, and Mode.from turns unknown
        // text into REPLACE.
        Mode actual = mode == null ? Mode.from(definition.item().applyMode()) : mode;
        // The toggle-off check runs before canTarget, so an aura can be toggled off a target that
        // would no longer qualify for it. REMOVED counts as success.
        if (actual == Mode.TOGGLE && before.contains(definition.id())) {
            remove(entity, definition.id(), actor, source);
            return ApplyResult.REMOVED;
        }

        if (!canTarget(entity, definition, actor)) {
            return ApplyResult.INVALID_TARGET;
        }

        // Stored as the actor in the new state: the player's UUID, or "console" when no player
        // acted.
        String actorId = actor == null ? "console" : actor.getUUID().toString();
        AuraState after;
        if (actual == Mode.ADD || actual == Mode.TOGGLE) {
            if (before.contains(definition.id())) {
                return ApplyResult.ALREADY_PRESENT;
            }
            // The limit is checked before adding. With a limit of 3 and three auras present, LIMIT
            // is returned and the stored state is left unchanged.
            if (before.auraIds().size() >= AuraConfigManager.global().maxAurasPerEntity) {
                return ApplyResult.LIMIT;
            }
            after = before.add(definition.id(), AuraConfigManager.global().maxAurasPerEntity, actorId, source);
        } else {
            // In replace mode, the on-remove actions of each old aura run with the same context
            // location, except the aura being re-applied. Ids that no longer have a definition are
            // skipped. No remove sound is played here.
            for (String old : before.auraIds()) {
                AuraDefinition oldDefinition = AuraConfigManager.aura(old);
                if (oldDefinition != null && !old.equals(definition.id())) {
                    runActionsAt(oldDefinition.actions().onRemoveCommands(), oldDefinition.actions().onRemoveMessages(), actor, entity, oldDefinition, contextLevel, contextPosition);
                }
            }
            after = before.replace(definition.id(), actorId, source);
        }

        // The new state is stored first. Pokemon mutations, glow, particle tracking, the on-apply
        // actions and the apply sound follow, in that order.
        AuraData.set(entity, after);
        if (entity instanceof PixelmonEntity pixelmon) {
            // For Pixelmon entities, the definition's mutations are applied to the Pokemon using
            // the entity's own random source.
            PokemonRuleService.applyMutations(pixelmon.getPokemon(), definition, entity.getRandom(), source);
        }
        updateGlow(entity, after);
        ParticleEngine.track(entity);
        runActionsAt(definition.actions().onApplyCommands(), definition.actions().onApplyMessages(), actor, entity, definition, contextLevel, contextPosition);
        play(actor, definition.actions().applySound(), definition.actions().soundVolume(), definition.actions().soundPitch());
        // A toggle that adds an aura reports APPLIED, not ADDED, so interact shows the applied
        // message for it.
        return actual == Mode.ADD ? ApplyResult.ADDED : ApplyResult.APPLIED;
    }

    /**
     * Returns how many auras were removed: 0 when the entity has none, or when the named aura is
     * not present. A null or blank id, or "all" in any case, clears every aura.
     */
    public static int remove(Entity entity, String auraId, ServerPlayer actor, String source) {
        AuraState before = AuraData.get(entity);
        if (before.isEmpty()) {
            return 0;
        }
        List<String> removed = new ArrayList<>();
        AuraState after = before;
        if (auraId == null || auraId.isBlank() || auraId.equalsIgnoreCase("all")) {
            removed.addAll(before.auraIds());
            after = AuraState.empty();
        } else if (before.contains(auraId)) {
            // The id is checked with contains, then normalized. The normalized form is used for
            // both the state removal and the definition lookup below.
            String normalized = AuraDefinition.normalizeId(auraId);
            removed.add(normalized);
            after = before.remove(normalized, actor == null ? "console" : actor.getUUID().toString(), source);
        }
        if (removed.isEmpty()) {
            return 0;
        }
        AuraData.set(entity, after);
        updateGlow(entity, after);
        // An entity left with no auras stops being tracked for particles. Otherwise it is tracked
        // again with its remaining auras.
        if (after.isEmpty()) {
            ParticleEngine.untrack(entity);
        } else {
            ParticleEngine.track(entity);
        }
        // Remove actions and sounds run after the new state is stored, with no context location,
        // so placeholders use the entity's own position. Ids without a definition are skipped.
        for (String id : removed) {
            AuraDefinition definition = AuraConfigManager.aura(id);
            if (definition == null) {
                continue;
            }
            runActions(definition.actions().onRemoveCommands(), definition.actions().onRemoveMessages(), actor, entity, definition);
            play(actor, definition.actions().removeSound(), definition.actions().soundVolume(), definition.actions().soundPitch());
        }
        return removed.size();
    }

    /**
     * Overwrites each target's state with the source's auras, keeping only those that pass
     * canTarget for that target. Ids with no definition cannot be checked and are copied as they
     * are. No apply actions, sounds or Pokemon mutations run. A target left with no compatible
     * auras gets an empty state and is untracked.
     */
    public static void copy(Entity source, Iterable<? extends Entity> targets, ServerPlayer actor) {
        AuraState state = AuraData.get(source);
        for (Entity target : targets) {
            List<String> compatible = state.auraIds().stream().filter(id -> {
                AuraDefinition definition = AuraConfigManager.aura(id);
                return definition == null || canTarget(target, definition, actor);
            }).toList();
            AuraState copied = new AuraState(compatible, actor == null ? "console" : actor.getUUID().toString(), System.currentTimeMillis(), "copy");
            AuraData.set(target, copied);
            updateGlow(target, copied);
            if (copied.isEmpty()) {
                ParticleEngine.untrack(target);
            } else {
                ParticleEngine.track(target);
            }
        }
    }

    /**
     * Each rule rejects early, in this order: global blocked types, player rules, living,
     * Pixelmon-only, allowed and denied type patterns, required and denied tags, then Pixelmon
     * ownership and Pokemon rules.
     */
    public static boolean canTarget(Entity entity, AuraDefinition definition, ServerPlayer actor) {
        GlobalConfig global = AuraConfigManager.global();
        AuraDefinition.TargetRules rules = definition.target();
        // The entity type's registry id, such as "minecraft:zombie", lowercased so that the
        // blocked list and the patterns compare without regard to case.
        var entityKey = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).toString().toLowerCase(Locale.ROOT);
        if (global.blockedEntityTypes.stream().map(String::toLowerCase).anyMatch(entityKey::equals)) {
            return false;
        }
        if (entity instanceof ServerPlayer) {
            // A player target needs player targets allowed both globally and by this aura's rules.
            if (!global.allowPlayerTargets || !rules.allowPlayers()) {
                return false;
            }
        }
        if (rules.requireLiving() && !(entity instanceof LivingEntity)) {
            return false;
        }
        if (rules.pixelmonOnly() && !(entity instanceof PixelmonEntity)) {
            return false;
        }
        // An empty allow list admits every type. Otherwise at least one wildcard pattern must
        // match.
        if (!rules.allowEntityTypes().isEmpty() && rules.allowEntityTypes().stream().noneMatch(pattern -> wildcard(entityKey, pattern))) {
            return false;
        }
        if (rules.denyEntityTypes().stream().anyMatch(pattern -> wildcard(entityKey, pattern))) {
            return false;
        }
        // A non-empty required-tag list passes when the entity has any one of those tags, not all
        // of them.
        if (!rules.requireEntityTags().isEmpty() && rules.requireEntityTags().stream().noneMatch(entity.getTags()::contains)) {
            return false;
        }
        if (rules.denyEntityTags().stream().anyMatch(entity.getTags()::contains)) {
            return false;
        }
        if (entity instanceof PixelmonEntity pixelmon) {
            if (rules.wildOnly() && pixelmon.hasOwner()) {
                return false;
            }
            if (rules.ownedOnly() && !pixelmon.hasOwner()) {
                return false;
            }
            var owner = pixelmon.getOwnerUUID();
            // Either the aura's owner-only rule or its item's owner-only flag refuses another
            // player's Pokemon, unless the actor has permission level 2. Unowned Pokemon and
            // console actions pass.
            if ((rules.ownerOnly() || definition.item().ownerOnly()) && actor != null && owner != null && !owner.equals(actor.getUUID()) && !actor.hasPermissions(2)) {
                return false;
            }
            if (!PokemonRuleService.matches(pixelmon, definition.pokemon())) {
                return false;
            }
        } else if (rules.ownerOnly() && actor != null && !actor.hasPermissions(2)) {
            return false;
        }
        return true;
    }

    /**
     * Ignores non-player and client-side events, and items that carry no token. Once a token is
     * found, every path cancels the event with a SUCCESS result, so the normal entity interaction
     * does not go ahead.
     */
    public static void interact(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || player.level().isClientSide()) {
            return;
        }
        ItemStack stack = player.getItemInHand(event.getHand());
        AuraItems.Token token = AuraItems.token(stack);
        if (token.type() == AuraItems.Type.NONE) {
            return;
        }
        if (!AuraPermissions.has(player, AuraPermissions.ITEM_USE)) {
            send(player, AuraConfigManager.messages().noPermission, Map.of());
            cancel(event);
            return;
        }
        Entity target = event.getTarget();
        if (token.type() == AuraItems.Type.REMOVER) {
            // A remover strips all auras. It is used up, by the global remover amount, only when
            // at least one aura was removed.
            int removed = remove(target, "all", player, "remover_item");
            if (removed <= 0) {
                send(player, AuraConfigManager.messages().none, Map.of());
            } else {
                consume(player, stack, AuraConfigManager.global().removerConsume);
                // The aura placeholder carries the count, e.g. removing two auras shows "2
                // aura(s)".
                send(player, AuraConfigManager.messages().removed, placeholders(player, target, null, removed + " aura(s)"));
            }
            cancel(event);
            return;
        }
        AuraDefinition definition = AuraConfigManager.aura(token.auraId());
        if (definition == null) {
            send(player, AuraConfigManager.messages().unknownAura, Map.of("aura", token.auraId()));
            cancel(event);
            return;
        }
        if (!AuraPermissions.canUse(player, definition)) {
            send(player, AuraConfigManager.messages().noPermission, Map.of());
            cancel(event);
            return;
        }
        if (!definition.item().allowOffHand() && event.getHand() != InteractionHand.MAIN_HAND) {
            cancel(event);
            return;
        }
        // An item still cooling down from its last use is refused without a message.
        if (player.getCooldowns().isOnCooldown(stack.getItem())) {
            cancel(event);
            return;
        }
        // Results other than success and INVALID_TARGET, such as ALREADY_PRESENT or LIMIT, give no
        // message, set no cooldown and use up no item.
        ApplyResult result = apply(target, definition, Mode.from(definition.item().applyMode()), player, "aura_item");
        if (result == ApplyResult.INVALID_TARGET) {
            send(player, AuraConfigManager.messages().invalidTarget, placeholders(player, target, definition, definition.id()));
        } else if (result.success()) {
            // The cooldown and item use happen only on success, and that includes a toggle that
            // removes the aura.
            player.getCooldowns().addCooldown(stack.getItem(), definition.item().cooldownTicks());
            consume(player, stack, definition.item().consume());
            String message = result == ApplyResult.ADDED ? AuraConfigManager.messages().added : result == ApplyResult.REMOVED ? AuraConfigManager.messages().removed : AuraConfigManager.messages().applied;
            send(player, message, placeholders(player, target, definition, definition.id()));
        }
        cancel(event);
    }

    /**
     * Runs only commands, with no messages, at the entity's own location.
     */
    public static void runCommands(List<String> commands, ServerPlayer player, Entity entity, AuraDefinition definition) {
        runActions(commands, List.of(), player, entity, definition);
    }

    public static void runCommandsAt(List<String> commands, ServerPlayer player, Entity entity, AuraDefinition definition, ServerLevel contextLevel, BlockPos contextPosition) {
        runActionsAt(commands, List.of(), player, entity, definition, contextLevel, contextPosition);
    }

    private static void runActions(List<String> commands, List<String> messages, ServerPlayer player, Entity entity, AuraDefinition definition) {
        runActionsAt(commands, messages, player, entity, definition, null, null);
    }

    /**
     * Commands run only when the entity has a server. Each runs from the server's command source
     * with its output suppressed. Messages go only to the acting player, with color codes
     * translated and names left unescaped.
     */
    private static void runActionsAt(List<String> commands, List<String> messages, ServerPlayer player, Entity entity, AuraDefinition definition, ServerLevel contextLevel, BlockPos contextPosition) {
        var server = entity.getServer();
        Map<String, String> placeholders = contextLevel != null && contextPosition != null
                ? placeholdersAt(player, entity, definition, definition.id(), contextLevel, contextPosition)
                : placeholders(player, entity, definition, definition.id());
        if (server != null) {
            Map<String, String> commandPlaceholders = commandPlaceholders(placeholders);
            for (String raw : commands) {
                // The trim and slash strip happen after placeholders are filled in, so a line that
                // ends up empty is skipped rather than run.
                String command = AuraMessages.apply(raw, commandPlaceholders).trim();
                if (command.startsWith("/")) {
                    command = command.substring(1);
                }
                if (!command.isBlank()) {
                    server.getCommands().performPrefixedCommand(server.createCommandSourceStack().withSuppressedOutput(), command);
                }
            }
        }
        if (player != null) {
            for (String raw : messages) {
                player.sendSystemMessage(ColorTranslator.translate(AuraMessages.apply(raw, placeholders)));
            }
        }
    }

    /**
     * The map keeps insertion order. A missing player shows as "Console" with an empty UUID.
     * "display" falls back to the aura id when there is no definition. Location keys are added
     * only for entities in a server level.
     */
    public static Map<String, String> placeholders(ServerPlayer player, Entity entity, AuraDefinition definition, String aura) {
        Map<String, String> values = new LinkedHashMap<>();
        values.put("player", player == null ? "Console" : player.getGameProfile().getName());
        values.put("player_uuid", player == null ? "" : player.getUUID().toString());
        values.put("entity", entity == null ? "" : entity.getName().getString());
        values.put("entity_uuid", entity == null ? "" : entity.getUUID().toString());
        values.put("entity_type", entity == null ? "" : BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).toString());
        values.put("aura", aura == null ? "" : aura);
        values.put("display", definition == null ? aura == null ? "" : aura : definition.displayName());
        if (entity != null) {
            if (entity.level() instanceof ServerLevel level) {
                putLocation(values, level, entity.blockPosition());
            }
            if (entity instanceof PixelmonEntity pixelmon) {
                values.put("pokemon", pixelmon.getPokemon().getDisplayName().getString());
                values.put("pokemon_uuid", pixelmon.getPokemon().getUUID().toString());
            }
        }
        // For entities that are not Pixelmon, "pokemon" repeats the entity name, or is empty when
        // there is no entity.
        values.putIfAbsent("pokemon", values.getOrDefault("entity", ""));
        return values;
    }

    /**
     * Works on a copy, so message text keeps the raw names. Entity and pokemon names are quoted by
     * Brigadier when needed, so a name with spaces stays a single command argument.
     */
    private static Map<String, String> commandPlaceholders(Map<String, String> values) {
        Map<String, String> escaped = new LinkedHashMap<>(values);
        escaped.replaceAll((key, value) -> key.equals("entity") || key.equals("pokemon")
                ? StringArgumentType.escapeIfRequired(value)
                : value);
        return escaped;
    }

    /**
     * Builds the normal map, then overwrites the location keys with the given level and position.
     */
    public static Map<String, String> placeholdersAt(ServerPlayer player, Entity entity, AuraDefinition definition, String aura, ServerLevel level, BlockPos position) {
        Map<String, String> values = placeholders(player, entity, definition, aura);
        putLocation(values, level, position);
        return values;
    }

    /**
     * Writes the dimension id, block coordinates and biome id. The biome is "unknown" when its
     * holder has no registry key.
     */
    private static void putLocation(Map<String, String> values, ServerLevel level, BlockPos position) {
        values.put("world", level.dimension().location().toString());
        values.put("x", Integer.toString(position.getX()));
        values.put("y", Integer.toString(position.getY()));
        values.put("z", Integer.toString(position.getZ()));
        values.put("biome", level.getBiome(position).unwrapKey()
                .map(key -> key.location().toString())
                .orElse("unknown"));
    }

    public static void send(ServerPlayer player, String raw, Map<String, String> placeholders) {
        player.sendSystemMessage(AuraConfigManager.messages().message(raw, placeholders));
    }

    /**
     * Glow turns on if any configured aura in the state has glowing targets. Otherwise it is
     * switched off, including for an empty state. Ids without a definition are ignored.
     */
    private static void updateGlow(Entity entity, AuraState state) {
        boolean glow = state.auraIds().stream()
                .map(AuraConfigManager::aura)
                .filter(Objects::nonNull)
                .anyMatch(aura -> aura.target().glowing());
        entity.setGlowingTag(glow);
    }

    /**
     * Non-positive amounts and players in instant-build (creative) mode keep the whole stack.
     */
    private static void consume(ServerPlayer player, ItemStack stack, int amount) {
        if (amount <= 0 || player.getAbilities().instabuild) {
            return;
        }
        stack.shrink(amount);
    }

    /**
     * Marking the event canceled with SUCCESS stops further handling while reporting the
     * interaction as handled.
     */
    private static void cancel(PlayerInteractEvent.EntityInteract event) {
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }

    /**
     * Matches the whole string. The pattern is lowercased, dots are literal and "*" matches any
     * run, e.g. "minecraft:*" matches "minecraft:zombie".
     */
    private static boolean wildcard(String value, String pattern) {
        return value.matches("^" + pattern.toLowerCase(Locale.ROOT).replace(".", "\\.").replace("*", ".*") + "$");
    }

    /**
     * Plays only to the acting player, in the MASTER category. An id without a colon gets the
     * default namespace. Ids that are not registered are skipped without error.
     */
    private static void play(ServerPlayer player, String raw, float volume, float pitch) {
        if (player == null || raw == null || raw.isBlank()) {
            return;
        }
        try {
            var id = raw.contains(":") ? ResourceLocation.parse(raw) : ResourceLocation.withDefaultNamespace(raw);
            SoundEvent sound = BuiltInRegistries.SOUND_EVENT.getOptional(id).orElse(null);
            if (sound != null) {
                player.playNotifySound(sound, SoundSource.MASTER, volume, pitch);
            }
        } catch (RuntimeException ignored) {
            // Malformed sound ids are ignored.
        }
    }

    public enum Mode {
        REPLACE,
        ADD,
        TOGGLE;

        /**
         * The text is trimmed and matched regardless of case. Null or unrecognized text raises an
         * exception that is caught, giving REPLACE.
         */
        public static Mode from(String raw) {
            try {
                return Mode.valueOf(raw.trim().toUpperCase(Locale.ROOT));
            } catch (Exception ignored) {
                return REPLACE;
            }
        }
    }

    /**
     * Only APPLIED, ADDED and REMOVED count as success. interact uses that to decide on the
     * cooldown, item use and success message.
     */
    public enum ApplyResult {
        APPLIED,
        ADDED,
        REMOVED,
        ALREADY_PRESENT,
        LIMIT,
        INVALID,
        INVALID_TARGET;

        public boolean success() {
            return this == APPLIED || this == ADDED || this == REMOVED;
        }
    }
}
