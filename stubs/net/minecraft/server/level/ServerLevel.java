// Stand-in for Minecraft's ServerLevel: the entities of one dimension, its biome, light and particle sending.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;

public class ServerLevel extends Level {
    private static final ResourceKey<Registry<Biome>> BIOMES = ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("worldgen/biome"));
    private final MinecraftServer server;
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final Holder<Biome> biome;
    private final int light;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, ResourceLocation biome, int light) {
        super(dimension);
        this.server = server;
        this.biome = new Holder.Reference<>(ResourceKey.create(BIOMES, biome), new Biome());
        this.light = light;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** Adds the entity unless a join listener cancels it. */
    public boolean addFreshEntity(Entity entity) {
        entity.setLevel(this);
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) {
            return false;
        }
        entities.put(entity.getUUID(), entity);
        return true;
    }

    public void removeEntity(Entity entity) {
        if (entities.remove(entity.getUUID()) != null) {
            entity.setRemoved();
            NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
        }
    }

    public Entity getEntity(UUID uuid) {
        return entities.get(uuid);
    }

    public Iterable<Entity> getAllEntities() {
        return List.copyOf(entities.values());
    }

    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        entities.values().forEach(entity -> {
            if (entity instanceof ServerPlayer player) {
                players.add(player);
            }
        });
        return players;
    }

    public void tick() {
        // Ticking only advances the day time; entities are not ticked, unlike Minecraft's level
        // tick.
        dayTime++;
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        // Every position gets the one biome from the constructor, and the fixed light level below
        // likewise ignores the position.
        return biome;
    }

    public int getMaxLocalRawBrightness(BlockPos pos) {
        return light;
    }

    /** Sends to one player within 32 blocks, or 512 with long distance, as the host does. */
    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T options, boolean longDistance, double x,
            double y, double z, int count, double xDist, double yDist, double zDist, double speed) {
        double range = longDistance ? 512.0 : 32.0;
        if (player.level() != this || player.position().distanceToSqr(new Vec3(x, y, z)) > range * range) {
            return false;
        }
        // Only the particle id is recorded, once per call; count, spread and speed are ignored,
        // where Minecraft sends count particles.
        player.receiveParticle(BuiltInRegistries.PARTICLE_TYPE.getKey(options.getType()).toString());
        return true;
    }
}
