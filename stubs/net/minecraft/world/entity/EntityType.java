// Stand-in for Minecraft's EntityType: a registered kind of entity, its size and how to make one.
package net.minecraft.world.entity;

import java.util.Arrays;
import java.util.Locale;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    public static final EntityType<Entity> PLAYER = register("minecraft:player", null, 0.6F, 1.8F);
    public static final EntityType<ItemEntity> ITEM = register("minecraft:item", ItemEntity::new, 0.25F, 0.25F);

    static {
        register("minecraft:zombie", LivingEntity::new, 0.6F, 1.95F);
        register("minecraft:pig", LivingEntity::new, 0.9F, 0.9F);
        register("minecraft:cow", LivingEntity::new, 0.9F, 1.4F);
        register("minecraft:villager", LivingEntity::new, 0.6F, 1.95F);
        register("minecraft:armor_stand", LivingEntity::new, 0.5F, 1.975F);
        register("minecraft:arrow", Entity::new, 0.5F, 0.5F);
        register("minecraft:boat", Entity::new, 1.375F, 0.5625F);
    }

    private final BiFunction<EntityType<T>, Level, T> factory;
    private final float width;
    private final float height;

    public EntityType(BiFunction<EntityType<T>, Level, T> factory, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    public static void bootstrap() {
    }

    public static <T extends Entity> EntityType<T> register(String id, BiFunction<EntityType<T>, Level, T> factory, float width, float height) {
        return BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.parse(id), new EntityType<>(factory, width, height));
    }

    /** Null for kinds that are not made by a plain summon, such as players. */
    public T create(Level level) {
        return factory == null ? null : factory.apply(this, level);
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /** "minecraft:armor_stand" reads as "Armor Stand". */
    public Component getDescription() {
        // Minecraft gives a translatable component keyed entity.minecraft.<path>; this stub builds
        // a literal title-cased name instead.
        String path = BuiltInRegistries.ENTITY_TYPE.getKey(this).getPath();
        return Component.literal(Arrays.stream(path.split("_"))
                .map(word -> word.substring(0, 1).toUpperCase(Locale.ROOT) + word.substring(1))
                .collect(Collectors.joining(" ")));
    }
}
