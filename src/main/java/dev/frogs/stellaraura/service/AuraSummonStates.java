/*
 * Records when each entity and each of its auras last became active, so each effect can carry an
 * instance id, start tick and trigger ("spawn", "send_out" or "apply"). An entity gets one
 * activation the first time it joins and a fresh one on every summon; auras added later get their
 * own "apply" activation. An aura with no entry of its own falls back to the entity's activation
 * when looked up. Instance ids come from one counter shared by both maps and reset only by clear.
 */
package dev.frogs.stellaraura.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class AuraSummonStates {
    private record Key(UUID entity, String aura) {}
    public record Activation(long instanceId, long startedAt, String trigger) {}

    /**
     * Per-entity activation, set on first join and replaced on each summon.
     */
    private final Map<UUID, Activation> entities = new HashMap<>();
    /**
     * Per-aura activations, which take precedence over the entity's activation.
     */
    private final Map<Key, Activation> auras = new HashMap<>();
    private long serial;

    /**
     * Only the first join per entity is recorded, so a rejoin keeps the original instance id and
     * start tick.
     */
    public void joined(UUID entity, long tick) {
        if (entities.containsKey(entity)) {
            return;
        }
        entities.put(entity, new Activation(++serial, tick, "spawn"));
        // Auras applied before the entity joined count as spawn activations
        auras.replaceAll((key, value) -> key.entity.equals(entity) && value.trigger.equals("apply")
            ? new Activation(value.instanceId, value.startedAt, "spawn") : value);
    }

    public void summoned(UUID entity, long tick) {
        entities.put(entity, new Activation(++serial, tick, "send_out"));
        // Dropping the per-aura entries makes every aura on the entity fall back to the new
        // send_out activation in get.
        auras.keySet().removeIf(key -> key.entity.equals(entity));
    }

    /**
     * Auras present in both lists keep their activation; only newly added ids get a fresh serial,
     * e.g. [a,b] to [b,c] removes a and gives c an apply activation.
     */
    public void changed(UUID entity, List<String> before, List<String> after, long tick) {
        for (String id : before) if (!after.contains(id)) auras.remove(new Key(entity, id));
        for (String id : after) if (!before.contains(id)) auras.put(new Key(entity, id), new Activation(++serial, tick, "apply"));
    }

    public Activation get(UUID entity, String aura, long tick) {
        joined(entity, tick);
        // The join above guarantees an entity entry, so computeIfAbsent always stores and returns
        // a non-null activation, sharing the entity's one when the aura had none.
        return auras.computeIfAbsent(new Key(entity, aura), key -> entities.get(entity));
    }

    public boolean left(UUID entity) {
        boolean removed = entities.remove(entity) != null;
        // True if either map held anything for the entity.
        return auras.keySet().removeIf(key -> key.entity.equals(entity)) || removed;
    }

    public void clear() { entities.clear(); auras.clear(); serial = 0; }
}
