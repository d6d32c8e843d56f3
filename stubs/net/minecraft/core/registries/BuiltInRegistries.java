// Stand-in for Minecraft's BuiltInRegistries: the vanilla registries the mod reads, filled at class load.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Only five registries here, filled as this class loads; Minecraft has many more, filled and then
 * frozen by its bootstrap.
 */
public final class BuiltInRegistries {
    public static final Registry<Item> ITEM = create("item");
    public static final Registry<Block> BLOCK = create("block");
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = create("particle_type");
    public static final Registry<SoundEvent> SOUND_EVENT = create("sound_event");
    public static final Registry<EntityType<?>> ENTITY_TYPE = create("entity_type");

    static {
        // Touching the holders of the vanilla entries registers them, whichever class loads first.
        Blocks.bootstrap();
        Items.bootstrap();
        ParticleTypes.bootstrap();
        SoundEvent.bootstrap();
        EntityType.bootstrap();
    }

    private BuiltInRegistries() {
    }

    private static <T> Registry<T> create(String name) {
        return new Registry<>(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace(name)));
    }
}
