// Stand-in for Minecraft's ParticleTypes: the vanilla particle kinds the presets name.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class ParticleTypes {
    public static final SimpleParticleType END_ROD = register("end_rod", new SimpleParticleType());
    /**
     * Kinds with data are bare ParticleType objects here, with no codecs; Minecraft's ParticleType
     * is abstract and each kind supplies its codecs.
     */
    public static final ParticleType<DustParticleOptions> DUST = register("dust", new ParticleType<>());
    public static final ParticleType<DustColorTransitionOptions> DUST_COLOR_TRANSITION = register("dust_color_transition", new ParticleType<>());
    public static final ParticleType<BlockParticleOption> BLOCK = register("block", new ParticleType<>());
    public static final ParticleType<BlockParticleOption> BLOCK_MARKER = register("block_marker", new ParticleType<>());
    public static final ParticleType<BlockParticleOption> FALLING_DUST = register("falling_dust", new ParticleType<>());
    public static final ParticleType<ItemParticleOption> ITEM = register("item", new ParticleType<>());
    public static final ParticleType<SculkChargeParticleOptions> SCULK_CHARGE = register("sculk_charge", new ParticleType<>());
    public static final ParticleType<ShriekParticleOption> SHRIEK = register("shriek", new ParticleType<>());
    public static final ParticleType<ColorParticleOption> ENTITY_EFFECT = register("entity_effect", new ParticleType<>());

    static {
        // These kinds are held only by the registry here; Minecraft's ParticleTypes has a constant
        // for each.
        for (String id : new String[] {"ash", "bubble", "bubble_column_up", "cherry_leaves", "cloud", "composter",
                "dragon_breath", "dripping_honey", "dripping_lava", "electric_spark", "enchant", "explosion",
                "falling_spore_blossom", "firework", "flame", "flash", "happy_villager", "heart", "large_smoke", "lava",
                "nautilus", "note", "poof", "portal", "reverse_portal", "sculk_soul", "small_flame", "smoke",
                "snowflake", "soul", "soul_fire_flame", "splash", "spore_blossom_air", "squid_ink", "wax_on",
                "white_ash", "witch", "crit", "glow", "totem_of_undying"}) {
            register(id, new SimpleParticleType());
        }
    }

    private ParticleTypes() {
    }

    public static void bootstrap() {
    }

    private static <T extends ParticleType<?>> T register(String id, T type) {
        return BuiltInRegistries.PARTICLE_TYPE.register(ResourceLocation.withDefaultNamespace(id), type);
    }
}
