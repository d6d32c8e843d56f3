/*
 * Reads global settings from a SimpleYaml source into one object of final fields, in a single pass
 * inside the private constructor that load calls. Every lookup passes a fallback value. Every
 * integer or decimal setting is then forced into a fixed range, so code reading these fields can
 * rely on the bounds below. Booleans, strings and lists are taken as returned.
 */
package dev.frogs.stellaraura.config;

import java.util.List;

public final class GlobalConfig {
    public final boolean enabled;
    public final int renderIntervalTicks;
    public final int rescanIntervalTicks;
    public final double viewDistance;
    public final int maxTrackedPerLevel;
    public final int maxEntitiesPerTick;
    public final int maxParticlesPerTick;
    public final int maxLayersPerAura;
    public final int maxAurasPerEntity;
    public final boolean adaptiveThrottle;
    public final double adaptiveThresholdMs;
    public final boolean allowPlayerTargets;
    public final List<String> blockedDimensions;
    public final List<String> blockedEntityTypes;
    public final boolean autoSpawnEnabled;
    public final int autoSpawnRoll;
    public final int autoSpawnMaxPerLevel;
    public final boolean spawnBroadcast;
    public final boolean captureBroadcast;
    public final List<String> pixelmonSpawnModifiers;
    public final boolean preserveUnknownAuras;
    public final String removerMaterial;
    public final String removerName;
    public final List<String> removerLore;
    public final boolean removerGlint;
    public final int removerConsume;
    public final int previewSeconds;

    private GlobalConfig(SimpleYaml yaml) {
        enabled = yaml.bool("engine.enabled", true);
        // Example: a configured interval of 0 becomes 1 and 500 becomes 200; the same clamp
        // pattern applies to every bounded setting below.
        renderIntervalTicks = clamp(yaml.integer("engine.render-interval-ticks", 2), 1, 200);
        rescanIntervalTicks = clamp(yaml.integer("engine.rescan-interval-ticks", 200), 20, 72000);
        viewDistance = clamp(yaml.decimal("engine.view-distance", 64.0), 4.0, 512.0);
        maxTrackedPerLevel = clamp(yaml.integer("budgets.max-tracked-per-level", 512), 1, 100000);
        maxEntitiesPerTick = clamp(yaml.integer("budgets.max-entities-per-tick", 96), 1, 10000);
        maxParticlesPerTick = clamp(yaml.integer("budgets.max-particles-per-tick", 4000), 1, 1_000_000);
        maxLayersPerAura = clamp(yaml.integer("budgets.max-layers-per-aura", 12), 1, 128);
        maxAurasPerEntity = clamp(yaml.integer("budgets.max-auras-per-entity", 4), 1, 32);
        adaptiveThrottle = yaml.bool("budgets.adaptive-throttle", true);
        adaptiveThresholdMs = clamp(yaml.decimal("budgets.adaptive-threshold-ms", 42.0), 1.0, 1000.0);
        allowPlayerTargets = yaml.bool("targets.allow-players", false);
        blockedDimensions = yaml.list("targets.blocked-dimensions", List.of());
        // Player entities are blocked by default through this list, separately from the
        // allowPlayerTargets flag read above.
        blockedEntityTypes = yaml.list("targets.blocked-entity-types", List.of("minecraft:player"));
        autoSpawnEnabled = yaml.bool("random-spawns.enabled", true);
        // The upper bound is Integer.MAX_VALUE, so only the lower bound has any effect here: zero
        // or negative values become 1.
        autoSpawnRoll = clamp(yaml.integer("random-spawns.one-in", 8192), 1, Integer.MAX_VALUE);
        // Unlike the other budgets, this one may be 0.
        autoSpawnMaxPerLevel = clamp(yaml.integer("random-spawns.max-aura-entities-per-level", 64), 0, 100000);
        spawnBroadcast = yaml.bool("random-spawns.broadcast", true);
        captureBroadcast = yaml.bool("pixelmon.broadcast-captures", true);
        // Modifier entries are kept as raw strings; nothing in this class parses or validates
        // them.
        pixelmonSpawnModifiers = yaml.list("random-spawns.pixelmon-modifiers", List.of("0.75=g:female gr:small","1.0=!shiny","0.5=shiny","0.3=pkrs:a","0.15=pkrs:d"));
        preserveUnknownAuras = yaml.bool("storage.preserve-unknown-aura-ids", true);
        removerMaterial = yaml.string("remover-item.material", "minecraft:sponge");
        removerName = yaml.string("remover-item.name", "&e&lAura Remover");
        removerLore = yaml.list("remover-item.lore", List.of("&7Right-click an entity to remove its auras."));
        removerGlint = yaml.bool("remover-item.glint", false);
        removerConsume = clamp(yaml.integer("remover-item.consume", 1), 0, 64);
        // The preview length in seconds is held between 1 second and one hour.
        previewSeconds = clamp(yaml.integer("preview.default-seconds", 15), 1, 3600);
    }

    public static GlobalConfig load(SimpleYaml yaml) { return new GlobalConfig(yaml); }
    /**
     * Applies the upper bound first, then the lower: clamp(300, 1, 200) gives min(200, 300) = 200,
     * then max(1, 200) = 200. If min exceeded max, the result would be min.
     */
    private static int clamp(int value, int min, int max) { return Math.max(min, Math.min(max, value)); }
    // Non-finite values (NaN, infinity) fall back to the minimum.
    private static double clamp(double value, double min, double max) { return Double.isFinite(value) ? Math.max(min, Math.min(max, value)) : min; }
}
