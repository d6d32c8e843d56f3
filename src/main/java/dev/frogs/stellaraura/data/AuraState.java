/*
 * Immutable record of the aura ids on an entity, together with who applied them, when and from
 * what source, plus a Codec for saving it. The compact constructor normalizes every instance. add,
 * remove and replace return new states stamped with the current time instead of mutating this one.
 */
package dev.frogs.stellaraura.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.frogs.stellaraura.model.AuraDefinition;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public record AuraState(List<String> auraIds, String appliedBy, long appliedAt, String source) {
    /**
     * Missing optional fields decode to an empty actor, time 0 and source unknown.
     */
    public static final Codec<AuraState> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.listOf().fieldOf("auras").forGetter(AuraState::auraIds),
            Codec.STRING.optionalFieldOf("applied_by", "").forGetter(AuraState::appliedBy),
            Codec.LONG.optionalFieldOf("applied_at", 0L).forGetter(AuraState::appliedAt),
            Codec.STRING.optionalFieldOf("source", "unknown").forGetter(AuraState::source)
    ).apply(instance, AuraState::new));

    public AuraState {
        // Normalize ids, drop blanks and duplicates while keeping insertion order
        LinkedHashSet<String> unique = new LinkedHashSet<>();
        if (auraIds != null) {
            auraIds.stream()
                    .map(AuraDefinition::normalizeId)
                    .filter(id -> !id.isBlank())
                    .forEach(unique::add);
        }
        auraIds = List.copyOf(unique);
        // A null actor becomes empty and a null or blank source becomes unknown; the source none
        // passed by empty() is kept as is.
        appliedBy = appliedBy == null ? "" : appliedBy;
        source = source == null || source.isBlank() ? "unknown" : source;
    }

    public static AuraState empty() {
        return new AuraState(List.of(), "", 0L, "none");
    }

    public boolean isEmpty() {
        return auraIds.isEmpty();
    }

    public boolean contains(String id) {
        return auraIds.contains(AuraDefinition.normalizeId(id));
    }

    public AuraState replace(String id, String actor, String source) {
        return new AuraState(List.of(id), actor, System.currentTimeMillis(), source);
    }

    public AuraState add(String id, int maximum, String actor, String source) {
        ArrayList<String> next = new ArrayList<>(auraIds);
        String normalized = AuraDefinition.normalizeId(id);
        // The add is silently skipped when the id is already present or the list has reached
        // maximum, such as two ids with maximum 2, yet the actor and timestamp still update; a
        // blank id is dropped by the constructor.
        if (!next.contains(normalized) && next.size() < maximum) {
            next.add(normalized);
        }
        return new AuraState(next, actor, System.currentTimeMillis(), source);
    }

    public AuraState remove(String id, String actor, String source) {
        ArrayList<String> next = new ArrayList<>(auraIds);
        // Removal works on the normalized id, and removing an absent id still returns a new state
        // with a fresh timestamp.
        next.remove(AuraDefinition.normalizeId(id));
        return new AuraState(next, actor, System.currentTimeMillis(), source);
    }
}
