/*
 * Gives Pixelmon entities auras when they spawn naturally, and reacts to send-out and capture
 * events. A spawn event must pass the global switches and a one-in-autoSpawnRoll roll.
 * assignRandomAura then checks the per-level cap, filters the configured auras by world conditions
 * and Pixelmon specifications, and picks one by weight. It applies the global spawn modifiers and
 * the aura's own spec, and hands the aura to AuraService before running commands and broadcasting.
 * The capture handlers read the stored aura state and run each aura's capture commands and
 * broadcast.
 */
package dev.frogs.stellaraura.service;

import com.pixelmonmod.pixelmon.api.events.CaptureEvent;
import com.pixelmonmod.pixelmon.api.events.PokemonSendOutEvent;
import com.pixelmonmod.pixelmon.api.events.spawning.SpawnEvent;
import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;
import com.pixelmonmod.pixelmon.api.spawning.archetypes.entities.pokemon.SpawnActionPokemon;
import com.pixelmonmod.pixelmon.entities.pixelmon.PixelmonEntity;

import dev.frogs.stellaraura.StellarAura;
import dev.frogs.stellaraura.config.AuraConfigManager;
import dev.frogs.stellaraura.config.GlobalConfig;
import dev.frogs.stellaraura.data.AuraData;
import dev.frogs.stellaraura.data.AuraState;
import dev.frogs.stellaraura.model.AuraDefinition;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.SubscribeEvent;

public final class PixelmonAuraService {
    private PixelmonAuraService() {
    }

    @SubscribeEvent
    public static void spawned(SpawnEvent event) {
        // Spawn actions that are not Pokémon spawns are ignored; the pattern also binds the action
        // for the later calls.
        if (!(event.action instanceof SpawnActionPokemon action)) return;

        GlobalConfig config = AuraConfigManager.global();
        if (!config.enabled || !config.autoSpawnEnabled) return;
        PixelmonEntity pixelmon = action.getOrCreateEntity();
        SpawnContext context = spawnContext(action);
        if (context == null) return;

        RandomSource random = pixelmon.getRandom();
        // nextInt(autoSpawnRoll) returns 0 one time in autoSpawnRoll, so a roll of 50 lets about
        // 2% of spawns continue.
        if (random.nextInt(config.autoSpawnRoll) != 0) return;
        // Passing true means each aura's own spawn chance is also rolled, on top of the global
        // roll above.
        assignRandomAura(pixelmon, context.level(), context.position(), "random_spawn", true);
    }

    /**
     * Entry point for callers outside spawn events. It runs the same path but skips the per-aura
     * chance roll, so only weight decides among eligible auras; the result carries a short reason
     * code.
     */
    public static AssignmentResult assignRandomAura(final PixelmonEntity pixelmon, final ServerLevel level,
                                                    final BlockPos position, final String source) {
        return assignRandomAura(pixelmon, level, position, source, false);
    }

    private static AssignmentResult assignRandomAura(final PixelmonEntity pixelmon, final ServerLevel level,
                                                     final BlockPos position, final String source,
                                                     final boolean rollDefinitionChance) {
        // Checks run in a fixed order, so the reported reason is the first one that fails.
        if (pixelmon == null || level == null || position == null) return AssignmentResult.failed("invalid_context");
        GlobalConfig config = AuraConfigManager.global();
        if (!config.enabled) return AssignmentResult.failed("aura_disabled");
        // A cap of 0 or less turns the limit off. The count stops at the cap, so with a cap of 3
        // the scan ends at the third aura entity, returns 3, and assignment fails.
        if (config.autoSpawnMaxPerLevel > 0
                && countAuraEntities(level, config.autoSpawnMaxPerLevel) >= config.autoSpawnMaxPerLevel)
            return AssignmentResult.failed("level_cap");

        // The biome is worked out here from the position because public callers give no spawn
        // context. A biome without a registry key becomes "unknown", and it is lowercased before
        // exact comparison with the rule lists.
        String biome = level.getBiome(position).unwrapKey()
                .map(key -> key.location().toString()).orElse("unknown").toLowerCase(Locale.ROOT);
        SpawnContext context = new SpawnContext(level, position.immutable(), biome);
        RandomSource random = pixelmon.getRandom();
        // One random source from the entity drives the chance rolls, the weighted pick and the
        // legacy modifiers.
        AuraDefinition selected = weighted(eligible(pixelmon, context, rollDefinitionChance), random);
        if (selected == null) return AssignmentResult.failed("no_eligible_aura");

        // Both modifiers and the aura spec change the Pokémon before applyAt runs, so they are
        // already in place when the aura is applied.
        applyLegacyModifiers(pixelmon.getPokemon(), random);
        applySpecification(selected.spawn().applySpec(), pixelmon.getPokemon());
        // A null or blank source falls back to "integration_random_spawn"; spawn events pass
        // "random_spawn".
        String actualSource = source == null || source.isBlank() ? "integration_random_spawn" : source;
        AuraService.ApplyResult result = AuraService.applyAt(pixelmon, selected,
                AuraService.Mode.REPLACE, null, actualSource, context.level(), context.position());
        // The failure reason is built from the result constant's name, lowercased and prefixed
        // with "apply_".
        if (!result.success()) return AssignmentResult.failed("apply_" + result.name().toLowerCase(Locale.ROOT));
        AuraService.runCommandsAt(selected.actions().onRandomSpawnCommands(), null, pixelmon, selected,
                context.level(), context.position());
        // Either the global setting or the aura's own announce flag is enough to broadcast.
        if (config.spawnBroadcast || selected.spawn().announce()) {
            broadcast(context.level().getServer(), AuraConfigManager.messages().randomSpawn,
                    AuraService.placeholdersAt(null, pixelmon, selected, selected.id(), context.level(),
                            context.position()));
        }
        return new AssignmentResult(true, selected.id(), "applied");
    }

