/*
 * Keeps an entity's aura state in two places: the entity attachment and, for Pixelmon entities,
 * the Pokemon's persistent NBT under the stellar_aura key. set writes both and posts an
 * AuraChangedEvent when the new state differs from the old one. restorePokemon copies the NBT back
 * onto an entity's attachment. readPokemon and writePokemon convert between AuraState and that
 * compound, which also records the API's data version.
 */
package dev.frogs.stellaraura.data;

import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;
import com.pixelmonmod.pixelmon.entities.pixelmon.PixelmonEntity;

import dev.frogs.stellaraura.api.AuraChangedEvent;
import dev.frogs.stellaraura.api.StellarAuraApi;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.common.NeoForge;

public final class AuraData {
    public static final String POKEMON_KEY = "stellar_aura";
    private static final String AURAS_KEY = "auras";

    private AuraData() {
    }

    /**
     * Never returns null, because a missing attachment reads as an empty state.
     */
    public static AuraState get(Entity entity) {
        AuraState state = entity.getExistingDataOrNull(AuraAttachments.STATE);
        return state == null ? AuraState.empty() : state;
    }

    public static boolean has(Entity entity) {
        AuraState state = entity.getExistingDataOrNull(AuraAttachments.STATE);
        return state != null && !state.isEmpty();
    }

    /**
     * A null or empty state removes the attachment instead of storing an empty one, so has stays
     * false; the previous state is captured first so the event can report both the old and the new
     * ids.
     */
    public static void set(Entity entity, AuraState state) {
        AuraState before = get(entity);
        AuraState normalized = state == null ? AuraState.empty() : state;
        if (normalized.isEmpty()) {
            entity.removeData(AuraAttachments.STATE);
        } else {
            entity.setData(AuraAttachments.STATE, normalized);
        }

        // Mirrors the state into the Pokemon's persistent data, which restorePokemon reads back.
        if (entity instanceof PixelmonEntity pixelmon) {
            writePokemon(pixelmon.getPokemon(), normalized);
        }

        // Record equality compares all four components, so a call that changes only appliedAt,
        // actor or source still counts as a change and fires the event.
        if (!before.equals(normalized)) {
            NeoForge.EVENT_BUS.post(new AuraChangedEvent(entity, before.auraIds(), normalized.auraIds(),
                    normalized.appliedBy(), normalized.appliedAt(), normalized.source()));
        }
    }

    public static AuraState restorePokemon(PixelmonEntity entity) {
        AuraState state = readPokemon(entity.getPokemon());
        // An empty read leaves any existing attachment untouched rather than clearing it.
        if (!state.isEmpty()) {
            entity.setData(AuraAttachments.STATE, state);
        }
        return state;
    }

    public static AuraState readPokemon(Pokemon pokemon) {
        // A null Pokemon, or a key that is missing or not a compound, yields an empty state; the
        // stored data_version is never read here.
        if (pokemon == null || !pokemon.getPersistentData().contains(POKEMON_KEY, Tag.TAG_COMPOUND)) {
            return AuraState.empty();
        }
        CompoundTag root = pokemon.getPersistentData().getCompound(POKEMON_KEY);
        ListTag list = root.getList(AURAS_KEY, Tag.TAG_STRING);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ids.add(list.getString(i));
        }
        return new AuraState(ids, root.getString("applied_by"), root.getLong("applied_at"), root.getString("source"));
    }

    public static void writePokemon(Pokemon pokemon, AuraState state) {
        if (pokemon == null) {
            return;
        }
        if (state == null || state.isEmpty()) {
            pokemon.getPersistentData().remove(POKEMON_KEY);
            pokemon.markDirty();
            return;
        }

        CompoundTag root = new CompoundTag();
        root.putInt("data_version", StellarAuraApi.PERSISTENT_DATA_VERSION);
        ListTag list = new ListTag();
        state.auraIds().forEach(id -> list.add(StringTag.valueOf(id)));
        root.put(AURAS_KEY, list);
        root.putString("applied_by", state.appliedBy());
        root.putLong("applied_at", state.appliedAt());
        root.putString("source", state.source());
        pokemon.getPersistentData().put(POKEMON_KEY, root);
        pokemon.markDirty();
    }
}
