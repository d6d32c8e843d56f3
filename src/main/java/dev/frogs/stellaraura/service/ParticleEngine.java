/*
 * Renders particle auras on the server by sending particle packets to nearby players for entities
 * that carry aura data. Entities are tracked as UUID sets per dimension, filled by track, rebuild
 * and the periodic rescan. On each render tick, tick works out a packet and entity budget scaled
 * down when the server is slow, then walks every level through renderTracked and renderPreviews.
 * Both feed renderState and then renderLayer, which share one Budget until it runs out. The maps
 * and counters are plain statics with no locking, apart from the two atomic totals, and stats
 * reads them.
 */
package dev.frogs.stellaraura.service;

import com.pixelmonmod.pixelmon.entities.pixelmon.PixelmonEntity;

import dev.frogs.stellaraura.config.AuraConfigManager;
import dev.frogs.stellaraura.config.GlobalConfig;
import dev.frogs.stellaraura.data.AuraData;
import dev.frogs.stellaraura.data.AuraState;
import dev.frogs.stellaraura.model.AuraDefinition;
import dev.frogs.stellaraura.particle.ParticleFactory;
import dev.frogs.stellaraura.particle.ShapeEngine;
import dev.frogs.stellaraura.permission.AuraPermissions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class ParticleEngine {
    /**
     * Insertion-ordered sets, so renderTracked visits the oldest entries first and, with the
     * per-level cap, later entries may go unvisited every tick.
     */
    private static final Map<ResourceKey<Level>, LinkedHashSet<UUID>> TRACKED = new LinkedHashMap<>();
    /**
     * One preview per player UUID; a new preview call replaces the previous one.
     */
    private static final Map<UUID, Preview> PREVIEWS = new LinkedHashMap<>();
    private static final AtomicLong TOTAL_PACKETS = new AtomicLong();
    private static final AtomicLong TOTAL_ENTITY_RENDERS = new AtomicLong();
    /**
     * Counts render passes whose throttle fell below 1; lastPackets and lastEntities hold what the
     * latest pass spent.
     */
    private static long throttledTicks;
    private static int lastPackets;
    private static int lastEntities;

    private ParticleEngine() {
    }

    /**
     * A Pixelmon entity without aura data is restored first, so a restored aura is tracked at
     * once; entities still lacking data are not added.
     */
    public static void track(Entity entity) {
        if (entity == null || entity.level().isClientSide()) return;
        if (entity instanceof PixelmonEntity pixelmon && !AuraData.has(entity)) {
            AuraData.restorePokemon(pixelmon);
        }
        if (!AuraData.has(entity)) return;
        TRACKED.computeIfAbsent(entity.level().dimension(), ignored -> new LinkedHashSet<>()).add(entity.getUUID());
    }

    /**
     * Removes the id only from the entity's current dimension; a stale id left elsewhere is pruned
     * by renderTracked when its lookup fails.
     */
    public static void untrack(Entity entity) {
        if (entity == null) return;
        Set<UUID> ids = TRACKED.get(entity.level().dimension());
        if (ids != null) {
            ids.remove(entity.getUUID());
        }
    }

    public static void preview(ServerPlayer player, String auraId, int seconds) {
        // Seconds are clamped to at least 1 and widened to long, so 0 gives an expiry 20 ticks
        // ahead.
        PREVIEWS.put(player.getUUID(), new Preview(auraId, player.server.getTickCount() + Math.max(1, seconds) * 20L));
    }

    public static void rebuild(MinecraftServer server) {
        // Cleared before the null check, so a null server leaves nothing tracked.
        TRACKED.clear();
        if (server == null) return;
        for (ServerLevel level : server.getAllLevels()) {
            for (Entity entity : level.getAllEntities()) {
                track(entity);
            }
        }
    }

    public static void tick(MinecraftServer server) {
        GlobalConfig config = AuraConfigManager.global();
        // The rescan check only runs on render ticks, so a rescan happens only on ticks that are
        // multiples of both intervals; renderIntervalTicks must be nonzero for the modulo.
        if (server == null || !config.enabled || server.getTickCount() % config.renderIntervalTicks != 0) return;
        if (server.getTickCount() % config.rescanIntervalTicks == 0) {
            rescan(server, config);
        }
        // Strictly-less comparison, so a preview expiring on this exact tick still renders once
        // more.
        PREVIEWS.entrySet().removeIf(entry -> entry.getValue().expiresAt < server.getTickCount());
        double tickMs = server.getCurrentSmoothedTickTime();
        double throttle = 1.0;
        // With a 40 ms threshold and an 80 ms smoothed tick the throttle is 0.5; it never drops
        // below 0.10.
        if (config.adaptiveThrottle && tickMs > config.adaptiveThresholdMs) {
            throttle = Math.max(0.10D, config.adaptiveThresholdMs / tickMs);
        }
        // Example: 500 max particles at throttle 0.5 gives 250 packets; both budgets are at least
        // 1.
        int packetBudget = Math.max(1, (int) Math.floor(config.maxParticlesPerTick * throttle));
        int entityBudget = Math.max(1, (int) Math.floor(config.maxEntitiesPerTick * throttle));
        if (throttle < 0.999) throttledTicks++;
        Budget budget = new Budget(packetBudget, entityBudget);
        // Seconds since start, used to animate shapes and salt the spread.
        double time = server.getTickCount() / 20.0;
        for (ServerLevel level : server.getAllLevels()) {
            if (blockedDimension(level, config)) continue;
            renderTracked(level, config, server.getTickCount(), time, budget);
            renderPreviews(level, config, server.getTickCount(), time, budget);
            // Levels later in getAllLevels order get nothing once an earlier level uses up the
            // budget.
            if (budget.exhausted()) break;
        }
        // Spent amount is the starting budget minus what remains.
        lastPackets = packetBudget - budget.packets;
        lastEntities = entityBudget - budget.entities;
        TOTAL_PACKETS.addAndGet(lastPackets);
        TOTAL_ENTITY_RENDERS.addAndGet(lastEntities);
    }

    private static void renderTracked(ServerLevel level, GlobalConfig config, long tick, double time, Budget budget) {
        Set<UUID> ids = TRACKED.get(level.dimension());
        if (ids == null || ids.isEmpty()) return;
        Iterator<UUID> iterator = ids.iterator();
        int visited = 0;
        // Stale ids also count as visits, so with a cap of 100 at most 100 entries are examined
        // per level per pass.
        while (iterator.hasNext() && !budget.exhausted() && visited++ < config.maxTrackedPerLevel) {
            Entity entity = level.getEntity(iterator.next());
            if (entity == null || entity.isRemoved() || !AuraData.has(entity)) {
                iterator.remove();
                continue;
            }
            AuraState state = AuraData.get(entity);
            renderState(level, entity, state.auraIds(), config, tick, time, budget, false);
        }
    }

    private static void renderPreviews(ServerLevel level, GlobalConfig config, long tick, double time, Budget budget) {
        for (ServerPlayer player : level.players()) {
            Preview preview = PREVIEWS.get(player.getUUID());
            // Only players currently in this level show their preview here.
            if (preview == null || budget.exhausted()) continue;
            renderState(level, player, List.of(preview.auraId), config, tick, time, budget, true);
        }
    }

    private static void renderState(ServerLevel level, Entity entity, List<String> auraIds, GlobalConfig config, long tick, double time, Budget budget, boolean preview) {
        // One entity unit is spent here even if no layer ends up sending anything. A preview is
        // drawn on the previewing player, so it skips the entity checks that keep auras off players.
        if ((!preview && !eligibleEntity(entity, config)) || budget.entities <= 0) return;
        budget.entities--;
        // Only the first maxAurasPerEntity aura ids are drawn.
        for (String auraId : auraIds.stream().limit(config.maxAurasPerEntity).toList()) {
            AuraDefinition def = AuraConfigManager.aura(auraId);
            if (def == null || !def.enabled()) continue;
            int layerCount = 0;
            for (AuraDefinition.ParticleLayer layer : def.layers()) {
                // Disabled layers still count toward maxLayersPerAura, so the cap applies to list
                // position rather than to enabled layers.
                if (++layerCount > config.maxLayersPerAura || budget.packets <= 0) break;
                if (!layer.enabled()) continue;
                // floorMod keeps negative phase offsets valid: interval 4 with offset 1 fires when
                // tick is 3, 7, 11 and so on, but only on ticks that are also render ticks.
                if (Math.floorMod(tick + layer.phaseOffsetTicks(), layer.intervalTicks()) != 0) continue;
                if (!conditions(entity, layer)) continue;
                renderLayer(level, entity, def, layer, config, time, budget);
            }
        }
    }

    private static void renderLayer(ServerLevel level, Entity entity, AuraDefinition def, AuraDefinition.ParticleLayer layer, GlobalConfig config, double time, Budget budget) {
        ParticleOptions particle = ParticleFactory.create(layer);
        // The entity id shifts the animation time and the UUID high bits mixed with the layer id
        // form the shape seed, so identical auras on different entities do not move in lockstep.
        List<Vec3> points = ShapeEngine.generate(layer, time + entity.getId() * 0.017, entity.getUUID().getMostSignificantBits() ^ layer.id().hashCode());
        Vec3 baseAnchor = anchor(entity, layer.anchor());
        // Scale is the larger of width and 0.55 times height, clamped to 0.35..4; a 0.6 by 1.8
        // entity gives 0.99.
        double entityScale = layer.scaleWithEntity() ? Math.max(0.35, Math.min(4.0, Math.max(entity.getBbWidth(), entity.getBbHeight() * 0.55))) : 1.0;
        double yaw = layer.followYaw() ? -Math.toRadians(entity.getYRot()) : 0.0;
        double pitch = layer.followPitch() ? Math.toRadians(entity.getXRot()) : 0.0;
        Vec3 layerOffset = new Vec3(layer.offset().x(), layer.offset().y(), layer.offset().z());
        // The layer offset follows yaw only, never pitch.
        if (yaw != 0.0) layerOffset = ShapeEngine.rotateY(layerOffset, yaw);
        baseAnchor = baseAnchor.add(layerOffset);
        double layerMax = Math.min(config.viewDistance, layer.viewDistance());
        // Squared, to match distanceToSqr below.
        double maxDistance = layerMax * layerMax;
        UUID owner = owner(entity);
        List<ServerPlayer> viewers = new ArrayList<>();
        for (ServerPlayer viewer : level.players()) {
            if (viewer.distanceToSqr(entity) > maxDistance) continue;
            if (!canView(viewer, owner, def, layer.viewer())) continue;
            viewers.add(viewer);
        }
        // No viewers means no packets are spent on this layer.
        if (viewers.isEmpty()) return;
        for (int i = 0; i < points.size() && budget.packets > 0; i++) {
            Vec3 local = points.get(i).scale(entityScale);
            if (pitch != 0.0) local = rotateX(local, pitch);
            if (yaw != 0.0) local = ShapeEngine.rotateY(local, yaw);
            Vec3 world = baseAnchor.add(local);
            double vx = layer.velocity().x();
            double vy = layer.velocity().y();
            double vz = layer.velocity().z();
            // Spread adds a deterministic value in [-1, 1) per axis, seeded by the UUID low bits,
            // point index and tick, scaled by that axis's spread.
            if (layer.spread().x() != 0.0 || layer.spread().y() != 0.0 || layer.spread().z() != 0.0) {
                long salt = entity.getUUID().getLeastSignificantBits() + i * 31L + (long) (time * 20.0);
                vx += signed(salt, 1) * layer.spread().x();
                vy += signed(salt, 2) * layer.spread().y();
                vz += signed(salt, 3) * layer.spread().z();
            }
            boolean moving = vx != 0.0 || vy != 0.0 || vz != 0.0;
            // In sendParticles a count of 0 treats the offset arguments as a direction multiplied
            // by speed, so a speed of 0 becomes 1.0 when moving; a count of 1 with zero offsets
            // places one still particle.
            int count = moving ? 0 : 1;
            double speed = moving ? Math.max(0.0001, layer.speed() == 0.0 ? 1.0 : layer.speed()) : layer.speed();
            for (ServerPlayer viewer : viewers) {
                // Each send spends one packet, and the loop stops once none remain.
                if (budget.packets <= 0) break;
                budget.packets--;
                level.sendParticles(viewer, particle, layer.longDistance(), world.x, world.y, world.z, count, vx, vy, vz, speed);
            }
        }
    }

    /**
     * Adds ids without removing any, stopping once a level's set reaches maxTrackedPerLevel.
     */
    private static void rescan(MinecraftServer server, GlobalConfig config) {
        for (ServerLevel level : server.getAllLevels()) {
            LinkedHashSet<UUID> ids = TRACKED.computeIfAbsent(level.dimension(), ignored -> new LinkedHashSet<>());
            for (Entity entity : level.getAllEntities()) {
                if (ids.size() >= config.maxTrackedPerLevel) break;
                if (entity instanceof PixelmonEntity pixelmon && !AuraData.has(entity)) {
                    AuraData.restorePokemon(pixelmon);
                }
                if (AuraData.has(entity)) {
                    ids.add(entity.getUUID());
                }
            }
        }
    }

    private static boolean conditions(Entity entity, AuraDefinition.ParticleLayer layer) {
        // Non-living entities always pass the alive check.
        if (layer.aliveOnly() && entity instanceof LivingEntity living && !living.isAlive()) return false;
        double movement = entity.getDeltaMovement().horizontalDistanceSqr();
        // 0.0004 is a squared horizontal speed, about 0.02 blocks per tick.
        if (layer.movingOnly() && movement < 0.0004) return false;
        if (layer.stationaryOnly() && movement >= 0.0004) return false;
        if (layer.onGroundOnly() && !entity.onGround()) return false;
        if (layer.airborneOnly() && entity.onGround()) return false;
        if (layer.inWaterOnly() && !entity.isInWater()) return false;
        if (layer.outOfWaterOnly() && entity.isInWater()) return false;
        return true;
    }

    private static boolean eligibleEntity(Entity entity, GlobalConfig config) {
        if (entity.isInvisible()) {
            // An invisible entity stays eligible if any of its known auras does not hide when
            // invisible; unknown aura ids are ignored.
            boolean has = AuraData.get(entity).auraIds().stream().map(AuraConfigManager::aura).filter(Objects::nonNull).anyMatch(aura -> !aura.target().hideWhenInvisible());
            if (!has) return false;
        }
        // The entity type id is lowercased, but the blocked list entries are compared as stored.
        String id = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).toString().toLowerCase(Locale.ROOT);
        if (config.blockedEntityTypes.contains(id)) return false;
        // Players are eligible only when allowPlayerTargets is set.
        return config.allowPlayerTargets || !(entity instanceof ServerPlayer);
    }

    private static boolean blockedDimension(ServerLevel level, GlobalConfig config) {
        String id = level.dimension().location().toString().toLowerCase(Locale.ROOT);
        // Both sides are lowercased, so the match ignores case.
        return config.blockedDimensions.stream().map(value -> value.toLowerCase(Locale.ROOT)).anyMatch(id::equals);
    }

    /**
     * Unknown anchor names fall back to mid-height, the same point as random_box and bounding_box.
     */
    private static Vec3 anchor(Entity entity, String raw) {
        return switch (raw) {
            case "feet" -> entity.position();
            case "eyes", "eye" -> entity.getEyePosition();
            case "head" -> entity.position().add(0, entity.getBbHeight() * 0.90, 0);
            case "random_box", "bounding_box" -> entity.position().add(0, entity.getBbHeight() * 0.50, 0);
            default -> entity.position().add(0, entity.getBbHeight() * 0.50, 0);
        };
    }

    private static UUID owner(Entity entity) {
        // Pixelmon ownership is checked before the generic OwnableEntity interface.
        if (entity instanceof PixelmonEntity pixelmon) return pixelmon.getOwnerUUID();
        if (entity instanceof OwnableEntity ownable) return ownable.getOwnerUUID();
        return null;
    }

    /**
     * Unowned entities are shown to nobody in owner mode and to everyone in non_owner mode;
     * unknown modes show to all.
     */
    private static boolean canView(ServerPlayer viewer, UUID owner, AuraDefinition def, String mode) {
        return switch (mode) {
            case "owner", "owner_only" -> owner != null && owner.equals(viewer.getUUID());
            case "non_owner", "others" -> owner == null || !owner.equals(viewer.getUUID());
            case "permission" -> AuraPermissions.canUse(viewer, def);
            default -> true;
        };
    }

    /**
     * Rotates the point about the X axis by angle a in radians.
     */
    private static Vec3 rotateX(Vec3 p, double a) {
        double c = Math.cos(a), s = Math.sin(a);
        return new Vec3(p.x, p.y * c - p.z * s, p.y * s + p.z * c);
    }

    /**
     * Mixes seed and salt with multiply and xor-shift steps, then scales the top 53 bits to [0, 1)
     * and maps that to [-1, 1).
     */
    private static double signed(long seed, int salt) {
        long z = seed + salt * 0x9E3779B97F4A7C15L;
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z ^= (z >>> 27);
        return ((z >>> 11) * (1.0 / (1L << 53)) * 2.0) - 1.0;
    }

    public static Stats stats() {
        // The tracked count includes stale ids not yet pruned.
        int tracked = TRACKED.values().stream().mapToInt(Set::size).sum();
        return new Stats(tracked, PREVIEWS.size(), lastPackets, lastEntities, TOTAL_PACKETS.get(), TOTAL_ENTITY_RENDERS.get(), throttledTicks);
    }

    public record Stats(int tracked, int previews, int lastPackets, int lastEntities, long totalPackets, long totalEntityRenders, long throttledTicks) {
    }

    private record Preview(String auraId, long expiresAt) {
    }

    /**
     * Shared by every level and layer in one pass; each packet sent and each entity drawn take one
     * unit.
     */
    private static final class Budget {
        int packets;
        int entities;

        Budget(int packets, int entities) {
            this.packets = packets;
            this.entities = entities;
        }

        /**
         * Exhausted when either count reaches zero or below.
         */
        boolean exhausted() {
            return packets <= 0 || entities <= 0;
        }
    }
}
