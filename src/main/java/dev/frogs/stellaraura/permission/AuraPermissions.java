/*
 * Declares fixed command and item permission nodes, builds extra per-aura nodes from aura
 * definitions, and answers checks through NeoForge's PermissionAPI. Player-level nodes default to
 * allowed, while admin and aura nodes default to operator level 2. A failed API lookup falls back
 * to those same defaults. rebuild must run with the current definitions before canUse can find
 * aura nodes or nodes() can list them alongside the core set.
 */
package dev.frogs.stellaraura.permission;

import dev.frogs.stellaraura.model.AuraDefinition;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.server.permission.PermissionAPI;
import net.neoforged.neoforge.server.permission.nodes.PermissionNode;
import net.neoforged.neoforge.server.permission.nodes.PermissionTypes;

/** Registers and checks Stellar Aura permission nodes through NeoForge's permission API. */
public final class AuraPermissions {
    /**
     * These three nodes default to true for every player.
     */
    public static final PermissionNode<Boolean> LIST = player("command.list", true);
    public static final PermissionNode<Boolean> INFO = player("command.info", true);
    public static final PermissionNode<Boolean> ITEM_USE = player("item.use", true);
    /**
     * Admin nodes default to true only for a non-null player with permission level 2.
     */
    public static final PermissionNode<Boolean> GIVE = admin("command.give");
    public static final PermissionNode<Boolean> SET = admin("command.set");
    public static final PermissionNode<Boolean> REMOVE = admin("command.remove");
    public static final PermissionNode<Boolean> RANDOM = admin("command.random");
    public static final PermissionNode<Boolean> COPY = admin("command.copy");
    public static final PermissionNode<Boolean> INSPECT = admin("command.inspect");
    public static final PermissionNode<Boolean> PREVIEW = admin("command.preview");
    public static final PermissionNode<Boolean> RELOAD = admin("command.reload");
    public static final PermissionNode<Boolean> VALIDATE = admin("command.validate");
    public static final PermissionNode<Boolean> STATS = admin("command.stats");

    /**
     * Fixed core node list that nodes() always places ahead of the aura nodes.
     */
    private static final List<PermissionNode<?>> CORE = List.of(
            LIST, INFO, ITEM_USE, GIVE, SET, REMOVE, RANDOM, COPY, INSPECT, PREVIEW,
            RELOAD, VALIDATE, STATS);

    /**
     * Keyed by aura id and replaced wholesale with an immutable copy, so a reader sees either the
     * old map or the new one, never a partly built map.
     */
    private static volatile Map<String, PermissionNode<Boolean>> AURAS = Map.of();

    private AuraPermissions() {
    }

    /**
     * "Mymod.Fly.Fast" lowercases and splits at the first dot into namespace "mymod" and name
     * "fly.fast"; with no dot, or a dot at index 0, the namespace stays stellar_aura. Disallowed
     * characters are stripped, entries left blank are skipped, and a duplicate aura id keeps the
     * later node.
     */
    public static synchronized void rebuild(Iterable<AuraDefinition> definitions) {
        Map<String, PermissionNode<Boolean>> result = new LinkedHashMap<>();
        for (AuraDefinition definition : definitions) {
            if (definition.permission().isBlank()) continue;
            String raw = definition.permission().trim().toLowerCase(Locale.ROOT);
            String ns = "stellar_aura";
            String name = raw;
            int separator = raw.indexOf('.');
            if (separator > 0) {
                ns = raw.substring(0, separator);
                name = raw.substring(separator + 1);
            }
            ns = ns.replaceAll("[^a-z0-9_-]", "");
            name = name.replaceAll("[^a-z0-9_.-]", "");
            if (ns.isBlank() || name.isBlank()) continue;
            PermissionNode<Boolean> node = new PermissionNode<>(ns, name, PermissionTypes.BOOLEAN,
                    (player, uuid, context) -> player != null && player.hasPermissions(2));
            node.setInformation(Component.literal("Stellar Aura " + definition.displayName()),
                    Component.literal("Allows use of aura " + definition.id()));
            result.put(definition.id(), node);
        }
        AURAS = Map.copyOf(result);
    }

    public static Iterable<PermissionNode<?>> nodes() {
        List<PermissionNode<?>> nodes = new ArrayList<>(CORE);
        nodes.addAll(AURAS.values());
        return List.copyOf(nodes);
    }

    /**
     * Sources with no player entity, such as the server console, are checked against the source's
     * own level 2.
     */
    public static boolean has(CommandSourceStack source, PermissionNode<Boolean> node) {
        if (source.getEntity() instanceof ServerPlayer player) return has(player, node);
        return source.hasPermission(2);
    }

    public static boolean has(ServerPlayer player, PermissionNode<Boolean> node) {
        try {
            return PermissionAPI.getPermission(player, node);
        } catch (RuntimeException ignored) {
            // If the API lookup throws, the three player nodes are allowed and every other node
            // needs level 2, mirroring the node defaults.
            return node == LIST || node == INFO || node == ITEM_USE || player.hasPermissions(2);
        }
    }

    /**
     * A blank permission lets everyone use the aura; a permission with no built node, because
     * rebuild has not seen the definition or its name stripped to blank, requires level 2.
     */
    public static boolean canUse(ServerPlayer player, AuraDefinition definition) {
        if (definition.permission().isBlank()) return true;
        PermissionNode<Boolean> node = AURAS.get(definition.id());
        if (node == null) return player.hasPermissions(2);
        return has(player, node);
    }

    private static PermissionNode<Boolean> player(String name, boolean fallback) {
        PermissionNode<Boolean> node = new PermissionNode<>("stellar_aura", name, PermissionTypes.BOOLEAN,
                (player, uuid, context) -> fallback);
        node.setInformation(Component.literal("Stellar Aura " + name), Component.literal("Allows " + name));
        return node;
    }

    private static PermissionNode<Boolean> admin(String name) {
        PermissionNode<Boolean> node = new PermissionNode<>("stellar_aura", name, PermissionTypes.BOOLEAN,
                (player, uuid, context) -> player != null && player.hasPermissions(2));
        node.setInformation(Component.literal("Stellar Aura " + name), Component.literal("Allows " + name));
        return node;
    }
}
