/*
 * Immutable event payload carrying an entity, its aura ids before and after a change, who applied
 * the change, when, and from what source.
 */
package dev.frogs.stellaraura.api;

import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;
import com.pixelmonmod.pixelmon.entities.pixelmon.PixelmonEntity;

import java.util.List;
import java.util.Optional;

import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.Event;

/**
 * Describes a change of the active aura state on an entity. For Pixelmon entities,
 * {@link #pokemon()} provides the target's Pokemon data.
 */
public final class AuraChangedEvent extends Event {
    private final Entity entity;
    private final List<String> previousAuraIds;
    private final List<String> auraIds;
    private final String appliedBy;
    private final long appliedAt;
    private final String source;

    public AuraChangedEvent(Entity entity, List<String> previousAuraIds, List<String> auraIds, String appliedBy,
                            long appliedAt, String source) {
        this.entity = entity;
        // Both id lists are copied so later edits to the caller's lists cannot reach listeners;
        // List.copyOf throws on a null list or a null element.
        this.previousAuraIds = List.copyOf(previousAuraIds);
        this.auraIds = List.copyOf(auraIds);
        // A null appliedBy or source becomes an empty string, so these getters never return null.
        this.appliedBy = appliedBy == null ? "" : appliedBy;
        this.appliedAt = appliedAt;
        this.source = source == null ? "" : source;
    }

    public Entity entity() {
        return entity;
    }

    public Optional<Pokemon> pokemon() {
        // Evaluated on each call from the live entity rather than captured at construction.
        return entity instanceof PixelmonEntity pixelmon ? Optional.of(pixelmon.getPokemon()) : Optional.empty();
    }

    public List<String> previousAuraIds() {
        return previousAuraIds;
    }

    public List<String> auraIds() {
        return auraIds;
    }

    public String appliedBy() {
        return appliedBy;
    }

    public long appliedAt() {
        return appliedAt;
    }

    public String source() {
        return source;
    }
}