    @SubscribeEvent
    public static void sentOut(PokemonSendOutEvent.Post event) {
        // Restores the saved aura data onto the newly sent-out entity, then registers it with
        // ParticleEngine.
        AuraData.restorePokemon(event.getEntity());
        ParticleEngine.track(event.getEntity());
    }

    @SubscribeEvent
    public static void captured(CaptureEvent.SuccessfulCapture event) {
        captured(event.getPlayer(), event.getPokemon());
    }

    @SubscribeEvent
    public static void raidCaptured(CaptureEvent.SuccessfulRaidCapture event) {
        captured(event.getPlayer(), event.getRaidPokemon());
    }

    /**
     * Shared by normal and raid captures, and it sends one broadcast per stored aura id. Ids no
     * longer in the config are skipped. When the Pokémon has no loaded entity, commands are
     * skipped but the broadcast still goes out with only the four values set below.
     */
    private static void captured(final ServerPlayer player, final Pokemon pokemon) {
        AuraState state = AuraData.readPokemon(pokemon);
        if (state.isEmpty()) return;
        PixelmonEntity entity = pokemon.getPixelmonEntity().orElse(null);
        for (String auraId : state.auraIds()) {
            AuraDefinition aura = AuraConfigManager.aura(auraId);
            if (aura == null) continue;
            if (entity != null)
                AuraService.runCommands(aura.actions().onCaptureCommands(), player, entity, aura);
            if (AuraConfigManager.global().captureBroadcast) {
                // The placeholder map is copied so the puts below don't touch AuraService's map,
                // and they overwrite any keys of the same name.
                Map<String, String> values = entity == null ? new LinkedHashMap<>() : new LinkedHashMap<>(
                        AuraService.placeholders(player, entity, aura, auraId));
                values.put("player", player.getGameProfile().getName());
                values.put("pokemon", pokemon.getDisplayName().getString());
                values.put("display", aura.displayName());
                values.put("aura", auraId);
                broadcast(player.getServer(), AuraConfigManager.messages().caught, values);
            }
        }
    }

    /**
     * Returns auras that are enabled, have spawn enabled with positive weight, and pass the
     * chance, targeting, world and specification checks in that order.
     */
    private static List<AuraDefinition> eligible(final PixelmonEntity entity, final SpawnContext context,
                                                 final boolean rollDefinitionChance) {
        List<AuraDefinition> result = new ArrayList<>();
        for (AuraDefinition aura : AuraConfigManager.auras().values()) {
            if (!aura.enabled() || !aura.spawn().enabled() || aura.spawn().weight() <= 0.0) continue;
            // An aura passes when nextDouble() is at most its chance, so a chance of 0.25 passes
            // about a quarter of the time and 1.0 always passes.
            if (rollDefinitionChance && entity.getRandom().nextDouble() > aura.spawn().chance()) continue;
            if (!AuraService.canTarget(entity, aura, null)) continue;
            if (!worldMatches(context, aura.spawn())) continue;
            if (!matchesSpecification(aura.spawn().pixelmonSpec(), entity.getPokemon())) continue;
            result.add(aura);
        }
        return result;
    }

