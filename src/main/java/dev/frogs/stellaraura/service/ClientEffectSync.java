/*
 * Builds, for each online player, a scene of aura effect layers on nearby entities and sends it
 * over whichever aura channel the player's client registered. The hook methods feed entity join,
 * summon, leave and aura-change events into a shared activation tracker and set a dirty flag. Each
 * server tick runs a full rebuild either on the configured sync interval or as soon as the flag is
 * set. A scene is sent only when it differs from the last one sent to that viewer, or as a
 * periodic refresh. All state is static and is cleared through reset.
 */
package dev.frogs.stellaraura.service;

import dev.frogs.stellaraura.api.AuraChangedEvent;
import dev.frogs.stellaraura.config.AuraConfigManager;
import dev.frogs.stellaraura.config.GlobalConfig;
import dev.frogs.stellaraura.model.AuraDefinition;
import dev.frogs.stellaraura.model.ClientEffects;
import dev.frogs.stellaraura.wire.AuraFormationWire;
import dev.frogs.stellaraura.wire.AuraFxWire;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.network.PacketDistributor;

public final class ClientEffectSync {
    /**
     * Last scene sent to each viewer, used to suppress identical resends.
     */
    private static final Map<UUID, Sent> SENT = new HashMap<>();
    private static long packets;
    /**
     * Forces the next tick to rebuild scenes regardless of the sync interval.
     */
    private static boolean dirty;
    private static final AuraSummonStates SUMMONS = new AuraSummonStates();

    private ClientEffectSync() {
    }

    /**
     * Activations survive a plain reset and are only wiped when stopping, so instance ids stay
     * stable across a reload.
     */
    public static void reset(boolean stopping) {
        SENT.clear();
        packets = 0;
        dirty = true;
        if (stopping) SUMMONS.clear();
    }

    public static void joined(Entity entity) {
        if (entity.level().isClientSide()) return;
        SUMMONS.joined(entity.getUUID(), entity.level().getGameTime());
        dirty = true;
    }

    public static void summoned(Entity entity) {
        if (entity == null || entity.level().isClientSide()) return;
        SUMMONS.summoned(entity.getUUID(), entity.level().getGameTime());
        dirty = true;
    }

    public static void left(Entity entity) {
        // Marks dirty only when the tracker actually held something for the entity.
        dirty |= SUMMONS.left(entity.getUUID());
    }

    public static void changed(AuraChangedEvent event) {
        if (event.entity().level().isClientSide()) return;
        // Registering the join first, while the entity is already in its level, means new auras
        // get apply activations; before the entity is in the level they stay apply until the join
        // turns them into spawn.
        if (event.entity().level() instanceof ServerLevel level &&
            level.getEntity(event.entity().getUUID()) == event.entity()) {
            SUMMONS.joined(event.entity().getUUID(), level.getGameTime());
        }
        SUMMONS.changed(event.entity().getUUID(), event.previousAuraIds(),
            event.auraIds(), event.entity().level().getGameTime());
        dirty = true;
    }

    public static long packets() { return packets; }
    public static int viewers() { return SENT.size(); }
    public static boolean supports(ServerPlayer player) {
        return player.connection.hasChannel(AuraFxWire.Scene.TYPE)
            || player.connection.hasChannel(AuraFormationWire.Scene.TYPE);
    }

    /**
     * A formation-channel client can show any aura; a legacy-only client needs at least one layer
     * with a legacy shape.
     */
    public static boolean supports(ServerPlayer player, AuraDefinition definition) {
        if (player.connection.hasChannel(AuraFormationWire.Scene.TYPE)) return true;
        return player.connection.hasChannel(AuraFxWire.Scene.TYPE)
            && definition.clientEffects().layers().stream().anyMatch(
                layer -> AuraFxWire.LEGACY_SHAPES.contains(layer.visual().shape()));
    }

