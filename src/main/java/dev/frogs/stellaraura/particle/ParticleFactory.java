/*
 * Turns an aura particle layer into Minecraft particle options. The path of the layer's particle
 * id selects the option type; parameterized types read color, dust size, block, item, roll or
 * delay from the layer, and any other id is looked up as a plain registered particle type.
 * Missing, unknown or failing input falls back to END_ROD or to a per-type default block or item.
 * exists checks a raw particle id against the particle registry without building options.
 */
package dev.frogs.stellaraura.particle;

import dev.frogs.stellaraura.model.AuraDefinition;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.DustColorTransitionOptions;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SculkChargeParticleOptions;
import net.minecraft.core.particles.ShriekParticleOption;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.joml.Vector3f;

/** Resolves aura particle layer descriptions into Minecraft particle options. */
public final class ParticleFactory {
    private ParticleFactory() {}

    public static ParticleOptions create(AuraDefinition.ParticleLayer layer) {
        // Only the path is switched on, so "othermod:dust" also builds vanilla dust options; a
        // null particle id becomes end_rod.
        ResourceLocation id = id(layer.particle(), "end_rod");
        try {
            return switch (id.getPath()) {
                case "dust" -> new DustParticleOptions(color(layer.color()), layer.dustSize());
                case "dust_color_transition" -> new DustColorTransitionOptions(color(layer.color()), color(layer.toColor()), layer.dustSize());
                // A block id that parses but is not registered falls back to stone here, to sand
                // for falling_dust and to an amethyst shard for item particles.
                case "block" -> new BlockParticleOption(ParticleTypes.BLOCK,
                        BuiltInRegistries.BLOCK.getOptional(id(layer.block(), "stone")).orElse(Blocks.STONE).defaultBlockState());
                case "block_marker" -> new BlockParticleOption(ParticleTypes.BLOCK_MARKER,
                        BuiltInRegistries.BLOCK.getOptional(id(layer.block(), "stone")).orElse(Blocks.STONE).defaultBlockState());
                case "falling_dust" -> new BlockParticleOption(ParticleTypes.FALLING_DUST,
                        BuiltInRegistries.BLOCK.getOptional(id(layer.block(), "sand")).orElse(Blocks.SAND).defaultBlockState());
                case "item" -> new ItemParticleOption(ParticleTypes.ITEM,
                        new ItemStack(BuiltInRegistries.ITEM.getOptional(id(layer.item(), "amethyst_shard")).orElse(Items.AMETHYST_SHARD)));
                case "sculk_charge" -> new SculkChargeParticleOptions(layer.roll());
                case "shriek" -> new ShriekParticleOption(layer.delay());
                // The rgb value is OR'd with an alpha byte: color 0x00ff00 becomes 0xff00ff00,
                // fully opaque, while the ambient variant below uses alpha 0x88 with the same
                // ENTITY_EFFECT type.
                case "entity_effect" -> ColorParticleOption.create(ParticleTypes.ENTITY_EFFECT, 0xff000000 | layer.color());
                case "ambient_entity_effect" -> ColorParticleOption.create(ParticleTypes.ENTITY_EFFECT, 0x88000000 | layer.color());
                default -> simple(id);
            };
        } catch (RuntimeException ignored) {
            // Any RuntimeException thrown while building the options yields END_ROD instead of
            // reaching the caller.
            return ParticleTypes.END_ROD;
        }
    }

    /**
     * Unlike id, a null input is checked as an empty path and parse errors return false rather
     * than substituting a fallback.
     */
    public static boolean exists(String raw) {
        try {
            ResourceLocation value = raw != null && raw.contains(":") ? ResourceLocation.parse(raw) : ResourceLocation.withDefaultNamespace(raw == null ? "" : raw);
            return BuiltInRegistries.PARTICLE_TYPE.containsKey(value);
        } catch (RuntimeException ignored) {
            return false;
        }
    }

    /**
     * Registered types that need extra parameters are not SimpleParticleType and cannot be used
     * bare, so they also become END_ROD.
     */
    private static ParticleOptions simple(ResourceLocation id) {
        ParticleType<?> type = BuiltInRegistries.PARTICLE_TYPE.getOptional(id).orElse(ParticleTypes.END_ROD);
        return type instanceof SimpleParticleType simple ? simple : ParticleTypes.END_ROD;
    }

    /**
     * Ids without a colon get the default "minecraft" namespace.
     */
    private static ResourceLocation id(String raw, String fallback) {
        try {
            // Null and unparseable ids both resolve to the caller's fallback, so callers always get
            // a usable id.
            return raw != null && raw.contains(":") ? ResourceLocation.parse(raw) : ResourceLocation.withDefaultNamespace(raw == null ? fallback : raw);
        } catch (RuntimeException ignored) {
            return ResourceLocation.withDefaultNamespace(fallback);
        }
    }

    /**
     * Unpacks 0xRRGGBB into 0..1 channels and ignores bits above the low 24; 0xff8000 gives (1.0,
     * about 0.502, 0.0).
     */
    private static Vector3f color(int rgb) {
        return new Vector3f(((rgb >> 16) & 0xff) / 255f, ((rgb >> 8) & 0xff) / 255f, (rgb & 0xff) / 255f);
    }
}