    /**
     * Empty allow-lists mean any dimension or biome; the blocked lists are still checked
     * afterwards.
     */
    private static boolean worldMatches(final SpawnContext context, final AuraDefinition.SpawnRules rules) {
        ServerLevel level = context.level();
        BlockPos position = context.position();
        String dimension = level.dimension().location().toString().toLowerCase(Locale.ROOT);
        String biome = context.biome();
        if (!rules.dimensions().isEmpty() && !rules.dimensions().contains(dimension)) return false;
        if (rules.blockedDimensions().contains(dimension)) return false;
        if (!rules.biomes().isEmpty() && !rules.biomes().contains(biome)) return false;
        if (rules.blockedBiomes().contains(biome)) return false;
        int y = position.getY();
        // Y bounds are inclusive at both ends.
        if (y < rules.minY() || y > rules.maxY()) return false;
        // Day time modulo 24000 gives the time of day. When start is greater than end the window
        // wraps midnight, so start 13000 and end 1000 matches 13000–23999 and 0–1000.
        int time = (int) (level.getDayTime() % 24000L);
        boolean timeMatch = rules.timeStart() <= rules.timeEnd()
                ? time >= rules.timeStart() && time <= rules.timeEnd()
                : time >= rules.timeStart() || time <= rules.timeEnd();
        if (!timeMatch) return false;
        // Only "clear", "rain" and "thunder" restrict weather; any other value accepts every
        // weather.
        if (rules.weather().equals("clear") && level.isRaining()) return false;
        if (rules.weather().equals("rain") && !level.isRaining()) return false;
        if (rules.weather().equals("thunder") && !level.isThundering()) return false;
        // A negative moon phase turns the check off.
        if (rules.moonPhase() >= 0 && level.getMoonPhase() != rules.moonPhase()) return false;
        int light = level.getMaxLocalRawBrightness(position);
        return light >= rules.minLight() && light <= rules.maxLight();
    }

    /**
     * Returns null when any part of the spawn location is missing or the world is not a
     * ServerLevel; the spawn is then left without an aura.
     */
    private static SpawnContext spawnContext(final SpawnActionPokemon action) {
        if (action.spawnLocation == null || action.spawnLocation.location == null) return null;
        if (!(action.spawnLocation.location.world instanceof ServerLevel level)
                || action.spawnLocation.location.pos == null) return null;
        BlockPos position = action.spawnLocation.location.pos.immutable();
        String biome = level.getBiome(position).unwrapKey()
                .map(key -> key.location().toString()).orElse("unknown").toLowerCase(Locale.ROOT);
        return new SpawnContext(level, position, biome);
    }

    private record SpawnContext(ServerLevel level, BlockPos position, String biome) {
    }

    /**
     * Draws a cursor in [0, total) and subtracts weights in list order. With weights 1 and 3 and a
     * cursor of 2.5, the first step leaves 1.5 and the second leaves -1.5, so the second aura
     * wins. The last option covers rounding that leaves the cursor just above zero, and an empty
     * list gives total 0 and null.
     */
    private static AuraDefinition weighted(final List<AuraDefinition> options, final RandomSource random) {
        double total = options.stream().mapToDouble(aura -> aura.spawn().weight()).sum();
        if (total <= 0.0) return null;
        double cursor = random.nextDouble() * total;
        for (AuraDefinition aura : options) {
            cursor -= aura.spawn().weight();
            if (cursor <= 0.0) return aura;
        }
        return options.isEmpty() ? null : options.getLast();
    }

    /**
     * A null or blank spec matches every Pokémon.
     */
    private static boolean matchesSpecification(final String raw, final Pokemon pokemon) {
        return raw == null || raw.isBlank() || PixelmonSpecificationService.matches(raw, pokemon);
    }

    private static void applySpecification(final String raw, final Pokemon pokemon) {
        PixelmonSpecificationService.apply(raw, pokemon);
    }

    /**
     * Each entry has the form "chance=spec", with the chance clamped to 0–1, so "0.25=..." applies
     * its spec about a quarter of the time. Entries with no '=' or with '=' first are skipped
     * silently, and a bad number is logged and skipped.
     */
    private static void applyLegacyModifiers(final Pokemon pokemon, final RandomSource random) {
        for (String entry : AuraConfigManager.global().pixelmonSpawnModifiers) {
            int separator = entry.indexOf('=');
            if (separator <= 0) continue;
            try {
                double chance = Math.max(0.0, Math.min(1.0,
                        Double.parseDouble(entry.substring(0, separator).trim())));
                if (random.nextDouble() <= chance) {
                    applySpecification(entry.substring(separator + 1).trim(), pokemon);
                }
            } catch (NumberFormatException exception) {
                StellarAura.LOGGER.warn(
                        "Invalid weighted Pixelmon specification '{}'; it was skipped safely", entry);
            }
        }
    }

    /**
     * Stops counting once stopAt is reached, so a full scan happens only while the level is under
     * the cap.
     */
    private static int countAuraEntities(final ServerLevel level, final int stopAt) {
        int count = 0;
        for (Entity entity : level.getAllEntities()) {
            if (!AuraData.has(entity)) continue;
            if (++count >= stopAt) return count;
        }
        return count;
    }

    /**
     * Does nothing without a server; the raw message is filled with the values before it is sent
     * to all players.
     */
    private static void broadcast(MinecraftServer server, final String raw, final Map<String, String> values) {
        if (server == null) return;
        server.getPlayerList().broadcastSystemMessage(AuraConfigManager.messages().message(raw, values), false);
    }

    /**
     * failed() always sets applied to false and the aura id to an empty string.
     */
    public record AssignmentResult(boolean applied, String auraId, String reason) {
        static AssignmentResult failed(final String reason) {
            return new AssignmentResult(false, "", reason);
        }
    }
}
