package dev.frogs.stellaraura.api;

import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;
import com.pixelmonmod.pixelmon.entities.pixelmon.PixelmonEntity;

import dev.frogs.stellaraura.config.AuraConfigManager;
import dev.frogs.stellaraura.data.AuraData;
import dev.frogs.stellaraura.data.AuraItems;
import dev.frogs.stellaraura.data.AuraState;
import dev.frogs.stellaraura.model.AuraDefinition;
import dev.frogs.stellaraura.service.PixelmonAuraService;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * Public API for other mods that want to read or manage Stellar Aura data.
 *
 * <p>All query methods return detached data objects.</p>
 *
 * <p>Data is stored under a mod-owned compound in {@link Pokemon#getPersistentData()}.</p>
 */
public final class StellarAuraApi {
    /** Version of the method contract exposed by this class. */
    public static final int API_VERSION = 5;
    /** Version of the mod-owned aura payload stored on Pokemon. */
    public static final int PERSISTENT_DATA_VERSION = 1;
    /** Key of Stellar Aura's compound in the Pokemon's persistent data. */
    public static final String POKEMON_PERSISTENT_DATA_KEY = "stellar_aura";

    private StellarAuraApi() {
    }

    /**
     * Returns a detached snapshot of the Pokemon's currently assigned auras.
     */
    public static PokemonAuraSnapshot getAuras(Pokemon pokemon) {
        return snapshot(AuraData.readPokemon(pokemon));
    }

    /**
     * Returns auras for a live entity. Pixelmon entities are read through their Pokemon data;
     * a null entity returns an empty snapshot.
     */
    public static PokemonAuraSnapshot getAuras(Entity entity) {
        // A null entity gives an empty snapshot. A Pixelmon entity is read from its Pokemon's
        // persistent data, and any other entity through AuraData.get.
        if (entity == null) {
            return PokemonAuraSnapshot.empty();
        }
        if (entity instanceof PixelmonEntity pixelmon) {
            return getAuras(pixelmon.getPokemon());
        }
        return snapshot(AuraData.get(entity));
    }

    public static boolean hasAuras(Pokemon pokemon) {
        return getAuras(pokemon).hasAuras();
    }

    public static boolean hasAura(Pokemon pokemon, String auraId) {
        return getAuras(pokemon).hasAura(auraId);
    }

    public static List<String> getAuraIds(Pokemon pokemon) {
        return getAuras(pokemon).auraIds();
    }

    public static List<String> getAuraTags(Pokemon pokemon) {
        return getAuras(pokemon).auraTags();
    }

    public static Map<String, String> getListingMetadata(Pokemon pokemon) {
        return getAuras(pokemon).listingMetadata();
    }

    public static List<String> getTooltipLines(Pokemon pokemon) {
        return getAuras(pokemon).tooltipLines();
    }

    /** Returns the mod-owned aura payload version stored on the Pokemon, or 0 if none is stored. */
    public static int getPersistentDataVersion(Pokemon pokemon) {
        // getInt yields 0 when data_version is absent.
        if (pokemon == null || !pokemon.getPersistentData().contains(POKEMON_PERSISTENT_DATA_KEY, Tag.TAG_COMPOUND)) {
            return 0;
        }
        return pokemon.getPersistentData().getCompound(POKEMON_PERSISTENT_DATA_KEY)
                .getInt("data_version");
    }

    /** Looks up a currently loaded aura definition by Stellar Aura aura id. */
    public static Optional<AuraView> getDefinition(String auraId) {
        // A disabled definition is still returned here; only isAuraTokenAvailable checks enabled.
        AuraDefinition definition = AuraConfigManager.aura(auraId);
        return definition == null ? Optional.empty() : Optional.of(AuraView.fromDefinition(definition));
    }

    public static boolean isAuraTokenAvailable(String auraId) {
        AuraDefinition definition = AuraConfigManager.aura(auraId);
        return definition != null && definition.enabled();
    }

    /**
     * Tries to assign a random aura to the entity through the same service used for spawns.
     */
    public static RandomSpawnAuraResult tryApplyRandomSpawnAura(PixelmonEntity entity, ServerLevel level,
            BlockPos position, String source) {
        // Spawn assignment logic lives in PixelmonAuraService. Its result is copied into an API
        // record, so callers never see the service type.
        PixelmonAuraService.AssignmentResult result = PixelmonAuraService.assignRandomAura(
                entity, level, position, source);
        return new RandomSpawnAuraResult(result.applied(), result.auraId(), result.reason());
    }

    /**
     * Gives a token for a configured, enabled aura. The amount must be between 1 and 64.
     */
    public static GrantResult grantAuraToken(ServerPlayer player, String auraId, int amount, String source) {
        if (player == null) {
            return GrantResult.failed("A player is required.");
        }
        // The amount is checked before any lookup. Every failure path returns before
        // AuraItems.give, so nothing is granted.
        if (amount < 1 || amount > 64) {
            return GrantResult.failed("Aura token amount must be between 1 and 64.");
        }
        AuraDefinition definition = AuraConfigManager.aura(auraId);
        // A disabled aura fails the same way as an unknown id.
        if (definition == null || !definition.enabled()) {
            return GrantResult.failed("Unknown or disabled aura: " + safe(auraId));
        }
        AuraItems.give(player, AuraItems.aura(definition, amount));
        // The message uses the plain display name and pluralizes any amount other than 1. For
        // example, 3 gives "Granted 3x Ember aura tokens."
        return new GrantResult(true, definition.id(), amount, "Granted " + amount + "x "
                + AuraView.plain(definition.displayName()) + " aura token" + (amount == 1 ? "" : "s") + ".");
    }

    /**
     * Gives an aura remover stack. The amount must be between 1 and 64.
     */
    public static GrantResult grantRemoverToken(ServerPlayer player, int amount, String source) {
        if (player == null) {
            return GrantResult.failed("A player is required.");
        }
        if (amount < 1 || amount > 64) {
            return GrantResult.failed("Aura remover amount must be between 1 and 64.");
        }
        AuraItems.give(player, AuraItems.remover(amount));
        // The auraId "remover" marks remover grants in the result.
        return new GrantResult(true, "remover", amount,
                "Granted " + amount + " aura remover" + (amount == 1 ? "" : "s") + ".");
    }

    private static PokemonAuraSnapshot snapshot(AuraState state) {
        if (state == null || state.isEmpty()) {
            return PokemonAuraSnapshot.empty();
        }
        // Stored id order is kept. Ids without a loaded definition become unknown views rather
        // than being dropped, so the count always matches the stored ids.
        List<AuraView> views = state.auraIds().stream().map(id -> {
            AuraDefinition definition = AuraConfigManager.aura(id);
            return definition == null ? AuraView.unknown(id) : AuraView.fromDefinition(definition);
        }).toList();
        return new PokemonAuraSnapshot(views, state.appliedBy(), state.appliedAt(), state.source());
    }

    private static String safe(String value) {
        // Limits echoed input to 80 chars; a blank or null value shows as "(empty)".
        return value == null || value.isBlank() ? "(empty)" : value.length() > 80 ? value.substring(0, 80) : value;
    }

    /**
     * Result of {@link #tryApplyRandomSpawnAura}.
     */
    public record RandomSpawnAuraResult(boolean applied, String auraId, String reason) {
    }

    /**
     * Result of a token grant. Failures contain a human-readable reason and grant no items.
     */
    public record GrantResult(boolean success, String auraId, int amount, String message) {
        public static GrantResult failed(String message) {
            // Failures always carry an empty auraId and amount 0. A null message is replaced by a
            // default so message is never null.
            return new GrantResult(false, "", 0, message == null ? "Aura token grant failed." : message);
        }
    }
}
