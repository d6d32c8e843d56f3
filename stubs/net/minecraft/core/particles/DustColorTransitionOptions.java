// Stand-in for Minecraft's DustColorTransitionOptions: dust fading from one colour to another.
package net.minecraft.core.particles;

import org.joml.Vector3f;

public record DustColorTransitionOptions(Vector3f fromColor, Vector3f toColor, float scale) implements ParticleOptions {
    @Override
    public ParticleType<?> getType() {
        return ParticleTypes.DUST_COLOR_TRANSITION;
    }
}