    public static void tick(MinecraftServer server) {
        GlobalConfig cfg = AuraConfigManager.global();
        int tick = server.getTickCount();
        // With a sync interval of 5, tick 12 gives remainder 2 and is skipped unless something
        // marked the state dirty.
        if (tick % cfg.clientEffectsSyncTicks != 0 && !dirty) return;
        dirty = false;
        // Drops entries for players who are no longer online.
        SENT.keySet().removeIf(id -> server.getPlayerList().getPlayer(id) == null);
        for (ServerPlayer viewer : server.getPlayerList().getPlayers()) {
            if (!supports(viewer)) {
                // Removing the entry means a client that later gains the channel receives a fresh
                // scene.
                SENT.remove(viewer.getUUID());
                continue;
            }
            boolean modern = viewer.connection.hasChannel(AuraFormationWire.Scene.TYPE);
            ArrayList<AuraFormationWire.Anchor> anchors = new ArrayList<>();
            ServerLevel viewerLevel = viewer.serverLevel();
            if (cfg.enabled && cfg.clientEffectsEnabled && !ParticleEngine.blockedDimension(viewerLevel, cfg)) {
                // Sorting nearest first makes the entity cap below keep the closest entities.
                var candidates = ParticleEngine.visualStates(viewerLevel).stream()
                    .sorted(Comparator.comparingDouble(view -> view.entity().distanceToSqr(viewer)))
                    .toList();
                for (ParticleEngine.VisualState candidate : candidates) {
                    Entity entity = candidate.entity();
                    // Preview states skip the entity eligibility check.
                    if (!candidate.preview() && !ParticleEngine.eligibleEntity(entity, cfg)) continue;
                    if (entity instanceof LivingEntity living && !living.isAlive()) continue;
                    if (!entity.broadcastToPlayer(viewer)) continue;
                    ArrayList<AuraFormationWire.Layer> effects = new ArrayList<>();
                    for (String auraId : candidate.state().auraIds().stream()
                        .limit(cfg.maxAurasPerEntity).toList()) {
                        AuraDefinition aura = AuraConfigManager.aura(auraId);
                        if (aura == null || !aura.enabled() || !aura.clientEffects().enabled()) continue;
                        if (entity.isInvisible() && aura.target().hideWhenInvisible()) continue;
                        for (ClientEffects.Layer layer : aura.clientEffects().layers()) {
                            // Caps one entity at 12 layers across all its auras.
                            if (effects.size() >= 12) break;
                            // Compares squared distances against the smaller of the global and
                            // per-layer limits, e.g. 32 and 16 give 256.
                            if (entity.distanceToSqr(viewer) > Math.pow(Math.min(cfg.viewDistance, layer.viewDistance()), 2)) continue;
                            if (!ParticleEngine.canView(viewer, ParticleEngine.owner(entity), aura, layer.viewer())) continue;
                            // A horizontal squared speed of 0.0004 is 0.02 blocks per tick.
                            boolean moving = entity.getDeltaMovement().horizontalDistanceSqr() >= 0.0004;
                            if ((layer.movingOnly() && !moving) || (layer.stationaryOnly() && moving)) continue;
                            AuraFxWire.Effect effect = layer.visual();
                            if (!modern && !AuraFxWire.LEGACY_SHAPES.contains(effect.shape())) continue;
                            Integer color = candidate.state().auraColors().get(auraId);
                            // This lookup also registers the entity as joined if the tracker has
                            // not seen it.
                            var activation = SUMMONS.get(entity.getUUID(), auraId, viewerLevel.getGameTime());
                            // A formation plays only for non-preview entities whose activation
                            // trigger is listed in the layer's triggers.
                            AuraFormationWire.Formation triggered = !candidate.preview()
                                && layer.formationTriggers().contains(activation.trigger())
                                ? layer.formation() : AuraFormationWire.Formation.NONE;
                            effects.add(new AuraFormationWire.Layer(color == null ?
                                effect : effect.tinted(color), layer.material(), triggered, activation.instanceId(), activation.startedAt()));
                        }
                    }
                    if (!effects.isEmpty()) {
                        anchors.add(new AuraFormationWire.Anchor(entity.getId(), entity.getUUID(), effects));
                    }
                    // The cap is checked after adding, so at most the configured number of anchors
                    // is sent.
                    if (anchors.size() >= cfg.clientEffectsMaxEntities) break;
                }
            }
            String dimension = viewerLevel.dimension().location().toString();
            Sent previous = SENT.get(viewer.getUUID());
            // A switch between channels or dimensions counts as a change even when the anchors
            // match.
            boolean changed = previous == null || previous.modern != modern || !previous.dimension.equals(dimension)
                || !previous.anchors.equals(anchors);
            // Unchanged non-empty scenes are resent every 40 ticks
            if (!changed && (anchors.isEmpty() || tick - previous.tick < 40)) continue;
            var scene = new AuraFormationWire.Scene(dimension,
                viewerLevel.getGameTime(), anchors);
            // Legacy clients get a converted form of the same scene.
            var packet = modern ? scene : AuraFormationWire.legacy(scene);
            PacketDistributor.sendToPlayer(viewer, packet);
            // The stored tick is the server tick count, matching the 40-tick comparison above.
            SENT.put(viewer.getUUID(), new Sent(dimension, List.copyOf(anchors), tick, modern));
            packets++;
        }
    }

    private record Sent(String dimension, List<AuraFormationWire.Anchor> anchors, int tick, boolean modern) {}
}
