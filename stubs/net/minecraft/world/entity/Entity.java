// Stand-in for Minecraft's Entity: position, tags, name, flags and NeoForge data attachments.
package net.minecraft.world.entity;

import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class Entity {
    private static final AtomicInteger IDS = new AtomicInteger();
    private final EntityType<?> type;
    private final int id = IDS.incrementAndGet();
    private final RandomSource random = RandomSource.create();
    private final Set<String> tags = new LinkedHashSet<>();
    private final Map<AttachmentType<?>, Object> attachments = new IdentityHashMap<>();
    private UUID uuid = UUID.randomUUID();
    private Level level;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private Component customName;
    private boolean glowingTag;
    private boolean invisible;
    private boolean removed;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public RandomSource getRandom() {
        return random;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public MinecraftServer getServer() {
        return level instanceof ServerLevel server ? server.getServer() : null;
    }

    public Component getName() {
        return customName != null ? customName : type.getDescription();
    }

    public void setCustomName(Component name) {
        customName = name;
    }

    public Set<String> getTags() {
        return tags;
    }

    public Vec3 position() {
        return position;
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position.x, position.y, position.z);
    }

    public Vec3 getEyePosition() {
        return position.add(0, getBbHeight() * 0.85, 0);
    }

    public float getBbWidth() {
        return type.getWidth();
    }

    public float getBbHeight() {
        return type.getHeight();
    }

    public float getYRot() {
        // Rotation is always zero here, and onGround and isInWater below return fixed values,
        // where Minecraft tracks them per entity.
        return 0F;
    }

    public float getXRot() {
        return 0F;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 movement) {
        deltaMovement = movement;
    }

    public boolean onGround() {
        return true;
    }

    public boolean isInWater() {
        return false;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public boolean hasGlowingTag() {
        return glowingTag;
    }

    public void setGlowingTag(boolean glowing) {
        glowingTag = glowing;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved() {
        removed = true;
    }

    public double distanceToSqr(Entity other) {
        return position.distanceToSqr(other.position);
    }

    @SuppressWarnings("unchecked")
    public <T> T getExistingDataOrNull(Supplier<AttachmentType<T>> type) {
        return (T) attachments.get(type.get());
    }

    @SuppressWarnings("unchecked")
    public <T> T setData(Supplier<AttachmentType<T>> type, T value) {
        return (T) attachments.put(type.get(), value);
    }

    @SuppressWarnings("unchecked")
    public <T> T removeData(Supplier<AttachmentType<T>> type) {
        return (T) attachments.remove(type.get());
    }

    /** Writes the uuid and the serializable attachments, each under its registry name, as NeoForge does. */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Only the UUID, as a string, and the attachments are written; Minecraft also saves
        // position, motion, name and tags, and stores the UUID as an int array.
        tag.putString("UUID", uuid.toString());
        CompoundTag saved = new CompoundTag();
        attachments.forEach((type, value) -> {
            Tag written = write(type, value);
            if (written != null) {
                saved.put(NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type).toString(), written);
            }
        });
        if (!saved.isEmpty()) {
            tag.put("neoforge:attachments", saved);
        }
        return tag;
    }

    public void load(CompoundTag tag) {
        uuid = UUID.fromString(tag.getString("UUID"));
        CompoundTag saved = tag.getCompound("neoforge:attachments");
        for (String key : saved.getAllKeys()) {
            NeoForgeRegistries.ATTACHMENT_TYPES.getOptional(ResourceLocation.parse(key))
                    .ifPresent(type -> attachments.put(type, type.read(saved.get(key))));
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> Tag write(AttachmentType<T> type, Object value) {
        return type.write((T) value);
    }
}
